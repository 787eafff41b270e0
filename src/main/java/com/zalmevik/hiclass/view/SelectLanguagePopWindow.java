/*
 * Shows a full-width popup at the bottom of the screen with three tappable text views, built fresh
 * from a layout on each showPopupWindow call. While the popup exists, the host activity window is
 * dimmed to half opacity, and the dismiss listener restores full opacity, so the dimming lasts as
 * long as that popup. Call showPopupWindow before setOnClickListener, close or isShow, because the
 * views and mPopupWindow are only assigned there. A later show builds new views, so listeners must
 * be set again after it.
 */
package com.zalmevik.hiclass.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevik.hiclass.R;

public class SelectLanguagePopWindow {

    private Activity mContext;
    private LayoutInflater mInflater;
    private TextView mTvChinese;
    private TextView mTvEnglish;
    private PopupWindow mPopupWindow = null;
    private TextView mTvCancles;

    public SelectLanguagePopWindow(Activity context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void showPopupWindow(View anchor) {
        // Each call builds a new window and new text views and stores them in the fields,
        // replacing the references from any earlier call.
        mPopupWindow = createPopupWindow();
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private PopupWindow createPopupWindow() {
        View contentView = mInflater.inflate(R.layout.layout_language_pop, null);
        mTvChinese = contentView.findViewById(R.id.tv_chinese);
        mTvEnglish = contentView.findViewById(R.id.tv_english);
        mTvCancles = contentView.findViewById(R.id.tv_language_cancle);
        PopupWindow window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置pop窗口的背景
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        // The dimming happens when the window is created, not when it is shown; the onDismiss
        // callback below is the only place the alpha goes back to 1.0.
        params.alpha = 0.5f;
        mContext.getWindow().setAttributes(params);
        // An empty background drawable, together with setOutsideTouchable, lets a touch outside
        // the content close the popup.
        window.setBackgroundDrawable(new BitmapDrawable());
        // 设置是否可以获取焦点
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
                params.alpha = 1.0f;
                mContext.getWindow().setAttributes(params);
            }
        });
        return window;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mTvChinese.setOnClickListener(listener);
        mTvEnglish.setOnClickListener(listener);
        mTvCancles.setOnClickListener(listener);
    }

    public void close() {
        // Dismissing fires the listener that restores the activity alpha; once the field is
        // cleared, another showPopupWindow is needed before close or isShow.
        mPopupWindow.dismiss();
        mPopupWindow = null;
    }
    public boolean isShow() {
        return mPopupWindow.isShowing();
    }
}
