/*
 * Lets a horizontal list tell its hosting ContentFragment whether the surrounding pager may take
 * over a swipe. A scroll listener, added in each constructor, records whether the last adapter
 * item sits flush against the inner right edge. dispatchTouchEvent reads that flag on every move
 * and passes the result to the fragment through setViewPagerCanScroll. A down event enables pager
 * scrolling, and up or cancel-like events disable it. Nothing is sent until setContentFragment has
 * been called.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.fragment.ContentFragment;

public class HorizontalRecyclerView extends RecyclerView {
    /**
     * Coordinates of the down event; they are reset to 0 when the gesture ends.
     */
    private float x1,y1;
    private ViewParent mViewParent;
    /**
     * Written only by the scroll listener; true while the last adapter item ends exactly at the
     * inner right edge.
     */
    private boolean mIsLast = false;
    private ContentFragment mContentFragment;
    public HorizontalRecyclerView(Context context) {
        super(context);
        this.addOnScrollListener(mOnScrollListener);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.addOnScrollListener(mOnScrollListener);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.addOnScrollListener(mOnScrollListener);
    }

    public ContentFragment getContentFragment() {
        return mContentFragment;
    }

    public void setContentFragment(ContentFragment contentFragment) {
        this.mContentFragment = contentFragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each branch only updates the fragment's flag, and every event still reaches RecyclerView
        // below, so the list itself scrolls as usual.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = ev.getX();
                y1 = ev.getY();
                setViewPagerCanScroll(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float x2 = ev.getX();
                float y2 = ev.getY();
                float diffX = Math.abs(x2 - x1);
                float diffY = Math.abs(y2 - y1);
                // At the end of the list the pager is told it may not scroll; anywhere else it is
                // told it may.
                if (mIsLast) {
                    setViewPagerCanScroll(false);
                } else {
                    setViewPagerCanScroll(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_HOVER_EXIT:
            case MotionEvent.ACTION_UP:
                x1 = 0;
                y1 = 0;
                setViewPagerCanScroll(false);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Takes the layout manager's last attached child as the last visible item.
            View lastVisibleView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
            // no children laid out (e.g. empty list)
            if (lastVisibleView == null) {
                return;
            }
            int right = lastVisibleView.getRight();
            // Example: a 1080 px wide list with 24 px right padding gives 1056, so the item must
            // end at exactly x = 1056.
            int width = recyclerView.getWidth() - recyclerView.getPaddingRight();
            int lastViewPosition = recyclerView.getLayoutManager().getPosition(lastVisibleView);
            // Both tests are needed: the edge match alone could hold for a middle item, and the
            // position test alone holds while the last item is only partly shown.
            if (right == width && lastViewPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                mIsLast = true;
            } else {
                mIsLast = false;
            }

        }
    };

    /**
     * Does nothing until setContentFragment supplies a fragment.
     */
    private void setViewPagerCanScroll(boolean canScroll) {
        if (mContentFragment != null) {
            mContentFragment.resetViewPagerCanScroll(canScroll);
        }
    }
}
