/*
 * Static helpers for an Android app, covering network and device identity lookups, status-bar
 * styling, package and system-property reads, toasts, self-upgrade checks, and the home screen's
 * routing and filtering. Most device lookups swallow exceptions and fall back to a default value
 * ("", 0, null or a fixed address string) instead of throwing. jumpPageFromHome parses the string
 * ids of a home item, reports the click through BusinessLogReport, starts the matching screen, and
 * then marks any linked message as read. getHomeColumnList prunes the home layout by column type,
 * resource type and AuthorityManager permissions before it is shown. The only mutable static state
 * in the class is the TBS_INITED guard and the single toast held in mToast.
 */
package com.zalmevik.hiclass.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.ApplyCenterActivity;
import com.zalmevik.hiclass.activity.ApplyDetailActivity;
import com.zalmevik.hiclass.activity.BreakthroughActivity;
import com.zalmevik.hiclass.activity.CertDetailActivity;
import com.zalmevik.hiclass.activity.ExamAllActivity;
import com.zalmevik.hiclass.activity.HomeworkListActivity;
import com.zalmevik.hiclass.activity.InstructorDetailsActivity;
import com.zalmevik.hiclass.activity.JobDetialsActivity;
import com.zalmevik.hiclass.activity.KnowledgeActivity;
import com.zalmevik.hiclass.activity.LiveCenterActivity;
import com.zalmevik.hiclass.activity.MainViewPagerActivity;
import com.zalmevik.hiclass.activity.OfflineTrainingDetailActivity;
import com.zalmevik.hiclass.activity.QuestionCenterActivity;
import com.zalmevik.hiclass.activity.TaskNewsActivity;
import com.zalmevik.hiclass.activity.TrainingAllActivity;
import com.zalmevik.hiclass.activity.TrainingDetailActivity;
import com.zalmevik.hiclass.activity.TrainingMixScheduleActivity;
import com.zalmevik.hiclass.activity.TrainingScheduleActivity;
import com.zalmevik.hiclass.activity.WebViewActivity;
import com.zalmevik.hiclass.constant.TrainingConstant;
import com.zalmevik.hiclass.fragment.ContentFragment;
import com.zalmevik.hiclass.fragment.HomeContainerTabFragment;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.CommonResult;
import com.zalmevik.hiclass.model.HomeTypesDataModel;
import com.zalmevik.hiclass.utils.AuthorityManager;
import com.zalmevik.hitv.hicloud.clock.SystemTime;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.upgrade.SelfUpgrader;
import com.zalmevik.upgrade.UpgradeEventHandler;
import com.bradalor.cloud.sdk.utils.DeviceConfig;
import com.ju.lib.utils.log.LogUtil;
import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import me.drakeet.support.toast.ToastCompat;

import org.apache.http.conn.util.InetAddressUtils;

public class UtilTools {
    protected static final String TAG = "UtilTools";
    /**
     * Set by initTBS before it starts initialising, so later calls only log and skip setup, even
     * when the first attempt threw.
     */
    private static boolean TBS_INITED;
    /**
     * The last toast shown by showToast or showToastLong; each new message cancels it first, so
     * only the latest text stays on screen.
     */
    private static ToastCompat mToast;

    /**
     * True only when there is an active network and its type is Wi-Fi; a missing
     * ConnectivityManager or no active network gives false.
     */
    public static boolean isUseWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Seconds since the epoch from the device clock (milliseconds divided by 1000, truncated),
     * unlike getTimeInMillis, which asks SystemTime and returns milliseconds.
     */
    public static long getCurrentUTCTime() {
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }
    /**
     * Walks every interface and each of its addresses in enumeration order and returns the first
     * non-loopback address whose text is IPv4, so an IPv6-only device or any lookup error ends at
     * the loopback string below.
     */
    public static String getLocalIpAddress() {
        try {
            for (Iterator<NetworkInterface> niIterator = Collections.list(
                    NetworkInterface.getNetworkInterfaces()).iterator(); niIterator.hasNext(); ) {
                NetworkInterface networkInterface = niIterator.next();
                for (Iterator<InetAddress> ipIterator = Collections.list(networkInterface.getInetAddresses()).iterator(); ipIterator.hasNext(); ) {
                    InetAddress inetAddress = ipIterator.next();
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(hostAddress);
                        if (isIPv4) return hostAddress;
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Fallback when nothing matched or enumeration failed, for example when
        // getNetworkInterfaces returns null and Collections.list throws on it.
        return "127.0.0.1";
    }

    /**
     * Returns "" if DeviceConfig throws, so callers get an empty id rather than an exception.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            deviceId = DeviceConfig.getPhoneDeviceId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Builds the SystemTime instance from the application context and this device id on every
     * call, then returns its currentTimeMillis; formatMsgCenterDate uses this value as "now".
     */
    public static long getTimeInMillis() {
        Context context = HiClassApp.getInstance().getApplicationContext();
        SystemTime systemTime = SystemTime.getInstance(context, UtilTools.getDeviceId(context));
        long time = systemTime.currentTimeMillis();
        HiLog.d("getTimeInMillis:" + time);
        return time;
    }

    /**
     * Tries three sources in order, each only if the previous one gave null or "": the hardware
     * address of the interface that holds getLocalIpAddress, then the sysfs files read by
     * getLocalMacAddress, then WifiManager. A result that is still empty becomes the fixed default
     * string.
     */
    public static String getMacAddress(Context context) {
        String macAddress = "02:00:00:00:00:00";

        try {
            macAddress = getLocalMacAddressFromIp(context);
            if (TextUtils.isEmpty(macAddress))
                macAddress = getLocalMacAddress(context);

            if (TextUtils.isEmpty(macAddress)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        macAddress = wifiInfo.getMacAddress();
                    }
                }
            }

            if (!TextUtils.isEmpty(macAddress))
                return macAddress;
            else
                return "02:00:00:00:00:00";

        } catch (Exception e) {
            // After any exception above, the address comes straight from the current Wi-Fi
            // connection info, with the same empty-to-default rule.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            macAddress = wifiManager.getConnectionInfo().getMacAddress();
            if (TextUtils.isEmpty(macAddress))
                return "02:00:00:00:00:00";
            else
                return macAddress;
        }
    }

    /**
     * Reads the wlan0 sysfs address, then overwrites it with the eth0 address when that file
     * exists and is non-empty, so the wired address wins over the wireless one. Read errors are
     * only printed; if the result is still empty, WifiManager supplies it.
     */
    private static String getLocalMacAddress(Context context) {
        String mac = "";
        FileInputStream fis_name = null;
        FileInputStream fis_name_eth = null;
        try {
            fis_name = new FileInputStream("/sys/class/net/wlan0/address");
            byte[] buffer_name = new byte[8192];
            int byteCount_name = fis_name.read(buffer_name);
            if (byteCount_name > 0) mac = new String(buffer_name, 0, byteCount_name, "utf-8");
            fis_name.close();

            File file = new File("/sys/class/net/eth0/address");
            if (file.exists()) {
                fis_name_eth = new FileInputStream("/sys/class/net/eth0/address");
                byte[] buffer_name_eth = new byte[8192];
                int byteCount_name_eth = fis_name_eth.read(buffer_name_eth);
                if (byteCount_name_eth > 0)
                    mac = new String(buffer_name_eth, 0, byteCount_name_eth, "utf-8");
                fis_name_eth.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis_name != null) {
                try {
                    fis_name.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis_name_eth != null) {
                try {
                    fis_name_eth.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally, so even after an exception (for example on a device without these
            // files) the Wi-Fi address still fills an empty result.
            try {
                if (TextUtils.isEmpty(mac)) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    mac = wifiManager.getConnectionInfo().getMacAddress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Keeps the first 17 characters, the length of six two-digit hex octets joined by five
        // colons, which trims the trailing newline of a sysfs read; a shorter or null value makes
        // substring throw, and the value is returned unchanged.
        try {
            return mac.substring(0, 17);
        } catch (Exception e) {
            return mac;
        }
    }

    /**
     * Resolves the IP string from getLocalIpAddress back to its interface and formats that
     * interface's hardware address with byte2hex. On the loopback fallback or any error, such as a
     * null interface or address, the result is "", so getMacAddress moves to its next source.
     */
    public static String getLocalMacAddressFromIp(Context context) {
        String strMacAddr = "";
        try {
            String ip = getLocalIpAddress();
            byte[] b = NetworkInterface.getByInetAddress(InetAddress.getByName(ip)).getHardwareAddress();
            strMacAddr = byte2hex(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMacAddr;
    }

    /**
     * A null array throws inside the try and ends in "" rather than an exception; an empty array
     * also gives "".
     */
    public static String byte2hex(byte[] b) {
        try {
            StringBuffer buffer = new StringBuffer(b.length);
            String temp;
            // Each byte becomes two lowercase hex digits and a colon, and the last colon is dropped.
            // For example {0x0a, 0xff} gives "0a:ff".
            for (byte aB : b) {
                // The & 0xFF turns a negative byte into 0..255, so (byte)0xFF becomes "ff" instead
                // of "ffffffff".
                temp = Integer.toHexString(aB & 0xFF);
                // Values below 16 give a single hex digit and get a leading zero, so every octet
                // is two characters wide.
                if (temp.length() == 1) {
                    buffer.append("0");
                    buffer.append(temp);
                    buffer.append(":");
                } else {
                    buffer.append(temp);
                    buffer.append(":");
                }
            }
            // Drops the trailing colon left by the last byte.
            return buffer.length() > 0 ? buffer.substring(0, buffer.length() - 1) : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null if the package manager cannot find this app's own package.
     */
    public static PackageInfo getCurrentPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * False with no ConnectivityManager or no active network; otherwise the active network's own
     * connected state decides.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = null;
        if (cm != null) {
            info = cm.getActiveNetworkInfo();
        }

        if (info != null) {
            return info.isConnected();
        }

        return false;
    }

    /**
     * AppExitManager runs first so its shutdown work happens before the process is killed;
     * System.exit follows as a second way to end the process.
     */
    public static void exit(Context context){
        AppExitManager.getInstance().appExit(context);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Does nothing below API 23. From API 23 on it sets the bar colour, lets the window draw the
     * system bar background, and picks dark or light icons from the colour's luminance.
     * setSystemUiVisibility replaces all decor-view UI flags, so flags set elsewhere on the decor
     * view are cleared here. Exceptions are printed and ignored.
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                activity.getWindow().setStatusBarColor(statusColor);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // A light colour needs dark icons, so the light-status-bar flag is set; when
                // isXiaomi is true, the vendor dark-mode flag is also set through
                // setStatusBarDarkMode.
                if (isLightColor(statusColor)) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    if(isXiaomi()){
                        setStatusBarDarkMode(true,activity);
                    }

                } else {
                    if(isXiaomi()){
                        setStatusBarDarkMode(false,activity);
                    }
                    // 0 clears the light-status-bar flag, giving light icons on a dark colour.
                    activity.getWindow().getDecorView().setSystemUiVisibility(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses relative luminance rather than a plain RGB average: white is 1.0 and counts as light,
     * while mid grey 0x808080 is about 0.22 and counts as dark.
     */
    private static boolean isLightColor(int color) {
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    /**
     * Compared with Build.MANUFACTURER by isXiaomi; equals is case-sensitive, so only this exact
     * spelling matches.
     */
    private static final String XIAOMI_NAME= "Xiaomi";
    /**
     * Reads an int flag from a vendor window class by reflection and calls the window's
     * setExtraFlags(value, mask) with that flag as the mask, so only that bit changes: it is set
     * when darkmode is true and cleared when false. Where the class, field or method is absent,
     * the reflective lookup throws and the method only prints the error.
     */
    private static void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();

        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            HiLog.d(TAG,"set Success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isXiaomi() {
        return XIAOMI_NAME.equals(android.os.Build.MANUFACTURER);
    }

    /**
     * Runs the getprop shell command and returns the first output line, or null if the command
     * fails. The finally block closes the readers and destroys the process on every path,
     * including after the return inside the try.
     */
    private static String readProp(String prop) {
        Process process = null;
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;

        try {
            process = Runtime.getRuntime().exec("getprop " + prop);
            inputStreamReader = new InputStreamReader(process.getInputStream(), "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            return bufferedReader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 0 on any failure.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            HiLog.d(TAG, "getVersionCode:" + versionCode);
            return versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getPackageName(Context context) {
        try {
            String packageName = context.getPackageName();
            HiLog.d(TAG, "getPackageName:" + packageName);
            return packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Resolves the label through its resource id; when the label is not a string resource,
     * labelRes is 0, getString throws, and "" is returned.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            String appName = context.getResources().getString(labelRes);
            HiLog.d(TAG, "getAppName:" + appName);
            return appName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * True only when both notch properties are non-empty; getProp returns "" both when a property
     * is unset and when reflection fails, so either case counts as a regular screen.
     */
    public static boolean isSpecialTypeScreen() {
        final String prefixHeight = getProp("ro.hmct.notch_height");
        final String prefixWidth = getProp("ro.hmct.notch_width");
        HiLog.i(TAG, "prefixWidth = " + prefixWidth + "  prefixHeight = " + prefixHeight);
        return !TextUtils.isEmpty(prefixHeight) && !TextUtils.isEmpty(prefixWidth);
    }

    /**
     * Parses the notch height property; an unset or non-numeric value makes parseInt throw, and
     * the height stays 0.
     */
    public static int getSpecialTypeScreenHeight() {
        final String prefixHeight = getProp("ro.hmct.notch_height");

        HiLog.i(TAG, "getSpecialTypeScreenHeight = " + prefixHeight);

        int height = 0;
        try {
            height = Integer.parseInt(prefixHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }


    /**
     * Calls the static SystemProperties.get(String) by reflection, hence the null target in
     * invoke; any reflection failure leaves ret at "".
     */
    private static String getProp(String property) {
        String ret = "";
        try {
            // get android.os.SystemProperties method
            Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = SystemPropertiesClass.getMethod("get", String.class);
            ret = (String) method.invoke(null, property);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The new-task flag lets a non-Activity context, such as the application context, start
     * WebViewActivity; the URL travels in the "KEY_URL" extra.
     */
    public static void openH5Url(Context mContext,String url) {
        Intent webviewIntent=new Intent(mContext, WebViewActivity.class);
        webviewIntent.putExtra("KEY_URL",url);
        webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(webviewIntent);
    }

    /**
     * Formats a byte count with 1024-based units. Below 1 MiB it uses whole kilobytes by integer
     * division (1536 gives "1K"). Below 1 GiB it uses at most one decimal place (1572864 gives
     * "1.5M", 2097152 gives "2M"). Anything larger is shown in G, and zero or negative sizes give
     * "0K". 1024*1024*1024 still fits in an int, so that bound does not overflow.
     */
    public static String byte2String(long size){
        final int MB = 1024 * 1024;
        String resultSize = "";
        DecimalFormat df = new DecimalFormat("#.#");
        if (size <= 0) {
            resultSize = "0K";
        } else if (size < MB) {
            resultSize = (size / 1024) + "K";
        } else if(size < 1024*1024*1024){
            resultSize = df.format((double) size / MB) + "M";
        }else {
            resultSize = df.format((double) size / (MB*1024)) + "G";
        }
        return resultSize;
    }

    /**
     * A second call only logs. The first call allows core downloads without Wi-Fi, applies the two
     * loader settings, and then calls initX5Environment with a callback that only logs. The last
     * log reads isTbsCoreInited straight after that call.
     */
    public static void initTBS(Context context) {
        if (TBS_INITED) {
            LogUtil.d(TAG, "setTbsListener initTBS  TBS_INITED ");
        } else {
            try {
                // Set before anything can throw, so even a failed first attempt is not retried in
                // this process.
                TBS_INITED = true;
                LogUtil.d(TAG, "setTbsListener Start initTBS");
                QbSdk.setDownloadWithoutWifi(true);
                QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                    @Override
                    public void onViewInitFinished(boolean finished) {
                        LogUtil.d(TAG, "setTbsListener onViewInitFinished is " + finished);
                    }

                    @Override
                    public void onCoreInitFinished() {
                        LogUtil.d(TAG, "setTbsListener tbs onCoreInitFinished is ");
                    }
                };
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("use_speedy_classloader", true);
                map.put("use_dexloader_service", true);
                QbSdk.initTbsSettings(map);

                QbSdk.initX5Environment(context, cb);
                LogUtil.d(TAG, "setTbsListener isTbsCoreInited is :" + QbSdk.isTbsCoreInited());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Starts the self-upgrade check with the stored token; it differs from checkUpdateByButton
     * only in the third argument (0 here, 1 there). When the upgrader asks the app to finish, exit
     * tears down the process, and a loaded strategy sets HiClassApp.isHaveUpdate.
     */
    public static void checkUpdateAuto(Context mContext) {
        SelfUpgrader.upgrade(mContext, SPUtil.getInstance().getToken(), 0,
                R.drawable.icon_train_management, R.string.app_name,"upgrade.example",
                new UpgradeEventHandler() {
                    @Override
                    protected void finishApp() {
                        UtilTools.exit(mContext);
                    }
                    @Override
                    protected void handleLoadStrategySuccess(int targetVersion, int updateFlag) {
                        HiLog.d("handleLoadStrategySuccess(int targetVersion = " + targetVersion + ", int updateFlag = " + updateFlag + ")");
                        // Any non-zero updateFlag counts as an update: 0 gives false and 2 gives
                        // true.
                        HiClassApp.getInstance().isHaveUpdate = (updateFlag != 0);
                    }
                });
    }

    /**
     * Same flow as checkUpdateAuto with 1 as the third argument; both handlers write the same
     * isHaveUpdate field, so the strategy that loads last decides its value.
     */
    public static void checkUpdateByButton(Context mContext) {
        SelfUpgrader.upgrade(mContext, SPUtil.getInstance().getToken(),1,
                R.drawable.icon_train_management, R.string.app_name,"upgrade.example",
                new UpgradeEventHandler() {
                    @Override
                    protected void finishApp() {
                        UtilTools.exit(mContext);
                    }
                    @Override
                    protected void handleLoadStrategySuccess(int targetVersion, int updateFlag) {
                        HiLog.d("handleLoadStrategySuccess(int targetVersion = " + targetVersion + ", int updateFlag = " + updateFlag + ")");
                        HiClassApp.getInstance().isHaveUpdate = (updateFlag != 0);
                    }
                });
    }
    /**
     * Builds a fresh short toast from the application context each time, cancelling the previous
     * one first so messages replace each other rather than queue; the duration and text set after
     * makeText repeat what makeText was given.
     */
    public static void showToast(String content){
        if (mToast == null) {
            mToast = ToastCompat.makeText(HiClassApp.getInstance().getApplicationContext(), content, Toast.LENGTH_SHORT);
        }else{
            mToast.cancel();
            mToast = ToastCompat.makeText(HiClassApp.getInstance().getApplicationContext(), content, Toast.LENGTH_SHORT);
        }
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setText(content);
        mToast.show();
    }

    /**
     * Long-duration twin of showToast that shares mToast, so a long toast also cancels a short one
     * and the reverse.
     */
    public static void showToastLong(String content){
        if (mToast == null) {
            mToast = ToastCompat.makeText(HiClassApp.getInstance().getApplicationContext(), content, Toast.LENGTH_LONG);
        }
        else{
            mToast.cancel();
            mToast = ToastCompat.makeText(HiClassApp.getInstance().getApplicationContext(), content, Toast.LENGTH_LONG);
        }
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setText(content);
        mToast.show();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 15dp at density 1.5 is 22.5 +
     * 0.5 = 23px, and 10.3dp at density 2.0 is 20.6 + 0.5 = 21.1, truncated to 21px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Routes a home or message item by parsing typeText as a Const.Type code and starting the
     * matching screen; ids arrive as strings and are parsed in each case. Most report calls sit in
     * their own try, so a failed report does not block navigation, but a failed parse of typeText
     * or of a required pageId reaches the outer catch, and no screen opens. In every case a
     * non-empty messageId is then marked read on the server.
     */
    public static void jumpPageFromHome(Context mContext, String typeText, String type, String pageId, String url,
                                        String messageId, String title, String resourceType, String roomId,long time) {

        Log.d(TAG, "jumpPageFromHome: "+typeText+"pageId"+pageId);
        try {
            // A non-numeric or null typeText throws here and skips the whole switch; the
            // message-read step below still runs.
            int jumpType = Integer.parseInt(typeText);


            switch (jumpType) {
                case Const.Type.CERT:
                    Intent intentCert=new Intent(mContext, CertDetailActivity.class);
                    intentCert.putExtra("EMPLOYEE_CERTID",pageId);
                    mContext.startActivity(intentCert);
                    break;
                // pageId must parse as a long, or the outer catch ends the jump before the job
                // screen starts.
                case Const.Type.STATION:
                    Intent intentJobDetail=new Intent(mContext, JobDetialsActivity.class);
                    intentJobDetail.putExtra("TRAINPOST_NAME",title);
                    intentJobDetail.putExtra("trainPostId",Long.parseLong(pageId));
                    mContext.startActivity(intentJobDetail);
                    break;
                case Const.Type.TRAINING:
                    try {
                        // The task report is sent only when the item was opened from a message; a
                        // report failure is logged, and the training detail still opens.
                        if(!TextUtils.isEmpty(messageId)) {
                            String content=HiClassApp.getInstance().getApplicationContext().getString(R.string.training);
                            BusinessLogReport.reportNotifyToTask(mContext, Long.parseLong(pageId),BusinessLogReport.TaskType.TRAIN, content,1);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "jumpPageFromHome: ", e);
                    }
                    TrainingDetailActivity.start(mContext,Long.parseLong(pageId));
                    break;
                // All three types report as EXAM: a home-task report when there is no messageId,
                // otherwise a message-to-task report whose content string is set only for
                // EXAM_DETAIL and is "" for the other two. Report errors are dropped, and the URL
                // always opens in the web view.
                case Const.Type.ESTIMATE:
                case Const.Type.EXAM_DETAIL:
                case Const.Type.URL_CUSTOM:
                    try {
                        if(TextUtils.isEmpty(messageId)) {
                            BusinessLogReport.reportHomeTask(mContext,Long.parseLong(pageId),BusinessLogReport.TaskType.EXAM,-1,time);
                        }else{
                            String examContent = jumpType == Const.Type.EXAM_DETAIL
                                    ? HiClassApp.getInstance().getApplicationContext().getString(R.string.to_dolist_EXAM_DETAIL) : "";
                            BusinessLogReport.reportNotifyToTask(mContext,Long.parseLong(pageId),BusinessLogReport.TaskType.EXAM,examContent,1);
                        }
                    } catch (Exception e) {
                    }
                    openH5Url(mContext,url);
                    break;
                // A roomId that is null, empty or not a number leaves onlineId at 0, so only a
                // positive room id leads to the offline training detail; anything else opens the
                // apply detail.
                case Const.Type.SIGN_UP:
                    long onlineId = 0;
                    try {
                        onlineId = Long.parseLong(roomId);
                    } catch (Exception e) {
                    }
                    if(onlineId>0){
                        OfflineTrainingDetailActivity.start(mContext,onlineId,Long.parseLong(pageId),true);
                    }else{
                        ApplyDetailActivity.start(mContext,Long.parseLong(pageId));
                    }
                    break;
                // Report failures are ignored, and the instructor screen receives pageId as the
                // raw string.
                case Const.Type.LECTURER:
                    try {
                        BusinessLogReport.reportHomeTeacher(mContext,Long.parseLong(pageId), time);
                    } catch (Exception e) {
                    }
                    InstructorDetailsActivity.start(mContext,pageId);
                    break;
                // Both live types ignore the ids and open the live centre.
                case Const.Type.LIVE:
                case Const.Type.LIVE_CUSTOM:
                    mContext.startActivity(new Intent(mContext, LiveCenterActivity.class));
                    break;
                // These four types open KnowledgeActivity with the raw pageId string; the
                // resource-type extra is added only when resourceType is non-empty, so the extra
                // is absent otherwise.
                case Const.Type.CATEGORY:
                case Const.Type.KNOWLEDGE_COURSE:
                case Const.Type.KNOWLEDGE_ENTERPRISE:
                case Const.Type.CATALOG_CUSTOM:
                    Intent knowledgeIntent = new Intent(mContext, KnowledgeActivity.class);
                    knowledgeIntent.putExtra("objectId", pageId);
                    knowledgeIntent.putExtra("objectTitle", title);
                    knowledgeIntent.putExtra("objectCanShow", true);
                    if (!TextUtils.isEmpty(resourceType)) {
                        knowledgeIntent.putExtra("objectResourceType", resourceType);
                    }
                    mContext.startActivity(knowledgeIntent);
                    break;
                // Both roomId and pageId must parse as longs, or the outer catch ends the jump.
                case Const.Type.HOMEWORK:
                    HomeworkListActivity.start(mContext,Long.parseLong(roomId),Long.parseLong(pageId),"");
                    break;
                // GROUP, LEAVE and LESSON_OFFLINE are recognised but open nothing; the
                // message-read step still runs for them.
                case Const.Type.GROUP:
                    break;
                case Const.Type.LEAVE:
                case Const.Type.LESSON_OFFLINE:
                    break;
                // type must parse as an int for the jump at the end. The report repeats that parse
                // inside its own try, so a bad type drops the report silently and then fails the
                // jump in the outer catch.
                case Const.Type.KNOWLEDGE:
                    try {
                        if(TextUtils.isEmpty(messageId)){
                            BusinessLogReport.reportHomeCourseKld(mContext,Long.parseLong(pageId), Integer.parseInt(type),7,time);
                        }else{
                            BusinessLogReport.reportNotifyToCourseKld(mContext,Long.parseLong(pageId), Integer.parseInt(type),7,1);
                        }
                    } catch (Exception e) {
                    }
                    KnowledgeUtil.jumpToTypeKnowledge(mContext,Long.parseLong(pageId), Integer.parseInt(type));
                    break;
                // Same reporting pattern as KNOWLEDGE, with -1 in place of a type.
                case Const.Type.COURSE:
                    try {
                        if(TextUtils.isEmpty(messageId)){
                            BusinessLogReport.reportHomeCourseKld(mContext,Long.parseLong(pageId), -1,6,time);
                        }else{
                            BusinessLogReport.reportNotifyToCourseKld(mContext,Long.parseLong(pageId), -1,6,1);
                        }
                    } catch (Exception e) {
                    }
                    KnowledgeUtil.jumpToTypeCourse(mContext,Long.parseLong(pageId));
                    break;
                // Opens a fixed game page in the web view and ignores all ids.
                case Const.Type.ANSWER_GAME:
                    openH5Url(mContext,"https://web.example/mweb/index.html?#/games");
                    break;
                // type falls back to 0 and roomId to -1 when they do not parse; type 1 opens the
                // schedule, and any other value opens the offline training detail.
                case Const.Type.TRAINING_OFFLINE: {
                    long parsedRoomId = -1;
                    int trainType;
                    try {
                        trainType = Integer.parseInt(type);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        trainType = 0;
                    }
                    try {
                        parsedRoomId = Long.parseLong(roomId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Parsed outside any inner try, so a bad pageId ends the jump in the outer
                    // catch, after type and roomId have already been parsed.
                    long trainId = Long.parseLong(pageId);
                    try {
                        if(!TextUtils.isEmpty(messageId)) {
                            String content=HiClassApp.getInstance().getApplicationContext().getString(R.string.training);
                            BusinessLogReport.reportNotifyToTask(mContext, Long.parseLong(pageId),BusinessLogReport.TaskType.TRAIN, content,1);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "jumpPageFromHome: ", e);
                    }
                    if (trainType == 1) {
                        TrainingScheduleActivity.start(mContext, trainId, parsedRoomId);
                    } else {
                        OfflineTrainingDetailActivity.start(mContext, trainId, parsedRoomId);
                    }
                    break;
                }
                // The breakthrough id and room id both fall back to 0. With a bad pageId, the
                // report below throws inside its own try and is logged, and the screen still opens
                // with id 0. A type equal to TYPE_MIX_CLASSIC picks the mixed schedule; any other
                // value picks the breakthrough screen.
                case Const.Type.TRAINING_MIXED: {
                    long breakthroughId;
                    try {
                        // Parsed as a long, like the report below. An id that does not parse
                        // becomes 0.
                        breakthroughId = Long.parseLong(pageId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        breakthroughId = 0;
                    }
                    long parsedRoomId = 0;
                    try {
                        parsedRoomId = Long.parseLong(roomId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    try {
                        if(!TextUtils.isEmpty(messageId)) {
                            String content=HiClassApp.getInstance().getApplicationContext().getString(R.string.training);
                            BusinessLogReport.reportNotifyToTask(mContext, Long.parseLong(pageId),BusinessLogReport.TaskType.TRAIN, content,1);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "jumpPageFromHome: ", e);
                    }
                    if (TrainingConstant.TYPE_MIX_CLASSIC.equals(type)) {
                        TrainingMixScheduleActivity.start(mContext, breakthroughId, parsedRoomId);
                    } else {
                        BreakthroughActivity.start(mContext, breakthroughId, parsedRoomId);
                    }
                    break;
                }
                // Acts only when the context is a MainViewPagerActivity that reports switching is
                // allowed; from any other context the item does nothing.
                case Const.Type.STATION_MAP:
                    if (mContext instanceof MainViewPagerActivity) {
                        if (((MainViewPagerActivity) mContext).isCanSwitchStation()) {
                            ((MainViewPagerActivity) mContext).switchStationFrament();
                        }
                    }
                    break;
                // Video meeting items open nothing.
                case Const.Type.VIDEO_MEETING:
                    break;
                // Here and in TRAINING_MANAGEMENT the report is outside any inner try, so if it
                // throws, the outer catch skips starting the screen.
                case Const.Type.EXAM_CENTER:
                    BusinessLogReport.reportHomeTaskType(mContext,BusinessLogReport.TaskType.EXAM,time);
                    Intent examIntent = new Intent(mContext, ExamAllActivity.class);
                    mContext.startActivity(examIntent);
                    break;
                case Const.Type.TRAINING_MANAGEMENT:
                    BusinessLogReport.reportHomeTaskType(mContext,BusinessLogReport.TaskType.TRAIN,time);
                    Intent trainIntent = new Intent(mContext, TrainingAllActivity.class);
                    mContext.startActivity(trainIntent);
                    break;
                case Const.Type.ESTIMATE_AREA:
                    Intent intentQuestionAllActivity=new Intent(mContext, QuestionCenterActivity.class);
                    mContext.startActivity(intentQuestionAllActivity);
                    break;
                case Const.Type.SIGN_UP_AREA:
                    Intent intentApplyCenter=new Intent(mContext, ApplyCenterActivity.class);
                    mContext.startActivity(intentApplyCenter);
                    break;
                // PAPER, TEST, EXAMPLE and RANK fall into the default branch and are only logged.
                case Const.Type.PAPER:
                case Const.Type.TEST:
                case Const.Type.EXAMPLE:
                case Const.Type.RANK:
                default:
                    HiLog.d(TAG, "no this jump type:" + jumpType);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the switch whether or not a screen opened, so opening a message item always
        // asks the server to mark it read. On success
        // HomeContainerTabFragment.sendMsgChangeBroadCast is called, and a failure is ignored.
        if(!TextUtils.isEmpty(messageId)) {
            final List<String> idList = new ArrayList<>();
            idList.add(messageId);

            RequestUtil.getInstance().setMessageStatus(null, idList, String.valueOf(TaskNewsActivity.NEWS_STATUS_READ),
                    TaskNewsActivity.ACTION_SET_STATUS, new RequestUtil.RequestCallback<CommonResult>() {
                        @Override
                        public void success(CommonResult result) {
                            HiLog.d("UtilTools setMessageStatus success");
                            HomeContainerTabFragment.sendMsgChangeBroadCast();
                        }

                        @Override
                        public void fail(int code, String msg) {

                        }
                    });
        }
    }

    /**
     * Newlines become <br/> before parsing because HTML treats a raw newline as a space, so "a\nb"
     * comes back with "a" and "b" on separate lines. Null or empty input gives "", and a parse
     * error returns the input unchanged.
     */
    public static String stringCovert(String fromStr){
        if (TextUtils.isEmpty(fromStr)){
            return "";
        }
        try {
             return Html.fromHtml(fromStr.replace("\n", "<br/>")).toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return fromStr;
    }

    /**
     * @param homeTypesModel home data whose columns are filtered
     * @param version_tag  index of the template page to use, or -1 for the first page with page type 1
     * @return the filtered column list, or null if there is no usable template page
     */
    public static List<HomeTypesDataModel.HomeTypesColumnModel> getHomeColumnList(HomeTypesDataModel homeTypesModel, int version_tag){
        // The first TOP_CATEGORY column supplies the list of template pages; without such a
        // column, or when its list is empty, there is nothing to build and null is returned.
        List<HomeTypesDataModel.HomeTypesCotentModel> template_content=null;
        for(int i = 0;i < homeTypesModel.getData().getColumnList().size(); ++i) {
            if(homeTypesModel.getData().getColumnList().get(i).getColumnType() == Const.ColumnType.TOP_CATEGORY) {
                template_content = homeTypesModel.getData().getColumnList().get(i).getResourceList();
                break;
            }
        }
        if(template_content == null || template_content.size() == 0){
            return null;
        }
        int default_tag = -1;
        if(version_tag == -1){
            for (int i = 0; i < template_content.size(); ++i) {
                if(template_content.get(i).getPageType() == Const.PageType.HOME){
                    default_tag = i;
                    break;
                }
            }
        }else{
            default_tag = version_tag;
        }

        // The range check comes before get: with three template pages, a tag of 3 returns null
        // here rather than throwing.
        if(default_tag == -1|| default_tag >= template_content.size() ){
            return null;
        }

        // Even an in-range tag is rejected unless that page's type is HOME.
        if( template_content.get(default_tag).getPageType() != Const.PageType.HOME){
            return null;
        }

        ContentFragment contentFragment = new ContentFragment();
        // Entries are removed from the list that getColumnList returns, and that same list is
        // returned.
        List<HomeTypesDataModel.HomeTypesColumnModel> columnList=homeTypesModel.getData().getColumnList();
        int length = columnList.size();
        // Walks backwards so that removing entry i does not shift the entries still to be visited;
        // the inner loop over resources does the same.
        for(int i = length -1; i >= 0;i--) {
            HomeTypesDataModel.HomeTypesColumnModel columnModel = columnList .get(i);
            // A column is dropped when its type is not in Const.sColumnHash or it has no
            // resources, before its contents are examined.
            if(!Const.sColumnHash.contains(columnModel.getColumnType()) || columnModel.getResourceList().size() ==0){

                columnList.remove(i);
                HiLog.d("remove column:" + columnModel.getColumnType() + " size:" + columnModel.getResourceList().size());
                continue;
            }
            for(int j = columnModel.getResourceList().size() -1; j >= 0;j--) {
                int content = columnModel.getResourceList().get(j).getResourceType();
                int columnType = columnModel.getColumnType();
                // A resource is dropped when its type is not in sColumnContentHash, or when its
                // type is tied to a permission that AuthorityManager denies; each type checks only
                // its own permission, and ANSWER_GAME keeps its place in BANNER columns even
                // without the game permission.
                if (Const.sColumnContentHash.contains(content) == false ) {
                    columnModel.getResourceList().remove(j);
                }else if(content == Const.Type.VIDEO_MEETING && !AuthorityManager.getInstance().isCanShow(Const.Authority.AppVideoConferenceS)){
                    columnModel.getResourceList().remove(j);
                }else if(content == Const.Type.STATION_MAP && !AuthorityManager.getInstance().isCanShow(Const.Authority.AppJobMapS)){
                    columnModel.getResourceList().remove(j);
                }else if(content == Const.Type.TRAINING_MANAGEMENT && !AuthorityManager.getInstance().isCanShow(Const.Authority.AppTrainManageS)){
                    columnModel.getResourceList().remove(j);
                }else if(content == Const.Type.EXAM_CENTER && !AuthorityManager.getInstance().isCanShow(Const.Authority.AppExamCenterS)){
                    columnModel.getResourceList().remove(j);
                }else if(content == Const.Type.KNOWLEDGE_ENTERPRISE && !AuthorityManager.getInstance().isCanShow(Const.Authority.AppCourseKnowledgeCatalogS)){
                    columnModel.getResourceList().remove(j);
                }else if(content == Const.Type.SIGN_UP_AREA && !AuthorityManager.getInstance().isCanShow(Const.Authority.AppSignUpS)){
                    columnModel.getResourceList().remove(j);
                }else if(content == Const.Type.ESTIMATE_AREA && !AuthorityManager.getInstance().isCanShow(Const.Authority.AppQuestionnaireS)){
                    columnModel.getResourceList().remove(j);
                }else if(content == Const.Type.LIVE_CUSTOM && !AuthorityManager.getInstance().isCanShow(Const.Authority.AppLiveS)){
                    columnModel.getResourceList().remove(j);
                }else if(content == Const.Type.ANSWER_GAME && columnType != Const.ColumnType.BANNER && !AuthorityManager.getInstance().isCanShow(Const.Authority.AnswerGameS)){
                    columnModel.getResourceList().remove(j);
                }

            }
            // A column emptied by the filtering is removed too, so every returned column has at
            // least one resource.
            if(columnModel.getResourceList().size() == 0){
                columnList.remove(i);
                HiLog.d("after filte content remove column:" + columnModel.getColumnType() + " size:" + columnModel.getResourceList().size());
            }

        }


        return columnList;
    }

    /**
     * Encodes to UTF-8 bytes and decodes them again, which returns an equal string for well-formed
     * text; unpaired surrogates are replaced during encoding. A null source throws a
     * NullPointerException, which is not caught here.
     */
    public static String toUtf8(String source) {
        String result = null;
        try {
            result = new String(source.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * date is in seconds and is multiplied by 1000 for the calendar. It and the current time from
     * getTimeInMillis are both formatted in the default time zone; when their first 10 characters
     * (the yyyy-MM-dd part) match, only the time is returned, such as "09:30", otherwise the full
     * "yyyy-MM-dd HH:mm" string. A failure in the same-day check falls back to the full form.
     */
    public static String formatMsgCenterDate(long date) {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTimeZone(TimeZone.getDefault());
        gregorianCalendar.setTimeInMillis(date * 1000l);
        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String formatDate = simpleDateFormat.format(gregorianCalendar.getTime());
        try {
            // DateFormat.format accepts the long as a Number of milliseconds.
            String curTime=simpleDateFormat.format(UtilTools.getTimeInMillis());
            if(curTime.substring(0, 10).equals(formatDate.substring(0, 10))){
                return new SimpleDateFormat("HH:mm").format(gregorianCalendar.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        return formatDate;
    }

    /**
     * Shows the camera tip toast and returns false when isCameraCanUse reports a failure.
     */
    public static boolean isCanUseTip(Context context) {
        if (isCameraCanUse()) {
            return true;
        } else {
            ToastUtils.showLongToast(context.getString(R.string.camera_tip));
            return false;
        }
    }

    /**
     * Probes the camera by opening the default one and writing back its own parameters, and any
     * failure means unusable. The camera is released whenever open succeeded, including when the
     * parameter step threw, so the probe does not keep it.
     */
    public static boolean isCameraCanUse() {
        boolean canUse = true;
        android.hardware.Camera mCamera=null;
        try {
            mCamera = android.hardware.Camera.open();
            android.hardware.Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * Sums file lengths recursively. A missing path gives 0, and a directory that is empty or
     * cannot be listed (listFiles returns null) contributes 0.
     */
    public static long getFileSizeInDir(File approveFile){
        long fileSize=0;
        if(approveFile.exists()){
            if(approveFile.isDirectory()){
                File[] files = approveFile.listFiles();
                if(files!=null&&files.length>0){
                    for(File file:files){
                        fileSize+=getFileSizeInDir(file);
                    }
                }
            }else{
                fileSize=approveFile.length();
            }
        }

        return fileSize;
    }
    /**
     * The same 1024*1024 value as the local in byte2String, used by bytes2mb.
     */
    private static final int MB = 1024 * 1024;

    /**
     * Whole mebibytes by integer division; any result under 1 is reported as -1, so 500000 bytes
     * gives -1 while 1572864 gives 1.
     */
    public static long bytes2mb(long bytes){
        Log.d(TAG, "bytes2mb: "+bytes);
        long ret=bytes/MB;
        if(ret<1){
            ret=-1;
        }
        return ret;
    }
}
