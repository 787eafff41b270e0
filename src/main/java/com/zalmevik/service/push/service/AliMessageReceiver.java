/*
 * Receives Aliyun push callbacks and tells the listener registered with MessageServiceSDK, when
 * one is set. Each received, opened or removed notification is reported through
 * MessageServiceDao.reportFluentd with event code 201001, 201002 or 201003. Both
 * received-notification callbacks share handleReceiveNotification, which reads ids and two
 * timestamps from the "juId" JSON in the extras and computes delivery lags. Pass-through messages
 * are not reported. They go to MessageService as a sticky EventBus event of type 4.
 */
package com.zalmevik.service.push.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.zalmevik.hitv.hicloud.clock.SystemTime;
import com.zalmevik.service.push.MessageServiceSDK;
import com.zalmevik.service.push.bean.MessageEvent;
import com.zalmevik.service.push.util.Const;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Aliyun接收消息
 */

public class AliMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "AliMessageReceiver";

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // 处理推送通知
        Log.i(REC_TAG, "onNotification: " + title + ", summary:" + summary + ", extraMap:" + extraMap);
        // "0" marks a notification delivered through the normal notification path and becomes the
        // inApp field of the 201001 report.
        handleReceiveNotification(context, title, summary, extraMap, "0");
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i(REC_TAG, "onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  "  + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
        // "1" marks in-app delivery; both paths send the same 201001 report and differ only in
        // this flag.
        handleReceiveNotification(context, title, summary, extraMap, "1");
    }
    /**
     * The listener is told first, then the extras are parsed. The report is sent even when
     * extraMap is null or has no juId; the id fields are then null and both lags are "0".
     */
    private void handleReceiveNotification(Context context, String title, String summary, Map<String, String> extraMap, String inApp) {
        Log.i(REC_TAG, "handleReceiveNotification ： " + "GetuiServiceSDK.getMsgInter()=" + MessageServiceSDK.getMsgInter());
        if (MessageServiceSDK.getMsgInter() != null) {
            MessageServiceSDK.getMsgInter().receiveNotification(title, summary, extraMap);
        }
        String sMessageId = null;
        String sBusinessType = null;
        String sIdentifier = null;
        String sMessageGeneratedTimeStamp = null;
        String sMessageSendTimeStamp = null;
        long lCurrentTime = 0;
        long lMessageGeneratedTimeStamp = 0;
        long lMessageSendTimeStamp = 0;

        if (extraMap != null) {
            // Map keys are unique, so the juId branch runs at most once; every other entry is only
            // logged.
            for (Map.Entry<String, String> entry: extraMap.entrySet()) {
                Log.i(REC_TAG, "@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
                try {
                    if ("juId".equals(entry.getKey())) {
                        // The juId value is itself a JSON string. A malformed value throws
                        // JSONException, caught below, which leaves every field at its default
                        // while the loop moves on.
                        JSONObject juIdJson = new JSONObject(entry.getValue());
                        // optString gives an empty string, not null, for a missing key, so a juId
                        // without messageId reports "" rather than null.
                        sMessageId = juIdJson.optString("messageId");
                        sBusinessType = juIdJson.optString("businessTag");
                        sIdentifier = juIdJson.optString("identifier");
                        Log.i(REC_TAG, "onNotification: sMessageId="+ sMessageId + ", sBusinessType=" + sBusinessType + ", sIdentifier=" + sIdentifier);
                        sMessageGeneratedTimeStamp =juIdJson.optString("messageGeneratedTimeStamp");
                        // A missing or non-numeric timestamp leaves its long at 0, so the matching
                        // lag equals the current time: current 1700 and generated 0 give bizlag
                        // 1700.
                        if (!TextUtils.isEmpty(sMessageGeneratedTimeStamp)) {
                            try {
                                lMessageGeneratedTimeStamp = Long.parseLong(sMessageGeneratedTimeStamp);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                lMessageGeneratedTimeStamp = 0;
                            }
                        }
                        Log.i(REC_TAG,  "onNotification: sMessageGeneratedTimeStamp=" + sMessageGeneratedTimeStamp+", lMessageGeneratedTimeStamp=" + lMessageGeneratedTimeStamp);
                        sMessageSendTimeStamp = juIdJson.optString("messageSendTimeStamp");
                        if (!TextUtils.isEmpty(sMessageSendTimeStamp)) {
                            try {
                                lMessageSendTimeStamp = Long.parseLong(sMessageSendTimeStamp);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                lMessageSendTimeStamp = 0;
                            }
                        }
                        Log.i(REC_TAG,  "onNotification: sMessageSendTimeStamp=" + sMessageSendTimeStamp+", lMessageSendTimeStamp=" + lMessageSendTimeStamp);
                        // The current time is read from SystemTime, keyed by the app and device
                        // id, only when juId is present; otherwise it stays 0.
                        lCurrentTime = SystemTime.getInstance(MessageServiceSDK.getApp(), Const.getHisenseDeviceId()).currentTimeMillis();
                        Log.i(REC_TAG, "onNotification: t1=" + (lCurrentTime - lMessageGeneratedTimeStamp) + ", t3=" + (lCurrentTime - lMessageSendTimeStamp) + ", lCurrentTime=" + lCurrentTime);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e(REC_TAG, "onNotification() extraMap=NULL");
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("aliDeviceId", Const.getAliDeviceId());
        map.put("messageId", sMessageId);
        map.put("businessTag", sBusinessType);
        map.put("identifier", sIdentifier);
        map.put("messageGeneratedTimeStamp", sMessageGeneratedTimeStamp);
        map.put("messageSendTimeStamp", sMessageSendTimeStamp);
        // Example: current 10000, generated 9200 and sent 9900 give bizlag "800" and msglag "100".
        // With no juId all three times are 0, so both lags and msgrcvutc are "0".
        map.put("bizlag", String.valueOf(lCurrentTime - lMessageGeneratedTimeStamp));
        map.put("msglag", String.valueOf(lCurrentTime - lMessageSendTimeStamp));
        map.put("msgrcvutc", String.valueOf(lCurrentTime));
        map.put("customerid", Const.getAppAccount());
        map.put("eventMessage", "");
        map.put("errorCode", "");
        // Both callers pass "0" or "1", so inApp is always present here; the check only matters
        // for a null or empty argument.
        if (!TextUtils.isEmpty(inApp)) {
            map.put("inApp", inApp);
        }
        MessageServiceDao.getInstance(context).reportFluentd(context, "201001", map);
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // 处理传递消息
        Log.i(REC_TAG, "AliMessageReceiver onMessage 收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        // With no MessageEvent subscriber registered, startMessageService is called first. The
        // sticky post below lets a subscriber that registers later still receive this content.
        if(!EventBus.getDefault().hasSubscriberForEvent(MessageEvent.class)) {
            MessageServiceDao.getInstance(context).startMessageService();
        }
        // Clearing all sticky events leaves only this latest message for a late subscriber;
        // pending sticky events of any other type are dropped too.
        EventBus.getDefault().removeAllStickyEvents();
        // MessageService passes type 4 content to its dao's sendMessage; the title is not passed
        // on.
        EventBus.getDefault().postSticky(new MessageEvent(4, cPushMessage.getContent()));
    }
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // 处理打开通知
        Log.i(REC_TAG, "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);
        if (MessageServiceSDK.getMsgInter() != null)
            MessageServiceSDK.getMsgInter().openNotification(title, summary, extraMap);
        String sMessageId = null;
        String sBusinessType = null;
        String sIdentifier = null;
        // Here the extras arrive as one JSON string rather than a map, so juId is a nested JSON
        // string inside it. A parse failure keeps all three ids null.
        if (!TextUtils.isEmpty(extraMap)) {
            try {
                JSONObject extraJsonObject = new JSONObject(extraMap);
                String sJuIdContent = extraJsonObject.optString("juId");
                Log.i(REC_TAG, "onNotificationOpened: sJuIdContent=" + sJuIdContent);
                if (!TextUtils.isEmpty(sJuIdContent)) {
                    JSONObject juIdJson = new JSONObject(sJuIdContent);
                    sMessageId = juIdJson.optString("messageId");
                    sBusinessType = juIdJson.optString("businessTag");
                    sIdentifier = juIdJson.optString("identifier");
                    Log.i(REC_TAG,  "onNotificationOpened: sMessageId="+ sMessageId + ", sBusinessType=" + sBusinessType + ", sIdentifier=" + sIdentifier);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(REC_TAG, "onNotificationOpened() extraMap=NULL");
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("aliDeviceId", Const.getAliDeviceId());
        map.put("messageId", sMessageId);
        map.put("businessTag", sBusinessType);
        map.put("identifier", sIdentifier);
        // The opened report carries only the device id and the three ids, and is sent even when
        // they are null.
        MessageServiceDao.getInstance(context).reportFluentd(context, "201002", map);
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i(REC_TAG, "onNotificationRemoved ： " + messageId);
        if (MessageServiceSDK.getMsgInter() != null)
            MessageServiceSDK.getMsgInter().closeNotification(messageId);
        HashMap<String, String> map = new HashMap<>();
        map.put("aliDeviceId", Const.getAliDeviceId());
        map.put("messageId", messageId);
        MessageServiceDao.getInstance(context).reportFluentd(context, "201003", map);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);
    }
}
