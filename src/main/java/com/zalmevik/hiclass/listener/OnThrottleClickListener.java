/*
 * Click listener that forwards a click to onThrottleClick only when more than 800 ms of uptime
 * have passed since the last forwarded click.
 */
package com.zalmevik.hiclass.listener;

import android.os.SystemClock;
import android.view.View;

/*
    描述：点击事件统一处理，防止复用重复点击
 */
public abstract class OnThrottleClickListener implements View.OnClickListener {

    private static final int THROTTLE_CLICK_GAP_TIME = 800;

    private long mPeClickTime = 0;

    @Override
    public void onClick(View v) {
        long throttleCurClickTime = SystemClock.uptimeMillis();
        long throttleClickGapTime = throttleCurClickTime - mPeClickTime;
        if (throttleClickGapTime > THROTTLE_CLICK_GAP_TIME) {
            onThrottleClick(v);
            // Only forwarded clicks reset the timer, so a tap 500 ms later is dropped but one 900
            // ms later passes.
            mPeClickTime = throttleCurClickTime;
        }
    }

    public abstract void onThrottleClick(View v);
}
