/*
 * Sets up and drives a push-messaging client from one lazily created instance. Construction copies
 * keys from a parameter map into Const and static fields, starts the message service through a
 * MessageServiceDao, and registers with the cloud push channel plus optional vendor channels.
 * Registration requests travel over EventBus to an async subscriber, which posts them through the
 * dao and schedules retries on a main-looper Handler that re-posts them as events. Account binding
 * waits on a flag set by the channel's register callback. Most state is static and shared, and
 * serviceParams passed to later getInstance calls are ignored.
 */
package com.zalmevik.service.push;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.GcmRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.zalmevik.ngxpushstream.R;
import com.zalmevik.service.getuipush.GetuiServiceSDK;
import com.zalmevik.service.push.activity.DiagnosisActivity;
import com.zalmevik.service.push.bean.MessageEvent;
import com.zalmevik.service.push.service.MessageServiceDao;
import com.zalmevik.service.push.util.Const;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageServiceSDK {

    private static final String TAG = "AliMessageSdk";

    /**
     * Process-name suffix that marks the push channel's own process; the constructor skips package
     * and OS setup in any process whose name ends with it.
     */
    private static final String ALI_PROCESS_SUFFIX = ":channel";

    /**
     * Shared application context, set by the constructor and again on every getInstance call; the
     * dao lookups and all push registrations depend on it.
     */
    private static Application mApp = null;

    /**
     * Filled lazily from MessageServiceDao.getInstance by whichever method needs it first;
     * volatile so a write is seen by the async EventBus subscriber thread.
     */
    private static volatile MessageServiceDao dao = null;

    /**
     * Token last given to startPushService or refreshPushService; startAliPushService hands this
     * value to the dao, so it is null there unless a token was set earlier in the process.
     */
    private static String token = null;

    /**
     * Xiaomi credentials; initAliCloudChannel registers with Xiaomi only when both are non-empty.
     */
    private static String XIAOMI_APP_ID;
    private static String XIAOMI_APP_KEY;

    /**
     * GCM ids; registration runs only when both are non-empty.
     */
    private static String GCM_SEND_ID;
    private static String GCM_APP_ID;

    /**
     * Of these map keys, startAliPushService reads the Ali, Xiaomi, GCM and Huawei ones; the
     * others are not read in this class.
     */
    public static final String KEY_ALI_APP_KEY = "aliAppKey";
    public static final String KEY_ALI_APP_SECRET = "aliAppSecret";
    public static final String KEY_APP_ACCOUNT = "appAccount";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_DOMAIN_NAME = "domainName";
    public static final String KEY_HISENSE_DEVICE_ID = "HiDeviceId";
    public static final String KEY_PUSH_ENABLED = "pushEnabled";
    public static final String KEY_XIAOMI_APP_ID = "xiaomiAppId";
    public static final String KEY_XIAOMI_APP_KEY = "xiaomiAppKey";
    public static final String KEY_GCM_APP_ID = "gcmAppId";
    public static final String KEY_GCM_SEND_ID = "gcmSendId";
    /**
     * Any non-empty value under this key turns Huawei registration off; the value itself is not
     * inspected.
     */
    public static final String KEY_NULL_REGISTER_HUAWEI = "KEY_NULL_REGISTER_HUAWEI";

    /**
     * Default shared preferences, assigned in the constructor; getmSharedPref returns null until
     * an instance exists.
     */
    private static SharedPreferences mSharedPref;
    /**
     * Counts handler attempts to bind the account while the channel is not initialised;
     * bindHsAccount and a successful attempt reset it to zero.
     */
    private int miBindHsAccountTimes = 0;

    /**
     * Wait of 30 000 ms before each registration retry.
     */
    private static final int DELAY_MSG_TIME = 30*1000;
    /**
     * Failure counters for the two registration paths (what 7 and what 8): a RETRY event raises
     * them, any other message resets them, and retries stop once they reach RETRY_COUNT.
     */
    private int iMsgAliRegisterFailTimes = 0;
    private int mMsgGetuiRegisterFailTimes = 0;
    private static final int RETRY_COUNT = 5;

    /**
     * Host callback; may be null, so the call sites check it before use.
     */
    private static MessageInterface msgInter;

    /**
     * Set true only by the register callback's success path; the constructor and the failure path
     * set it false. It decides whether account binding runs now or is deferred.
     */
    private static boolean isAliInitOk = false;

    /**
     * Handler what codes; 3, 7 and 8 are also used as literals beside these.
     */
    private static final int EVENT_REBIND_ACCOUNT = 5;
    /**
     * Wait before the first deferred bind attempt (20 s); later attempts follow every 5 s.
     */
    private static final int REBIND_ACCOUNT_DELAY = 20000;
    /**
     * Delay for the alive-check message, queued by the constructor only outside the channel
     * process.
     */
    private static final int CHECK_PROCESS_ALIVE_DELAY = 60000;
    private static final int EVENT_CHECK_PROCESS_ALIVE = 4;

    /**
     * Single shared instance; the constructor stores itself here first, so it is set before any
     * registration code in the constructor runs.
     */
    private static volatile MessageServiceSDK mInstance = null;
    /**
     * Cleared by startAliPushService when the map carries KEY_NULL_REGISTER_HUAWEI; read in
     * initAliCloudChannel.
     */
    private static boolean S_HUAWEI_REGISTER = true;

    /**
     * Order matters: the app and preferences are set first, startAliPushService then copies keys
     * and credentials into Const and the static fields, and only after that does
     * initAliCloudChannel read them to register.
     */
    private MessageServiceSDK(Application appContext, Map<String, String> serviceParams) {
        setSdkInstance(this);
        setApp(appContext);
        Log.d(TAG, "MessageServiceSDK1");
        isAliInitOk = false;
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
        Log.d(TAG, "MessageServiceSDK2");
        // Package name, version code and OS version are filled only outside the channel process;
        // the package lookup runs only while Const has no package name, so earlier values are
        // kept.
        String currentProcess = getCurrentProcessName(appContext);
        if( currentProcess != null && !currentProcess.equals("")
                && !currentProcess.endsWith(ALI_PROCESS_SUFFIX) ){
                    Log.d(TAG, "MessageServiceSDK3");
            // Removing first leaves at most one alive check queued.
            mHandler.removeMessages(EVENT_CHECK_PROCESS_ALIVE);
            mHandler.sendEmptyMessageDelayed(EVENT_CHECK_PROCESS_ALIVE, CHECK_PROCESS_ALIVE_DELAY);
            if( TextUtils.isEmpty(Const.getAppPackageName()) ){
                try {
                    PackageInfo packageInfo = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0);
                    Const.setAppVersionCode("" + packageInfo.versionCode);
                    Const.setAppPackageName(packageInfo.packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Const.setOsVersion(Build.VERSION.RELEASE);
            Log.d(TAG, "MessageServiceSDK4");
        }
        // Registering here lets onEventBus receive MessageEvent posts, including the register
        // requests that registerToSystem sends.
        EventBus.getDefault().register(this);
        //Ali推送参数
        startAliPushService(serviceParams);
        initAliCloudChannel();
    }

    public static void setXiaomiAppId(String mXiaomiAppId){
        XIAOMI_APP_ID = mXiaomiAppId;
    }
    public static void setXiaomiAppKey(String mXiaomiAppKey){
        XIAOMI_APP_KEY = mXiaomiAppKey;
    }

    public static void setGcmSendId(String mGcmSendId){
        GCM_SEND_ID = mGcmSendId;
    }
    public static void setGcmAppId(String mGcmAppId){
        GCM_APP_ID = mGcmAppId;
    }

    public static SharedPreferences getmSharedPref() {
        return mSharedPref;
    }

    public static Application getApp() {
        return mApp;
    }

    public static void setApp(Application app) {
        mApp = app;
    }

    public static MessageServiceSDK getSdkInstance() {
        return mInstance;
    }

    public static void setSdkInstance(MessageServiceSDK mInstance) {
        MessageServiceSDK.mInstance = mInstance;
    }

    public static MessageInterface getMsgInter() {
        return msgInter;
    }

    public static void setMsgInter(MessageInterface msgInter) {
        MessageServiceSDK.msgInter = msgInter;
    }

    public static void setDao(MessageServiceDao dao) {
        MessageServiceSDK.dao = dao;
    }

    public static String getToken() {
        return token;
    }

    /**
     * Does nothing unless both a URL and a map are given. Stores them in the dao, then triggers
     * registration only for channels already ready: what 7 once an Ali device id exists, what 8
     * once the Getui SDK reports init done.
     */
    public void registerToSystem(String sendUrl, Map<String, String> s_data){
        Log.d("AliMessageSdk", "registerToSystem() url="+sendUrl+", data="+s_data);
        if( !TextUtils.isEmpty(sendUrl)  && s_data!=null ){
            if( dao == null ){
                setDao(MessageServiceDao.getInstance(mApp));
            }
            dao.setRegUrl(sendUrl);
            dao.setRegisterMap(s_data);
            if( !TextUtils.isEmpty(Const.getAliDeviceId()) ){
                EventBus.getDefault().post(new MessageEvent(7, "REGISTER"));
            }
            if( GetuiServiceSDK.isGetuiInitOk ){
                EventBus.getDefault().post(new MessageEvent(8, "REGISTER"));
            }
        }
    }

    /**
     * An empty id leaves the stored one unchanged; the log shows whichever value Const then holds.
     */
    public void setTvDeviceId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId))
            Const.setTvDeviceId(deviceId);
        Log.d("AliMessageSdk", "setTvDeviceId() "+Const.getTvDeviceId());
    }

    public void setHsDeviceId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId))
            Const.setHisenseDeviceId(deviceId);
        Log.d("AliMessageSdk", "setHsDeviceId() "+Const.getHisenseDeviceId());
        // The report library is initialised only while it is not ready and a dao can be obtained;
        // getDao returns null before an app is set.
        if( !MessageServiceDao.isReportLogHelperInitOk() && getDao() != null ){
            dao.initReportLib(mApp);
        }
    }

    public void setToken(String token) {
        setThisToken(token);
    }

    public void setLogDomain(String url){
        Const.setLogDomainUrl(url);
        Log.d("AliMessageSdk", "setLogDomain() url="+url);
    }

    private static void setThisToken(String token) {
        MessageServiceSDK.token = token;
    }

    public void setMessageInterface(MessageInterface messageInter){
        Log.d("AliMessageSdk", "setMessageInterface() parameter="+messageInter);
        MessageServiceSDK.setMsgInter(messageInter);
    }

    /**
     * Matches the current pid against the running process list and returns an empty string when
     * nothing matches, which the constructor treats like the channel process by skipping setup.
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        Log.d("AliMessageSdk", processName);
        return processName;
    }

    /**
     * Runs on the main thread and turns delayed what codes back into EventBus posts, so retries
     * scheduled from the async subscriber return to it as new events.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                // Forwarded as an event with state 3 and no message.
                case 3:
                    EventBus.getDefault().post(
                            new MessageEvent(3, null));
                    break;
                // Each run counts one attempt; while the init flag is false it re-runs channel
                // init and tries again in 5 s as long as the count is below 4. Example: runs 1, 2
                // and 3 reschedule and run 4 stops, so init is retried three times after the first
                // 20 s wait.
                case EVENT_REBIND_ACCOUNT:
                    miBindHsAccountTimes++;
                    // Clears any other queued rebind so only one stays pending.
                    mHandler.removeMessages(EVENT_REBIND_ACCOUNT);
                    if( isAliInitOk ){
                        miBindHsAccountTimes = 0;
                        aliBindHsAccount();
                    }else{
                        Log.w(TAG, "mHandler Ali init NOT OK. miBindHsAccountTimes="+miBindHsAccountTimes);
                        if( miBindHsAccountTimes < 4 ) {
                            initAliCloudChannel();
                            mHandler.sendEmptyMessageDelayed(EVENT_REBIND_ACCOUNT, 5000);
                        }
                    }
                    break;
                case EVENT_CHECK_PROCESS_ALIVE:
                    break;
                // Retry ticks re-enter onEventBus as RETRY, which raises the failure counter and
                // takes the postAliRegister path instead of postNewRegister.
                case 7:
                    EventBus.getDefault().post(new MessageEvent(7, "RETRY"));
                    break;
                case 8:
                    EventBus.getDefault().post(new MessageEvent(8, "RETRY"));
                    break;
                default:
                    Log.w(TAG, "!!!!!ERROR!!!!! handleMessage() msg.what="+msg.what);
                    break;
            }
        }
    };

    /**
     * Sticky and ASYNC: EventBus calls this on a background thread, and on registration it also
     * delivers the latest MessageEvent posted as sticky, if there is one.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventBus(MessageEvent messageEvent) {
        switch (messageEvent.serviceState) {
            // State 4 forwards the message text through the dao; when no dao exists yet it only
            // fetches one for later events.
            case 4:
                if( messageEvent.message != null ) {
                    if( dao != null ){
                        dao.sendMessage(messageEvent.message);
                    }else{
                        setDao(getDao());
                    }
                }
                break;
            // Ali registration. Trace with every post failing: REGISTER sets the counter to 0 and
            // schedules what 7 in 30 s; each RETRY raises it to 1..5 and reschedules while it is
            // below 5, giving one first attempt plus five retries, 30 s apart.
            case 7:
                Log.d("AliMessageSdk", "Const.MSG_ALI_REGISTER");
                String sMessage = messageEvent.message;
                Log.d("AliMessageSdk", "sMessage ALI="+sMessage);
                if( "RETRY".equals(sMessage)  ){
                    iMsgAliRegisterFailTimes++;
                }else{
                    iMsgAliRegisterFailTimes = 0;
                }
                // Argument 1 is passed on the Ali path here and 2 on the Getui path below, in the
                // same dao calls.
                if( dao != null ){
                    if( "REGISTER".equals(sMessage) ) {
                        if (dao.postNewRegister(1)) {
                            Log.d("AliMessageSdk", "postALINewRegister OK.");
                        } else {
                            Log.d("AliMessageSdk", "new iMsgAliRegisterFailTimes=" + iMsgAliRegisterFailTimes);
                            if (iMsgAliRegisterFailTimes < RETRY_COUNT) {
                                mHandler.sendEmptyMessageDelayed(7, DELAY_MSG_TIME);
                            }
                        }
                    }else{
                        if (dao.postAliRegister(1)) {
                            Log.d("AliMessageSdk", "postAliRegister OK.");
                        } else {
                            Log.d("AliMessageSdk", "iMsgAliRegisterFailTimes=" + iMsgAliRegisterFailTimes);
                            if (iMsgAliRegisterFailTimes < RETRY_COUNT) {
                                mHandler.sendEmptyMessageDelayed(7, DELAY_MSG_TIME);
                            }
                        }
                    }
                }else{
                    setDao(getDao());
                }
                break;
            // Getui registration, with the same counter and retry rules as state 7 but its own
            // counter and what 8.
            case 8:
                Log.d("AliMessageSdk", "onEventBus() MSG_GETUI_REGISTER MESSAGE="+8);
                String sMessageGETUI = messageEvent.message;
                Log.d("AliMessageSdk", "sMessageGETUI="+sMessageGETUI);
                if( "RETRY".equals(sMessageGETUI)  ){
                    mMsgGetuiRegisterFailTimes++;
                }else{
                    mMsgGetuiRegisterFailTimes = 0;
                }
                if( dao != null ){
                    if( "REGISTER".equals(sMessageGETUI) ) {
                        if (dao.postNewRegister(2)) {
                            Log.d("AliMessageSdk", "postNewRegister getui OK.");
                        } else {
                            Log.d("AliMessageSdk", "new iMsgGetuiRegisterFailTimes=" + mMsgGetuiRegisterFailTimes);
                            if (mMsgGetuiRegisterFailTimes < RETRY_COUNT) {
                                mHandler.sendEmptyMessageDelayed(8, DELAY_MSG_TIME);
                            }
                        }
                    }else{
                        if (dao.postAliRegister(2)) {
                            Log.d("AliMessageSdk", "postGetuiRegister OK.");
                        } else {
                            Log.d("AliMessageSdk", "iMsgGetuiRegisterFailTimes=" + mMsgGetuiRegisterFailTimes);
                            if (mMsgGetuiRegisterFailTimes < RETRY_COUNT) {
                                mHandler.sendEmptyMessageDelayed(8, DELAY_MSG_TIME);
                            }
                        }
                    }
                }else{
                    setDao(getDao());
                }
                break;
            default:
                Log.w(TAG, "WARNING: onEventBus() UNKNOWN MESSAGE="+messageEvent.serviceState);
                break;
        }
    }

    /**
     * Registers with the cloud push service asynchronously; the vendor registrations below start
     * right after this call without waiting for its callback. Credentials come from Const, so
     * startAliPushService must run first for keys passed in serviceParams to be used.
     */
    public static void initAliCloudChannel() {
        Log.d(TAG, "initAliCloudChannel()");
        createNotificationChannel();
        PushServiceFactory.init(mApp);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(mApp, Const.getAliAppKey(), Const.getAliAppSecret(), new CommonCallback() {
            // On success the device id is copied into Const, which lets registerToSystem trigger
            // what 7, and the host gets code 0 with the returned string as its message.
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "init cloudchannel success");
                isAliInitOk = true;
                Const.setAliDeviceId(pushService.getDeviceId());
                Log.d("AliMessageSdk", "onSuccess Const.ALI_DEVICE_ID="+Const.getAliDeviceId());
                if( getMsgInter() != null ) {
                    getMsgInter().aliInitCallback(0, null, s);
                }
            }


            // On failure the host gets code -1 with the error pair, and the error is reported with
            // code 200001 and whatever device id is held so far.
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                isAliInitOk = false;
                if( getMsgInter() != null ) {
                    getMsgInter().aliInitCallback(-1, errorCode, errorMessage);
                }
                MessageServiceDao.getInstance(mApp).reportFluentdErrorMessage(mApp,
                        "200001", Const.getAliDeviceId(), errorCode, errorMessage);
            }
        });

        //小米参数
        if( !TextUtils.isEmpty(XIAOMI_APP_ID) && !TextUtils.isEmpty(XIAOMI_APP_KEY) ){
            MiPushRegister.register(mApp, XIAOMI_APP_ID, XIAOMI_APP_KEY);
        }

        //华为参数
        if( S_HUAWEI_REGISTER ){
            HuaWeiRegister.register(mApp);
        }

        //谷歌参数
        if( !TextUtils.isEmpty(GCM_SEND_ID) && !TextUtils.isEmpty(GCM_APP_ID) ){
            GcmRegister.register(mApp, GCM_SEND_ID, GCM_APP_ID);
        }
    }

    /**
     * 8.0以上需要设置和注册通知渠道
     */
    private static void createNotificationChannel() {
        // Notification channels exist only from API 26, so below that nothing is created; here the
        // channel has id "1", high importance, a red light and no vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的id
            String id = "1";
            // 用户可以看到的通知渠道的名字.设置用户可以看到的通知渠道的名字.
            CharSequence name = mApp.getString(R.string.msg_push_channel);
            // 重要性.重要性级别.从不干扰到制造噪音。 IMPORTANCE_MAX = 5;IMPORTANCE_HIGH = 4
            // IMPORTANCE_DEFAULT = 3; IMPORTANCE_LOW = 2;  //IMPORTANCE_MIN = 1;IMPORTANCE_NONE = 0;
            int importance = NotificationManager.IMPORTANCE_HIGH;//显示相关声音和悬浮通知，
            NotificationManager mNotificationManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Stores the account first so a deferred bind reads the latest value. Binds at once when the
     * channel is initialised, otherwise queues one rebind after 20 s, replacing any pending one.
     */
    public void bindHsAccount(String appAccount) {
        Log.d("AliMessageSdk", "bindHsAccount("+appAccount+")");
        miBindHsAccountTimes = 0;
        Const.setAppAccount(appAccount);
        if(isAliInitOk) {
            aliBindHsAccount();
        }else{
            Log.w(TAG, "Ali init NOT OK. miBindHsAccountTimes="+miBindHsAccountTimes);
            mHandler.removeMessages(EVENT_REBIND_ACCOUNT);
            mHandler.sendEmptyMessageDelayed(EVENT_REBIND_ACCOUNT, REBIND_ACCOUNT_DELAY);
        }
    }

    /**
     * Only non-empty map values override current settings. A null map changes nothing and does not
     * start the dao; otherwise the dao gets the current static token and its message service
     * starts.
     */
    public  void startAliPushService(Map<String, String> serviceParams) {
        Log.d(TAG, "startAliPushService="+serviceParams);
        // The flag is set even when the map is null.
        Const.setIsAliPushChannel(true);
        if( serviceParams != null ) {
            String aliAppKey = serviceParams.get(KEY_ALI_APP_KEY);
            if( !TextUtils.isEmpty(aliAppKey) )
                Const.setAliAppKey(aliAppKey);

            String aliAppSecret = serviceParams.get(KEY_ALI_APP_SECRET);
            if( !TextUtils.isEmpty(aliAppSecret) )
                Const.setAliAppSecret(aliAppSecret);

            String xiaomiAppId = serviceParams.get(KEY_XIAOMI_APP_ID);
            if( !TextUtils.isEmpty(xiaomiAppId) )
                setXiaomiAppId(xiaomiAppId);

            String xiaomiAppKey = serviceParams.get(KEY_XIAOMI_APP_KEY);
            if( !TextUtils.isEmpty(xiaomiAppKey) )
                setXiaomiAppKey(xiaomiAppKey);

            String gcmSendId = serviceParams.get(KEY_GCM_SEND_ID);
            if( !TextUtils.isEmpty(gcmSendId) )
                setGcmSendId(gcmSendId);

            String gcmAppId = serviceParams.get(KEY_GCM_APP_ID);
            if( !TextUtils.isEmpty(gcmAppId) )
                setGcmAppId(gcmAppId);

            if( !TextUtils.isEmpty(serviceParams.get(KEY_NULL_REGISTER_HUAWEI)) )
                S_HUAWEI_REGISTER = false;

            if( dao == null ){
                setDao(MessageServiceDao.getInstance(mApp));
            }

            dao.setToken(token);
            dao.startMessageService();
        }
    }

    /**
     * An empty stored account means unbind, any other value binds that account; both failure paths
     * report code 200002 with the device id.
     */
    private static void aliBindHsAccount() {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if( TextUtils.isEmpty(Const.getAppAccount()) ) {
            pushService.unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.d("AliMessageSdk", "Ali unbindAccount ok. s=" + s);
                }

                @Override
                public void onFailed(String s, String s1) {
                    Log.d("AliMessageSdk", "Ali unbindAccount fail. s=" + s + ", s1=" + s1);
                    MessageServiceDao.getInstance(mApp).reportFluentdErrorMessage(mApp,
                            "200002", Const.getAliDeviceId(), s, s1);
                }
            });
        }else {
            pushService.bindAccount( Const.getAppAccount(), new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.d("AliMessageSdk", "Ali bindAccount "+ Const.getAppAccount()+" ok. s=" + s);
                }

                @Override
                public void onFailed(String s, String s1) {
                    Log.d("AliMessageSdk", "Ali bindAccount "+ Const.getAppAccount()+" fail. s=" + s + ", s1=" + s1);
                    MessageServiceDao.getInstance(mApp).reportFluentdErrorMessage(mApp,
                            "200002", Const.getAliDeviceId(), s, s1);
                }
            });
        }
    }

    /**
     * Fixed value, not read from the build.
     */
    public static String getSdkVersionCode() {
        Log.d("AliMessageSdk", "getSdkVersionCode="+ "100");
        return "100";
    }

    public static void startDiagnosisActivity(Context context) {
        Intent intent = new Intent(context, DiagnosisActivity.class);
        context.startActivity(intent);
    }

    public static String getAliDeviceId() {
        Log.d(TAG, "getAliDeviceId="+Const.getAliDeviceId());
        return Const.getAliDeviceId();
    }

    /**
     * Creates the dao lazily; returns null while no application is set.
     */
    public static MessageServiceDao getDao() {
        if( dao == null && mApp != null ) {
            dao = MessageServiceDao.getInstance(mApp);
        }
        return dao;
    }

    /**
     * Creates the instance on the first call only; later calls ignore serviceParams but still
     * replace the stored application.
     */
    public static MessageServiceSDK getInstance(Application appContext, Map<String, String> serviceParams) {
        if( mInstance == null ){
            mInstance = new MessageServiceSDK(appContext, serviceParams);
        }
        setApp(appContext);
        return mInstance;
    }

    /**
     * An empty token makes this a no-op, and an empty domain keeps the previous one. The token is
     * stored both here and in the dao before the service starts.
     */
    public void startPushService(String mToken, String domainName) {
        Log.d(TAG, "start message pull service");
        if( TextUtils.isEmpty(mToken) ){
            Log.d(TAG, "token is null!!!");
            return;
        }
        if(!TextUtils.isEmpty(domainName)){
            Const.setDomainName(domainName);
        }
        setToken(mToken);

        if( dao == null ){
            setDao(MessageServiceDao.getInstance(mApp));
        }
        dao.setToken(mToken);
        dao.startMessageService();
    }

    /**
     * Stops through the dao instance for the stored application.
     */
    public void stopPushService() {
        MessageServiceDao.getInstance(mApp).stopMessageService();
    }

    /**
     * Same checks and token handling as startPushService, but ends by refreshing the running
     * service instead of starting it.
     */
    public void refreshPushService(String mToken, String domainName) {
        Log.d(TAG, "refresh message pull service");
        if( TextUtils.isEmpty(mToken) ){
            Log.d(TAG, "token is null!!!");
            return;
        }
        if(!TextUtils.isEmpty(domainName)){
            Const.setDomainName(domainName);
        }
        setToken(mToken);

        if( dao == null ){
            setDao(MessageServiceDao.getInstance(mApp));
        }
        dao.setToken(mToken);
        dao.refreshMessageService();
    }

    /**
     * Creates the dao when needed so a status can always be asked for.
     */
    public int getPushStatus() {
        if( dao == null ){
            setDao(MessageServiceDao.getInstance(mApp));
        }
        return dao.getPushStatus();
    }

    /**
     * True when any running process has exactly this name; the whole list is scanned and the
     * result logged.
     */
    public static boolean isProessRunning(Context context, String proessName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : procList) {
            if (processInfo.processName.equals(proessName)) {
                isRunning = true;
            }
        }
        Log.w(TAG, "isProessRunning("+proessName+")="+isRunning);
        return isRunning;
    }

}
