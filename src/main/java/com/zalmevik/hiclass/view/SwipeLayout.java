/*
 * Lays out the content child shifted left by mOffset, with the delete child just to its right, so
 * raising mOffset from 0 to mDeleteViewWidth slides the delete area into view. The layout takes
 * every touch away from its children, and onTouchEvent tells a horizontal drag past the touch
 * slop, which moves the offset with the finger, from a tap. When a drag is released, the row snaps
 * open if it is more than half open and closes otherwise. The shared SwipeLayoutManager records
 * which row is open, and a press on any other row asks it to close that row.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zalmevik.hiclass.utils.SwipeLayoutManager;

/**
 * List row whose first child is the content and whose second child is the delete area. Swiping
 * left reveals mDeleteViewWidth pixels of the delete area; a tap without a swipe is reported as
 * an item click. Only one row is open at a time (SwipeLayoutManager).
 */
public class SwipeLayout extends FrameLayout {
    /**
     * How far the row can be swiped open. 0 disables swiping (edit mode).
     */
    public int mDeleteViewWidth;
    /**
     * Pixels the row is slid to the left, kept within 0..mDeleteViewWidth by setOffset.
     */
    private int mOffset;
    private float mDownX;
    private boolean mDragging;
    private final int mTouchSlop;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick();
    }

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public View getDeleteView() {
        return getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View content = getChildAt(0);
        View delete = getChildAt(1);
        int width = right - left;
        if (content != null) {
            // The content keeps its full width and moves left by mOffset. For example, width 720
            // and offset 200 place it at -200..520, and a 200-wide delete area at 520..720.
            content.layout(-mOffset, 0, width - mOffset, content.getMeasuredHeight());
        }
        if (delete != null) {
            delete.layout(width - mOffset, 0, width - mOffset + mDeleteViewWidth, delete.getMeasuredHeight());
        }
    }

    public void open() {
        // Registered as the open row before sliding, so the manager can close it when another row
        // is pressed.
        SwipeLayoutManager.getInstance().setOpenLayout(this);
        setOffset(mDeleteViewWidth);
    }

    public void close() {
        setOffset(0);
    }

    private void setOffset(int offset) {
        // Clamps the offset: with a width of 200, a drag giving 260 becomes 200 and one giving -30
        // becomes 0.
        mOffset = Math.max(0, Math.min(mDeleteViewWidth, offset));
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event, ACTION_DOWN included, comes to this view's onTouchEvent, so the children
        // receive none. A tap on the delete child is passed on by hand on ACTION_UP.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDragging = false;
                if (SwipeLayoutManager.getInstance().getOpenLayout() != this) {
                    SwipeLayoutManager.getInstance().quickClose();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left, which opens the row.
                float dx = mDownX - ev.getX();
                if (!mDragging && Math.abs(dx) > mTouchSlop && mDeleteViewWidth > 0) {
                    mDragging = true;
                    // Once a horizontal drag has started, this stops the parent list from
                    // intercepting, so a vertical list scroll cannot take over the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    boolean wasOpen = SwipeLayoutManager.getInstance().getOpenLayout() == this;
                    // A row that is already open starts from its full width: dragging right by 50
                    // on a 200-wide row gives an offset of 150.
                    setOffset((int) dx + (wasOpen ? mDeleteViewWidth : 0));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // A tap on the revealed delete area goes to its own click listener.
                    View delete = getDeleteView();
                    // The X of the tap, in this layout's coordinates, is compared with the left
                    // edge of the delete child.
                    if (mOffset > 0 && delete != null && ev.getX() >= delete.getLeft()) {
                        delete.performClick();
                    } else if (mOffset > 0) {
                        close();
                        SwipeLayoutManager.getInstance().setOpenLayout(null);
                    } else if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick();
                    }
                } else if (mOffset > mDeleteViewWidth / 2) {
                    open();
                } else {
                    close();
                    SwipeLayoutManager.getInstance().setOpenLayout(null);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel snaps the row the same way, but unlike ACTION_UP it leaves the manager's
                // record of the open row unchanged.
                if (mOffset > mDeleteViewWidth / 2) {
                    open();
                } else {
                    close();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
