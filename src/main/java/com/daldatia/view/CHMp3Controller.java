/*
 * Teacher-side bar for an audio courseware stream showing its file name, play position and a pause
 * or resume button. setStream loads a stream's properties and resets the bar; the button asks the
 * room to pause or resume the stream's URL using the shared pause state in RoomSession.
 */
package com.daldatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.RoomSession;

import java.util.Locale;
import java.util.Map;

/**
 * 老师端音频课件播放条：文件名、播放位置、暂停/继续。
 */
public class CHMp3Controller extends LinearLayout implements View.OnClickListener {
    private TextView mTvName;
    private TextView mTvTime;
    private ImageView mIvPlay;
    private String mStreamId;
    private String mUrl;

    public CHMp3Controller(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_mp3_controller, this, true);
        mTvName = findViewById(R.id.tv_mp3_name);
        mTvTime = findViewById(R.id.tv_mp3_time);
        mIvPlay = findViewById(R.id.iv_mp3_play);
        mIvPlay.setOnClickListener(this);
    }

    //doc 为推流属性：filename、url ...
    public void setStream(String streamId, Map<String, Object> doc) {
        this.mStreamId = streamId;
        Object name = doc.get("filename");
        Object url = doc.get("url");
        mTvName.setText(name == null ? "" : name.toString());
        mUrl = url == null ? null : url.toString();
        mTvTime.setText("00:00");
        // Starts in the playing state, showing the pause icon.
        pauseMp3(false);
    }

    //文件名最多占控制条宽度的一半
    public void setMp3Namelength() {
        ViewGroup.LayoutParams lp = mTvName.getLayoutParams();
        // Half of the bar's own width when that is a fixed positive value, otherwise a quarter of
        // the screen width.
        int max = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width / 2 : getResources().getDisplayMetrics().widthPixels / 4;
        mTvName.setMaxWidth(max);
        // Setting the layout params again requests a new layout with the new maximum width.
        mTvName.setLayoutParams(lp);
    }

    //position 单位毫秒
    public void updateViewState(long position) {
        long seconds = position / 1000;
        // Minutes and seconds, two digits each: 125000 ms shows "02:05"; minutes are not wrapped
        // at an hour.
        mTvTime.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public void pauseMp3(boolean isPause) {
        // A paused stream shows the play icon; a playing stream shows the pause icon.
        mIvPlay.setImageResource(isPause ? R.mipmap.icon_play_file : R.mipmap.icon_pause_file);
    }

    @Override
    public void onClick(View v) {
        // The tap sends the shared pause flag and does not change the icon itself.
        if (mUrl != null) {
            //与课件列表再次点击相同：按当前暂停状态切换
            CHRoomInterface.getInstance().pauseInjectStreamUrl(mUrl, RoomSession.isPause);
        }
    }
}
