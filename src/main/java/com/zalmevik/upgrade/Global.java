/*
 * Holds the state of one self-upgrade run in static fields shared by the upgrade code. These cover
 * the caller's setup (context, token, mode, external handler, icon and name ids), the target
 * package described by the strategy (URL, size, MD5, rule id, diff size and MD5) and the storage
 * paths. Target version code, log level, diff URL and install flag live instead in a private
 * SharedPreferences file through DataPesister, so they outlive the process; setContext must run
 * before those accessors because it creates the preferences and editor. Events go through notify
 * to both the caller's handler and the inner handler, which reports them and drives the toasts,
 * the notification and the upgrade activity.
 */
package com.zalmevik.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.service.UpgradeService;
import com.zalmevik.upgrade.reporter.EventReporter;
import com.zalmevik.upgrade.ui.DownloadNotifer;
import com.zalmevik.upgrade.ui.HisenseToast;
import com.zalmevik.upgrade.ui.SelfUpgradeActivity;
import com.zalmevik.upgrade.util.Blacklist;
import com.zalmevik.upgrade.util.CommonMethod;
import com.zalmevik.upgrade.util.SUSConst;
import com.zalmevik.upgrade.util.SUSLog;

public class Global {
    private final static String TAG = Global.class.getSimpleName() + "Tag";

    /**
     * Besides serving toasts and string lookups, a non-null context is what setContext uses to
     * open the preferences file; clearMemoryData sets it back to null.
     */
    private static Context sContext;
    private static String sToken;
    /**
     * Compared with SUSConst.IUpgradeMod.BUTTON and AUTO in the inner handler; only those two
     * modes get toasts from most events and any progress UI.
     */
    private static int sUpgradeMod;
    private static int sAppIconId;
    private static int sAppNameId;
    private static UpgradeService sUpgradeService;
    /**
     * Receives every notify event as an empty message, and FINISH_APP from the inner handler when
     * a forced upgrade is cancelled or its install fails.
     */
    private static Handler sExtEventHandler;

    private static String sPkgName;
    private static int sCurrentVerCode;
    private static String sCurrentVerName;
    private static String sUpgradeFileDir;
    private static int sUpgradeStage;
    /**
     * Compared with SUSConst.IUpdateFlag.NORMAL_UPGRADE and FORCE_UPGRADE to choose which UI is
     * updated; any other value makes the progress cases show nothing.
     */
    private static int sUpdateFlag;

    private static String sApkURL;
    private static long sApkSize;
    private static long sRuleId;
    private static String sApkMd5;
    private static String sTargetVerName;
    private static String sTargetVerDescribe;

    /**
     * Subtracted from sApkSize when the diff download starts, to show how much the diff saves.
     */
    private static long sDiffSize;
    private static String sDiffMd5;

    private static String sApkStoragePath;
    private static String sDiffStoragePath;
    /**
     * Derived only by the two storage path setters, never set on their own.
     */
    private static String sTmpApkStoragePath;
    private static String sTmpDiffStoragePath;

    /**
     * getReportType overwrites this on every call, so it only caches the last value computed there
     * or in setDiffURL.
     */
    private static String sReportType = EventReporter.FULL_APK_UPGRADE; //1 for full; 2 for increment;
    /**
     * Read back by the inner handler when DOWNLOAD_PERCENT_CHANDED arrives, not carried in the
     * message.
     */
    private static int sDownloadedPercent = 0;

    /**
     * Called synchronously from setUpdateFlag and from the LOAD_STRATEGY_FAIL case;
     * clearMemoryData leaves it in place.
     */
    private static SelfUpgrader.UpdateFlagListener sUpdateFlagListener;

    /**
     * Both stay null until setContext gets a non-null context, so every DataPesister call and
     * clearPersistData depend on setContext having run first.
     */
    private static SharedPreferences sPreferences;
    private static SharedPreferences.Editor sEditor;


    /**
     * A null context returns early after clearing sContext, leaving any preferences and editor
     * from an earlier call in use.
     */
    public static void setContext(Context context) {
        SUSLog.d(TAG, "setContext(Context context = " + context + ")");
        sContext = context;
        if(sContext == null) {
            return;
        }
        // Mode 0 is Context.MODE_PRIVATE; one editor is kept and reused for every later write.
        sPreferences = sContext.getSharedPreferences("upgrade", 0);
        sEditor = sPreferences.edit();
    }

    public static void setToken(String token) {
        // The token itself is masked in the log, unlike every other setter's value.
        SUSLog.d(TAG, "setToken(String token = ***)");
        sToken = token;
    }

    public static void setUpgradeMod(int upgradMod) {
        SUSLog.d(TAG, "setUpgradeMod(int setUpgradeMod = " + upgradMod + ")");
        sUpgradeMod = upgradMod;
    }

    public static void setAppIconId(int appIconId) {
        SUSLog.d(TAG, "setAppIconId(int appIconId = " + appIconId + ")");
        sAppIconId = appIconId;
    }

    public static void setAppNameId(int appNameId) {
        SUSLog.d(TAG, "setAppNameId(int appNameId = " + appNameId + ")");
        sAppNameId = appNameId;
    }

    public static void setUpgradeService(UpgradeService upgradeService) {
        SUSLog.d(TAG, "setUpgradeService(UpgradeService upgradeService = " + upgradeService + ")");
        sUpgradeService = upgradeService;
    }

    public static void setExtEventHandler(Handler extEventHandler) {
        SUSLog.d(TAG, "setExtEventHandler(Handler extEventHandler = " + extEventHandler + ")");
        sExtEventHandler = extEventHandler;
    }

    public static void setPkgName(String pkgName) {
        SUSLog.d(TAG, "setPkgName(String pkgName = " + pkgName + ")");
        sPkgName = pkgName;
    }

    public static void setCurrentVerCode(int currentVerCode) {
        SUSLog.d(TAG, "setCurrentVerCode(int currentVerCode = " + currentVerCode + ")");
        sCurrentVerCode = currentVerCode;
    }

    public static void setCurrentVerName(String currentVerName) {
        SUSLog.d(TAG, "setCurrentVerName(String currentVerName = " + currentVerName + ")");
        sCurrentVerName = currentVerName;
    }

    public static void setUpgradeFileDir(String upgradeFileDir) {
        SUSLog.d(TAG, "setUpgradeFileDir(String upgradeFileDir = " + upgradeFileDir + ")");
        sUpgradeFileDir = upgradeFileDir;
    }

    public static void setUpgradeStage(int upgradeStage) {
        SUSLog.d(TAG, "setUpgradeStage(int upgradeStage = " + upgradeStage + ")");
        sUpgradeStage = upgradeStage;
    }

    /**
     * The field is stored before the listener runs, so a listener that calls getUpdateFlag already
     * sees the new value; the callback runs on the caller's thread.
     */
    public static void setUpdateFlag(int updateFlag) {
        SUSLog.d(TAG, "setUpdateFlag(int updateFlag = " + updateFlag + ")");
        sUpdateFlag = updateFlag;
        if(sUpdateFlagListener != null) {
            sUpdateFlagListener.UpdateFlagCallback(updateFlag);
        }
    }

    public static void setApkURL(String apkURL) {
        SUSLog.d(TAG, "setApkURL(String apkURL = " + apkURL + ")");
        sApkURL = apkURL;
    }

    public static void setApkSize(long apkSize) {
        SUSLog.d(TAG, "setApkSize(long apkSize = " + apkSize + ")");
        sApkSize = apkSize;
    }

    public static void setRuleId(long ruleId) {
        SUSLog.d(TAG, "setRuleId(long ruleId = " + ruleId + ")");
        sRuleId = ruleId;
    }

    public static void setApkMd5(String apkMd5) {
        SUSLog.d(TAG, "setApkMd5(String apkMd5 = " + apkMd5 + ")");
        sApkMd5 = apkMd5;
    }

    public static void setTargetVerName(String targetVerName) {
        SUSLog.d(TAG, "setTargetVerName(String targetVerName = " + targetVerName + ")");
        sTargetVerName = targetVerName;
    }

    public static void setTargetVerDescribe(String targetVerDescribe) {
        SUSLog.d(TAG, "setTargetVerDescribe(String targetVerDescribe = " + targetVerDescribe + ")");
        sTargetVerDescribe = targetVerDescribe;
    }

    public static void setDiffSize(long diffSize) {
        SUSLog.d(TAG, "setDiffSize(long diffSize = " + diffSize + ")");
        sDiffSize = diffSize;
    }

    public static void setDiffMd5(String diffMd5) {
        SUSLog.d(TAG, "setDiffMd5(String diffMd5 = " + diffMd5 + ")");
        sDiffMd5 = diffMd5;
    }

    /**
     * The temporary path is always the final path plus ".tmp", e.g. "/cache/app.apk" gives
     * "/cache/app.apk.tmp".
     */
    public static void setApkStoragePath(String apkStoragePath) {
        SUSLog.d(TAG, "setApkStoragePath(String apkStoragePath = " + apkStoragePath + ")");
        sApkStoragePath = apkStoragePath;
        sTmpApkStoragePath = apkStoragePath + ".tmp";
    }

    /**
     * Same rule as the APK paths: the temporary diff path is the given path with ".tmp" appended.
     */
    public static void setDiffStoragePath(String diffStoragePath) {
        SUSLog.d(TAG, "setDiffStoragePath(String diffStoragePath = " + diffStoragePath + ")");
        sDiffStoragePath = diffStoragePath;
        sTmpDiffStoragePath = diffStoragePath + ".tmp";
    }

    /**
     * The percent is stored before notify posts the event, and the handler reads it only when the
     * message is processed, so it shows whatever value is current at that moment.
     */
    public static void setDownloadedPercent(int percent) {
        SUSLog.d(TAG, "setDownloadedPercent(int downloadedPercent = " + percent + ")");
        sDownloadedPercent = percent;
        notify(SUSConst.IUpgradeEvent.DOWNLOAD_PERCENT_CHANDED);
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getToken() {
        return sToken;
    }

    public static int getUpgradeMod() {
        return sUpgradeMod;
    }

    public static int getAppIconId() {
        return sAppIconId;
    }

    public static int getAppNameId() {
        return sAppNameId;
    }

    public static UpgradeService getUpgradeService() {
        return sUpgradeService;
    }

    public static Handler getExtEventHandler() {
        return sExtEventHandler;
    }

    public static String getPkgName() {
        return sPkgName;
    }

    public static int getCurrentVerCode() {
        return sCurrentVerCode;
    }

    public static String getCurrentVerName() {
        return sCurrentVerName;
    }

    public static String getUpgradeFileDir() {
        return sUpgradeFileDir;
    }

    public static int getUpgradeStage() {
        return sUpgradeStage;
    }

    public static int getUpdateFlag() {
        return sUpdateFlag;
    }

    public static String getApkURL() {
        return sApkURL;
    }

    public static long getApkSize() {
        return sApkSize;
    }

    public static long getRuleId() {
        return sRuleId;
    }

    public static String getApkMd5() {
        return sApkMd5;
    }

    public static String getTargetVerName() {
        return sTargetVerName;
    }

    public static String getTargetVerDescribe() {
        return sTargetVerDescribe;
    }

    public static long getDiffSize() {
        return sDiffSize;
    }

    public static String getDiffMd5() {
        return sDiffMd5;
    }

    public static String getApkStoragePath() {
        return sApkStoragePath;
    }

    public static String getDiffStoragePath() {
        return sDiffStoragePath;
    }

    public static String getTmpApkStoragePath() {
        return sTmpApkStoragePath;
    }

    public static String getTmpDiffStoragePath() {
        return sTmpDiffStoragePath;
    }

    /**
     * Derived from the persisted diff URL on each call: null or "" gives FULL_APK_UPGRADE, any
     * other text gives DIFF_APK_UPGRADE, so the answer follows the last setDiffURL even across
     * restarts.
     */
    public static String getReportType() {
        if(TextUtils.isEmpty(getDiffURL())) {
            sReportType = EventReporter.FULL_APK_UPGRADE; //所有的下载上报，1表示全量，2表示增量
        } else {
            sReportType = EventReporter.DIFF_APK_UPGRADE;
        }
        return sReportType;
    }

    public static int getDownloadedPercent() {
        return sDownloadedPercent;
    }

    /**
     * Persisted so it survives the process; getTargetVerCode returns -1 when nothing was stored.
     */
    public static void setTargetVerCode(int targetVerCode) {
        SUSLog.d(TAG, "setTargetVerCode(int targetVerCode = " + targetVerCode + ")");
        DataPesister.putInt("targetVerCode", targetVerCode);
    }

    /**
     * Persisted; the inner handler passes it as the first argument of every EventReporter call,
     * and getLogLevel returns -1 when unset.
     */
    public static void setLogLevel(int logLevel) {
        SUSLog.d(TAG, "setLogLevel(int logLevel = " + logLevel + ")");
        DataPesister.putInt("logLevel", logLevel);
    }

    /**
     * Persists the URL and sets sReportType by the same empty-or-null rule that getReportType
     * applies.
     */
    public static void setDiffURL(String diffURL) {
        SUSLog.d(TAG, "setDiffURL(String diffURL = " + diffURL + ")");
        DataPesister.putString("diffURL", diffURL);
        if(TextUtils.isEmpty(diffURL)) {
            sReportType = EventReporter.FULL_APK_UPGRADE; //所有的下载上报，1表示全量，2表示增量
        } else {
            sReportType = EventReporter.DIFF_APK_UPGRADE;
        }
    }

    /**
     * Persisted so the flag can be read after the process restarts; hasInstall returns false when
     * unset.
     */
    public static void setHasInstall(boolean hasInstall) {
        SUSLog.d(TAG, "setHasInstall(boolean hasInstall = " + hasInstall + ")");
        DataPesister.putBoolean("hasInstall", hasInstall);
    }

    public static int getTargetVerCode() {
        return DataPesister.getInt("targetVerCode", -1);
    }

    public static int getLogLevel() {
        return DataPesister.getInt("logLevel", -1);
    }

    /**
     * A null default means no stored diff URL; the CHECK_APK_FAIL case relies on that null to tell
     * a full download from a diff.
     */
    public static String getDiffURL() {
        return DataPesister.getString("diffURL", null);
    }

    public static boolean hasInstall() {
        return DataPesister.getBoolean("hasInstall", false);
    }

    /**
     * Only in-memory values are reset, to null or -1; persisted keys, the preferences and editor,
     * the listener, package name, icon and name ids, service, stage and target description keep
     * their values.
     */
    public static void clearMemoryData() {
        SUSLog.d(TAG, "clearMemoryData()");
        sContext = null;
        sToken = null;
        sUpgradeMod = -1;
        sExtEventHandler = null;
        sCurrentVerCode = -1;
        sCurrentVerName = null;
        sUpgradeFileDir = null;
        sUpdateFlag = -1;

        sApkURL = null;
        sApkSize =-1;
        sRuleId = -1;
        sApkMd5 = null;
        sTargetVerName = null;

        sDiffSize = -1;
        sDiffMd5 = null;

        sApkStoragePath = null;
        sDiffStoragePath = null;
        sTmpApkStoragePath = null;
        sTmpDiffStoragePath = null;

        sReportType = null;
        sDownloadedPercent = -1;
    }

    /**
     * Removes every key in the preferences file and commits synchronously; requires setContext to
     * have created the editor.
     */
    static void clearPersistData() {
        SUSLog.d(TAG, "clearPersistData()");
        sEditor.clear();
        sEditor.commit();
    }

    /**
     * Clears only the in-memory values, so the persisted target version code, log level, diff URL
     * and install flag remain.
     */
    public static void clearAllParams() {
        SUSLog.d(TAG, "clearAllParams()");
        SUSLog.d(TAG, "clear non persist data first");
        clearMemoryData();
    }

    /**
     * The external handler is sent the event first and must be set beforehand; the inner handler
     * then gets a pooled Message for the same event.
     */
    public static void notify(int event) {
        SUSLog.d(TAG, "notify(int what = " + event +")");
        sExtEventHandler.sendEmptyMessage(event);
        Message msg = Message.obtain(sInnerEventHandler, event);
        // The report type is captured when the event is posted, not when it is handled; the
        // handler casts this obj to String for EventReporter.
        msg.obj = getReportType();   //此处如果增加参数，在对应的响应中处理
        msg.sendToTarget();
    }

    /**
     * Thin wrapper over the shared preferences and editor; each put commits synchronously, so the
     * value is on disk before the setter returns.
     */
    private static class DataPesister {
        static void putInt(String key, int value) {
            sEditor.putInt(key, value);
            sEditor.commit();
        }

        static void putString(String key, String value) {
            sEditor.putString(key, value);
            sEditor.commit();
        }

        static void putBoolean(String key, boolean value) {
            sEditor.putBoolean(key, value);
            sEditor.commit();
        }

        static int getInt(String key, int defValue) {
            return sPreferences.getInt(key, defValue);
        }

        static String getString(String key, String defValue) {
            return sPreferences.getString(key, defValue);
        }

        static boolean getBoolean(String key, boolean defValue) {
            return sPreferences.getBoolean(key, defValue);
        }
    }

    /**
     * Exposes the inner handler so other classes can post upgrade events to it directly.
     */
    public static Handler getInnerEventHandler() {
        return sInnerEventHandler;
    }

    // Reports each upgrade event; in BUTTON (upgrade mode 1) or AUTO (upgrade mode 0) mode also updates the UI.
    // Update flag 1 shows progress in the notification bar and the activity, flag 2 in the activity only.
    private static Handler sInnerEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SUSLog.d(TAG, "sInnerEventHandler handleMessage msg = " + msg);
            // Any exception thrown while handling a case is logged and swallowed, so a failing UI
            // or report call does not crash the thread that runs the handler.
            try {
                switch (msg.what) {
                    // Tells the listener there is no upgrade, empties the upgrade directory and
                    // ends the service; this case sends no report.
                    case SUSConst.IUpgradeEvent.LOAD_STRATEGY_FAIL:
                        if(sUpdateFlagListener != null) {
                            sUpdateFlagListener.UpdateFlagCallback(SUSConst.IUpdateFlag.NO_UPGRADE);
                        }
                        CommonMethod.clearDir(Global.getUpgradeFileDir());
                        SelfUpgradeService.finish();
                        break;
                    case SUSConst.IUpgradeEvent.CHECK_APK_SUCCESS:
                        EventReporter.reportInfo(Global.getLogLevel(), SUSConst.IEventCode.CHECK_APK_SUCCESS, (String) msg.obj);
                        break;
                    // Only a null diff URL is taken as a full download here; then the rule id and
                    // target version are blacklisted. An empty string takes the diff branch, which
                    // shows the diff-check toast.
                    case SUSConst.IUpgradeEvent.CHECK_APK_FAIL:
                        EventReporter.reportError(Global.getLogLevel(), SUSConst.IEventCode.CHECK_APK_FAIL, (String) msg.obj);
                        if(Global.getDiffURL() == null) {
                            Blacklist.record(Global.getRuleId(), Global.getTargetVerCode());
                            if (SUSConst.IUpgradeMod.BUTTON == Global.getUpgradeMod() || SUSConst.IUpgradeMod.AUTO == Global.getUpgradeMod()) {
                                HisenseToast.show(Global.getContext(), R.string.apk_error);
                            }
                        } else {
                            if (SUSConst.IUpgradeMod.BUTTON == Global.getUpgradeMod() || SUSConst.IUpgradeMod.AUTO == Global.getUpgradeMod()) {
                                HisenseToast.show(Global.getContext(), R.string.check_diff_fail);
                            }
                        }
                        break;
                    // Closes the upgrade activity once installing starts, after the report.
                    case SUSConst.IUpgradeEvent.INSTALL_BEGIN:
                        EventReporter.reportInfo(Global.getLogLevel(), SUSConst.IEventCode.INSTALL_BEGIN, (String) msg.obj);
                        SelfUpgradeActivity.finishUpgradeActivity();
                        break;
                    case SUSConst.IUpgradeEvent.INSTALL_SUCCESS:
                        EventReporter.reportInfo(Global.getLogLevel(), SUSConst.IEventCode.INSTALL_SUCCESS, (String) msg.obj);
                        break;
                    // Ends the service; under a forced upgrade it also asks the caller, through
                    // the external handler, to finish the app.
                    case SUSConst.IUpgradeEvent.INSTALL_FAIL:
                        EventReporter.reportError(Global.getLogLevel(), SUSConst.IEventCode.INSTALL_FAIL, (String) msg.obj);
                        SelfUpgradeService.finish();
                        if(SUSConst.IUpdateFlag.FORCE_UPGRADE == Global.getUpdateFlag()) {
                            Global.getExtEventHandler().sendEmptyMessage(SUSConst.IUpgradeEvent.FINISH_APP);
                        }
                        break;
                    // Shows the saving in MiB: an APK of 20971520 bytes and a diff of 5242880
                    // gives 15728640 / 1048576f = 15.0, formatted into the download_diff string.
                    case SUSConst.IUpgradeEvent.DOWNLOAD_DIFF_BEGIN:
                        EventReporter.reportInfo(Global.getLogLevel(), SUSConst.IEventCode.DOWNLOAD_DIFF_BEGIN, (String) msg.obj);
                        //更新通知栏和界面提示信息
                        if (SUSConst.IUpgradeMod.BUTTON == Global.getUpgradeMod() || SUSConst.IUpgradeMod.AUTO == Global.getUpgradeMod()) {
                            SUSLog.d(TAG, "BUTTON or AUTO mode, so we shoud display downloading process");
                            // The float divisor makes this a float division, so fractional sizes
                            // such as 2.5 are kept.
                            float size = (Global.getApkSize() - Global.getDiffSize()) / (1024 * 1024f);
                            String strSize = Global.getContext().getString(R.string.download_diff, size);
                            // A normal upgrade updates both the notification and the activity, a
                            // forced one the activity only.
                            if(SUSConst.IUpdateFlag.NORMAL_UPGRADE == Global.getUpdateFlag()) {
                                DownloadNotifer.showDownloadBegin(strSize);
                                SelfUpgradeActivity.showDownloadBegin(strSize);
                            } else if(SUSConst.IUpdateFlag.FORCE_UPGRADE == Global.getUpdateFlag()) {
                                SelfUpgradeActivity.showDownloadBegin(strSize);
                            }
                        }
                        break;
                    case SUSConst.IUpgradeEvent.DOWNLOAD_DIFF_SUCCESS:
                        EventReporter.reportInfo(Global.getLogLevel(), SUSConst.IEventCode.DOWNLOAD_DIFF_SUCCESS, (String) msg.obj);
                        //更新通知栏和界面提示信息
                        if (SUSConst.IUpgradeMod.BUTTON == Global.getUpgradeMod() || SUSConst.IUpgradeMod.AUTO == Global.getUpgradeMod()) {
                            if(SUSConst.IUpdateFlag.NORMAL_UPGRADE == Global.getUpdateFlag()) {
                                DownloadNotifer.showDownloadSuccess();
                                SelfUpgradeActivity.showDownloadSuccess();
                            } else if(SUSConst.IUpdateFlag.FORCE_UPGRADE == Global.getUpdateFlag()) {
                                SelfUpgradeActivity.showDownloadSuccess();
                            }
                        }
                        break;
                    // Unlike the APK failure case, a diff download failure shows a toast instead
                    // of updating the notification and activity.
                    case SUSConst.IUpgradeEvent.DOWNLOAD_DIFF_FAIL:
                        EventReporter.reportError(Global.getLogLevel(), SUSConst.IEventCode.DOWNLOAD_DIFF_FAIL, (String) msg.obj);
                        //更新通知栏和界面提示信息
                        if (SUSConst.IUpgradeMod.BUTTON == Global.getUpgradeMod() || SUSConst.IUpgradeMod.AUTO == Global.getUpgradeMod()) {
                            HisenseToast.show(Global.getContext(), R.string.download_diff_fail);
                        }
                        break;
                    case SUSConst.IUpgradeEvent.CHECK_DIFF_SUCCESS:
                        EventReporter.reportInfo(Global.getLogLevel(), SUSConst.IEventCode.CHECK_DIFF_SUCCESS, (String) msg.obj);
                        break;
                    // This toast is shown in every upgrade mode, unlike the mode-gated failure
                    // toasts above.
                    case SUSConst.IUpgradeEvent.CHECK_DIFF_FAIL:
                        EventReporter.reportError(Global.getLogLevel(), SUSConst.IEventCode.CHECK_DIFF_FAIL, (String) msg.obj);
                        HisenseToast.show(Global.getContext(), R.string.check_diff_fail);
                        break;
                    case SUSConst.IUpgradeEvent.USER_CONFIRM_UPGRADE:
                        EventReporter.reportInfo(Global.getLogLevel(), SUSConst.IEventCode.USER_CONFIRM_UPGRADE, (String) msg.obj);
                        break;
                    // Handled like an install failure: the service ends and, for a forced upgrade,
                    // the caller is told to finish the app.
                    case SUSConst.IUpgradeEvent.USER_CANCEL_UPGRADE:
                        EventReporter.reportInfo(Global.getLogLevel(), SUSConst.IEventCode.USER_CANCEL_UPGRADE, (String) msg.obj);
                        SelfUpgradeService.finish();
                        if(SUSConst.IUpdateFlag.FORCE_UPGRADE == Global.getUpdateFlag()) {
                            Global.getExtEventHandler().sendEmptyMessage(SUSConst.IUpgradeEvent.FINISH_APP);
                        }
                        break;
                    // The notifier gets the resolved text while the activity gets the resource id
                    // itself.
                    case SUSConst.IUpgradeEvent.DOWNLOAD_APK_BEGIN:
                        EventReporter.reportInfo(Global.getLogLevel(), SUSConst.IEventCode.DOWNLOAD_APK_BEGIN, (String) msg.obj);
                        //更新通知栏和界面提示信息
                        if (SUSConst.IUpgradeMod.BUTTON == Global.getUpgradeMod() || SUSConst.IUpgradeMod.AUTO == Global.getUpgradeMod()) {
                            SUSLog.d(TAG, "BUTTON or AUTO mode, so we shoud display downloading process");
                            if(SUSConst.IUpdateFlag.NORMAL_UPGRADE == Global.getUpdateFlag()) {
                                DownloadNotifer.showDownloadBegin(Global.getContext().getString(R.string.download_apk));
                                SelfUpgradeActivity.showDownloadBegin(R.string.download_apk);
                            } else if(SUSConst.IUpdateFlag.FORCE_UPGRADE == Global.getUpdateFlag()) {
                                SelfUpgradeActivity.showDownloadBegin(R.string.download_apk);
                            }
                        }
                        break;
                    case SUSConst.IUpgradeEvent.DOWNLOAD_APK_SUCCESS:
                        EventReporter.reportInfo(Global.getLogLevel(), SUSConst.IEventCode.DOWNLOAD_APK_SUCCESS, (String) msg.obj);
                        //更新通知栏和界面提示信息
                        if (SUSConst.IUpgradeMod.BUTTON == Global.getUpgradeMod() || SUSConst.IUpgradeMod.AUTO == Global.getUpgradeMod()) {
                            if(SUSConst.IUpdateFlag.NORMAL_UPGRADE == Global.getUpdateFlag()) {
                                DownloadNotifer.showDownloadSuccess();
                                SelfUpgradeActivity.showDownloadSuccess();
                            } else if(SUSConst.IUpdateFlag.FORCE_UPGRADE == Global.getUpdateFlag()) {
                                SelfUpgradeActivity.showDownloadSuccess();
                            }
                        }
                        break;
                    case SUSConst.IUpgradeEvent.DOWNLOAD_APK_FAIL:
                        EventReporter.reportError(Global.getLogLevel(), SUSConst.IEventCode.DOWNLOAD_APK_FAIL, (String) msg.obj);
                        //更新通知栏和界面提示信息
                        if (SUSConst.IUpgradeMod.BUTTON == Global.getUpgradeMod() || SUSConst.IUpgradeMod.AUTO == Global.getUpgradeMod()) {
                            if(SUSConst.IUpdateFlag.NORMAL_UPGRADE == Global.getUpdateFlag()) {
                                DownloadNotifer.showDownloadApkFail();
                                SelfUpgradeActivity.showDownloadApkFail();
                            } else if(SUSConst.IUpdateFlag.FORCE_UPGRADE == Global.getUpdateFlag()) {
                                SelfUpgradeActivity.showDownloadApkFail();
                            }
                        }
                        break;
                    // Progress changes are not reported; they only refresh the UI with the stored
                    // percent.
                    case SUSConst.IUpgradeEvent.DOWNLOAD_PERCENT_CHANDED:
                        if (SUSConst.IUpgradeMod.BUTTON == Global.getUpgradeMod() || SUSConst.IUpgradeMod.AUTO == Global.getUpgradeMod()) {
                            if(SUSConst.IUpdateFlag.NORMAL_UPGRADE == Global.getUpdateFlag()) {
                                DownloadNotifer.updateDownloadProgress(Global.getDownloadedPercent());
                                SelfUpgradeActivity.updateDownloadProgress(Global.getDownloadedPercent());
                            } else if(SUSConst.IUpdateFlag.FORCE_UPGRADE == Global.getUpdateFlag()) {
                                SelfUpgradeActivity.updateDownloadProgress(Global.getDownloadedPercent());
                            }
                        }
                        break;
                    // Shows the network toast in every mode, using sContext directly, and ends the
                    // service without a report.
                    case SUSConst.IUpgradeEvent.TIMEOUT:
                        SUSLog.d(TAG, "handleMessage IUpgradeEvent.TIMEOUT");
                        HisenseToast.show(sContext, R.string.network_bad);
                        SelfUpgradeService.finish();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                SUSLog.d(TAG, "handleMessage exception");
                e.printStackTrace();
            }
        }
    };

    /**
     * The listener is kept until replaced.
     */
    public static void setUpdateFlagListener(SelfUpgrader.UpdateFlagListener updateFlagListener) {
        sUpdateFlagListener = updateFlagListener;
    }

    public static SelfUpgrader.UpdateFlagListener getUpdateFlagListener() {
        return sUpdateFlagListener;
    }
}
