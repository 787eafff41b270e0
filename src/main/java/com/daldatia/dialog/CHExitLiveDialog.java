/*
 * Shows the exit-live confirmation text with cancel and confirm buttons; cancel dismisses, and
 * confirm calls onSure with an empty string for the owner to act on.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldatia.R;
import com.resources.manage.CHDialog;

/**
 * 退出直播确认框。
 */
public class CHExitLiveDialog extends CHDialog {

    public CHExitLiveDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ch_common);
        findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(R.string.exit_live_tips);
        View cancel = findViewById(R.id.btn_dialog_cancel);
        // Set to VISIBLE explicitly because the same shared layout is also used with cancel
        // hidden.
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_dialog_sure).setOnClickListener(v -> onSure(""));
    }
}
