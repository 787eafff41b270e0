/*
 * Sends business and heartbeat event logs through a lazily created data-report Reporter.
 * getInstance keeps one instance, tries to create the Reporter on each call until one exists, and
 * fills device id, version name and MAC while they are empty. Both report methods accept only a
 * six-character event code, split it into type and position, add the device id to the caller's map
 * and hand that map to the Reporter. They differ only in which Reporter method they call.
 */
package com.zalmevik.hiclass.logreport;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hiclass.util.UtilTools;
import com.bradalor.cloud.sdk.utils.DeviceConfig;
import com.ju.lib.datareport.Reporter;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 上报日志
 */
public class ReportManager {
    private static final String TAG = "HiClassReport";
    /**
     * Holds the Context from the first getInstance call only; later contexts are not stored.
     */
    private Context mContext;
    /**
     * Stays null while creation keeps failing; report calls then build the map but send nothing.
     */
    private Reporter reporter;
    /**
     * Filled from DeviceConfig, whereas the id handed to the Reporter comes from UtilTools.
     */
    private String sDeviceId;
    private String sAppVersion;
    private String sDeviceMac;
    public static final String LOG_DOMAIN_EDU = "https://report.example";
    private static ReportManager sManager;

    private ReportManager(Context context) {
        mContext = context;
    }

    public static ReportManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new ReportManager(context);
        }

        // Creation errors are swallowed so getInstance still returns, and the next call tries
        // again.
        try {
            if (sManager.reporter == null) {
                // The Reporter receives the numeric version code, while sAppVersion holds the
                // version name.
                com.ju.lib.datareport.ReportManager reportManager = com.ju.lib.datareport.ReportManager.getInstance(context, UtilTools.getDeviceId(context) , String.valueOf(UtilTools.getVersionCode(context)),LOG_DOMAIN_EDU);
                sManager.reporter = reportManager.getReporter("YOUR_APP_KEY");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(TextUtils.isEmpty(sManager.sDeviceId)) {
            sManager.sDeviceId = DeviceConfig.getDeviceId(context);
        }
        if(TextUtils.isEmpty(sManager.sAppVersion)) {
            sManager.sAppVersion = UtilTools.getVersionName(context);
        }
        if(TextUtils.isEmpty(sManager.sDeviceMac)) {
            sManager.sDeviceMac = UtilTools.getMacAddress(context);
        }

        return sManager;
    }

    public static class KeySet {
        public static final String EVENTCODE = "eventcode";
        public static final String EVENTTYPE = "eventType";
        public static final String EVENTPOS = "eventPos";
        public static final String MAC = "mac";
        public static final String DEVICEID = "deviceid";
        public static final String APPKEY="appKey";
        public static final String APPVERSION="appVersion";
        public static final String APPNAME="appName";
        public static final String APPTYPE="apptype";
        public static final String OPERATIONNAME="operationName";
        public static final String EXCEPTIONMESSAGE="exceptionMessage";
        public static final String EXCEPTIONNAME="exceptionName";
        public static final String EXCEPTIONINFO="exceptionInfo";
        public static final String EXTRAMESSAGE="extraMessage";
    }


    /**
     * 上报用户操作日志
     *
     * @param eventCode 事件code
     * @param map       其他参数
     */
    public void businessLogReport(String eventCode, Map<String, String> map) {
        // Event codes must be exactly six characters; for example, 101203 gives eventType 101 and
        // eventPos 203.
        if (TextUtils.isEmpty(eventCode) || eventCode.length() != 6) {
            return;
        }
        // A null map is replaced by a new one; otherwise the caller's own map receives the keys
        // below, overwriting entries with the same names.
        if (null == map) {
            map = new HashMap<>();
        }
        map.put("eventcode", eventCode);
        map.put("eventType", eventCode.substring(0, 3));
        map.put("eventPos", eventCode.substring(3, 6));
        map.put(KeySet.DEVICEID, sDeviceId);
        Log.d(TAG, "businessLogReport:" + eventCode + ", map:" + map.toString());
        if (reporter != null) {
            reporter.report(map);
        }
    }


    public static class ExceptionOperation {
        public static final String GENERAL_OPERATION = "CrashHandlerException";
    }

    public static class ExceptionEventCode {
        public static final String GENERAL_EXCEPTION = "099";
        public static final String DETAIL_EXCEPTION = "199";
    }

    /**
     * 上报心跳日志
     *
     * @param eventCode 事件code
     * @param map       其他参数
     */
    public void heartBeatLogReport(String eventCode, Map<String, String> map) {
        // Applies the same six-character check as businessLogReport.
        if (TextUtils.isEmpty(eventCode) || eventCode.length() != 6) {
            return;
        }
        if (null == map) {
            map = new HashMap<>();
        }
        map.put("eventcode", eventCode);
        map.put("eventType", eventCode.substring(0, 3));
        map.put("eventPos", eventCode.substring(3, 6));
        map.put(KeySet.DEVICEID, sDeviceId);
        Log.d(TAG, "heartBeatLogReport:" + eventCode + ", map:" + map.toString());
        if (reporter != null) {
            // Unlike businessLogReport, this sends through the Reporter's strategy-based method.
            reporter.constantlyReportByStrategy(map);
        }
    }

}
