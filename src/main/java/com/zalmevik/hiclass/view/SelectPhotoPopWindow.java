/*
 * Offers three choices in a full-width popup at the bottom of the activity. The choices are a
 * photo option, an album option and cancel, inflated anew on each showPopupWindow call. Creating
 * the popup dims the activity window to half opacity, and the dismiss listener restores it.
 * mPopupWindow and the three text views are only assigned inside showPopupWindow, so
 * setOnClickListener, close and isShow depend on a prior show. One listener serves all three
 * views, so the caller tells them apart by the clicked view.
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

public class SelectPhotoPopWindow {
    private Activity mContext;
    private LayoutInflater mInflater;
    private TextView tv_photo;
    private TextView tv_album;
    private TextView tv_cancle;
    private PopupWindow mPopupWindow = null;

    public SelectPhotoPopWindow(Activity context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void showPopupWindow(View anchor) {
        // A new window and new text views replace the previous references each time, so listeners
        // set before this call are not on the new views.
        mPopupWindow = createPopupWindow();
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private PopupWindow createPopupWindow() {
        View contentView = mInflater.inflate(R.layout.layout_album_pop, null);
        tv_photo = contentView.findViewById(R.id.tv_photo);
        tv_album = contentView.findViewById(R.id.tv_album);
        tv_cancle = contentView.findViewById(R.id.tv_pop_cancle);
        PopupWindow window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置pop窗口的背景
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        // Dimming is tied to creation; the onDismiss callback is what sets alpha back to 1.0.
        params.alpha = 0.5f;
        mContext.getWindow().setAttributes(params);
        // A background drawable plus outside-touchable lets a tap outside the content dismiss the
        // popup.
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
        tv_photo.setOnClickListener(listener);
        tv_album.setOnClickListener(listener);
        tv_cancle.setOnClickListener(listener);
    }

    public void close() {
        // dismiss triggers the alpha restore; the field is cleared afterwards, so isShow and close
        // need a new show first.
        mPopupWindow.dismiss();
        mPopupWindow = null;
    }
    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

}
