/*
 * Sends log records through one shared reporter from the data-report library. initReportLogHelper
 * builds the reporter, passing the configured log domain when one is set. reportLog adds fixed
 * device and app fields to the caller's map before sending it. If reportLog runs before
 * initialization, the record is not sent and an error is logged.
 */
package com.zalmevik.service.push.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ju.lib.datareport.ReportManager;
import com.ju.lib.datareport.Reporter;

import java.util.HashMap;

public class ReportLogHelper {
    private static final ReportLogHelper instance = new ReportLogHelper();
    /**
     * Static and shared by all callers; each call to initReportLogHelper replaces it.
     */
    private static Reporter report = null;
    /**
     * log tag
     */
    private static final String TAG = "AliMessageReport";

    private ReportLogHelper() {
    }

    public static ReportLogHelper getInstance() {
        return instance;
    }

    public static void initReportLogHelper(Context content, String appKey, String appSecret,
                                           String reporterName) {
        String domain = Const.getLogDomainUrl();
        Log.e(TAG, "initReportLogHelper() sDomain=" + domain);
        // An empty or null domain falls back to the ReportManager overload without a domain.
        if (TextUtils.isEmpty(domain)) {
            report = ReportManager.getInstance(content, appKey, appSecret)
                    .getReporter(reporterName);
        } else {
            report = ReportManager.getInstance(content, appKey, appSecret, domain)
                    .getReporter(reporterName);
        }
    }

    public static void reportLog(Context context, HashMap<String, String> map, int pushVendor) {
        // Fields are written into the caller's map, overwriting any of its entries under these
        // keys; time is in seconds.
        map.put("version", "2.1");
        map.put("logstamp", "75");
        map.put("deviceId", Const.getHisenseDeviceId());
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("appPkgName", Const.getAppPackageName());
        map.put("appVersionCode", Const.getAppVersionCode());
        map.put("sdkVersion", "100");
        map.put("os", "Android");
        map.put("osVersion", Const.getOsVersion());
        map.put("manufacturer", Const.getManufacturer());
        map.put("brand", Const.getBrand());
        map.put("model", Const.getModel());
        map.put("ua", Const.getUa());
        map.put("pushVendor", String.valueOf(pushVendor));
        if (report != null) {
            Log.d(TAG, "reportLog:" + map);
            report.report(map);
        } else {
            Log.e(TAG, "ERROR: reportLog() report==null");
        }
    }

}
