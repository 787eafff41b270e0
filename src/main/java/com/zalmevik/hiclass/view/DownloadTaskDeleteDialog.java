/*
 * Keeps the message and listener from the constructor and builds the view in onCreate, so both are
 * in place before the dialog first shows.
 */
package com.zalmevik.hiclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zalmevik.hiclass.R;

/**
 * Asks before deleting downloads: the message, cancel and delete. Delete runs the listener and
 * closes the dialog.
 */
public class DownloadTaskDeleteDialog extends Dialog {
    private final String mMessage;
    private final OnDeleteListener mListener;

    public interface OnDeleteListener {
        void onDelete(DownloadTaskDeleteDialog dialog);
    }

    public DownloadTaskDeleteDialog(Context context, String message, OnDeleteListener listener) {
        super(context, R.style.updateall_dialog);
        mMessage = message;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_task_delete);
        ((TextView) findViewById(R.id.tv_delete_message)).setText(mMessage);
        findViewById(R.id.tv_delete_cancel).setOnClickListener(v -> dismiss());
        // The listener receives the dialog itself and runs before dismiss, so it can still use the
        // dialog; with a null listener delete just closes it.
        findViewById(R.id.tv_delete_confirm).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onDelete(this);
            }
            dismiss();
        });
    }
}
