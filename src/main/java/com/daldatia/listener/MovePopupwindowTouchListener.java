/*
 * Drags a PopupWindow by its content view. On touch down it records the finger position and the
 * view's screen position. On each move it shifts that position by the distance the finger has
 * travelled and calls update. When setView has supplied a bounding view, the new position is
 * clamped so the touched view stays inside it.
 */
package com.daldatia.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 拖动弹窗：按住内容视图移动时更新 PopupWindow 位置，限制在 setView 给出的视图范围内。
 */
public class MovePopupwindowTouchListener implements View.OnTouchListener {
    private PopupWindow mPopupWindow;
    private Context mContext;
    private View mView;
    private int mLastX;
    private int mLastY;
    /**
     * Screen position of the touched view at touch down. Every move is measured from here, not
     * from the previous move.
     */
    private int mPopX;
    private int mPopY;

    public MovePopupwindowTouchListener(PopupWindow popupWindow, Context context) {
        this.mPopupWindow = popupWindow;
        this.mContext = context;
    }

    public void setView(View view) {
        this.mView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                mPopX = location[0];
                mPopY = location[1];
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = mPopX + (int) event.getRawX() - mLastX;
                int y = mPopY + (int) event.getRawY() - mLastY;
                //限制在父视图范围内
                if (mView != null) {
                    int[] parent = new int[2];
                    mView.getLocationOnScreen(parent);
                    // Example: a parent at x 100 with width 500 and a popup of width 200 allows x
                    // from 100 to 400, so a computed x of 450 becomes 400.
                    x = Math.max(parent[0], Math.min(x, parent[0] + mView.getWidth() - v.getWidth()));
                    y = Math.max(parent[1], Math.min(y, parent[1] + mView.getHeight() - v.getHeight()));
                }
                // A width and height of -1 keep the popup's current size.
                mPopupWindow.update(x, y, -1, -1);
                return true;
        }
        return false;
    }
}
