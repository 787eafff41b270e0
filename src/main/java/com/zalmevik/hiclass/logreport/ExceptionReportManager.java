/*
 * Builds exception reports and sends them through a shared data-report Reporter. getInstance must
 * be called before exceptionReportMethod: it stores the latest Context, fills the static device
 * id, app version and MAC while they are empty, and creates the Reporter once.
 * exceptionReportMethod assembles a flat string map of codes, identity fields and a stack summary
 * from CrashHandler. Debuggable builds and TimeoutException only log that map; other reports are
 * sent unless their exception name equals the last one sent.
 */
package com.zalmevik.hiclass.logreport;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hitv.logging.HiLog;
import com.ju.lib.datareport.Reporter;

import java.util.HashMap;
import java.util.Map;

public class ExceptionReportManager {

    private static final String TAG = ExceptionReportManager.class.getSimpleName();
    /**
     * Single shared instance; its mContext is overwritten on every getInstance call.
     */
    private static ExceptionReportManager exceptionreportmanager;
    /**
     * Static caches filled once per process; a lookup that comes back empty is retried on the next
     * getInstance call.
     */
    private static String sDeviceId;
    private static String sAppVersion;
    private static String sDeviceMac;
    private  Context mContext;
    private static final String OS_ANDROID = "Android";
    /**
     * Created on the first getInstance call and reused afterwards, even when later calls pass a
     * different Context.
     */
    public static Reporter sExceptionReport;
    public ExceptionReportManager(){}

    public static ExceptionReportManager getInstance(Context context) {
        if(exceptionreportmanager == null) {
            exceptionreportmanager = new ExceptionReportManager();
        }
        exceptionreportmanager.mContext = context;
        if(TextUtils.isEmpty(sDeviceId)) {
            sDeviceId = UtilTools.getDeviceId(context);
        }
        if(TextUtils.isEmpty(sAppVersion)) {
            // The package info may be null, in which case the version stays empty and is looked up
            // again next time.
            if(UtilTools.getCurrentPackageInfo(context)!=null){
                sAppVersion = UtilTools.getCurrentPackageInfo(context).versionName;
            }
        }
        if(TextUtils.isEmpty(sDeviceMac)) {
            sDeviceMac = UtilTools.getMacAddress(context);
        }

        if (sExceptionReport == null) {
            sExceptionReport = com.ju.lib.datareport.ReportManager.getInstance(context, sDeviceId, sAppVersion, "https://report.example").getReporter("YOUR_APP_KEY");

        }
        return exceptionreportmanager;
    }

    /**
     * Detail codes form the second half of the combined eventCode; CrashHandler passes the message
     * constant as exceptionMessage.
     */
    public class DetailExceptionEventCodeCauseByCode {
        public static final String EXCEPTION_NET_ERROR="198";
        public static final String DETAIL_CRASHHANDLER_EXCEPTION="199";
        public static final String EVENTMESSAGE_GENERAL_CRASHHANDLER_EXCEPTION="CrashHandlerException";
    }


    public class ExceptionOperationName{
        public static final String EVENTMESSAGE_GENERAL_CRASHHANDLER_EXCEPTION="CrashHandlerException";
    }

    public static class GeneralExceptionEventCode{
        public static final String GENERAL_CRASHHANDLER_EXCEPTION="099";
    }

    /**
     * Map keys of the exception report payload.
     */
    public static class KeySetException{
        public static final String EVENTCODE = "eventCode";
        public static final String EVENTTYPE = "eventType";
        public static final String EVENTPOS = "eventPos";
        public static final String MAC = "mac";
        public static final String DEVICEID = "deviceid";
        public static final String APPKEY="appkey";
        public static final String APPVERSION="appversion";
        public static final String APPNAME="appname";
        public static final String OPERATIONNAME="operationname";
        public static final String EXCEPTIONMESSAGE="exceptionmessage";
        public static final String EXCEPTIONNAME="exceptionname";
        public static final String EXCEPTIONINFO="exceptioninfo";
        public static final String EXTRAMESSAGE="extramessage";
        public static final String DEVICETYPE="devicetype";
    }



    public void exceptionReportMethod(String eventCode, String detailEventCode, String operationName, String exceptionMessage, String exceptionName, Throwable throwable) {
        String eventType = eventCode;
        String eventPos = detailEventCode;
        // Stack summary capped at 500 characters of trace text, or an empty string when no
        // throwable is given.
        String exceptionInfo = throwable != null ? CrashHandler.getInstance().getExceptionInfo(throwable,500) :"";
        Map<String, String> map = new HashMap<>();
        // eventCode joins the two codes, so 099 and 199 give 099199.
        map.put(KeySetException.EVENTCODE,eventType+eventPos);
        map.put(KeySetException.EVENTTYPE, eventType);
        map.put(KeySetException.EVENTPOS, eventPos);
        map.put(KeySetException.DEVICEID, sDeviceId);
        map.put(KeySetException.MAC, sDeviceMac);
        map.put(KeySetException.APPKEY, "YOUR_APP_KEY");
        map.put(KeySetException.APPVERSION, sAppVersion);
        map.put(KeySetException.APPNAME, mContext.getPackageName());
        map.put(KeySetException.OPERATIONNAME, operationName);
        map.put(KeySetException.EXCEPTIONMESSAGE, exceptionMessage);
        map.put(KeySetException.EXCEPTIONNAME, exceptionName);
        map.put(KeySetException.EXCEPTIONINFO, exceptionInfo);
        map.put(KeySetException.EXTRAMESSAGE, "");
        map.put(KeySetException.DEVICETYPE, OS_ANDROID);
        // Reports from debuggable builds and TimeoutException are only written to logcat; they are
        // neither sent nor recorded as the last exception.
        if((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                || "TimeoutException".equals(exceptionName)){
            Gson gson = new Gson();
            Log.e("TimeoutException", gson.toJson(map));
            HiLog.d("websdk debug mode not to report exception log");
            return;
        }
        Gson gson = new Gson();
        Log.e("exceptionReportMethod", gson.toJson(map));
        String lastException = SPUtil.getInstance().getLastException();
        // Skips a report whose exceptionName matches the last one sent, so the same exception type
        // repeated back to back is reported once, and a different name in between allows it again.
        if(!TextUtils.isEmpty(lastException)&&lastException.equals(exceptionName)){
            return;
        }
        // The name is stored before report is called, so the duplicate check does not depend on
        // the send.
        SPUtil.getInstance().setLastException(exceptionName);
        sExceptionReport.report(map);

    }
}
