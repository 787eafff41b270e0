/*
 * Receives push payloads as strings, parses them into message lists, hands each non-null,
 * non-duplicate message to the receivers listed by GetuiServiceSDK, and reports one event for each
 * non-null message through a shared ReportLogHelper. One process-wide instance is built lazily by
 * getInstance, which also stores the application context in a static field that sendMessage later
 * uses. The report library is initialised in the constructor and tried again inside reportFluentd
 * while the static init flag is still false, so reporting can start working once a device id
 * becomes available. A payload that cannot be parsed produces a single error event filled with
 * "-1" values instead of per-message events.
 */
package com.zalmevik.service.getuipush.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hitv.hicloud.clock.SystemTime;
import com.zalmevik.service.getuipush.GetuiServiceSDK;
import com.zalmevik.service.push.bean.MessageConfigsInfo;
import com.zalmevik.service.push.bean.MessageInfo;
import com.zalmevik.service.push.bean.MessageListBean;
import com.zalmevik.service.push.util.Const;
import com.zalmevik.service.push.util.LockDatabse;
import com.zalmevik.service.push.util.MessagePushParser;
import com.zalmevik.service.push.util.ReportLogHelper;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class GetuiMessageServiceDao {
    private static final String TAG = "GetuiMessageDao";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    public static volatile GetuiMessageServiceDao dao = null;
    /**
     * Set by the constructor and replaceable through setContext; sendMessage reads it for the push
     * client id and for the duplicate lookup.
     */
    public static Context mContext;
    private String token;
    private int versioncode;
    /**
     * Static and shared by all callers; it only becomes true after initReportLogHelper returns
     * without throwing, and nothing shown resets it.
     */
    private static boolean isReportLogHelperInitOk = false;
    private ReportLogHelper reportLogHelper = null;
    private List<String> channelNameList;
    public MessageConfigsInfo messageConfigsInfo;

    private int pushStatus = 0;
    private String msRegUrl = null;
    private Map<String, String> mRegisterMap = null;
    private OkHttpClient okHttpClient;

    protected GetuiMessageServiceDao(Context context) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold on to a short-lived component.
        setContext(context.getApplicationContext());
        try {
            // If the package lookup throws, versioncode keeps its default of 0.
            this.versioncode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs complete request and response bodies for every call made through
        // okHttpClient.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        this.okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS).build();

        // The helper must be fetched before initReportLib runs, because that method and
        // reportFluentd call it directly.
        this.reportLogHelper = ReportLogHelper.getInstance();
        initReportLib(context);
    }

    public static boolean isReportLogHelperInitOk() {
        return isReportLogHelperInitOk;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    private static void setIsReportLogHelperInitOk(boolean initOk) {
        isReportLogHelperInitOk = initOk;
    }

    public void initReportLib(Context context) {
        String deviceId = Const.getHisenseDeviceId();
        // With an empty device id, initialisation is skipped and the flag stays false, so the next
        // reportFluentd call tries again.
        if (!TextUtils.isEmpty(deviceId)) {
            try {
                reportLogHelper.initReportLogHelper(context, deviceId, Const.getAppVersionCode(), "YOUR_REPORT_LOG_APP_ID");
                setIsReportLogHelperInitOk(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static GetuiMessageServiceDao getInstance(Context context) {
        // The unlocked check is the fast path, and the second check inside the lock stops two
        // threads from both constructing; the context argument only matters on the first
        // successful call.
        if (dao == null) {
            synchronized (GetuiMessageServiceDao.class) {
                if (dao == null) {
                    dao = new GetuiMessageServiceDao(context);
                }
            }
        }
        return dao;
    }

    public void startMessageService() {
        Log.i(TAG, ">>>>>>>>>start no service ... ");
    }

    public void stopMessageService() {

    }

    public void refreshMessageService() {
        // Refreshing only repeats startMessageService.
        startMessageService();
    }

    public void setRegUrl(String url) {
        this.msRegUrl = url;
        Log.d(TAG, "setRegUrl is " + this.msRegUrl);
    }

    public void setRegisterMap(Map<String, String> map) {
        this.mRegisterMap = map;
        Log.d(TAG, "setRegisterMap is " + this.mRegisterMap);
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
        Log.d(TAG, "setToken is " + this.token);
    }

    public void sendMessage(final String message) {
        if (TextUtils.isEmpty(message)) {
            Log.d(TAG, "ERROR: message==null");
            return;
        }

        MessageListBean messageListBean = MessagePushParser.parse(message, 2);
        // A null parse result or a null message list counts as a parse failure.
        if ((messageListBean == null) || (messageListBean.getMessageList() == null)) {
            HashMap<String, String> eventInfo = new HashMap<>();
            // Every other field is "-1" so the error event carries the same keys as a per-message
            // event, and errorCode "-2" marks it apart from the "-1" those events use.
            eventInfo.put("aliDeviceId", PushManager.getInstance().getClientid(mContext));
            eventInfo.put("messageId", "-1");
            eventInfo.put("globalSessionId", "-1");
            eventInfo.put("businessTag", "-1");
            eventInfo.put("identifier", "-1");
            eventInfo.put("messageGeneratedTimeStamp", "-1");
            eventInfo.put("messageSendTimeStamp", "-1");
            eventInfo.put("bizlag", "-1");
            eventInfo.put("msglag", "-1");
            eventInfo.put("eventMessage", "json fail");
            eventInfo.put("errorCode", "-2");

            // The receive time comes from the same SystemTime source the per-message path uses, so
            // error and success events share one clock.
            long lCurrentTime = SystemTime.getInstance(GetuiServiceSDK.getApp(), Const.getHisenseDeviceId()).currentTimeMillis();

            Log.i(TAG, "onMessage ERROR lCurrentTime=" + lCurrentTime);

            String msgrcvutc = String.valueOf(lCurrentTime);
            if (TextUtils.isEmpty(msgrcvutc)) {
                msgrcvutc = "-1";
            }

            eventInfo.put("msgrcvutc", msgrcvutc);

            reportFluentd(mContext, "201000", eventInfo);
            return;
        }

        for (MessageInfo info : messageListBean.getMessageList()) {
            // Null entries are skipped entirely: they are neither delivered nor reported.
            if (info != null) {
                Log.d(TAG, "info=" + info.toString());
                boolean bMsgFilter = false;

                if (GetuiServiceSDK.getMsgInter() != null) {
                    // The flag is set before the duplicate check and before delivery, so both see
                    // it as false.
                    info.setMessageFromAli(false);

                    // A duplicate is not delivered but is still reported below, with msgUsed "2".
                    if (LockDatabse.getInstance(mContext).isDuplicateMsg(info)) {
                        Log.d(TAG, "ERROR: GetuiServiceSDK.getMsgInter() filterMsg equal getui ");
                        bMsgFilter = true;
                    } else {
                        bMsgFilter = false;
                        try {
                            // The try wraps the whole loop, so an exception from one receiver also
                            // stops delivery to the receivers after it.
                            for (int i = 0; i < GetuiServiceSDK.getMsgInter().size(); i++) {
                                GetuiServiceSDK.getMsgInter().get(i).receiveMessage(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With no receiver list the message is not delivered, yet bMsgFilter stays
                    // false and the event reports msgUsed "1".
                    Log.d(TAG, "ERROR: GetuiServiceSDK.getMsgInter()==null");
                }

                HashMap<String, String> eventInfo = new HashMap<>();
                eventInfo.put("aliDeviceId", PushManager.getInstance().getClientid(mContext));
                String messageId = info.getMessageId();
                if (TextUtils.isEmpty(messageId)) {
                    messageId = "-1";
                }
                eventInfo.put("messageId", messageId);

                String globalSessionId = info.getGlobalSessionIdId();
                if (TextUtils.isEmpty(globalSessionId)) {
                    globalSessionId = "-1";
                }
                eventInfo.put("globalSessionId", globalSessionId);

                String businessTag = info.getBusinessType();
                if (TextUtils.isEmpty(businessTag)) {
                    businessTag = "-1";
                }
                eventInfo.put("businessTag", businessTag);

                String identifier = info.getIdentifier();
                if (TextUtils.isEmpty(identifier)) {
                    identifier = "-1";
                }
                eventInfo.put("identifier", identifier);

                long bizSendTime = info.getBizSendTime();
                long msgSendTime = info.getMsgSendTime();

                long lCurrentTime = SystemTime.getInstance(GetuiServiceSDK.getApp(), Const.getHisenseDeviceId()).currentTimeMillis();

                // Both lags are measured against the same reading, for example a current time of
                // 1000500 and a bizSendTime of 1000000 give a bizlag of 500.
                long t1 = lCurrentTime - bizSendTime;
                long t3 = lCurrentTime - msgSendTime;

                Log.i(TAG, "onMessage: t1=" + t1 + ", t3=" + t3 + ", lCurrentTime=" + lCurrentTime);

                String sBizSendTime = String.valueOf(bizSendTime);
                if (TextUtils.isEmpty(sBizSendTime)) {
                    sBizSendTime = "-1";
                }

                eventInfo.put("messageGeneratedTimeStamp", sBizSendTime);

                String sMsgSendTime = String.valueOf(msgSendTime);
                if (TextUtils.isEmpty(sMsgSendTime)) {
                    sMsgSendTime = "-1";
                }
                eventInfo.put("messageSendTimeStamp", sMsgSendTime);

                String sT1 = String.valueOf(t1);
                if (TextUtils.isEmpty(sT1)) {
                    sT1 = "-1";
                }
                eventInfo.put("bizlag", sT1);

                String sT3 = String.valueOf(t3);
                if (TextUtils.isEmpty(sT3)) {
                    sT3 = "-1";
                }
                eventInfo.put("msglag", sT3);

                String msgrcvutc = String.valueOf(lCurrentTime);
                if (TextUtils.isEmpty(msgrcvutc)) {
                    msgrcvutc = "-1";
                }
                eventInfo.put("msgrcvutc", msgrcvutc);

                eventInfo.put("eventMessage", "-1");
                eventInfo.put("errorCode", "-1");

                // The value is "2" only for a detected duplicate and "1" otherwise, including when
                // no receiver list exists.
                if (bMsgFilter) {
                    eventInfo.put("msgUsed", "2");
                } else {
                    eventInfo.put("msgUsed", "1");
                }

                // Code "201000" is stored by reportFluentd as eventType "201" and eventPos "000".
                reportFluentd(mContext, "201000", eventInfo);
            }
        }
    }

    public int getPushStatus() {
        return this.pushStatus;
    }

    /**
     * reportFluentd splits eventCode into type and position.
     */
    public void reportFluentdErrorMessage(Context context, String eventCode, String aliDeviceId, String errorCode, String eventMessage) {
        // Only these three keys are sent, plus the code fields that reportFluentd adds.
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("aliDeviceId", aliDeviceId);
        eventInfo.put("errorCode", errorCode);
        eventInfo.put("eventMessage", eventMessage);
        reportFluentd(context, eventCode, eventInfo);
    }

    public void reportFluentd(Context context, String eventCode, HashMap<String, String> eventInfo) {
        // Each report retries initialisation while the flag is false, using the context passed in
        // here rather than the stored one.
        if (!isReportLogHelperInitOk()) {
            Log.d("AliMessageConst", "ERROR: isReportLogHelperInitOk==FALSE");
            initReportLib(context);
        }

        // A null map is replaced so that the code fields can still be added.
        if (eventInfo == null) {
            eventInfo = new HashMap<>();
        }

        // An empty code or one shorter than six characters is reported without eventCode,
        // eventType or eventPos; a longer code such as "2010001" gives eventType "201" and
        // eventPos "0001".
        if (!TextUtils.isEmpty(eventCode) && eventCode.length() >= 6) {
            eventInfo.put("eventCode", eventCode);
            eventInfo.put("eventType", eventCode.substring(0, 3));
            eventInfo.put("eventPos", eventCode.substring(3));
        }
        // The caller's map is modified in place with the code keys, and the report is sent even if
        // the retried initialisation failed.
        reportLogHelper.reportLog(context, eventInfo, 2);
    }
}
