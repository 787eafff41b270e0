/*
 * Shows the failed-login message held in the parent's mMessage, with no title and only the confirm
 * button, which calls onSure with an empty string.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldatia.R;
import com.resources.manage.CHDialog;

/**
 * 进入教室失败时的提示框：一条消息和确定按钮。
 */
public class CHDialogOfLogin extends CHDialog {

    public CHDialogOfLogin(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ch_common);
        findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(mMessage);
        View cancel = findViewById(R.id.btn_dialog_cancel);
        // The cancel button is hidden but still wired to dismiss, so making it visible again needs
        // no other change.
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_dialog_sure).setOnClickListener(v -> onSure(""));
    }
}
