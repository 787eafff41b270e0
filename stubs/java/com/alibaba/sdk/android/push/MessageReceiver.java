// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push.MessageReceiver): turns the push
// intents below into the receiver's callbacks.
//   ACTION_RECEIVE with "type" = "message": title, content, messageId -> onMessage;
//   "type" = "notification": title, summary, extraMap (JSON object), and with "inApp" = true also
//   openType, openActivity, openUrl -> onNotification / onNotificationReceivedInApp;
//   ACTION_NOTIFICATION_OPENED: title, summary, extraMap, "noAction" -> onNotificationOpened /
//   onNotificationClickedWithNoAction; ACTION_NOTIFICATION_REMOVED: messageId -> onNotificationRemoved.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_RECEIVE.equals(action)) {
            if ("message".equals(intent.getStringExtra("type"))) {
                onMessage(context, message(intent));
            } else if (intent.getBooleanExtra("inApp", false)) {
                onNotificationReceivedInApp(context, intent.getStringExtra("title"), intent.getStringExtra("summary"),
                        extraMap(intent), intent.getIntExtra("openType", 0),
                        intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
            } else {
                onNotification(context, intent.getStringExtra("title"), intent.getStringExtra("summary"), extraMap(intent));
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            if (intent.getBooleanExtra("noAction", false)) {
                onNotificationClickedWithNoAction(context, intent.getStringExtra("title"),
                        intent.getStringExtra("summary"), intent.getStringExtra("extraMap"));
            } else {
                onNotificationOpened(context, intent.getStringExtra("title"),
                        intent.getStringExtra("summary"), intent.getStringExtra("extraMap"));
            }
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        }
    }

    static CPushMessage message(Intent intent) {
        CPushMessage message = new CPushMessage();
        message.setMessageId(intent.getStringExtra("messageId"));
        message.setTitle(intent.getStringExtra("title"));
        message.setContent(intent.getStringExtra("content"));
        return message;
    }

    static Map<String, String> extraMap(Intent intent) {
        Map<String, String> map = new HashMap<>();
        String json = intent.getStringExtra("extraMap");
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, object.optString(key));
                }
            } catch (JSONException ignored) {
            }
        }
        return map;
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onMessage(Context context, CPushMessage cPushMessage);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);
}
