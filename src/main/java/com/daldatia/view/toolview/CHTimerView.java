/*
 * Shows a countdown as mm:ss text and notifies a listener when it reaches zero. starCountTimer
 * first cancels any running timer through release. It then writes the starting value at once and
 * lets a CountDownTimer rewrite the text each second. onFinish writes 00:00 and calls the listener
 * if one is set, while release stops the countdown early without reaching onFinish.
 */
package com.daldatia.view.toolview;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * 倒计时显示（mm:ss），结束时回调。点名签到弹窗使用。
 */
public class CHTimerView extends AppCompatTextView {
    /**
     * The running countdown, or null when none runs; replaced on each start and cleared by
     * release.
     */
    private CountDownTimer mTimer;
    /**
     * Optional and read only when the countdown finishes, so it may be set before or after
     * starting.
     */
    private OnYSTimerViewListener mListener;

    public CHTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    //签到样式：大号红色数字
    public void setSignStyle() {
        setTextSize(24);
        setTextColor(Color.parseColor("#FF5A5A"));
    }

    public void starCountTimer(int seconds) {
        // Cancels a previous countdown so two timers never write the text at once.
        release();
        // Negative input is clamped to 0, and the start value is shown before the timer's first
        // tick, e.g. 90 shows 01:30 straight away.
        show(Math.max(seconds, 0));
        mTimer = new CountDownTimer(Math.max(seconds, 0) * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 89500 ms remaining shows 01:29.
                show((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Makes the final text 00:00 whatever the last tick showed.
                show(0);
                if (mListener != null) {
                    mListener.onTimerFinish();
                }
            }
        };
        mTimer.start();
    }

    private void show(int seconds) {
        // Minutes are not capped at 59: 3725 s gives 62:05.
        setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public void setListener(OnYSTimerViewListener listener) {
        this.mListener = listener;
    }

    public void release() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public interface OnYSTimerViewListener {
        void onTimerFinish();
    }
}
