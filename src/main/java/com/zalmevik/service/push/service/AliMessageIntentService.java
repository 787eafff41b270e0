/*
 * Logs every Aliyun push callback that arrives through this intent-service path and does nothing
 * else. Each override writes its arguments to the log under one tag. Nothing is forwarded,
 * reported or stored, so the callbacks share no state and can arrive in any order.
 */
package com.zalmevik.service.push.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * None of these overrides calls the MessageServiceSDK listener or the reportFluentd path that
 * AliMessageReceiver uses.
 */
public class AliMessageIntentService extends AliyunMessageIntentService {
    private final static String TAG = "AliMessageIntentService";

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.i(TAG, "收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        Log.i(TAG, "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.i(TAG, "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i(TAG, "onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.i(TAG, "onNotificationRemoved ： " + messageId);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // extraMap is logged through its own toString, and openType is logged as the raw int the
        // platform passed.
        Log.i(TAG, "onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  "  + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }
}
