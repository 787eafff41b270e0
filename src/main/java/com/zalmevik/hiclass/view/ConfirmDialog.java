/*
 * Shows a confirm layout whose single submit button forwards clicks to a listener set through a
 * chainable setter.
 */
package com.zalmevik.hiclass.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalmevik.hiclass.R;

public class ConfirmDialog extends Dialog {

    private OnConfirmDialogClickListener mListener;
    private TextView mSubmitButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.updateall_dialog);
        setContentView(R.layout.dialog_confirm);
        init();
    }

    private void init() {
        initView();
        initListener();
    }

    private void initView() {
        mSubmitButton = findViewById(R.id.tv_confirm);
    }

    private void initListener() {
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click does not dismiss the dialog, so the listener must close it if needed;
                // with no listener set the click does nothing.
                if (mListener != null) {
                    mListener.onSubmit();
                }
            }
        });
    }

    public interface OnConfirmDialogClickListener {
        void onSubmit();
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ConfirmDialog setOnConfirmDialogClickListener(OnConfirmDialogClickListener listener) {
        mListener = listener;
        return this;
    }
}
