/*
 * Turns a launch request, a JSON string or a StartupInfo, into an Android Intent and delivers it:
 * by startActivity, as a plain broadcast, or wrapped in a SILO_SWITCH_EVENT broadcast whose form
 * depends on the TvModel generation. The string entry points read startupType: types 1 to 3 go
 * through the StartupInfo overload, and type 4 builds the intent from a key/value array held in
 * startupUrl. A package_version marker, read from a hosting package's metadata or forced by a
 * device property, decides whether six fixed package names are redirected into that hosting
 * package. Targets that aren't installed go to a loading or partner activity there, or to a market
 * details URI. The only shared state is the last toast, which each new message cancels.
 */
package com.bradalor.cloud.sdk.utils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.bradalor.cloud.sdk.bean.global.StartupInfo;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartAppUtil {

    /**
     * Toast texts passed to showToast. jumpFailMessage covers empty or unparseable input, a null
     * intent and failed startActivity calls; unsupportedMessage is shown by backSilo(Context,
     * String) when the model matches neither silo branch.
     */
    static String jumpFailMessage = "暂时无法跳转应用";
    static String fallbackMessage = "数据异常";
    static String unsupportedMessage = "返回异常";
    /**
     * Last toast shown, kept in a static so that showToast can cancel it before the next one
     * appears; messages replace each other instead of queueing. It is shared by every caller in
     * the process.
     */
    static Toast currentToast;

    /**
     * Defaults: dispatch through the silo path, new task, horizontal orientation, and look up
     * installation in the PackageManager rather than trusting a caller-supplied flag.
     */
    public static void startApp(Context context, String param) {
        startApp(context, param, true);
    }

    public static void startApp(Context context, String param, boolean isStartSilo) {
        startApp(context, param, isStartSilo, true, true, false, "H");//默认横屏启动
    }

    /**
     * rotateDirection is only read when isStartSilo is false and the package_version marker is
     * set: "V" on a device whose rotation property is "1" reroutes an installed target through
     * dispatchToSilo instead of startActivity.
     */
    public static void startApp(Context context, String param, boolean isStartSilo, String rotateDirection) {
        startApp(context, param, isStartSilo, true, true, false, rotateDirection);
    }

    /**
     * newTask only matters for type 4 with a non-empty key/value array, where it adds
     * FLAG_ACTIVITY_NEW_TASK before the entries are applied.
     */
    public static void startApp(Context context, String param, boolean isStartSilo, boolean newTask) {
        startApp(context, param, isStartSilo, newTask, true, false, "H");//默认横屏启动
    }

    /*
     *
     * @param context
     * @param param
     * @param isStartSilo 是否启动silo
     * @param newTask
     * @param needCheckAppInstall  是否要检验应用安装情况
     * @param isInstall 应用安装情况
     */
    public static void startApp(Context context, String param, boolean isStartSilo, boolean newTask, boolean needCheckAppInstall, boolean isInstall, String rotateDirection) {
        // param must be a JSON object whose startupType picks the route. If parsing fails,
        // startupJson stays null and startupType stays 0, so the request ends in the failure toast
        // at the final else. When needCheckAppInstall is false, checkPackageInfo returns isInstall
        // unchanged and no PackageManager lookup decides the install state.
        Log.d("StartAppUtil", "param=" + param + "|| isStartSilo=" + isStartSilo + "|| newTask=" + newTask + "|| needCheckAppInstall=" + needCheckAppInstall + "|| isInstall=" + isInstall);
        if (TextUtils.isEmpty(param)) {
            showToast(context, jumpFailMessage);
            return;
        }
        // A parse error is only logged here. The null result is handled by leaving startupType at
        // 0.
        JSONObject startupJson = null;
        try {
            startupJson = new JSONObject(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int startupType = 0;
        String startupUrl = null;
        String packageName = null;
        if (startupJson != null) {
            startupType = startupJson.optInt("startupType");
            startupUrl = startupJson.optString("startupUrl");
            packageName = startupJson.optString("packageName");
        }

        // startupType can only be nonzero after a successful parse, so startupJson is non-null in
        // both of these branches.
        if (startupType == 1
                || startupType == 2
                || startupType == 3) {  // param为StartupInfo对象实体，并转成字符串的结果
            StartupInfo info = new StartupInfo();
            info.setStartupType(startupType);
            info.setStartupCommand(startupJson.optString("startupCommand"));
            info.setStartupUrl(startupJson.optString("startupUrl"));
            info.setPackageName(startupJson.optString("packageName"));
            // Hands the repacked fields to the StartupInfo overload, which builds its own intent
            // for each type and dispatches it.
            startApp(context, info, needCheckAppInstall, isInstall);
        } else if (startupType == 4) {
            Intent intent = new Intent();
            // Both extras identify the caller and carry the whole raw request. They are lost
            // whenever intent is replaced below by a launch intent or a market intent.
            intent.putExtra("thirdPackageName", context.getPackageName());
            intent.putExtra("video_jump_param", param);
            JSONArray jsonArray = null;

            // For type 4, startupUrl holds a JSON array string of objects with key, value and
            // optional type. An empty or malformed string leaves jsonArray null, which selects the
            // launch-intent fallback in the outer else.
            if (!TextUtils.isEmpty(startupUrl)) {
                try {
                    jsonArray = new JSONArray(startupUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // flags takes the value of the startupType entry and later picks the switch case: 0
            // plain activity, 1 bundle attached, 2 broadcast, 3 package launch intent. Without
            // such an entry it stays 0.
            int flags = 0;
            // Stays null unless the array branch resolves it. Requests without a usable array
            // therefore always take the unmarked paths at dispatch time.
            String superAppVersion = null;
            if (jsonArray != null && jsonArray.length() > 0) {
                if (newTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                Bundle bundle = new Bundle();
                String className = null;
                // Entries are applied in array order. A className entry pairs with whatever
                // packageName holds at that moment, so one placed before the packageName entry
                // uses the top-level packageName. Reserved keys set intent fields; any other key
                // becomes a bundle extra typed by its type field, and an unknown or missing type
                // drops it. Example: {key:"id",type:"int",value:5} stores int 5 under "id".
                for (int j = 0; j < jsonArray.length(); j++) {

                    JSONObject paramJson = null;
                    try {
                        // An entry that isn't a JSON object is logged and skipped, and the loop
                        // continues with the next index.
                        paramJson = jsonArray.getJSONObject(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (paramJson != null) {
                        String key = paramJson.optString("key");
                        if (key.equals("startupType")) {
                            int type = paramJson.optInt("value");
                            flags = type;
                            // The type is also copied onto the intent as the startupType extra.
                            // dispatchToSilo tests for its presence, and for the value 2, to
                            // choose how the silo switch is sent.
                            intent.putExtra("startupType", type);
                        } else if (key.equals("packageName")) {
                            packageName = paramJson.optString("value");
                        } else if (key.equals("action")) {
                            intent.setAction(paramJson.optString("value"));
                        } else if (key.equals("className")) {
                            intent.setClassName(packageName, paramJson.optString("value"));
                            className = paramJson.optString("value");
                        } else if (key.equals("intentType")) {
                            intent.setType(paramJson.optString("value"));
                        } else if (key.equals("category")) {
                            intent.addCategory(paramJson.optString("value"));
                        } else if (key.equals("intentFlags")) {
                            // Flags given in the array are ORed onto any already set, including
                            // NEW_TASK added above.
                            intent.addFlags(paramJson.optInt("value"));
                        } else if (key.equals("uri")) {
                            intent.setData(Uri.parse(paramJson.optString("value")));
                        } else {
                            // The bundle collected here only reaches the intent when flags ends up
                            // as 1 or 2.
                            String type = paramJson.optString("type");
                            if (type.equals("String")) {
                                bundle.putString(key, paramJson.optString("value"));
                            } else if (type.equals("int")) {
                                bundle.putInt(key, paramJson.optInt("value"));
                            } else if (type.equals("long")) {
                                bundle.putLong(key, paramJson.optLong("value"));
                            } else if (type.equals("boolean")) {
                                bundle.putBoolean(key, paramJson.optBoolean("value"));
                            } else if (type.equals("double")) {
                                bundle.putDouble(key, paramJson.optDouble("value"));
                            }
                        }
                    }
                }

                // A linktv property of "1.0" or "1.2" forces the marker. Otherwise the marker is
                // the package_version metadata string of the hosting package; if that package is
                // missing or has no metadata, superAppVersion stays null.
                boolean isLinkTv = "1.0".equals(DeviceConfig.getProp("ro.product.linktv")) || "1.2".equals(DeviceConfig.getProp("ro.product.linktv"));
                if (isLinkTv) {
                    superAppVersion = "SuperApp";
                } else {
                    ApplicationInfo appInfo = null;
                    try {
                        appInfo = context.getPackageManager()
                                .getApplicationInfo(
                                        "com.jamdeo.tv.vod",

                                        PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (appInfo != null && appInfo.metaData != null) {
                        superAppVersion = appInfo.metaData.getString("package_version");
                    }
                }

                // With either marker, the six listed package names are redirected to the partner
                // activity inside the hosting package. Data is cleared and flags is forced to 1,
                // so the collected bundle is attached in the switch.
                if ("SuperApp".equals(superAppVersion) || "SuperApp_v4".equals(superAppVersion)) {
                    boolean needModify = false;

                    if (packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
                            || packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")
                            || packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")
                            || packageName.equalsIgnoreCase("com.zalmevik.store.tv")
                            || packageName.equalsIgnoreCase("com.jamdeo.tv.vod")
                            || packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account")
                            )
                        needModify = true;
                    if (needModify) {
                        intent.setClassName("com.jamdeo.tv.vod", "com.ju.old.library.ui.thirdpartner.ThirdPartnerActivity");
                        intent.setData(null);
                        flags = 1;
                    }
                } else if ("com.jamdeo.tv.vod".equals(packageName)) {
                    // 如果版本号是2017.01以后的，则修改类名
                    String version = getPackageVersion(context, packageName);
                    if (!TextUtils.isEmpty(version)) {
                        String[] versionInfo = version.split("\\.");
                        if (versionInfo != null && versionInfo.length > 0) {
                            try {
                                int year = Integer.parseInt(versionInfo[0]);
                                if (year >= 2017 && !"com.jamdeo.tv.vod.detail.ContentDetailActivity".equals(className)) {
                                    intent.setClassName(packageName, packageName + ".ThirdPartnerEntryActivity");
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Cases 0 and 1 only adjust extras. Case 2 may end the call here. Case 3 may swap
                // the whole intent before the common dispatch below.
                switch (flags) {
                    //0, activity
                    case 0:
                        break;
                    //1. bundle
                    case 1:
                        intent.putExtras(bundle);
                        break;
                    //2. broadcast
                    case 2:
                        // Without the forced linktv marker, the intent is broadcast as is and the
                        // method returns, skipping silo dispatch and startActivity. With it, the
                        // intent continues to the normal dispatch carrying the bundle.
                        intent.putExtras(bundle);
                        //如果是Linktv上的话，不需要silo快捷跳转事件
                        if (!isLinkTv) {
                            context.sendBroadcast(intent);
                            return;
                        }
                        break;
                    //3. 默认启动
                    case 3:
                        // A found launch intent replaces the built one, dropping the action,
                        // class, data, flags and extras set so far. Only on OTA models and for the
                        // six listed packages does the startupType extra come back, with the value
                        // 3. If there is no launch intent, the built intent is kept.
                        if (!TextUtils.isEmpty(packageName)) {
                            Intent intent_apk_param = context.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (intent_apk_param != null) {
                                intent = intent_apk_param;
                            }


                            if (TvModel.isOtaModel() && intent_apk_param != null) {
                                if (packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
                                        || packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")
                                        || packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")
                                        || packageName.equalsIgnoreCase("com.zalmevik.store.tv")
                                        || packageName.equalsIgnoreCase("com.jamdeo.tv.vod")
                                        || packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account")
                                        )
                                    intent.putExtra("startupType", flags);
                            }
                        }
                    // Case 3 falls through to this empty default, which changes nothing.
                    default:
                        break;
                }
            } else {
                // Without a usable array, the target's launch intent is used. If there is none
                // (not installed or no launcher entry), the bare intent with only the two caller
                // extras goes on to dispatch.
                if (!TextUtils.isEmpty(packageName)) {
                    Intent intent_apk_param = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent_apk_param != null) {
                        intent = intent_apk_param;
                    }

                    // On OTA models the six listed packages get startupType 0, which makes
                    // dispatchToSilo treat the request as one carrying a startupType extra.
                    if (TvModel.isOtaModel() && intent_apk_param != null) {
                        if (packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
                                || packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")
                                || packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")
                                || packageName.equalsIgnoreCase("com.zalmevik.store.tv")
                                || packageName.equalsIgnoreCase("com.jamdeo.tv.vod")
                                || packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account"))
                            intent.putExtra("startupType", 0);
                    }
                }
            }

            // dispatchToSilo makes the final install and marker decisions and delivers the intent.
            // The else branch repeats those decisions and starts the activity directly.
            if (isStartSilo) {
                dispatchToSilo(context, intent, packageName, superAppVersion, needCheckAppInstall, isInstall);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // With a marker, the six listed packages were already redirected above and start
                // as built. Other packages that aren't installed go to the hosting package's
                // loading activity when the downType extra is 1, or to its partner activity
                // otherwise, with the target carried in the packageName extra.
                if ("SuperApp".equals(superAppVersion) || "SuperApp_v4".equals(superAppVersion)) {
                    if (!packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
                            && !packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")
                            && !packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")
                            && !packageName.equalsIgnoreCase("com.zalmevik.store.tv")
                            && !packageName.equalsIgnoreCase("com.jamdeo.tv.vod")
                            && !packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account")) {
                        if (!checkPackageInfo(context, packageName, needCheckAppInstall, isInstall)) {
                            int downType = intent.getIntExtra("downType", 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (downType == 1) {
                                intent.setClassName("com.jamdeo.tv.vod",
                                        "com.zalmevik.base.activity.AppLoadingActivity");
                            } else {
                                intent.setClassName("com.jamdeo.tv.vod",
                                        "com.ju.old.library.ui.thirdpartner.ThirdPartnerActivity");
                            }
                            intent.putExtra("packageName", packageName);
                            intent.setData(null);
                        } else if ("V".equalsIgnoreCase(rotateDirection) && "1".equals(DeviceConfig.getProp("ro.his.rotation_support"))) {
                            dispatchToSilo(context, intent, packageName, superAppVersion, needCheckAppInstall, isInstall);
                            return;
                        }
                    }
                } else if (!checkPackageInfo(context, packageName, needCheckAppInstall, isInstall)) {
                    // 跳转应用市场
                    intent = new Intent(Intent.ACTION_VIEW);
                    // Without a marker, an uninstalled target replaces the built intent with a
                    // market details view for packageName with auto-download requested. NEW_TASK
                    // is needed because context may not be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setData(Uri.parse("himarket://details?id=" + packageName + "&isAutoDownload=1"));
                }
                // Any exception from startActivity, such as no matching activity, becomes the
                // failure toast instead of propagating.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    showToast(context, jumpFailMessage);
                }
            }
        } else {
            showToast(context, jumpFailMessage);
        }
    }

    /**
     * Builds the toast from the application context, shows it near the top edge 30 px down, and
     * keeps it in currentToast. Like any Toast.makeText call, it must run on a thread with a
     * Looper.
     */
    public static void showToast(final Context context, final String msg) {
        if (currentToast != null) {
            currentToast.cancel();
        }

        currentToast = Toast.makeText(context.getApplicationContext(),
                msg, Toast.LENGTH_SHORT);
        currentToast.setGravity(Gravity.TOP, 0, 30);
        currentToast.show();
    }

    /**
     * Defaults to a live PackageManager lookup for the install check.
     */
    public static Intent startAppIntent(Context context, String param) {
        return startAppIntent(context, param, true, false);
    }

    /*
     *
     * @param context
     * @param param
     * @param checkInstalled 是否要校验应用安装情况
     * @param installed 应用安装情况
     * @return
     */
    public static Intent startAppIntent(Context context, String param, boolean checkInstalled, boolean installed) {
        // Builds the type 4 intent like startApp but returns it instead of starting it. It returns
        // null for an empty param, unparseable JSON, types 1 to 3 and unknown types. Differences
        // from startApp: NEW_TASK is always added, the startupType entry isn't copied into extras,
        // any non-empty linktv property counts as the marker, and case 2 broadcasts without
        // returning early.
        SDKUtil.LogD("StartAppUtil", "param=" + param);
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        StartupInfo info = null;
        JSONObject startupJson = null;
        try {
            startupJson = new JSONObject(param);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // A parse failure has already returned null, so startupJson is non-null from here on.
        int startupType = startupJson.optInt("startupType");
        String startupUrl = startupJson.optString("startupUrl");
        String packageName = startupJson.optString("packageName");

        if (startupType == 1
                || startupType == 2
                || startupType == 3) {
            // Types 1 to 3 are repacked but not turned into an intent, so the caller gets null for
            // them.
            info = new StartupInfo();
            info.setStartupType(startupType);
            info.setStartupCommand(startupJson.optString("startupCommand"));
            info.setStartupUrl(startupJson.optString("startupUrl"));
            info.setPackageName(startupJson.optString("packageName"));
            return null;
        } else if (startupType == 4) {
            Intent intent = new Intent();
            intent.putExtra("thirdPackageName", context.getPackageName());
            JSONArray jsonArray = null;
            if (!TextUtils.isEmpty(startupUrl)) {
                try {
                    jsonArray = new JSONArray(startupUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            int flags = 0;
            String superAppVersion = null;
            if (jsonArray != null && jsonArray.length() > 0) {
                // Added unconditionally: this method has no newTask parameter.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                String className = null;
                for (int j = 0; j < jsonArray.length(); j++) {

                    JSONObject paramJson = null;
                    try {
                        paramJson = jsonArray.getJSONObject(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (paramJson != null) {
                        String key = paramJson.optString("key");
                        // Only selects the switch case. Unlike startApp, the value isn't stored as
                        // an extra on the intent.
                        if (key.equals("startupType")) {
                            int type = paramJson.optInt("value");
                            flags = type;
                        } else if (key.equals("packageName")) {
                            packageName = paramJson.optString("value");
                        } else if (key.equals("action")) {
                            intent.setAction(paramJson.optString("value"));
                        } else if (key.equals("className")) {
                            intent.setClassName(packageName, paramJson.optString("value"));
                            className = paramJson.optString("value");
                        } else if (key.equals("intentType")) {
                            intent.setType(paramJson.optString("value"));
                        } else if (key.equals("category")) {
                            intent.addCategory(paramJson.optString("value"));
                        } else if (key.equals("intentFlags")) {
                            intent.addFlags(paramJson.optInt("value"));
                        } else if (key.equals("uri")) {
                            intent.setData(Uri.parse(paramJson.optString("value")));
                        } else {
                            String type = paramJson.optString("type");
                            if (type.equals("String")) {
                                bundle.putString(key, paramJson.optString("value"));
                            } else if (type.equals("int")) {
                                bundle.putInt(key, paramJson.optInt("value"));
                            } else if (type.equals("long")) {
                                bundle.putLong(key, paramJson.optLong("value"));
                            } else if (type.equals("boolean")) {
                                bundle.putBoolean(key, paramJson.optBoolean("value"));
                            } else if (type.equals("double")) {
                                bundle.putDouble(key, paramJson.optDouble("value"));
                            }
                        }
                    }
                }

                // Any non-empty linktv property forces the marker here, while startApp accepts
                // only "1.0" or "1.2".
                if (!TextUtils.isEmpty(DeviceConfig.getProp("ro.product.linktv"))) {
                    superAppVersion = "SuperApp";
                } else {
                    ApplicationInfo appInfo = null;
                    try {
                        appInfo = context.getPackageManager()
                                .getApplicationInfo(
                                        "com.jamdeo.tv.vod",

                                        PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (appInfo != null && appInfo.metaData != null) {
                        superAppVersion = appInfo.metaData.getString("package_version");
                    }
                }


                if ("SuperApp".equals(superAppVersion) || "SuperApp_v4".equals(superAppVersion)) {
                    boolean needModify = false;
                    if (packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
                            || packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")
                            || packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")
                            || packageName.equalsIgnoreCase("com.zalmevik.store.tv")
                            || packageName.equalsIgnoreCase("com.jamdeo.tv.vod")
                            || packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account"))
                        needModify = true;
                    if (needModify) {
                        intent.setClassName("com.jamdeo.tv.vod", "com.ju.old.library.ui.thirdpartner.ThirdPartnerActivity");
                        intent.setData(null);
                        flags = 1;
                    }
                } else if ("com.jamdeo.tv.vod".equals(packageName)) {
                    // 如果版本号是2017.01以后的，则修改类名
                    String version = getPackageVersion(context, packageName);
                    if (!TextUtils.isEmpty(version)) {
                        String[] versionInfo = version.split("\\.");
                        if (versionInfo != null && versionInfo.length > 0) {
                            try {
                                int year = Integer.parseInt(versionInfo[0]);
                                if (year >= 2017 && !"com.jamdeo.tv.vod.detail.ContentDetailActivity".equals(className)) {
                                    intent.setClassName(packageName, packageName + ".ThirdPartnerEntryActivity");
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                switch (flags) {
                    //0, activity
                    case 0:
                        break;
                    //1. bundle
                    case 1:
                        intent.putExtras(bundle);
                        break;
                    //2. broadcast
                    case 2:
                        intent.putExtras(bundle);
                        // The broadcast is sent at once, and the same intent is still returned to
                        // the caller after the checks below.
                        context.sendBroadcast(intent);
                        break;
                    //3. 默认启动
                    case 3:
                        // As in startApp, a found launch intent replaces everything built so far.
                        // The case then falls through to the empty default.
                        if (!TextUtils.isEmpty(packageName)) {
                            Intent intent_apk_param = context.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (intent_apk_param != null) {
                                intent = intent_apk_param;
                            }


                            if (TvModel.isOtaModel() && intent_apk_param != null) {
                                if (packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
                                        || packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")
                                        || packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")
                                        || packageName.equalsIgnoreCase("com.zalmevik.store.tv")
                                        || packageName.equalsIgnoreCase("com.jamdeo.tv.vod")
                                        || packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account"))
                                    intent.putExtra("startupType", flags);
                            }
                        }
                    default:
                        break;
                }
            } else {
                // No usable array: the target's launch intent if there is one, otherwise the bare
                // intent holding only thirdPackageName.
                if (!TextUtils.isEmpty(packageName)) {
                    Intent intent_apk_param = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent_apk_param != null) {
                        intent = intent_apk_param;
                    }

                    if (TvModel.isOtaModel() && intent_apk_param != null) {
                        if (packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
                                || packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")
                                || packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")
                                || packageName.equalsIgnoreCase("com.zalmevik.store.tv")
                                || packageName.equalsIgnoreCase("com.jamdeo.tv.vod")
                                || packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account"))
                            intent.putExtra("startupType", 0);
                    }
                }
            }


            // With a marker, the six listed packages are returned as built. Other targets that
            // aren't installed are pointed at the partner activity, and the second put leaves the
            // target package as the packageName extra. Unlike startApp, downType is not consulted
            // here.
            if ("SuperApp".equals(superAppVersion) || "SuperApp_v4".equals(superAppVersion)) {
                if (packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
                        || packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")
                        || packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")
                        || packageName.equalsIgnoreCase("com.zalmevik.store.tv")
                        || packageName.equalsIgnoreCase("com.jamdeo.tv.vod")
                        || packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account"))
                    return intent;
                if (!checkPackageInfo(context, packageName, checkInstalled, installed)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("packageName", "com.jamdeo.tv.vod");
                    intent.setClassName("com.jamdeo.tv.vod", "com.ju.old.library.ui.thirdpartner.ThirdPartnerActivity");
                    intent.putExtra("packageName", packageName);
                    intent.setData(null);
                }
            } else if (!checkPackageInfo(context, packageName, checkInstalled, installed)) {
                // 跳转应用市场
                intent = new Intent(Intent.ACTION_VIEW);
                // Without a marker, an uninstalled target is swapped for the market details
                // intent. It is returned, not started.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(Uri.parse("himarket://details?id=" + packageName + "&isAutoDownload=1"));
            }
            // The caller receives the built, redirected, launch or market intent. Only case 2 has
            // already acted on it.
            return intent;

        } else {
            Log.e("StartAppUtil", "param=" + param);
            return null;
        }
    }

    /**
     * Type 1 targets an explicit component, or the package's launch intent when no command is
     * given. Type 2 broadcasts immediately and returns. Type 3 is an action plus an optional data
     * URI. Other types pass an empty intent on. The result goes to dispatchToSilo with a null
     * superAppVersion, so the unmarked install-or-market branch always applies.
     */
    public static void startApp(Context context, StartupInfo info, boolean isStartSilo, boolean newTask) {
        if (info != null) {
            Intent intent = new Intent();
            JSONObject extrasJson = null;
            try {
                // Only type 2 parses startupUrl, as a JSON object. A malformed value shows the
                // failure toast and returns before anything is sent.
                extrasJson = info.getStartupType() == 2 ? new JSONObject(info.getStartupUrl()) : null;
            } catch (Exception e) {
                e.printStackTrace();
                showToast(context, jumpFailMessage);
                return;
            }
            switch (info.getStartupType()) {
                case 1:
                    try {
                        if (!TextUtils.isEmpty(info.getPackageName())) {
                            if (!TextUtils.isEmpty(info.getStartupCommand())) {
                                intent.setComponent(new ComponentName(info.getPackageName(),
                                        info.getStartupCommand()));
                            } else {
                                // getLaunchIntentForPackage returns null when the package has no
                                // launcher entry, and dispatchToSilo then shows the failure toast.
                                intent = context.getPackageManager()
                                        .getLaunchIntentForPackage(info.getPackageName());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    intent = null;
                    // The action is the startup command, and each key of the startupUrl object
                    // becomes a String extra. An exception partway leaves the extras unattached,
                    // but the broadcast is still sent with its action.
                    Intent brocastIntent = new Intent();
                    try {
                        brocastIntent.setAction(info.getStartupCommand());
                        Bundle bundle = new Bundle();
                        Iterator<String> it = extrasJson.keys();
                        while (it != null && it.hasNext()) {
                            String key = it.next();
                            bundle.putString(key, extrasJson.getString(key));
                        }
                        brocastIntent.putExtras(bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.sendBroadcast(brocastIntent);
                    return;
                case 3:
                    intent.setAction(info.getStartupCommand());
                    if (!TextUtils.isEmpty(info.getStartupUrl())) {
                        intent.setData(Uri.parse(info.getStartupUrl()));
                    }
                    break;
                // Unknown types fall through with an empty intent, which dispatchToSilo still
                // checks and delivers.
                default:
                    break;
            }


            dispatchToSilo(context, intent, info.getPackageName(), null, isStartSilo, newTask);
        } else {
            showToast(context, jumpFailMessage);
        }
    }

    /**
     * First fixes the final intent and vidaaPackageNameSilo, the package whose silo is switched
     * to, which starts as a fixed package name. Then it delivers by generation: older models map
     * the package to a silo name and broadcast a switch event, newer ones use the package name
     * directly, and all others call startActivity. A null intent only shows the failure toast.
     */
    private static void dispatchToSilo(Context context, Intent intent, String packageName, String superAppVersion, boolean needCheckAppInstall, boolean isInstall) {
        boolean isSuperApp;
        String vidaaPackageNameSilo = "com.zalmevik.store.tv";
        if (intent != null) {
            isSuperApp = "SuperApp".equals(superAppVersion);

            // Marker path: the six listed packages switch to the hosting package's silo with the
            // intent left as built. Other packages switch to their own silo if installed, or are
            // redirected into the hosting package if not.
            if (isSuperApp || "SuperApp_v4".equals(superAppVersion)) {
                if (packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
                        || packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")
                        || packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")
                        || packageName.equalsIgnoreCase("com.zalmevik.store.tv")
                        || packageName.equalsIgnoreCase("com.jamdeo.tv.vod")
                        || packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account")) {
                    vidaaPackageNameSilo = "com.jamdeo.tv.vod";
                } else {
                    if (!checkPackageInfo(context, packageName, needCheckAppInstall, isInstall)) {
                        int downType = intent.getIntExtra("downType", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (downType == 1) {
                            intent.setClassName("com.jamdeo.tv.vod",
                                    "com.zalmevik.base.activity.AppLoadingActivity");
                        } else {
                            intent.setClassName("com.jamdeo.tv.vod",
                                    "com.ju.old.library.ui.thirdpartner.ThirdPartnerActivity");
                        }
                        intent.putExtra("packageName", packageName);
                        intent.setData(null);
                        // Removing startupType means the older-model branch attaches the
                        // PendingIntent, so the loading or partner activity is launched. It also
                        // keeps the sixth-generation branch from flagging a broadcast.
                        intent.removeExtra("startupType");  // 去掉比瞳快捷启动方式backundle类型的跳转
                        vidaaPackageNameSilo = "com.jamdeo.tv.vod";
                    } else {
                        vidaaPackageNameSilo = packageName;
                    }
                }
            } else {
                // Without a marker, a missing target becomes a market details view.
                // vidaaPackageNameSilo then keeps its starting value, so the switch targets that
                // fixed package.
                if (!checkPackageInfo(context, packageName, needCheckAppInstall, isInstall)) {
                    // 跳转应用市场
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setData(Uri.parse("himarket://details?id=" + packageName + "&isAutoDownload=1"));

                } else {
                    vidaaPackageNameSilo = packageName;
                }
            }
            // Every non-null path ends with CLEAR_TOP on the intent that will be delivered.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            showToast(context, jumpFailMessage);
            return;
        }

        // Silo names for the older generations come from a fixed table, and an empty or unlisted
        // package gets "AppCenter". Example: the game center package maps to "AppCenter" on the
        // first two generations and to "GameCenter" on later ones, while education and shopping
        // get their own names only on OTA models.
        if (TvModel.isVidaa1() || TvModel.isVidaa2() || TvModel.isVidaa3() || TvModel.isVidaa3Plus()) {
            Log.d("StartAppUtil", "tv is vidaa 123");
            Log.d("StartAppUtil", "packageName is " + vidaaPackageNameSilo);
            String vidaaSilo = null;
            if (!TextUtils.isEmpty(vidaaPackageNameSilo)) {
                if (vidaaPackageNameSilo.equalsIgnoreCase("com.jamdeo.tv.vod")) {
                    vidaaSilo = new String("OnDemand");
                } else if (vidaaPackageNameSilo.equalsIgnoreCase("com.zalmevik.tv.gamecenter")) {
                    if (TvModel.isVidaa1() || TvModel.isVidaa2()) {
                        vidaaSilo = new String("AppCenter");
                    } else {
                        vidaaSilo = new String("GameCenter");
                    }
                } else if (vidaaPackageNameSilo.equalsIgnoreCase("com.zalmevik.hicloud.edca")) {
                    if (TvModel.isOtaModel()) {
                        vidaaSilo = new String("Education");
                    } else {
                        vidaaSilo = new String("AppCenter");
                    }
                } else if (vidaaPackageNameSilo.equalsIgnoreCase("com.zalmevik.hitv.shopping")) {
                    if (TvModel.isOtaModel()) {
                        vidaaSilo = new String("Shopping");
                    } else {
                        vidaaSilo = new String("AppCenter");
                    }
                } else {
                    vidaaSilo = new String("AppCenter");
                }
            } else {
                vidaaSilo = new String("AppCenter");
            }
            // Only on the third generations, and only when the calling app is the game center
            // package, a hosted-apps provider row may override the silo name. A missing row or
            // column, or any exception, keeps the table value. try-with-resources closes the
            // cursor.
            if ((TvModel.isVidaa3() || TvModel.isVidaa3Plus()) && "com.zalmevik.tv.gamecenter".equals(context.getPackageName()) && !TextUtils.isEmpty(vidaaPackageNameSilo)) {
                try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.jamdeo.tv.provider.hostedapps/hosted_apps"), new String[]{"silo"}, "package=?", new String[]{vidaaPackageNameSilo}, null)) {
                    if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                        vidaaSilo = cursor.getString(cursor.getColumnIndex("silo"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A request carrying startupType only switches silo, and no PendingIntent is sent, so
            // the target intent itself isn't launched by this call. Otherwise the intent is
            // wrapped in a PendingIntent under three extra keys for the receiver to fire.
            if (intent.hasExtra("startupType")) {       // 处理intent里面startupType是backundle类型的数据
                Log.d("StartAppUtil", "silo is " + vidaaSilo);
                Intent intent_silo = new Intent();
                intent_silo.setAction("com.jamdeo.tv.policy.SILO_SWITCH_EVENT");
                intent_silo.putExtra("jamdeo_silo_name", vidaaSilo);
                intent_silo.putExtra("silo_name", vidaaSilo);
                context.sendBroadcast(intent_silo);
            } else {
                Log.d("StartAppUtil", "silo is " + vidaaSilo);
                Intent intent_silo = new Intent();
                intent_silo.setAction("com.jamdeo.tv.policy.SILO_SWITCH_EVENT");
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_silo.putExtra("jamdeo_silo_name", vidaaSilo);
                intent_silo.putExtra("silo_name", vidaaSilo);
                intent_silo.putExtra("com.jamdeo.tv.ui.internal.SiloConstants.PendingIntent", pendingIntent);
                intent_silo.putExtra("com.jamdeo.tv.ui.internal.KeyCodeIntentHandler.PendingIntent", pendingIntent);
                intent_silo.putExtra("com.jamdeo.tv.common.SiloConstants.PendingIntent", pendingIntent);
                context.sendBroadcast(intent_silo);
            }
        } else if (TvModel.isAfterVidaa4()) {
            // On the sixth generation the intent travels as a parcelable extra instead of a
            // PendingIntent. startupType 2 marks it for delivery as a broadcast. rotateDirection
            // is "H" unless the superAppParam extra is JSON with vertical "1"; malformed JSON
            // keeps "H".
            if (TvModel.isVidaa6()) {
                Log.d("StartAppUtil", "tv is isVidda6");
                Intent intentSilox970 = new Intent();
                intentSilox970.setAction("com.jamdeo.tv.policy.SILO_SWITCH_EVENT");
                intentSilox970.putExtra("silo_name", vidaaPackageNameSilo);
                intentSilox970.putExtra("app_switch_intent", intent);
                if (intent.getIntExtra("startupType", 0) == 2) {
                    Log.d("StartAppUtil", "is broadcast");
                    intentSilox970.putExtra("action_type", "action_type_broadcast");
                }
                intentSilox970.putExtra("rotateDirection", "H");  // 默认希望是横屏
                String superAppParam = intent.getStringExtra("superAppParam");
                if (!TextUtils.isEmpty(superAppParam)) {
                    try {
                        JSONObject json = new JSONObject(superAppParam);
                        String vertical = json.optString("vertical");
                        if ("1".equals(vertical)) {
                            intentSilox970.putExtra("rotateDirection", "V");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                context.sendBroadcast(intentSilox970);
            } else {
                // Other newer generations name the silo by package and pass the intent as a
                // PendingIntent.
                Log.d("StartAppUtil", "tv is afterVidda4");
                Intent intent_silo = new Intent();
                intent_silo.setAction("com.jamdeo.tv.policy.SILO_SWITCH_EVENT");
                intent_silo.putExtra("silo_name", vidaaPackageNameSilo);
                intent_silo.putExtra("com.jamdeo.tv.common.SiloConstants.PendingIntent", PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK));
                context.sendBroadcast(intent_silo);
            }
        } else {  // vision
            // Models matching no generation check start the activity directly, and any exception
            // becomes the failure toast.
            Log.d("StartAppUtil", "tv is vision");
            try {
                context.startActivity(intent);

            } catch (Exception e) {
                showToast(context, jumpFailMessage);
            }
        }
    }

    /**
     * When needCheckAppInstall is false, returns the caller's isInstall without a lookup, even for
     * an empty name. Otherwise a null or empty name is false, and any package the PackageManager
     * knows is true.
     */
    public static boolean checkPackageInfo(Context context, String packageName, boolean needCheckAppInstall, boolean isInstall) {
        if (!needCheckAppInstall) {
            return isInstall;
        }
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    /**
     * Returns versionName, or "" for a null or empty name or an unknown package.
     * GET_UNINSTALLED_PACKAGES also reports packages removed with their data kept. versionName
     * itself may be null, which callers pass through TextUtils.isEmpty.
     */
    public static String getPackageVersion(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return "";
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packageInfo != null) {
                return packageInfo.versionName;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 返回silo */
    public static void backSilo(Context context) {
        // Acts only on OTA models, by broadcasting SILO_EVENT with silo_prog_key 88. The isPx530
        // variant names a fixed previous silo, while the others name the calling package as the
        // app to go back to. Non-OTA models do nothing.
        Log.d("StartAppUtil", "backSilo:");
        if (TvModel.isOtaModel()) {
            if (TvModel.isPx530()) {
                Log.d("StartAppUtil", "isPx530OTA:" + context.getPackageName());
                Intent intent = new Intent("com.jamdeo.tv.policy.SILO_EVENT");
                intent.putExtra("silo_prog_key", 88);
                intent.putExtra("jamdeo_previous_silo_back_app_name", "OnDemand");
                context.sendBroadcast(intent);
            } else {
                Log.d("StartAppUtil", "isVidda3OTA:" + context.getPackageName());
                Intent intent = new Intent("com.jamdeo.tv.policy.SILO_EVENT");
                intent.putExtra("silo_prog_key", 88);
                intent.putExtra("silo_back_app_name", context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Switches silo without launching any intent. Older generations use the same name table and
     * provider override as dispatchToSilo and send both name extras. Newer ones send the package
     * name as the silo. Any other model gets the unsupported toast.
     */
    public static void backSilo(Context context, String packageName) {
        if (TvModel.isVidaa1() || TvModel.isVidaa2() || TvModel.isVidaa3() || TvModel.isVidaa3Plus()) {
            Log.d("StartAppUtil", "tv is vidaa 123");
            Log.d("StartAppUtil", "packageName is " + packageName);
            String vidaaSilo = null;
            if (!TextUtils.isEmpty(packageName)) {
                if (packageName.equalsIgnoreCase("com.jamdeo.tv.vod")) {
                    vidaaSilo = new String("OnDemand");
                } else if (packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")) {
                    if (TvModel.isVidaa1() || TvModel.isVidaa2()) {
                        vidaaSilo = new String("AppCenter");
                    } else {
                        vidaaSilo = new String("GameCenter");
                    }
                } else if (packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")) {
                    if (TvModel.isOtaModel()) {
                        vidaaSilo = new String("Education");
                    } else {
                        vidaaSilo = new String("AppCenter");
                    }
                } else if (packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")) {
                    if (TvModel.isOtaModel()) {
                        vidaaSilo = new String("Shopping");
                    } else {
                        vidaaSilo = new String("AppCenter");
                    }
                } else {
                    vidaaSilo = new String("AppCenter");
                }
            } else {
                vidaaSilo = new String("AppCenter");
            }
            if ((TvModel.isVidaa3() || TvModel.isVidaa3Plus()) && "com.zalmevik.tv.gamecenter".equals(context.getPackageName()) && !TextUtils.isEmpty(packageName)) {
                try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.jamdeo.tv.provider.hostedapps/hosted_apps"), new String[]{"silo"}, "package=?", new String[]{packageName}, null)) {
                    if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                        vidaaSilo = cursor.getString(cursor.getColumnIndex("silo"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.d("StartAppUtil", "silo is " + vidaaSilo);
            Intent intent_silo = new Intent();
            intent_silo.setAction("com.jamdeo.tv.policy.SILO_SWITCH_EVENT");
            intent_silo.putExtra("jamdeo_silo_name", vidaaSilo);
            intent_silo.putExtra("silo_name", vidaaSilo);
            context.sendBroadcast(intent_silo);
        } else if (TvModel.isAfterVidaa4()) {
            Log.d("StartAppUtil", "afterVidda4");
            Intent intent = new Intent();
            intent.setAction("com.jamdeo.tv.policy.SILO_SWITCH_EVENT");
            intent.putExtra("silo_name", packageName);
            context.sendBroadcast(intent);
        } else {
            showToast(context, unsupportedMessage);
        }
    }
}
