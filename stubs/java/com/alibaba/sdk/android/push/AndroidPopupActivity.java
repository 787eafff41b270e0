// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push.AndroidPopupActivity): an activity
// opened from a push notice; when its intent carries the notice (title, summary, extraMap as a JSON
// object) it is passed to onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("title")) {
            onSysNoticeOpened(getIntent().getStringExtra("title"), getIntent().getStringExtra("summary"),
                    MessageReceiver.extraMap(getIntent()));
        }
    }

    protected abstract void onSysNoticeOpened(String title, String content, Map<String, String> extMap);
}
