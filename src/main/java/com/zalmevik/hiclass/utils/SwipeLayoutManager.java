package com.zalmevik.hiclass.utils;

import com.zalmevik.hiclass.view.SwipeLayout;

/**
 * Remembers the one SwipeLayout that is swiped open, so opening another row or leaving edit mode
 * can close it.
 */
public class SwipeLayoutManager {
    private static final SwipeLayoutManager sInstance = new SwipeLayoutManager();
    private SwipeLayout mOpenLayout;

    private SwipeLayoutManager() {
    }

    public static SwipeLayoutManager getInstance() {
        return sInstance;
    }

    public void setOpenLayout(SwipeLayout layout) {
        mOpenLayout = layout;
    }

    public SwipeLayout getOpenLayout() {
        return mOpenLayout;
    }

    /**
     * Closes the open row at once, without animation.
     */
    public void quickClose() {
        if (mOpenLayout != null) {
            mOpenLayout.close();
            mOpenLayout = null;
        }
    }
}
