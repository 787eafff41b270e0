/*
 * Shows a full-screen, transparent dialog holding the loading layout while every touch is handed
 * to the owning activity. The Builder creates the dialog with the LoadingDialog theme and sets the
 * inflated item_loading_view as its content. Each show() then stretches the window to match its
 * parent, removes decor padding and dimming, and clears the background. Because touches go to the
 * activity, the screen underneath keeps responding while the loading view is visible.
 */
package com.zalmevik.hiclass.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalmevik.hiclass.R;

/**
 * 加载Dialog
 */
public class LoadingDialog extends Dialog {

    private Activity mAty;

    public LoadingDialog(Activity aty) {
        super(aty);
        this.mAty = aty;
    }


    public LoadingDialog(Activity aty, int themeResId) {
        super(aty, themeResId);
        this.mAty = aty;
    }


    @Override
    public void show() {
        // The window is adjusted after super.show(), so every call to show reapplies the
        // full-screen, undimmed, transparent setup.
        super.show();

        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(params);
            getWindow().setDimAmount(0f);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The dialog's own views never receive touches; the activity gets each event instead, so
        // mAty must be non-null before any touch arrives.
        return mAty.dispatchTouchEvent(ev);
    }


    public static class Builder {
        private Activity mAty;

        public Builder(Activity aty) {
            this.mAty = aty;
        }

        public LoadingDialog create() {
            // Each create() call builds a new dialog, so callers should keep the returned instance
            // to dismiss it later.
            LoadingDialog dialog = new LoadingDialog(mAty, R.style.LoadingDialog);
            View contentView = LayoutInflater.from(mAty).inflate(R.layout.item_loading_view, null);
            dialog.addContentView(contentView, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
