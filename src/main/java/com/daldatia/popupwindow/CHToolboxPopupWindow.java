/*
 * Builds a grid of tool buttons, four per row, inside a dropdown popup for the teacher. Each
 * button closes the popup and then either rolls the dice directly for type 0 or passes its type
 * code to the activity when the activity implements OnWidgetClickListener. init stores the
 * activity and drops any old grid. The grid is built by addwidget, or lazily on the first show.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldatia.R;
import com.daldatia.listener.OnWidgetClickListener;

/**
 * 老师的工具箱：答题器、计时器、抢答器、骰子、拍照上传、相册上传、恢复视频位置。
 * 点击交给教室界面的 onWidgetClick（骰子直接掷出）。
 */
public class CHToolboxPopupWindow {
    private static CHToolboxPopupWindow mInstance;
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private GridLayout mGrid;

    public static synchronized CHToolboxPopupWindow getInstance() {
        if (mInstance == null) {
            mInstance = new CHToolboxPopupWindow();
        }
        return mInstance;
    }

    public void init(Activity activity) {
        this.mActivity = activity;
        mPopupWindow = null;
        // Clearing both makes show rebuild the grid for the new activity.
        mGrid = null;
    }

    //加入教室后建立工具按钮
    public void addwidget() {
        if (mActivity == null) {
            return;
        }
        // Each call creates a new grid and popup, so buttons are never added twice to the same
        // grid.
        mGrid = new GridLayout(mActivity);
        mGrid.setColumnCount(4);
        mGrid.setBackgroundResource(R.drawable.tools_pop_bg);
        addWidget(R.string.tool_answer, 1001);
        addWidget(R.string.tool_timer, 1008);
        addWidget(R.string.tool_responder, 1009);
        // Type 0 is handled inside this class and never reaches onWidgetClick.
        addWidget(R.string.tool_dice, 0);
        addWidget(R.string.tool_camera_upload, 1002);
        addWidget(R.string.tool_album_upload, 1003);
        addWidget(R.string.tool_restore_video, 1007);
        mPopupWindow = new PopupWindow(mGrid, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
    }

    private void addWidget(int text, final int type) {
        TextView tv = new TextView(mActivity);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        int padding = (int) (mActivity.getResources().getDisplayMetrics().density * 10);
        tv.setPadding(padding, padding, padding, padding);
        tv.setOnClickListener(v -> {
            // Dismissing first closes the menu before the tool's action runs.
            dismiss();
            if (type == 0) {
                DicePopupWindow.rollDice();
            } else if (mActivity instanceof OnWidgetClickListener) {
                ((OnWidgetClickListener) mActivity).onWidgetClick(type);
            }
        });
        mGrid.addView(tv);
    }

    public void show(View anchor) {
        if (mPopupWindow == null) {
            addwidget();
        }
        // If the build fails because there is no activity, mPopupWindow stays null and nothing is
        // shown. A tap while the popup is open does not show it again.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            // Same placement as the layout menu: shifted left by the grid's measured width and up
            // by the anchor's height.
            mGrid.measure(0, 0);
            mPopupWindow.showAsDropDown(anchor, -mGrid.getMeasuredWidth(), -anchor.getHeight());
        }
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
