/*
 * Full-screen dialog that shows one certificate image loaded from a URL. Builder.create inflates
 * the layout, starts the image load and makes a tap on the image close the dialog. show() then
 * stretches the window to the whole screen with no padding and no dimming behind it.
 */
package com.zalmevik.hiclass.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevik.hiclass.R;

/**
 * 证书大图展示dialog
 */
public class CertDetailDialog extends Dialog {

    private Activity mAty;

    public CertDetailDialog(Activity aty) {
        super(aty);
        this.mAty = aty;
    }

    public CertDetailDialog(Activity aty, int themeResId) {
        super(aty, themeResId);
        this.mAty = aty;
    }

    @Override
    public void show() {
        // The window size, padding and dim are set after super.show(), once the window exists, so
        // the dialog fills the screen edge to edge.
        super.show();
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            //去掉Dialog的内边距
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(lp);
            //设置背景色灰度
            getWindow().setDimAmount(0f);
        }
    }

    public static class Builder {
        private ImageView mCertIv;
        private Activity mAty;

        public Builder(Activity aty) {
            mAty = aty;
        }

        public CertDetailDialog create(String certUrl) {
            // Uses the FullWindow theme, and show() then forces the full-screen size.
            CertDetailDialog mDialog = new CertDetailDialog(mAty, R.style.FullWindow);
            View view = LayoutInflater.from(mAty).inflate(R.layout.dialog_cert_view, null);
            // The same default certificate drawable is shown while loading and on failure, and
            // skipping the memory cache means each opening does not reuse Glide's in-memory copy.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.icon_cert_defult)
                    .skipMemoryCache(true)
                    .error(R.drawable.icon_cert_defult);
            mCertIv = view.findViewById(R.id.iv_cert);
            // A tap on the image closes the dialog, but only while it is showing.
            mCertIv.setOnClickListener(v -> {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            });
            // The load is skipped when the activity is finishing or the URL is null or empty, and
            // the image view then keeps the layout's own content.
            if (!mAty.isFinishing() && !TextUtils.isEmpty(certUrl)) {
                Glide.with(mAty).load(certUrl).apply(options).into(mCertIv);
            }
            mDialog.addContentView(view, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT));
            mDialog.setContentView(view);
            return mDialog;
        }
    }
}
