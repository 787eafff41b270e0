/*
 * Shows the lottery popups along the bottom of an Activity: first an in-progress view, then the
 * list of winners. Each show method inflates its own layout and hands it to show, which closes
 * whatever is up first, so the result view replaces the in-progress one. The caller supplies the
 * size, and only the close icon or dismiss takes the popup down.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daldatia.R;
import com.daldatia.adapter.WinningAdapter;

import java.util.List;

/**
 * 直播抽奖：抽奖中动画，结束后显示中奖名单。
 */
public class LuckDrawPopupWindow {
    private static LuckDrawPopupWindow mInstance;
    private PopupWindow mPopupWindow;

    public static synchronized LuckDrawPopupWindow getInstance() {
        if (mInstance == null) {
            mInstance = new LuckDrawPopupWindow();
        }
        return mInstance;
    }

    /**
     * Also clears the shared instance, so the next getInstance creates a new one.
     */
    public void resetInstance() {
        dismiss();
        mInstance = null;
    }

    private void show(Activity activity, View view, int width, int height) {
        dismiss();
        // Not focusable and not outside-touchable, so a tap outside does not close it.
        mPopupWindow = new PopupWindow(view, width, height);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(false);
        // For a finishing Activity the window is still created but not shown; dismiss copes with
        // that because isShowing is false.
        if (!activity.isFinishing()) {
            mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    //抽奖中
    public void showLucking(Activity activity, int width, int height) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_luck_drawing, null);
        view.findViewById(R.id.iv_luck_close).setOnClickListener(v -> dismiss());
        show(activity, view, width, height);
    }

    //中奖名单
    public void showLuckDrawDatas(Activity activity, int width, int height, List<String> names, String time) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_luck_result, null);
        ListView listView = view.findViewById(R.id.lv_winning);
        // WinningAdapter receives the names and the draw time exactly as the caller passed them.
        listView.setAdapter(new WinningAdapter(names, time, activity));
        view.findViewById(R.id.iv_luck_close).setOnClickListener(v -> dismiss());
        show(activity, view, width, height);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }
}
