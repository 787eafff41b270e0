/*
 * Base Dialog that stores a title, message and confirm listener through chained setters that
 * return this. onSure reports the tag to the listener and then always closes the dialog.
 * Subclasses build the layout and decide when onSure is called.
 */
package com.resources.manage;

import android.app.Dialog;
import android.content.Context;

/**
 * 课堂对话框的基类:保存标题、内容和确认监听,子类负责布局和按钮
 */
public class CHDialog extends Dialog {
    protected String mTitle = "";
    protected String mMessage = "";
    protected OnCHDialogListener mListener;

    public interface OnCHDialogListener {
        void onSureClick(String tag);
    }

    public CHDialog(Context context) {
        super(context);
    }

    public CHDialog setListener(OnCHDialogListener listener) {
        mListener = listener;
        return this;
    }

    public CHDialog setTitle(String title) {
        mTitle = title;
        // Stores the title for subclasses and also sets it on the platform dialog.
        super.setTitle(title);
        return this;
    }

    public CHDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    public CHDialog canceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    //确认:通知监听并关闭
    protected void onSure(String tag) {
        // The tag is passed through unchanged, so one listener can tell apart several confirm
        // actions.
        if (mListener != null) {
            mListener.onSureClick(tag);
        }
        dismiss();
    }
}
