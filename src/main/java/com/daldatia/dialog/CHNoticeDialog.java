/*
 * Shows a confirmation dialog with a title, a message, a cancel button and a confirm button, using
 * the shared dialog_ch_common layout. The title and message come from fields inherited from
 * CHDialog. Cancel is forced visible and only dismisses the dialog, while confirm calls onSure
 * with an empty string.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldatia.R;
import com.resources.manage.CHDialog;

/**
 * 操作确认框（踢出用户、删除课件）：标题、消息、取消和确定。
 */
public class CHNoticeDialog extends CHDialog {

    public CHNoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ch_common);
        TextView title = findViewById(R.id.tv_dialog_title);
        title.setText(mTitle);
        // An empty title hides the title view, so only the message shows.
        title.setVisibility(mTitle.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(mMessage);
        View cancel = findViewById(R.id.btn_dialog_cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_dialog_sure).setOnClickListener(v -> onSure(""));
    }
}
