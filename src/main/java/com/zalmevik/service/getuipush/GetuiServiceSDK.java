/*
 * Wraps the Getui push SDK behind a process-wide singleton that also drives a
 * GetuiMessageServiceDao message service. The constructor runs once, from getInstance. It records
 * the Application, fills Const with package, version and OS data, and registers for EventBus
 * MessageEvents. It then copies the Getui key and secret from the params map and starts the DAO,
 * and initialises PushManager last. The Application, preferences, token, DAO and listener list are
 * static fields shared by every caller. startPushService, refreshPushService and stopPushService
 * later control the DAO, while the getui* methods forward to PushManager.
 */
package com.zalmevik.service.getuipush;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.service.getuipush.service.GetuiMessageServiceDao;
import com.zalmevik.service.push.MessageInterface;
import com.zalmevik.service.push.bean.MessageEvent;
import com.zalmevik.service.push.util.Const;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetuiServiceSDK {
// Getui related
    public static final String KEY_GETUI_APP_ID = "getuiAppId";
    public static final String KEY_GETUI_APP_KEY = "getuiAppKey";
    public static final String KEY_GETUI_APP_SECRET = "getuiAppSecret";

    public static final String KEY_HISENSE_DEVICE_ID = "HiDeviceId";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_DOMAIN_NAME = "domainName";

    public static final String KEY_APP_ACCOUNT = "appAccount";
    public static final String KEY_PUSH_ENABLED = "pushEnabled";

    private static final String TAG = "GetuiMessageSdk";
    private static final int EVENT_CHECK_PROCESS_ALIVE = 4;
    private static final int EVENT_REBIND_ACCOUNT = 5;

    private static final int REBIND_ACCOUNT_DELAY = 20000;
    private static final int CHECK_PROCESS_ALIVE_DELAY = 60000;
    /**
     * Written by the constructor and again by every getInstance call, so the latest Application
     * passed wins; DAO creation reads it.
     */
    private static Application mApp = null;

    private static SharedPreferences mSharedPref = null;

    private static volatile GetuiServiceSDK mInstance = null;
    private int miBindHsAccountTimes = 0;

    /**
     * Listeners added through setMessageInterface; equal duplicates are rejected and
     * stopPushService empties the list.
     */
    private static List<MessageInterface> msgInter = new ArrayList<MessageInterface>();
    private static volatile GetuiMessageServiceDao dao = null;
    /**
     * Set to true as the constructor's first step, before preferences, EventBus and PushManager
     * are set up.
     */
    public static boolean isGetuiInitOk = false;
    /**
     * Shared push token, written only through setThisToken and handed to the DAO on each start or
     * refresh.
     */
    private static String token;

    private GetuiServiceSDK(Application app, Map<String, String> params) {
        GetuiServiceSDK.setSdkInstance(this);
        // mApp must be set before the package lookup below and before startAliPushService builds
        // the DAO from it.
        setApp(app);
        isGetuiInitOk = true;
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(app);

        // The package lookup runs only while Const holds no package name; a failing getPackageInfo
        // is printed and leaves Const as it was.
        if (TextUtils.isEmpty(Const.getAppPackageName())) {
            try {
                PackageInfo pInfo = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0);
                int appVersionCode = pInfo.versionCode;
                Log.d(TAG, "packageInfo.versionCode=" + appVersionCode);

                String appVersionName = pInfo.versionName;
                Log.d(TAG, "packageInfo.versionName=" + appVersionName);

                Const.setAppVersionCode(String.valueOf(appVersionCode));
                Const.setAppPackageName(pInfo.packageName);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Since onEventBus is sticky, a MessageEvent posted sticky earlier is delivered right
        // after this registration.
        EventBus.getDefault().register(this);

        String buildVer = Build.VERSION.RELEASE;
        Const.setOsVersion(buildVer);
        // No token setter can have run yet, so the DAO starts with the token field's current
        // value.
        startAliPushService(params);

        PushManager.getInstance().initialize(app);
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

    public static GetuiServiceSDK getSdkInstance() {
        return mInstance;
    }

    public static void setSdkInstance(GetuiServiceSDK instance) {
        mInstance = instance;
    }

    public static List<MessageInterface> getMsgInter() {
        return msgInter;
    }

    /**
     * Adds only when no equal listener is present, so registering the same object twice keeps one
     * entry.
     */
    public static void setMsgInter(MessageInterface inter) {
        if (msgInter != null && !msgInter.contains(inter)) {
            msgInter.add(inter);
        }
    }

    public static void setDao(GetuiMessageServiceDao msgDao) {
        dao = msgDao;
    }

    public static String getToken() {
        return token;
    }

    public void setHsDeviceId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            Const.setHisenseDeviceId(deviceId);
        }
        Log.d(TAG, "setHsDeviceId() " + Const.getHisenseDeviceId());
        // An empty or null id keeps the stored id. The report library is initialised only while it
        // reports not ready and getDao can supply a DAO, which needs mApp; getDao also fills the
        // dao field used next.
        if (!GetuiMessageServiceDao.isReportLogHelperInitOk() && getDao() != null) {
            dao.initReportLib(mApp);
        }
    }

    public void setToken(String tk) {
        setThisToken(tk);
    }

    public void setLogDomain(String url) {
        Const.setLogDomainUrl(url);
        Log.d(TAG, "setLogDomain() url=" + url);
    }

    private static void setThisToken(String tk) {
        token = tk;
    }

    public void setMessageInterface(MessageInterface inter) {
        Log.d(TAG, "setMessageInterface() parameter=" + inter);
        setMsgInter(inter);
    }

    /**
     * Returns an empty string when no running process has this pid.
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager)context.getApplicationContext().getSystemService(context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        Log.d(TAG, processName);
        return processName;
    }

    /**
     * Runs on an EventBus background thread, also for a sticky event replayed at registration.
     * Only EVENT_REBIND_ACCOUNT is handled; other states are logged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventBus(MessageEvent msg) {
        switch (msg.serviceState) {
            case EVENT_REBIND_ACCOUNT: {
                // Events without a message are ignored; with no DAO yet, the event only triggers
                // lazy DAO creation and its message is not sent.
                if (msg.message != null) {
                    if (dao != null) {
                        dao.sendMessage(msg.message);
                    } else {
                        setDao(getDao());
                    }
                }
                break;
            }
            default:
                Log.w(TAG, "WARNING: onEventBus() UNKNOWN MESSAGE=" + msg.serviceState);
                break;
        }
    }

    public void startAliPushService(Map<String, String> params) {
        Log.d(TAG, "startAliPushService=" + params);
        Const.setIsAliPushChannel(true);
        // With null params the keys and the DAO are left untouched; empty values keep earlier
        // Const entries.
        if (params != null) {
            String getuiKey = params.get(KEY_GETUI_APP_KEY);
            if (!TextUtils.isEmpty(getuiKey)) {
                Const.setGetuiAppKey(getuiKey);
            }
            String getuiSecret = params.get(KEY_GETUI_APP_SECRET);
            if (!TextUtils.isEmpty(getuiSecret)) {
                Const.setGetuiAppSecret(getuiSecret);
            }

            if (dao == null) {
                setDao(GetuiMessageServiceDao.getInstance(mApp));
            }
            dao.setToken(token);
            dao.startMessageService();
        }
    }

    public static String getSdkVersionCode() {
        String msg = "100";
        Log.d(TAG, "getSdkVersionCode=" + msg);
        return msg;
    }

    /**
     * Creates the DAO lazily once mApp is known; before any Application is set it returns null.
     */
    public static GetuiMessageServiceDao getDao() {
        if (dao == null) {
            if (mApp != null) {
                dao = GetuiMessageServiceDao.getInstance(mApp);
            }
        }
        return dao;
    }

    /**
     * Double-checked locking: only the first call constructs, using its params; later calls ignore
     * params but still replace mApp.
     */
    public static GetuiServiceSDK getInstance(Application app, Map<String, String> params) {
        if (mInstance == null) {
            synchronized(GetuiServiceSDK.class) {
                if (mInstance == null) {
                    mInstance = new GetuiServiceSDK(app, params);
                }
            }
        }
        mApp = app;
        return mInstance;
    }

    public void getuiInitialize(Context mContext, Class<?> mClasz) {
        PushManager.getInstance().initialize(mContext);
    }

    /**
     * These getui* methods pass their arguments straight to PushManager's singleton and return its
     * result unchanged.
     */
    public void getuiTurnOnPush(Context mContext) {
        PushManager.getInstance().turnOnPush(mContext);
    }

    public void getuiTurnOffPush(Context mContext) {
        PushManager.getInstance().turnOffPush(mContext);
    }

    public int getuiSetTag(Context mContext, Tag[] tags, String sn) {
        return PushManager.getInstance().setTag(mContext, tags, sn);
    }

    public boolean getuiSetSilentTime(Context mContext, int beginHour, int duration) {
        return PushManager.getInstance().setSilentTime(mContext, beginHour, duration);
    }

    public boolean getuiSendFeedbackMessage(Context mContext, String taskId, String messageId, int actionId) {
        return PushManager.getInstance().sendFeedbackMessage(mContext, taskId, messageId, actionId);
    }

    public boolean getuiSendApplinkFeedback(Context mContext, String url) {
        return PushManager.getInstance().sendApplinkFeedback(mContext, url);
    }

    public boolean getuiBindAlias(Context mContext, String alias, String sn) {
        return PushManager.getInstance().bindAlias(mContext, alias, sn);
    }

    public boolean getuiUnBindAlias(Context mContext, String sn, boolean isSelf, String alias) {
        return PushManager.getInstance().unBindAlias(mContext, sn, isSelf, alias);
    }

    public String getuiGetClientid(Context mContext) {
        return PushManager.getInstance().getClientid(mContext);
    }

    public boolean getuiIsPushTurnedOn(Context mContext) {
        return PushManager.getInstance().isPushTurnedOn(mContext);
    }

    public String getuiGetVersion(Context mContext) {
        return PushManager.getInstance().getVersion(mContext);
    }

    public void getuiStopService(Context mContext) {
    }

    /**
     * An empty or null token returns before any state changes. A non-empty domain replaces Const's
     * domain name. The token is then stored and the DAO, created if missing, is started with it.
     */
    public void startPushService(String token, String domainName) {
        Log.d(TAG, "start message pull service");

        if (TextUtils.isEmpty(token)) {
            Log.d(TAG, "token is null!!!");
            return;
        }

        if (!TextUtils.isEmpty(domainName)) {
            Const.setDomainName(domainName);
        }
        setToken(token);

        if (dao == null) {
            setDao(GetuiMessageServiceDao.getInstance(mApp));
        }
        dao.setToken(token);
        dao.startMessageService();
    }

    /**
     * Stops the DAO from GetuiMessageServiceDao.getInstance(mApp) and drops all listeners, which
     * must be added again after a restart.
     */
    public void stopPushService() {
        GetuiMessageServiceDao.getInstance(mApp).stopMessageService();
        if (msgInter != null) {
            msgInter.clear();
        }
    }

    /**
     * Same checks and token handling as startPushService, but refreshes the DAO instead of
     * starting it.
     */
    public void refreshPushService(String token, String domainName) {
        Log.d(TAG, "refresh message pull service");

        if (TextUtils.isEmpty(token)) {
            Log.d(TAG, "token is null!!!");
            return;
        }

        if (!TextUtils.isEmpty(domainName)) {
            Const.setDomainName(domainName);
        }
        setToken(token);

        if (dao == null) {
            setDao(GetuiMessageServiceDao.getInstance(mApp));
        }
        dao.setToken(token);
        dao.refreshMessageService();
    }

    /**
     * True if any running process name equals proessName exactly.
     */
    public static boolean isProessRunning(Context context, String proessName) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.processName.equals(proessName)) {
                isRunning = true;
            }
        }
        Log.w(TAG, "isProessRunning(" + proessName + ")=" + isRunning);
        return isRunning;
    }
}
