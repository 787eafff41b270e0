/*
 * Shows a dialog in the updateall_dialog style whose content view is set in onCreate. The click
 * listener is attached to ll_sync_tip there, so the layout must contain that id. A click first
 * dismisses the dialog and then tells the listener, which may be unset.
 */
package com.zalmevik.hiclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zalmevik.hiclass.R;

/**
 * Guide shown once over the sync-progress button; a tap anywhere closes it and tells the
 * listener.
 */
public class SyncProgressTipDialog extends Dialog {
    private OnCustomDialogListener mListener;

    public interface OnCustomDialogListener {
        void cancle();
    }

    public SyncProgressTipDialog(Context context) {
        super(context, R.style.updateall_dialog);
    }

    public void setCustomDialogListener(OnCustomDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sync_progress_tip);
        findViewById(R.id.ll_sync_tip).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.cancle();
            }
        });
    }
}
