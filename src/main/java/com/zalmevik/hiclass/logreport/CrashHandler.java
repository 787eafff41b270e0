/*
 * Installs a process-wide handler for uncaught exceptions that reports the crash, logs a detailed
 * record, then shuts the app down. getInstance returns one lazily created handler, and init must
 * run before any crash, since it supplies the Context used for reporting and package lookups and
 * saves the previous default handler. On a crash, handleException sends the throwable to
 * ExceptionReportManager and writes a local log line with stack traces, version, device id and IP.
 * getExceptionInfo builds the shorter, length-capped text that the report carries.
 */
package com.zalmevik.hiclass.logreport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.zalmevik.hiclass.util.AppExitManager;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hitv.logging.HiLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * Handler that was installed before init; it runs only when handleException declines the
     * exception.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static CrashHandler mCrashHandler = null;
    /**
     * Set by init and null until then; the reporting and package lookup paths dereference it.
     */
    private Context mContext;

    private CrashHandler() {}

    public static CrashHandler getInstance(){
        if(mCrashHandler == null){
            Log.d("hxyyzx", "mCrashHandler == null");
            mCrashHandler = new CrashHandler();
        }
        Log.d("hxyyzx", "mCrashHandler");
        return mCrashHandler;
    }

    public void init(Context ctx) {
        mContext = ctx;
        Log.d("hxyyzx", "init=");
        // Captured before replacing it, so the earlier handler stays reachable for delegation.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.d("hxyyzx", "uncaughtException");
        // handleException returns false only for a null throwable, so the earlier handler runs
        // only then; every real exception, and a null one when no earlier handler was saved, goes
        // to the else branch.
        if (!handleException(ex) && mDefaultHandler != null) {
            HiLog.i("--zyl7a--系统默认的异常处理器来处理异常-- ");
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // A 500 ms pause separates the reporting above from teardown; an interruption only
                // shortens it.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            HiLog.i("--zyl7a-- 自定义异常处理器--");
            // Teardown runs in three steps: the app-level exit helper, then killing this process,
            // then System.exit(1).
            AppExitManager.getInstance().appExit(mContext);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Reports through ExceptionReportManager, then writes the local log, and returns true for
     * every non-null throwable.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        Log.e(TAG, "fatal Exception:", ex);
        Log.d(TAG, "handleException.ExceptionReportManager");
        ExceptionReportManager.getInstance(mContext)
                .exceptionReportMethod(
                        ExceptionReportManager.GeneralExceptionEventCode.GENERAL_CRASHHANDLER_EXCEPTION,
                        ExceptionReportManager.DetailExceptionEventCodeCauseByCode.DETAIL_CRASHHANDLER_EXCEPTION,
                        ExceptionReportManager.ExceptionOperationName.EVENTMESSAGE_GENERAL_CRASHHANDLER_EXCEPTION,
                        ExceptionReportManager.DetailExceptionEventCodeCauseByCode.EVENTMESSAGE_GENERAL_CRASHHANDLER_EXCEPTION, ex.getClass().getSimpleName(), ex);

        writeExceptionLog(ex);
        return true;
    }




    /**
     * Builds one comma-separated key:value line from the throwable text, the stack traces, UTC
     * time, package version, device id, SDK level and IP, and logs it through HiLog.
     */
    private void writeExceptionLog(Throwable throwable) {
        String exceptiontype=throwable.toString();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        // The top-level trace already prints its Caused-by chain; each cause's full trace is then
        // appended separately.
        Throwable cause = throwable.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();// 记得关闭
        String exceptionmsg = sw.toString();
        long exceptiontime=UtilTools.getCurrentUTCTime();
        String versionname = "";
        int versioncode = 0;
        try {
            PackageInfo pi= mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionname=pi.versionName;
            versioncode=pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, nothing is logged for this exception.
            return;
        }
        String deviceid=UtilTools.getDeviceId(mContext);
        String androidversion=String.valueOf(Build.VERSION.SDK_INT);
        String ipaddress = UtilTools.getLocalIpAddress();
        String exceptionLog="exceptiontype:" + exceptiontype+
                ",exceptionmsg:"+ exceptionmsg+
                ",exceptiontime:"+ exceptiontime+
                ",versionname:"+ versionname+
                ",versioncode:"+ versioncode+
                ",deviceid:"+ deviceid+
                ",androidversion:"+ androidversion+
                ",ipaddress:"+ ipaddress;

        HiLog.e("--zyl7a--exceptionLog is 1mf2"+exceptionLog);

    }

    /**
     * Same stack text as the local log, cut to exceptionMessageLen characters, without device
     * fields. The cause walk stops after 1000
     * links, so a cyclic cause chain cannot loop forever.
     */
    public String getExceptionInfo(Throwable throwable,int exceptionMessageLen) {
        String exceptiontype=throwable.toString();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        Throwable cause = throwable.getCause();
        // 循环着把所有的异常信息写入writer中
        int i = 0;
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
            i++;
            if(i > 1000){
                break;
            }
        }
        pw.close();// 记得关闭
        String exceptionmsg = sw.toString();
        // A negative length disables the cut; with 500, a 1,200-character trace keeps its first
        // 500 characters.
        if (exceptionMessageLen >= 0 && exceptionmsg.length() > exceptionMessageLen) {
            exceptionmsg = exceptionmsg.substring(0, exceptionMessageLen);
        }
        // The type prefix is added after the cut, so the returned string can be longer than
        // exceptionMessageLen.
        return "exceptiontype:" + exceptiontype + ",exceptionmsg:" + exceptionmsg;
    }
}
