/*
 * Shows a message with a single confirm button on the shared dialog_ch_common layout. The title
 * view and the cancel button are always hidden. Confirm calls the inherited onSure with an empty
 * string.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldatia.R;
import com.resources.manage.CHDialog;

/**
 * 课堂即将结束或已结束的提示：消息和确定按钮。
 */
public class CHRoomEndDialog extends CHDialog {

    public CHRoomEndDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ch_common);
        findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(mMessage);
        View cancel = findViewById(R.id.btn_dialog_cancel);
        cancel.setVisibility(View.GONE);
        // The listener keeps the hidden button's behaviour the same as in the other dialogs that
        // share this layout.
        cancel.setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_dialog_sure).setOnClickListener(v -> onSure(""));
    }
}
