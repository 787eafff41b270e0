package com.zalmevik.hiclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zalmevik.hiclass.R;

/**
 * Shown after the first collection: tells where collections are found. A tap closes it.
 */
public class CollectionFirstDialog extends Dialog {

    public CollectionFirstDialog(Context context) {
        super(context, R.style.updateall_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_collection_first);
        findViewById(R.id.tv_collection_known).setOnClickListener(v -> dismiss());
    }
}
