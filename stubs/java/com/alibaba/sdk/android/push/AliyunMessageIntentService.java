// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push.AliyunMessageIntentService): the
// same push intents as MessageReceiver's, handled on the service's worker thread.
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public abstract class AliyunMessageIntentService extends IntentService {

    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (MessageReceiver.ACTION_RECEIVE.equals(action)) {
            if ("message".equals(intent.getStringExtra("type"))) {
                onMessage(this, MessageReceiver.message(intent));
            } else if (intent.getBooleanExtra("inApp", false)) {
                onNotificationReceivedInApp(this, intent.getStringExtra("title"), intent.getStringExtra("summary"),
                        MessageReceiver.extraMap(intent), intent.getIntExtra("openType", 0),
                        intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
            } else {
                onNotification(this, intent.getStringExtra("title"), intent.getStringExtra("summary"), MessageReceiver.extraMap(intent));
            }
        } else if (MessageReceiver.ACTION_NOTIFICATION_OPENED.equals(action)) {
            if (intent.getBooleanExtra("noAction", false)) {
                onNotificationClickedWithNoAction(this, intent.getStringExtra("title"),
                        intent.getStringExtra("summary"), intent.getStringExtra("extraMap"));
            } else {
                onNotificationOpened(this, intent.getStringExtra("title"),
                        intent.getStringExtra("summary"), intent.getStringExtra("extraMap"));
            }
        } else if (MessageReceiver.ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(this, intent.getStringExtra("messageId"));
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onMessage(Context context, CPushMessage cPushMessage);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);
}
