/*
 * Classroom countdown timer driven by the timer room message. The add, minus, start and reset
 * buttons do not change the display directly: each publishes a timer message, and the view updates
 * only through setData. setData sets the remaining seconds and, while the timer is running, starts
 * mTick on the main looper to count down once per second until zero. Close deletes the message and
 * also stops the local tick.
 */
package com.daldatia.view.toolview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.RoomOperation;
import com.ralvovo.bean.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 课堂计时器：老师可加减分钟、开始/暂停、重置、关闭，每次操作发布 timer 信令；学生只看倒计时。
 * 信令数据：time 剩余秒数、isStatus 是否在走、isRestart、isShow、defaultTime。
 */
public class CHTimeRoomView extends LinearLayout implements View.OnClickListener {
    private TextView mTvTime;
    private TextView mTvStart;
    private View mTeacherView;
    private int mTime;
    /**
     * The value that add, minus and reset work from; it is 300 seconds until setData or a click
     * changes it.
     */
    private int mDefaultTime = 300;
    private boolean isStatus;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mTime > 0) {
                mTime--;
                showTime();
                mHandler.postDelayed(this, 1000);
            } else {
                // At zero, the tick stops reposting and the button switches back to start locally,
                // without publishing anything.
                isStatus = false;
                updateStartText();
            }
        }
    };

    public CHTimeRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_time_room_view, this, true);
        mTvTime = findViewById(R.id.tv_timer_time);
        mTvStart = findViewById(R.id.tv_timer_start);
        mTeacherView = findViewById(R.id.ll_timer_teacher);
        findViewById(R.id.tv_timer_add).setOnClickListener(this);
        findViewById(R.id.tv_timer_minus).setOnClickListener(this);
        findViewById(R.id.tv_timer_reset).setOnClickListener(this);
        findViewById(R.id.iv_timer_close).setOnClickListener(this);
        mTvStart.setOnClickListener(this);
    }

    //学生端不显示操作按钮
    public void hideStudentView() {
        mTeacherView.setVisibility(GONE);
        findViewById(R.id.iv_timer_close).setVisibility(GONE);
    }

    /**
     * isCountDown 为 true（历史消息）且在走时，减去信令发出后经过的时间（秒）。
     */
    public void setData(int time, boolean isStatus, boolean isRestart, long currentTime, boolean isCountDown, int defaultTime) {
        // Dropping any pending tick first keeps a single countdown even when setData is called
        // repeatedly.
        mHandler.removeCallbacks(mTick);
        // A defaultTime of zero or less keeps the current default.
        this.mDefaultTime = defaultTime > 0 ? defaultTime : mDefaultTime;
        this.isStatus = isStatus;
        mTime = time;
        if (isStatus && isCountDown) {
            // For example, with time 120, currentTime 1000 and server time 1030, the display shows
            // 90; a gap longer than time is clamped to 0.
            mTime = Math.max(0, time - (int) (RoomOperation.getServerTime() - currentTime));
        }
        showTime();
        updateStartText();
        if (isStatus) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    private void showTime() {
        // Minutes are not wrapped; for example, 3661 seconds shows 61:01.
        mTvTime.setText(String.format(Locale.CHINA, "%02d:%02d", mTime / 60, mTime % 60));
    }

    private void updateStartText() {
        mTvStart.setText(isStatus ? R.string.timer_pause : R.string.timer_start);
    }

    private void sendTimer(int time, boolean status, boolean restart) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("isStatus", status);
            obj.put("time", time);
            obj.put("isRestart", restart);
            obj.put("isShow", true);
            obj.put("defaultTime", mDefaultTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CHRoomInterface.getInstance().pubMsg("timer", "timer", MsgType.__all.name(), obj.toString(), true, "ClassBegin", null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_timer_add) {
            if (!isStatus) {
                // Works only while the timer is stopped and caps at 99 minutes, so 5940 stays
                // 5940; the new value also becomes the reset target.
                mDefaultTime = Math.min(mTime + 60, 99 * 60);
                sendTimer(mDefaultTime, false, false);
            }
        } else if (id == R.id.tv_timer_minus) {
            // Needs at least a full minute left, so 59 seconds cannot go lower and 60 goes to 0.
            if (!isStatus && mTime >= 60) {
                mDefaultTime = mTime - 60;
                sendTimer(mDefaultTime, false, false);
            }
        } else if (id == R.id.tv_timer_start) {
            // Start and pause send the current remaining time with the running flag flipped.
            sendTimer(mTime, !isStatus, false);
        } else if (id == R.id.tv_timer_reset) {
            // Reset sends the default time, stopped, with isRestart set.
            sendTimer(mDefaultTime, false, true);
        } else if (id == R.id.iv_timer_close) {
            mHandler.removeCallbacks(mTick);
            CHRoomInterface.getInstance().delMsg("timer", "timer", MsgType.__all.name(), "");
        }
    }
}
