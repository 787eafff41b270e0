/*
 * Plays a teacher-shared courseware video stream and shows its file name, play position and a
 * pause/resume icon. setStream stores the stream id and its property map, and plays immediately
 * once init has bound the views; otherwise onStart plays it. The pause state, set by setPauseState
 * or pauseMedia, only changes the icon. A click sends a pause request for the stream's url through
 * CHRoomInterface.
 */
package com.daldatia.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.base.BaseFragmentCH;
import com.daldatia.manage.RoomSession;
import com.daldatia.view.video.CHPlayVideoView;
import com.ralvovo.bean.RoomInfo;

import java.util.Locale;
import java.util.Map;

/**
 * 教室里播放老师共享的视频课件：画面、文件名、播放位置；老师可暂停/继续。
 */
public class CHClassVideoFragment extends BaseFragmentCH implements View.OnClickListener {
    private CHPlayVideoView mVideoView;
    private View mLoading;
    private ImageView mIvPlay;
    private TextView mTvName;
    private TextView mTvTime;
    private String mStreamId;
    /**
     * Stream properties from setStream. play reads "filename" and onClick reads "url", and either
     * key may be missing.
     */
    private Map<String, Object> mDoc;
    /**
     * Local pause flag that only chooses the play/pause icon; it does not pause the player itself.
     */
    private boolean isPause;

    public static CHClassVideoFragment newInstance() {
        return new CHClassVideoFragment();
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_class_video;
    }

    @Override
    public void init(View rootView) {
        mVideoView = rootView.findViewById(R.id.class_video_view);
        mLoading = rootView.findViewById(R.id.class_video_loading);
        mIvPlay = rootView.findViewById(R.id.class_video_play);
        mTvName = rootView.findViewById(R.id.class_video_name);
        mTvTime = rootView.findViewById(R.id.class_video_time);
        mIvPlay.setOnClickListener(this);
        //只有老师能控制播放
        mIvPlay.setVisibility(RoomInfo.getInstance().getMySelfRole() == 0 ? View.VISIBLE : View.GONE);
    }

    //doc 为推流属性：filename、url、pause ...；界面已创建时立即切换到新的流
    public void setStream(String streamId, Map<String, Object> doc) {
        this.mStreamId = streamId;
        this.mDoc = doc;
        // mVideoView is set in init and cleared in onDestroyView, so a stream that arrives while
        // there is no view is left for onStart to play.
        if (mVideoView != null) {
            play();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mStreamId != null) {
            play();
        }
    }

    private void play() {
        // A null map or a missing filename shows an empty name instead of the text "null".
        Object name = mDoc == null ? null : mDoc.get("filename");
        mTvName.setText(name == null ? "" : name.toString());
        mVideoView.playVideo(mStreamId);
        updatePlayIcon();
    }

    public void hideLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    //进入时已是暂停状态
    public void setPauseState() {
        pauseMedia(true);
    }

    public void pauseMedia(boolean pause) {
        isPause = pause;
        updatePlayIcon();
    }

    //position 单位毫秒
    public void controlMedia(long position) {
        if (mTvTime != null) {
            // Integer division drops the milliseconds: 125500 ms gives 125 s, shown as 02:05.
            // Minutes do not wrap at an hour, so 3725000 ms shows 62:05.
            long seconds = position / 1000;
            mTvTime.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
        }
    }

    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.stopVideo();
        }
    }

    private void updatePlayIcon() {
        // Guards against calls that come before init, since setPauseState or pauseMedia may arrive
        // before the views exist.
        if (mIvPlay != null) {
            // The paused state shows the play icon, and the playing state shows the pause icon.
            mIvPlay.setImageResource(isPause ? R.mipmap.icon_play_file : R.mipmap.icon_pause_file);
        }
    }

    @Override
    public void onClick(View v) {
        Object url = mDoc == null ? null : mDoc.get("url");
        // Nothing is sent without a url. The requested state comes from RoomSession.isPause, not
        // from this fragment's isPause.
        if (url != null) {
            CHRoomInterface.getInstance().pauseInjectStreamUrl(url.toString(), RoomSession.isPause);
        }
    }

    @Override
    public void onDestroyView() {
        stopVideo();
        // Nulling the view makes later setStream calls wait for onStart instead of playing into a
        // destroyed view.
        mVideoView = null;
        super.onDestroyView();
    }
}
