/*
 * A frame holding a single ScrollPager that fills it, reached through the public mViewPager field.
 * The pager ignores touch until setCanScroll(true), so while scrolling is off pages change only
 * when code sets the current item.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the catalog lists of the drop-down filter side by side in a pager, one page per level.
 */
public class CustomerViewGroup extends FrameLayout {
    public List<View> mViews = new ArrayList<>();
    public ScrollPager mViewPager;

    public CustomerViewGroup(Context context) {
        super(context);
        mViewPager = new ScrollPager(context);
        // The pager is created here, so mViewPager is never null once the frame exists.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Pager whose swiping is off until setCanScroll(true).
     */
    public static class ScrollPager extends ViewPager {
        private boolean mCanScroll;

        public ScrollPager(Context context) {
            super(context);
        }

        public void setCanScroll(boolean canScroll) {
            mCanScroll = canScroll;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // With scrolling off, both touch methods return false without calling super, so swipes
            // neither move pages nor are taken from the children; taps still reach the page views.
            return mCanScroll && super.onTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mCanScroll && super.onInterceptTouchEvent(ev);
        }
    }
}
