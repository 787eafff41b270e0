/*
 * A ViewPager whose swiping can be switched off: while the flag is off, both touch hooks return
 * false, so the pager neither intercepts nor consumes drags.
 */
package com.daldatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以禁止左右滑动的 ViewPager（全屏时禁止滑动）。
 */
public class CHViewPager extends ViewPager {
    /**
     * Starts true, so swiping works until setScroll(false) is called.
     */
    private boolean isScroll = true;

    public CHViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScroll && super.onTouchEvent(ev);
    }
}
