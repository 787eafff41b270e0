/*
 * Singleton popup offering two upload choices, album or camera, under an anchor view. show builds
 * a fresh PopupWindow with two text rows each time and stores it in mPopupWindow. A row click
 * closes that popup and calls the shared listener. Because the instance and listener are shared,
 * the most recently set listener receives every choice.
 */
package com.ralvovo.viewUi;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvovo.listener.UploadPhotoListener;

/**
 * 小黑板上传图片的选择:相册或拍照
 */
public class CHBlackboardUploadPop {
    private static CHBlackboardUploadPop mInstance;
    private UploadPhotoListener mListener;
    private PopupWindow mPopupWindow;

    /**
     * Lazily created and synchronized, so concurrent first calls get the same instance.
     */
    public static synchronized CHBlackboardUploadPop getInstance() {
        if (mInstance == null) {
            mInstance = new CHBlackboardUploadPop();
        }
        return mInstance;
    }

    public void setListener(UploadPhotoListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        LinearLayout layout = new LinearLayout(anchor.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.DKGRAY);
        addItem(layout, "相册", true);
        addItem(layout, "拍照", false);
        // The popup is focusable, and it has a transparent background and outside touch enabled,
        // so a tap outside closes it.
        mPopupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(anchor);
    }

    /**
     * photo true maps to uploadPhoto (album); false maps to uploadCamera. The padding values are
     * raw pixels.
     */
    private void addItem(LinearLayout layout, String text, final boolean photo) {
        TextView tv = new TextView(layout.getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(32, 16, 32, 16);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the popup closes even when no listener is set.
                mPopupWindow.dismiss();
                if (mListener == null) {
                    return;
                }
                if (photo) {
                    mListener.uploadPhoto();
                } else {
                    mListener.uploadCamera();
                }
            }
        });
        layout.addView(tv);
    }
}
