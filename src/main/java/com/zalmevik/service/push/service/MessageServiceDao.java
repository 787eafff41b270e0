/*
 * Registers this device with a push backend over HTTP, fetches the message channel names and push
 * configuration, and turns incoming push payloads into dispatched messages, each followed by a
 * report event. One lazily created instance holds the token, channel names, configuration and push
 * status that later calls read. getChannel fills channelNameList and getPushConfig fills
 * messageConfigsInfo, and startPush or startOldPush build their connection parameters from both,
 * so those two calls must succeed first. Each registration attempt that reaches the network, and
 * each received message, ends in reportFluentd, which splits a six-character event id into type
 * and position fields.
 */
package com.zalmevik.service.push.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hitv.hicloud.clock.SystemTime;
import com.zalmevik.ngxpushstream.Impl.NgxPushCreateURI;
import com.zalmevik.ngxpushstream.Impl.NgxPushStreamClientImpl;
import com.zalmevik.ngxpushstream.NgxPushCallback;
import com.zalmevik.ngxpushstream.NgxPushStreamClient;
import com.zalmevik.ngxpushstream.PushMessageParams;
import com.zalmevik.ngxpushstream.exception.NgxPushConnectException;
import com.zalmevik.ngxpushstream.exception.NgxPushDisconnectedException;
import com.zalmevik.ngxpushstream.exception.NgxPushSACException;
import com.zalmevik.service.getuipush.GetuiServiceSDK;
import com.zalmevik.service.push.MessageServiceSDK;
import com.zalmevik.service.push.activity.DiagnosisReceiverActivity;
import com.zalmevik.service.push.bean.BaseInfo;
import com.zalmevik.service.push.bean.ChannelBean;
import com.zalmevik.service.push.bean.ChannelListBean;
import com.zalmevik.service.push.bean.MessageConfigsInfo;
import com.zalmevik.service.push.bean.MessageEvent;
import com.zalmevik.service.push.bean.MessageInfo;
import com.zalmevik.service.push.bean.MessageListBean;
import com.zalmevik.service.push.util.BaseJsonParser;
import com.zalmevik.service.push.util.ChannelParser;
import com.zalmevik.service.push.util.Const;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.zalmevik.service.push.util.LockDatabse;
import com.zalmevik.service.push.util.MessageConfigsParser;
import com.zalmevik.service.push.util.MessagePushParser;
import com.zalmevik.service.push.util.MessageServiceUtil;
import com.zalmevik.service.push.util.Params;
import com.zalmevik.service.push.util.ReportLogHelper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances normally come from getInstance, but the constructor is protected, so subclasses and
 * same-package code can still create more.
 */
public class MessageServiceDao {
    private static final String TAG = "AliMessageDao";
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    public static volatile MessageServiceDao dao = null;
    /**
     * Static, so every instance shares it; the constructor stores the application context here,
     * and reportFluentd calls and the SharedPreferences access in getPushConfig read it.
     */
    private static Context mContext;
    private OkHttpClient okHttpClient;
    private String token;
    /**
     * Stays null until getChannel receives a non-empty channel list; getChannelNameList
     * substitutes an empty list, but startPush and startOldPush pass the field exactly as it is.
     */
    private List<String> channelNameList;
    /**
     * Left at 0 when the package lookup in the constructor throws; createMsgChannel sends it as
     * the app version.
     */
    private int versioncode;
    /**
     * Set by getPushConfig from the network or from the cached copy; startPush and startOldPush
     * dereference its push configs directly, so getPushConfig must have returned true before
     * either is called.
     */
    public MessageConfigsInfo messageConfigsInfo;
    private List<Long> msgSeqList = new ArrayList<>();
    private NgxPushStreamClient ngxPushStreamClient;
    /**
     * Becomes true only after initReportLib completes without throwing; while it is false, every
     * reportFluentd call tries the initialization again.
     */
    private static boolean isReportLogHelperInitOk = false;
    private ReportLogHelper reportLogHelper = null;
    /**
     * The loop in startOldPush keeps subscribing only while this equals 1, so any other value
     * written through setPushStatus or stopOldPush ends that loop once the current subscribe call
     * returns.
     */
    private int pushStatus = 0;//0初始状态 1连接中 2连接失败
    /**
     * Both this URL and the map below must be set through their setters before postNewRegister
     * runs, which otherwise returns false without sending or reporting anything.
     */
    private String msRegUrl = null;
    /**
     * Kept by reference; postNewRegister copies it into a fresh map on each call, so the channel
     * fields it adds never reach the caller's map.
     */
    private Map<String, String> mRegisterMap = null;

    /**
     * Order matters: reportLogHelper is assigned before initReportLib runs, because initReportLib
     * calls a method on it.
     */
    protected MessageServiceDao(Context context) {
        MessageServiceDao.setContext(context.getApplicationContext());
        try {
            // Only versionCode is read from the result; any lookup failure is printed and leaves
            // versioncode at 0.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versioncode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This single client, with body-level logging, a 10 s connect timeout and a 20 s read
        // timeout, serves every registration, channel and config request.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
        reportLogHelper = ReportLogHelper.getInstance();
        initReportLib(context);
    }

    public static boolean isReportLogHelperInitOk() {
        return isReportLogHelperInitOk;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    private static void setIsReportLogHelperInitOk(boolean value) {
        MessageServiceDao.isReportLogHelperInitOk = value;
    }

    /**
     * Skips initialization when the device id is empty, and a thrown exception is swallowed; in
     * both cases the flag stays false, so the next reportFluentd call retries.
     */
    public void initReportLib(Context context) {
        String sDeviceId = Const.getHisenseDeviceId();
        if (!TextUtils.isEmpty(sDeviceId)) {
            try {
                reportLogHelper.initReportLogHelper(context, sDeviceId, Const.getAppVersionCode(), "YOUR_REPORT_APP_KEY");
                MessageServiceDao.setIsReportLogHelperInitOk(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore the
     * argument and return the same object.
     */
    public static MessageServiceDao getInstance(Context context) {
        if (dao == null) {
            synchronized (MessageServiceDao.class) {
                if (dao == null) {
                    dao = new MessageServiceDao(context);
                }
            }
        }
        return dao;
    }

    public void startMessageService() {
        // Only logs; the method starts nothing.
        Log.i(TAG, "no use service ... ");
    }

    public void refreshMessageService() {
        // Delegates to startMessageService, so it has the same log-only effect.
        startMessageService();
    }

    public void stopMessageService() {
    }

    public void setRegUrl(String msRegUrl) {
        this.msRegUrl = msRegUrl;
        Log.d(TAG, "setRegUrl is " + this.msRegUrl);
    }

    public void setRegisterMap(Map<String, String> map) {
        this.mRegisterMap = map;
        Log.d(TAG, "setRegisterMap is " + mRegisterMap);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        // Logs only whether the token is empty, never its value.
        Log.d(TAG, "setToken, empty=" + TextUtils.isEmpty(this.token));
    }

    /**
     * Sends one synchronous, signed JSON registration and returns true only when the nested
     * response carries resultCode 0. Pushchannel 1 or 2 picks the channel fields; any other value
     * leaves the device id unset, so the method returns false before sending. Every call that gets
     * past the device-id check sends a 200000 report, whatever the outcome. Because execute()
     * blocks, callers must stay off Android's main thread.
     */
    public boolean postAliRegister(int pushchannel) {
        String mResult = null;
        int iResultCode = -1;
        String sResultCode = null;
        String sErrorCode = null;
        String sErrorMessage = null;
        Log.d(TAG, "Start postAliRegister isDiagnosis=" + Const.isAliPushDiagnosis());
        // This map carries only the token into the query string; the request body is built
        // separately below.
        HashMap<String, String> map = new HashMap<>();
        map.put(Params.ACCESSTOKEN, token);

        String mUrl = null;
        // The diagnosis flag switches the endpoint to the path-check URL, and the outcome is also
        // fed to the diagnosis screen below.
        if (Const.isAliPushDiagnosis()) {
            mUrl = MessageServiceUtil.assembleUrl("api/message/alipush/device/path/check", MessageServiceUtil.setSystemParameters(map));
        } else {
            mUrl = MessageServiceUtil.assembleUrl("api/message/alipush/device/register", MessageServiceUtil.setSystemParameters(map));
        }
        Log.d(TAG, "url=" + mUrl);
        // This local map shadows the mRegisterMap field; the values set through setRegisterMap
        // play no part here.
        HashMap<String, String> mRegisterMap = new HashMap<>();
        mRegisterMap.put(Params.ACCESSTOKEN, token);
        mRegisterMap.put("hsDeviceId", Const.getHisenseDeviceId());
        mRegisterMap.put("appPkgName", Const.getAppPackageName());
        mRegisterMap.put(Params.APPVERSION, Const.getAppVersionCode());
        mRegisterMap.put("sdkVersion", "100");
        mRegisterMap.put("osVersion", Const.getOsVersion());
        mRegisterMap.put("pushEnabled", String.valueOf(Const.isPushEnabled()));
        mRegisterMap.put("deviceType", "Mobile");
        mRegisterMap.put("osType", "Android");
        mRegisterMap.put("appAccount", Const.getAppAccount());
        mRegisterMap.put(Params.APIVERSION, "7.4");//添加系統参数version
        // The timestamp is in seconds: 1700000000123 ms becomes "1700000000".
        mRegisterMap.put(Params.TIMESTAMP, "" + (System.currentTimeMillis() / 1000));
        mRegisterMap.put(Params.FORMAT, String.valueOf(1));
        mRegisterMap.put(Params.LANGUAGEID, "0");
        mRegisterMap.put(Params.INVOKESOURCE, "1");
        // A fresh UUID per call makes two otherwise identical requests produce different bodies
        // and signatures.
        mRegisterMap.put(Params.RANDSTR, "" + UUID.randomUUID());//添加系統参数randStr
        if (pushchannel == 1) {
            mRegisterMap.put("channelType", "ALI");
            mRegisterMap.put("aliAppKey", Const.getAliAppKey());
            mRegisterMap.put("aliDeviceId", Const.getAliDeviceId());
        } else if (pushchannel == 2) {
            mRegisterMap.put("channelType", "GETUI");
            mRegisterMap.put("aliAppKey", Const.getGetuiAppKey());
            mRegisterMap.put("aliDeviceId", GetuiServiceSDK.getSdkInstance().getuiGetClientid(GetuiServiceSDK.getApp()));
        }
        // Returns false without sending and without a report, so a device id that is not yet
        // available leaves no trace in the report logs.
        if (TextUtils.isEmpty(mRegisterMap.get("aliDeviceId"))) {
            Log.e(TAG, "error postAliRegister mRegisterMap=" + mRegisterMap);
            return false;
        }
        // The signature is computed over this exact string, and the same string is sent as the
        // body, so the two stay consistent even though HashMap key order is unspecified.
        JSONObject object = new JSONObject(mRegisterMap);
        String STRING = object.toString();
        Log.d(TAG, "postAliRegister STRING=" + STRING);
        String sign = HiCloudKey.encyptStringMD5(STRING);
        Log.d(TAG, "sign:" + sign);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), STRING);
        Request request = new Request.Builder().url(mUrl).addHeader("X-Sign-For", sign).post(body).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // The body can be read only once, so the raw text is kept in mResult for the
                // diagnosis callback and for verification.
                mResult = response.body().string();
                Log.d(TAG, "isDiagnosis=" + Const.isAliPushDiagnosis() + ", result=" + mResult);
                if (Const.isAliPushDiagnosis()) {
                    DiagnosisReceiverActivity.receivedMessage(mResult);
                }
                // An empty verification result is recorded as "sJsonData==null", with the raw
                // response text kept as the message.
                String sJsonData = HiCloudKey.verifySignatureJson(mResult, HiCloudKey.getPublicKey());//正常为 response为 key
                Log.d(TAG, "postAliRegister sJsonData=" + sJsonData);
                if (!TextUtils.isEmpty(sJsonData)) {
                    try {
                        // Starts with the whole verified JSON as the message; it is replaced by
                        // desc only when a resultCode is present.
                        sErrorMessage = sJsonData;
                        // optString returns a nested object's text, so the "response" value is
                        // parsed whether the server sends it as an object or as a string holding
                        // JSON.
                        String sResponse = new JSONObject(sJsonData).optString("response");
                        if (!TextUtils.isEmpty(sResponse)) {
                            JSONObject json = new JSONObject(sResponse);
                            sResultCode = json.optString("resultCode");
                            if (!TextUtils.isEmpty(sResultCode)) {
                                // A non-numeric resultCode throws NumberFormatException, not
                                // JSONException; the outer catch then records "Exception" and
                                // iResultCode stays -1.
                                iResultCode = Integer.parseInt(sResultCode);
                                sErrorMessage = json.optString("desc");
                                sErrorCode = sResultCode;
                            } else {
                                sErrorCode = "resultCode==null";
                            }
                            Log.d(TAG, "postAliRegister sResultCode=" + sResultCode + ", iResultCode=" + iResultCode);
                        } else {
                            sErrorCode = "response==null";
                        }
                    } catch (JSONException e) {
                        sErrorCode = "JSONException";
                        sErrorMessage = e.toString();
                        e.printStackTrace();
                    }
                } else {
                    sErrorCode = "sJsonData==null";
                    sErrorMessage = mResult;
                }
            } else {
                // A failed response is closed here; the status code becomes the error code, for
                // example 503 gives errorCode "503".
                response.close();
                if (Const.isAliPushDiagnosis()) {
                    DiagnosisReceiverActivity.receivedMessage(response.toString());
                }
                sErrorCode = String.valueOf(response.code());
                sErrorMessage = "response.isSuccessful=false";
            }
        } catch (IOException e1) {
            sErrorMessage = e1.toString();
            if (Const.isAliPushDiagnosis()) {
                DiagnosisReceiverActivity.receivedMessage(sErrorMessage);
            }
            e1.printStackTrace();
            sErrorCode = "IOException";
        } catch (Exception e2) {
            sErrorMessage = e2.toString();
            if (Const.isAliPushDiagnosis()) {
                DiagnosisReceiverActivity.receivedMessage(sErrorMessage);
            }
            e2.printStackTrace();
            sErrorCode = "Exception";
        }
        HashMap<String, String> mapError = new HashMap<>();
        // The device id is always read from Const.getAliDeviceId, even when pushchannel 2 supplied
        // a different id in the request.
        mapError.put("aliDeviceId", Const.getAliDeviceId());
        mapError.put("errorCode", sErrorCode);
        mapError.put("eventMessage", sErrorMessage);
        mapError.put("resultCode", String.valueOf(iResultCode));
        reportFluentd(mContext, "200000", mapError);
        // Only a parsed resultCode of 0 yields true; the initial -1 covers every path where no
        // code was parsed.
        return iResultCode == 0;
    }

    /**
     * Like postAliRegister, but it posts to the URL and base map supplied through setRegUrl and
     * setRegisterMap, and it expects resultCode at the top level of the verified JSON rather than
     * under "response". A successful HTTP response never reaches the diagnosis screen here; only
     * failures do.
     */
    public boolean postNewRegister(int pushchannel) {
        boolean isSuccess = false;
        String mResult = null;
        int iResultCode = -1;
        String sResultCode = null;
        String sErrorCode = null;
        String sErrorMessage = null;

        // Returns false without any request or report when either piece of setup is missing.
        if (TextUtils.isEmpty(msRegUrl) || mRegisterMap == null) {
            Log.e(TAG, "Start postNewRegister ERROR DATA");
            return isSuccess;
        }

        Log.d(TAG, "Start postNewRegister msRegUrl=" + msRegUrl);
        HashMap<String, String> map = new HashMap<>();
        // The stored map is copied so the channel fields added below do not change what
        // setRegisterMap stored.
        map.putAll(mRegisterMap);
        if (pushchannel == 1) {
            map.put("channelType", "ALI");
            map.put("aliAppKey", Const.getAliAppKey());
            map.put("aliDeviceId", Const.getAliDeviceId());
        } else if (pushchannel == 2) {
            map.put("channelType", "GETUI");
            map.put("aliAppKey", Const.getGetuiAppKey());
            map.put("aliDeviceId", GetuiServiceSDK.getSdkInstance().getuiGetClientid(GetuiServiceSDK.getApp()));
        }
        // The same missing-device-id rule as postAliRegister: false, no request, no report.
        if (TextUtils.isEmpty(map.get("aliDeviceId"))) {
            Log.e(TAG, "error postNewRegister mRegisterMap=" + map);
            return false;
        }
        Log.d(TAG, "Start postNewRegister mRegisterMap=" + map);

        JSONObject object = new JSONObject(map);
        String STRING = object.toString();
        Log.d(TAG, "postNewRegister STRING=" + STRING);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), STRING);
        // The signature is taken over the same string used for the body, so the header matches
        // what the server receives.
        String sign = HiCloudKey.encyptStringMD5(STRING);
        Log.d(TAG, "sign:" + sign);
        Request request = new Request.Builder()
                .url(msRegUrl)
                .addHeader("X-Sign-For", sign)
                .post(body).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                mResult = response.body().string();
                // Preset to the raw response, so the report still carries it when verification
                // yields nothing.
                sErrorMessage = mResult;
                Log.d(TAG, "postNewRegister result=" + mResult);
                String sJsonData = HiCloudKey.verifySignatureJson(mResult, HiCloudKey.getPublicKey());
                Log.d(TAG, "postNewRegister sJsonData=" + sJsonData);
                if (!TextUtils.isEmpty(sJsonData)) {
                    try {
                        JSONObject json = new JSONObject(sJsonData);
                        sResultCode = json.optString("resultCode");
                        if (!TextUtils.isEmpty(sResultCode)) {
                            // As in postAliRegister, a non-numeric code escapes the JSONException
                            // catch and is reported as "Exception".
                            iResultCode = Integer.parseInt(sResultCode);
                            sErrorMessage = json.optString("desc");
                            sErrorCode = sResultCode;
                        } else {
                            sErrorCode = "resultCode==null";
                        }
                        Log.d(TAG, "postNewRegister sResultCode=" + sResultCode + ", iResultCode=" + iResultCode);
                    } catch (JSONException e) {
                        sErrorCode = "JSONException";
                        sErrorMessage = e.toString();
                        e.printStackTrace();
                    }
                } else {
                    sErrorCode = "sJsonData==null";
                }
            } else {
                response.close();
                if (Const.isAliPushDiagnosis()) {
                    DiagnosisReceiverActivity.receivedMessage(response.toString());
                }
                sErrorCode = String.valueOf(response.code());
                sErrorMessage = "response.isSuccessful=false";
            }
        } catch (IOException e1) {
            sErrorMessage = e1.toString();
            if (Const.isAliPushDiagnosis()) {
                DiagnosisReceiverActivity.receivedMessage(sErrorMessage);
            }
            e1.printStackTrace();
            sErrorCode = "IOException";
        } catch (Exception e2) {
            sErrorMessage = e2.toString();
            if (Const.isAliPushDiagnosis()) {
                DiagnosisReceiverActivity.receivedMessage(sErrorMessage);
            }
            e2.printStackTrace();
            sErrorCode = "Exception";
        }
        Log.d(TAG, "postNewRegister sErrorCode=" + sErrorCode);
        Log.d(TAG, "postNewRegister sErrorMessage=" + sErrorMessage);
        HashMap<String, String> mapError = new HashMap<>();
        mapError.put("aliDeviceId", Const.getAliDeviceId());
        mapError.put("errorCode", sErrorCode);
        mapError.put("eventMessage", sErrorMessage);
        mapError.put("resultCode", String.valueOf(iResultCode));
        reportFluentd(mContext, "200000", mapError);
        return iResultCode == 0;
    }

    /**
     * Makes up to three attempts and stops at the first parsed status "0". channelNameList is
     * replaced only when that response lists at least one channel, so an empty list leaves the
     * previous names in place. Any exception, from the request or from parsing, moves on to the
     * next attempt. The result reflects the last bean that parsed: if attempt one returns status
     * "1" and the next two throw IOException, the method returns false.
     */
    public boolean getChannel() {
        String mResult;
        Log.d(TAG, "Start getChannel");
        ChannelListBean channelListBean = null;
        for (int i = 0; i < 3; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put(Params.ACCESSTOKEN, token);
            // The URL and request are rebuilt on every attempt.
            String mUrl = MessageServiceUtil.assembleUrl("message/get_msg_channel", MessageServiceUtil.setSystemParameters(map));
            Request request = new Request.Builder().url(mUrl).build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    mResult = response.body().string();
                    Log.d(TAG, "getChannel result=" + mResult);
                    channelListBean = ChannelParser.parse(HiCloudKey.verifySignature(mResult, HiCloudKey.getPublicKey()));
                    Log.d(TAG, "getChannel.getStatus()=" + channelListBean.getStatus());
                    if ("0".equals(channelListBean.getStatus())) {
                        if (channelListBean.getChannelList() != null && !channelListBean.getChannelList().isEmpty()) {
                            channelNameList = new ArrayList<>();
                            for (ChannelBean channelBean : channelListBean.getChannelList()) {
                                channelNameList.add(channelBean.getChannelName());
                            }
                        }
                        // The break happens only for status "0"; a non-zero status falls through
                        // to another attempt.
                        break;
                    }
                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channelListBean != null && "0".equals(channelListBean.getStatus());
    }

    /**
     * Makes up to three attempts like getChannel and stores the raw signed response after the
     * first status "0". If no attempt succeeds, it falls back to the last stored response,
     * verifying and parsing it again, so an earlier good config can still yield true when offline.
     */
    public boolean getPushConfig() {
        String mResult;
        for (int i = 0; i < 3; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put(Params.ACCESSTOKEN, token);
            String mUrl = MessageServiceUtil.assembleUrl("message/get_msg_configs", MessageServiceUtil.setSystemParameters(map));
            Request request = new Request.Builder().url(mUrl).build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    mResult = response.body().string();
                    Log.d(TAG, "getPushConfig=" + mResult);
                    messageConfigsInfo = MessageConfigsParser.parse(HiCloudKey.verifySignature(mResult, HiCloudKey.getPublicKey()));

                    Log.d(TAG, "getPushConfig getStatus=" + messageConfigsInfo.getStatus());
                    if ("0".equals(messageConfigsInfo.getStatus())) {
                        // The raw, still-signed text is stored, so the fallback below runs the
                        // same verification on it that a live response gets.
                        mContext.getSharedPreferences("messagepushconfigs", Context.MODE_PRIVATE).edit().putString("messagepushconfigs", mResult).apply();
                        break;
                    }
                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (messageConfigsInfo != null && "0".equals(messageConfigsInfo.getStatus())) {
            return true;
        } else {
            // This overwrites whatever the last failed attempt parsed, including a config with
            // non-zero status.
            messageConfigsInfo = MessageConfigsParser.parse(HiCloudKey.verifySignature(mContext.getSharedPreferences("messagepushconfigs", Context.MODE_PRIVATE).getString("messagepushconfigs", ""), HiCloudKey.getPublicKey()));
            return messageConfigsInfo != null && "0".equals(messageConfigsInfo.getStatus());
        }
    }

    /**
     * Takes the token from MessageServiceSDK.getToken rather than this object's field, and sends
     * versioncode, which is 0 if the constructor's package lookup failed. It returns true on the
     * first status "0" and false after three attempts that all failed, threw or returned another
     * status.
     */
    public boolean createMsgChannel(int certificateType, String deviceToken) {
        String mResult;
        for (int i = 0; i < 3; i++) {
            HashMap<String, String> map = new HashMap<>();
            Log.d(TAG, "accesstoken is empty=" + TextUtils.isEmpty(MessageServiceSDK.getToken()));
            map.put(Params.ACCESSTOKEN, MessageServiceSDK.getToken());
            Log.d(TAG, "accesstoken from map is empty=" + TextUtils.isEmpty(map.get(Params.ACCESSTOKEN)));
            map.put(Params.DEVICETOKEN, deviceToken);
            map.put(Params.CERTIFICATETYPE, "" + certificateType);
            map.put(Params.APPVERSION, "" + versioncode);

            String mUrl = MessageServiceUtil.assembleUrl("msgchannel/createMsgChannel", MessageServiceUtil.setSystemParameters(map));
            Request request = new Request.Builder().url(mUrl).build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    mResult = response.body().string();
                    Log.d(TAG, "createMsgChannel=" + mResult);

                    // Uses the JSON variant of signature verification, unlike getChannel and
                    // getPushConfig, which use verifySignature.
                    BaseInfo baseInfo = BaseJsonParser.parse(HiCloudKey.verifySignatureJson(mResult, HiCloudKey.getPublicKey()));

                    Log.d(TAG, "createMsgChannel getStatus=" + baseInfo.getStatus());
                    if ("0".equals(baseInfo.getStatus())) {
                        return true;
                    }
                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Parses one payload into a message list; null entries are skipped, and each remaining message
     * is flagged as arriving by this path, checked for duplicates, dispatched and reported as
     * event 201000. A duplicate is reported with msgUsed "2" and not dispatched. When no message
     * interface is registered, nothing is dispatched or checked, yet the report still says msgUsed
     * "1".
     */
    public void sendMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            Log.d(TAG, "ERROR: message==null");
            return;
        }
        MessageListBean info = MessagePushParser.parse(message, 1);
        if (info == null || info.getMessageList() == null) {
            return;
        }
        for (MessageInfo messageInfo : info.getMessageList()) {
            if (messageInfo == null) {
                continue;
            }
            messageInfo.setMessageFromAli(true);
            Log.d(TAG, "info=" + messageInfo.toString());
            //检查重复
            boolean filterMsg = false;
            // The duplicate check runs only when a receiver exists, so with no receiver a message
            // is never checked for duplicates.
            if (MessageServiceSDK.getMsgInter() != null) {
                if (LockDatabse.getInstance(mContext).isDuplicateMsg(messageInfo)) {
                    Log.d(TAG, "ERROR: GetuiServiceSDK.getMsgInter() filterMsg equal ali ");
                    filterMsg = true;
                } else {
                    MessageServiceSDK.getMsgInter().receiveMessage(messageInfo);//分发消息
                }
            } else {
                Log.d(TAG, "ERROR: GetuiServiceSDK.getMsgInter()==null");
            }
            if (Const.isAliPushDiagnosis()) {
                DiagnosisReceiverActivity.receivedMessage(messageInfo);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("aliDeviceId", Const.getAliDeviceId());
            map.put("messageId", messageInfo.getMessageId());
            map.put("globalSessionId", messageInfo.getGlobalSessionIdId());
            map.put("businessTag", messageInfo.getBusinessType());
            map.put("identifier", messageInfo.getIdentifier());
            long bizSendTime = messageInfo.getBizSendTime();
            long msgSendTime = messageInfo.getMsgSendTime();
            // The receive time comes from SystemTime rather than System.currentTimeMillis. With
            // current 10000, bizSendTime 7000 and msgSendTime 9500, bizlag is 3000 and msglag is
            // 500.
            long lCurrentTime = SystemTime.getInstance(MessageServiceSDK.getApp(), Const.getHisenseDeviceId()).currentTimeMillis();
            long t1 = lCurrentTime - bizSendTime;
            long t3 = lCurrentTime - msgSendTime;
            Log.i(TAG, "onMessage: t1=" + t1 + ", t3=" + t3 + ", lCurrentTime=" + lCurrentTime);
            map.put("messageGeneratedTimeStamp", String.valueOf(bizSendTime));
            map.put("messageSendTimeStamp", String.valueOf(msgSendTime));
            map.put("bizlag", String.valueOf(t1));
            map.put("msglag", String.valueOf(t3));
            map.put("msgrcvutc", String.valueOf(lCurrentTime));
            map.put("customerid", Const.getAppAccount());
            map.put("eventMessage", "");
            map.put("errorCode", "");
            if (filterMsg) {
                map.put("msgUsed", "2");
            } else {
                map.put("msgUsed", "1");
            }
            reportFluentd(mContext, "201000", map);
        }
    }

    /**
     * Never returns null; the list it returns is the live field, so changes a caller makes are
     * seen by startPush and startOldPush.
     */
    public List<String> getChannelNameList() {
        if (channelNameList == null) {
            channelNameList = new ArrayList<>();
        }
        return channelNameList;
    }

    /**
     * Assigned only by startPush; stopPush cancels it, so stopPush requires a prior startPush that
     * built a URI.
     */
    WebSocket webSocket;

    /**
     * Builds push parameters from the fetched config (pushType 0 means long polling, anything else
     * WebSocket) plus the channel names and token. It then opens a WebSocket on a separate client
     * with a 60 s ping interval. Every listener callback only logs, so frames received here are
     * not parsed or dispatched.
     */
    public void startPush() {
        PushMessageParams pushMessageParams = new PushMessageParams
                (messageConfigsInfo.getMsgPushConfigs().getPushServerIp(),
                        messageConfigsInfo.getMsgPushConfigs().getPushServerPort(),
                        messageConfigsInfo.getMsgPushConfigs().getPushType() == 0 ? PushMessageParams.PushMethod.LONGPOLLING : PushMessageParams.PushMethod.WEBSOCKET,
                        channelNameList,
                        token);
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .pingInterval(60, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor)
                .build();
        URI uri = null;
        try {
            // A URISyntaxException leaves uri null, which leads to the warning branch and no
            // socket.
            uri = new NgxPushCreateURI().createURI(pushMessageParams);
            Log.d("AliMessageConst", uri.toString());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (uri != null) {
            webSocket = client.newWebSocket(
                    new Request.Builder()
                            .url(uri.toString())
                            .build(),
                    new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket, Response response) {
                            Log.d("AliMessageConst", "onOpen");
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            Log.d("AliMessageConst", "onMessage");
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, ByteString bytes) {
                            Log.d("AliMessageConst", "onMessage");
                        }

                        @Override
                        public void onClosing(WebSocket webSocket, int code, String reason) {
                            Log.d("AliMessageConst", "onClosing");
                        }

                        @Override
                        public void onClosed(WebSocket webSocket, int code, String reason) {
                            Log.d("AliMessageConst", "onClosed");
                        }

                        @Override
                        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                            Log.d("AliMessageConst", "onFailure");
                        }
                    });
        } else {
            Log.w("AliMessageConst", "wsUrl IS NULL.");
        }
    }

    public void stopPush() {
        webSocket.cancel();
    }

    /**
     * Calls stopOldPush first, so any earlier client is destroyed and status 0 is announced before
     * a new subscription starts. The thread stays in this method until the loop below ends. Each
     * message the client delivers is posted raw on the default EventBus as a MessageEvent with
     * type 4.
     */
    public void startOldPush() {
        stopOldPush();
        PushMessageParams pushMessageParams = new PushMessageParams
                (messageConfigsInfo.getMsgPushConfigs().getPushServerIp(),
                        messageConfigsInfo.getMsgPushConfigs().getPushServerPort(),
                        messageConfigsInfo.getMsgPushConfigs().getPushType() == 0 ? PushMessageParams.PushMethod.LONGPOLLING : PushMessageParams.PushMethod.WEBSOCKET,
                        channelNameList,
                        token);
        // Sets a 60000 ms wait-data timeout on the subscription parameters.
        pushMessageParams.setWaitDataTimeout(1000 * 60);

        ngxPushStreamClient = new NgxPushStreamClientImpl();
        ngxPushStreamClient.registerCallBack(new NgxPushCallback() {
            @Override
            public void callback(String ngxpushmsg) {
                Log.d("AliMessageConst", "ngxPushmsg=" + ngxpushmsg);
                EventBus.getDefault().post(new MessageEvent(4, ngxpushmsg));
            }
        });

        // The counter starts at 0 on every call, so the first caught exception below always takes
        // the branch that sets status 2.
        int i = 0;
        pushStatus = 1;
        // The loop repeats only while subscribe returns without throwing and nothing else has
        // changed the status from 1.
        while (pushStatus == 1) {
            try {
                pushStatus = 1;
                if (MessageServiceSDK.getMsgInter() != null) {
                    // Receivers hear status 1 before every subscribe attempt, including repeats.
                    MessageServiceSDK.getMsgInter().getMsgServiceStatus(pushStatus);
                }
                ngxPushStreamClient.subscribe(pushMessageParams);
            } catch (NgxPushConnectException e) {
                Log.e("AliMessageConst", "NgxPushConnectException:" + e.getMessage());
                e.printStackTrace();
                // A connection failure sets 0 right away, skipping the counter.
                pushStatus = 0;
            } catch (NgxPushDisconnectedException e) {
                Log.e("AliMessageConst", "NgxPushDisconnectedException:" + e.getMessage());
                e.printStackTrace();
                // Because 2 also fails the loop condition, the first such exception ends the loop
                // with i at 1.
                if (i < 4) {
                    i++;
                    pushStatus = 2;
                } else {
                    pushStatus = 0;
                }
            } catch (NgxPushSACException e) {
                Log.e("AliMessageConst", "NgxPushSACException:" + e.getMessage());
                e.printStackTrace();
                if (i < 4) {
                    i++;
                    pushStatus = 2;
                } else {
                    pushStatus = 0;
                }
            } catch (Exception e) {
                Log.e("AliMessageConst", "Exception:" + e.getMessage());
                e.printStackTrace();
                if (i < 4) {
                    i++;
                    pushStatus = 2;
                } else {
                    pushStatus = 0;
                }
            }
        }
        //正常pushStatus为0, 上面异常手动赋值为2, 停止断链需要显式赋值为0
        pushStatus = 0;
        // The assignment above replaces whatever the loop left, 0 or 2, so receivers always get 0
        // once startOldPush returns.
        if (MessageServiceSDK.getMsgInter() != null) {
            MessageServiceSDK.getMsgInter().getMsgServiceStatus(pushStatus);
        }
        Log.d("AliMessageConst", "ngxPush over");
    }

    /**
     * Does nothing, and notifies nobody, when there is no client; otherwise it destroys the
     * client, clears it, sets status 0 and announces it.
     */
    public void stopOldPush() {
        if (ngxPushStreamClient != null) {
            ngxPushStreamClient.destroy();
            ngxPushStreamClient = null;
            pushStatus = 0;
            if (MessageServiceSDK.getMsgInter() != null) {
                MessageServiceSDK.getMsgInter().getMsgServiceStatus(pushStatus);
            }
        }
    }

    public int getPushStatus() {
        return pushStatus;
    }

    /**
     * Also notifies the receiver; writing any value other than 1 while startOldPush runs ends its
     * loop after the current subscribe returns.
     */
    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
        if (MessageServiceSDK.getMsgInter() != null) {
            MessageServiceSDK.getMsgInter().getMsgServiceStatus(pushStatus);
        }
    }

    /**
     * Packs the three values into a map and hands it to reportFluentd under the given event id.
     */
    public void reportFluentdErrorMessage(Context context, String eventid, String alideviceid, String errorcode, String eventmessage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("aliDeviceId", alideviceid);
        map.put("errorCode", errorcode);
        map.put("eventMessage", eventmessage);
        reportFluentd(context, eventid, map);
    }

    /**
     * Retries report-library initialization when needed, but sends the report even if that retry
     * fails again. A null map is replaced with an empty one. An id of at least six characters adds
     * eventCode plus a split: "200000" gives eventType "200" and eventPos "000", and "201000"
     * gives "201" and "000". Shorter ids are sent without these three fields. The caller's map is
     * changed in place.
     */
    public void reportFluentd(Context context, String eventid, HashMap<String, String> eventmap) {
        if (!isReportLogHelperInitOk()) {
            Log.d("AliMessageConst", "ERROR: isReportLogHelperInitOk==FALSE");
            initReportLib(context);
        }
        if (eventmap == null) {
            eventmap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(eventid) && eventid.length() >= 6) {
            eventmap.put("eventCode", eventid);
            eventmap.put("eventType", eventid.substring(0, 3));
            eventmap.put("eventPos", eventid.substring(3));
        }
        reportLogHelper.reportLog(context, eventmap, 1);
    }
}
