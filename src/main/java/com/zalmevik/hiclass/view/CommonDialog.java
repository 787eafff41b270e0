/*
 * Builds a centered two-button dialog with an optional title and message, hiding each text view
 * when its string is empty. Callers set button texts and listeners after construction; the confirm
 * button calls mPositiveListener, while the cancel button and cancelling the dialog both call
 * mNativeListener, and either button dismisses the dialog.
 */
package com.zalmevik.hiclass.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.hiclass.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    Button mYes;
    Button mNo;
    TextView mTitle;
    TextView mMessage;
    private DialogInterface.OnClickListener mPositiveListener;
    /**
     * Listener for the cancel button; it is also run when the dialog is cancelled.
     */
    private DialogInterface.OnClickListener mNativeListener;

    public CommonDialog(Context context, String title, String message) {
        super(context, R.style.updateall_dialog);
        this.init(context, title, message);
    }

    public void init(Context context, String title, String message) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_common);
        this.mYes = this.findViewById(R.id.button_sure);
        this.mYes.setOnClickListener(this);
        this.mNo = this.findViewById(R.id.button_cancel);
        this.mNo.setOnClickListener(this);
        // Touches outside are ignored, so the two buttons and a back-key cancel are the ways to
        // close it.
        this.setCanceledOnTouchOutside(false);
        this.mTitle = this.findViewById(R.id.commondialog_title);
        this.mTitle.setText(title);
        if (TextUtils.isEmpty(title)) {
            this.mTitle.setVisibility(View.GONE);
        }

        this.mMessage = this.findViewById(R.id.commondialog_message);
        this.mMessage.setText(message);
        if (TextUtils.isEmpty(message)) {
            this.mMessage.setVisibility(View.GONE);
        }

        this.getWindow().setGravity(Gravity.CENTER);
        // Cancelling, for instance with the back key, goes to the same listener as the cancel
        // button, so callers handle both in one place.
        this.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mNativeListener != null) {
                    // Passes 0 as the button argument, as both buttons do, so a listener cannot
                    // tell the cases apart by that argument.
                    mNativeListener.onClick(dialog, 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it sees the dialog still showing.
        if (v.equals(this.mYes)) {
            if (this.mPositiveListener != null) {
                this.mPositiveListener.onClick(CommonDialog.this, 0);
            }

            this.dismiss();
        } else if (v.equals(this.mNo)) {
            if (this.mNativeListener != null) {
                this.mNativeListener.onClick(CommonDialog.this, 0);
            }

            this.dismiss();
        }

    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.mYes.setText(text);
        this.mPositiveListener = listener;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.mNo.setText(text);
        this.mNativeListener = listener;
    }

    public void setPositiveButtonTextColor(int color) {
        this.mYes.setTextColor(color);
    }

    public void setTitleColor(int color) {
        this.mTitle.setTextColor(color);
    }

    /**
     * With only one button left, the confirm button gets a background shaped for a lone centered
     * button.
     */
    public void setCancelBtnGone() {
        if (mNo != null) {
            mNo.setVisibility(View.GONE);
            mYes.setBackgroundResource(R.drawable.dialog_shape_button_middle);
        }
    }

}
