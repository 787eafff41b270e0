/*
 * Top bar showing the room name and a running class duration. starTimer seeds mSeconds from
 * RoomOperation.localTime and posts mTick on the main looper, which adds one second and reposts
 * itself every second. stopTimer freezes the count, and release also resets it to zero.
 */
package com.daldatia.view.barview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatia.R;
import com.daldatia.manage.RoomOperation;
import com.ralvovo.bean.RoomInfo;

import java.util.Locale;

/**
 * 教室顶部栏：房间名和上课时长。上课时长从 RoomOperation.localTime（秒）开始每秒加一。
 */
public class ActionbarCH extends RelativeLayout {
    private TextView mTvRoomName;
    private TextView mTvTime;
    private long mSeconds;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSeconds++;
            showTime();
            mHandler.postDelayed(this, 1000);
        }
    };

    public ActionbarCH(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_actionbar_ch, this, true);
        mTvRoomName = findViewById(R.id.tv_room_name);
        mTvTime = findViewById(R.id.tv_class_time);
        mTvRoomName.setText(RoomInfo.getInstance().getRoomName());
        showTime();
    }

    //开始（或校准）上课计时
    public void starTimer() {
        // Removing the pending tick first keeps a single tick chain, so calling starTimer again
        // recalibrates the count instead of doubling its rate.
        mHandler.removeCallbacks(mTick);
        mSeconds = RoomOperation.localTime;
        showTime();
        mHandler.postDelayed(mTick, 1000);
    }

    public void stopTimer() {
        mHandler.removeCallbacks(mTick);
    }

    public void release() {
        mHandler.removeCallbacks(mTick);
        mSeconds = 0;
        showTime();
    }

    private void showTime() {
        // Hours are not wrapped; for example, 3725 seconds shows 01:02:05.
        mTvTime.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", mSeconds / 3600, mSeconds / 60 % 60, mSeconds % 60));
    }
}
