/*
 * Helpers, shared through one lazily created instance, that show full-screen pop-ups over a parent
 * view. Each call inflates its own layout into a new PopupWindow, fills in the texts and shows it.
 * Every button dismisses the pop-up before calling the caller's callback. No pop-up is kept
 * between calls, so each call opens an independent window.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevik.hiclass.R;

/**
 * @Description:   Popup 弹窗工具类
 */
public class PopupWindows {

    private static PopupWindows sInstance;

    private PopupWindows() {
    }

    /**
     * The instance is created on the first call, without synchronization.
     */
    public static PopupWindows getInstance() {
        if (sInstance == null) {
            sInstance = new PopupWindows();
        }
        return sInstance;
    }

    /**
     * 展示如下弹窗：
     * title
     * message
     * confirm button
     */
    public void showCommonContentButton(ViewGroup parentView, String title, String message,
                                        String confirmButton, ConfirmCallback confirmCallback) {

        Context context = parentView.getContext();
        // The parent is passed as the root only so that the layout's parameters resolve against
        // it; attachToRoot is false, and the PopupWindow shows the view.
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_common_title_msg_button,
                parentView, false);
        TextView tvTitle = popupView.findViewById(R.id.tv_title);
        TextView tvMessage = popupView.findViewById(R.id.tv_message);
        TextView tvConfirm = popupView.findViewById(R.id.tv_confirm);

        // MATCH_PARENT in both directions makes the pop-up cover the parent's window, and with
        // outside touches disabled the user has to press the button.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        // NO_GRAVITY with a (0,0) offset places the pop-up at the window's top-left corner.
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);

        tvTitle.setText(title);
        tvMessage.setText(message);
        tvConfirm.setText(confirmButton);

        // The callback must not be null; it is called after the dismiss, so a null callback fails
        // only after the pop-up has closed.
        tvConfirm.setOnClickListener(view -> {
            popupWindow.dismiss();
            confirmCallback.confirm();
        });
    }

    /**
     * 显示如下内容的弹窗：
     * 内容content
     * 按钮区：取消按钮+确认按钮
     */
    public void showCommonContentTwoButton(ViewGroup parentView, String content,
                                           String cancelText, String confirmText,
                                           ConfirmCancelCallback confirmCancelCallback) {

        Context context = parentView.getContext();
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_common_content_two_button,
                parentView, false);
        TextView tvContent = popupView.findViewById(R.id.tv_content);
        TextView tvCancel = popupView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = popupView.findViewById(R.id.tv_confirm);
        // The sizing and placement are the same as in showCommonContentButton; only the layout and
        // the two buttons differ.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);

        tvContent.setText(content);
        tvCancel.setText(cancelText);
        tvConfirm.setText(confirmText);

        // The two buttons differ only in which callback method runs after the dismiss.
        tvCancel.setOnClickListener(view -> {
            popupWindow.dismiss();
            confirmCancelCallback.cancel();
        });

        tvConfirm.setOnClickListener(view -> {
            popupWindow.dismiss();
            confirmCancelCallback.confirm();
        });
    }

    /**
     * 弹窗
     *
     * @param parentView 父容器
     */
    public void showCollectPopup(ViewGroup parentView) {
        Context context = parentView.getContext();
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_collect,
                parentView, false);
        // This pop-up takes no callback; the only way its code closes it is the confirm button.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        TextView tvConfirm = popupView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(view -> {
            popupWindow.dismiss();
        });
        popupWindow.setOutsideTouchable(false);
        // Unlike the other two helpers, this one centres the pop-up.
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    /**
     * 用户点击确认按钮后的回调
     */
    public interface ConfirmCallback {
        /**
         * Called after the pop-up has been dismissed.
         */
        void confirm();
    }

    /**
     * 用户点击确认/取消按钮后的回调
     */
    public interface ConfirmCancelCallback {
        void confirm();

        /**
         * Called after the pop-up has been dismissed by the cancel button.
         */
        void cancel();
    }
}
