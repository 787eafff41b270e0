/*
 * Asks the user to confirm leaving a job, reusing the submit-confirm layout with its title hidden
 * and a back-confirm message shown. onCreate wires both buttons to onClick. Cancel dismisses the
 * dialog, while confirm only forwards the confirm button to the ConfirmListener and leaves
 * dismissal to that caller. show applies centering, a transparent background and wrap-content
 * sizing after the window appears, and both show and dismiss are logged.
 */
package com.zalmevik.hiclass.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalmevik.hiclass.R;
import com.zalmevik.hitv.logging.HiLog;

public class JobBackDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Button mBtnConfirm;
    private Button mBtnCancel;
    private ConfirmListener mListener;
    private TextView mTvMessage;
    private TextView mTvTitle;

    public JobBackDialog(@NonNull Context context, ConfirmListener listener) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_summit_confirm);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnCancel = findViewById(R.id.btn_cancel);

        mTvMessage = findViewById(R.id.tv_dialog_content);
        mTvTitle = findViewById(R.id.tv_dialog_title);
        // The shared layout includes a title view; hiding it leaves only the message.
        mTvTitle.setVisibility(View.GONE);

        String backTips = mContext.getString(R.string.job_back_confirm);
        mTvMessage.setText(backTips);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

    }

    @Override
    public void show() {
        super.show();
        // Window settings are applied after super.show() so they act on the window that is being
        // displayed.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        HiLog.d("JobBackDialog dialog show");
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnCancel)) {
            dismiss();
        } else if (v.equals(mBtnConfirm)) {
            // The dialog stays open here; the listener decides what happens next.
            mListener.onClick(mBtnConfirm);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        HiLog.d("JobBackDialog dialog dismiss");
    }

    public interface ConfirmListener {
        void onClick(View v);
    }
}
