/*
 * Shows a three-item chat filter popup (all, index 1; teacher only, index 2; mine only, index 3)
 * above an anchor view and reports the tapped item's index to a listener. Call initPopupWindow
 * before showChatPop, because showChatPop reads mPopupWindow without a null check. isShow and
 * dismiss tolerate a popup that was never built.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldatia.R;

/**
 * 聊天消息分支菜单：1 全部消息，2 只看老师，3 只看我的。当前分支高亮。
 */
public class SelectedChatPopupWindow {
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private onSelectedChatClickListener mListener;

    public SelectedChatPopupWindow(Activity activity) {
        this.mActivity = activity;
    }

    public void setOnSelectedChatClickListener(onSelectedChatClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Rebuilds the popup each time it is called; num is the currently selected 1-based index and
     * is drawn in blue, the others in grey, so num 2 highlights the teacher-only item.
     */
    public void initPopupWindow(int num) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_chat_selected, null);
        int[] ids = {R.id.tv_chat_all, R.id.tv_chat_admin, R.id.tv_chat_self};
        for (int i = 0; i < ids.length; i++) {
            // Items are numbered from 1, so ids[0] reports index 1; the lambda needs this final
            // copy because the loop variable changes.
            final int index = i + 1;
            TextView tv = view.findViewById(ids[i]);
            tv.setTextColor(index == num ? Color.parseColor("#306FFF") : Color.parseColor("#666666"));
            tv.setOnClickListener(v -> {
                // Closes the popup before the listener runs, so a listener that reopens the popup
                // is not closed again by this tap.
                dismiss();
                if (mListener != null) {
                    mListener.onClickSelected(index);
                }
            });
        }
        // The popup is created focusable, which together with outside touch lets a tap outside
        // close it.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
    }

    //显示在按钮上方
    public void showChatPop(View anchor, View parent) {
        View content = mPopupWindow.getContentView();
        // Measuring with unspecified specs gives the content's natural height before it is shown,
        // which is needed to place it above the anchor.
        content.measure(0, 0);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup's bottom edge sits at the anchor's top edge: the y offset is the anchor's
        // screen top minus the content height, for example 900 - 200 = 700.
        mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - content.getMeasuredHeight());
    }

    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (isShow()) {
            mPopupWindow.dismiss();
        }
    }

    public interface onSelectedChatClickListener {
        void onClickSelected(int index);
    }
}
