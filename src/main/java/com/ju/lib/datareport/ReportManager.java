/*
 * Process-wide entry point that builds one ReportManager and hands out one Reporter per key. All
 * reporters share a single "REPORT" HandlerThread looper and a cached thread pool. Construction
 * checks the database for stored type-3 rows and starts the report service if any exist. The
 * thread, pool and map are created lazily on the first getReporter call.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.ju.lib.utils.log.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ReportManager {
    private static final String TAG = ReportManager.class.getSimpleName();

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile ReportManager INSTANCE;

    private Context mContext;
    private String mDeviceId;
    private String mVersion;
    private final String mStrategyUrl;
    private Executor mExecutor;
    private HandlerThread mThread;
    private Map<String, Reporter> mReporters;

    /**
     * Only the first successful call's arguments take effect; later calls return the existing
     * instance and ignore theirs. This overload passes an empty strategy URL.
     */
    public static final ReportManager getInstance(Context context, String deviceId, String version){
        if (INSTANCE == null) {
            synchronized (ReportManager.class) {
                if (INSTANCE == null) {
                    if (TextUtils.isEmpty(deviceId)) {
                        throw new IllegalArgumentException("deviceId is empty! ");
                    }

                    INSTANCE = new ReportManager(context, deviceId, version,"");
                }
            }
        }

        return INSTANCE;
    }

    public static final ReportManager getInstance(Context context, String deviceId, String version,String strategyUrl){
        if (INSTANCE == null) {
            synchronized (ReportManager.class) {
                if (INSTANCE == null) {
                    if (TextUtils.isEmpty(deviceId)) {
                        throw new IllegalArgumentException("deviceId is empty! ");
                    }

                    INSTANCE = new ReportManager(context, deviceId, version,strategyUrl);
                }
            }
        }

        return INSTANCE;
    }

    private ReportManager(Context context, String deviceId, String version,String strategyUrl) {
        mContext = context.getApplicationContext();
        mDeviceId = deviceId;
        mVersion = version;
        mStrategyUrl = strategyUrl;
        // The service is started only when type-3 rows are already stored, and it gets the same
        // arguments as the manager.
        long count = ReportDatabase.getInstance(context).getCount(3);
        LogUtil.d(TAG, "crash count: " + count);

        if (count > 0) {
            Reporter.startReportService(context, deviceId, version,strategyUrl);
        }
    }

    public Reporter getReporter(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is empty! ");
        }

        // The lock makes the lazy setup run only once and keeps the map consistent, so two callers
        // with the same key get the same Reporter.
        synchronized (this) {
            Reporter reporter = null;
            if (mReporters == null) {
                mThread = new HandlerThread("REPORT", Process.THREAD_PRIORITY_DEFAULT);
                mThread.start();
                mExecutor = Executors.newCachedThreadPool();
                mReporters = new HashMap<>();
            } else {
                reporter = mReporters.get(key);
            }

            if (reporter == null) {
                // Every Reporter gets the same looper, so message handling for all keys runs one
                // message at a time on one thread.
                reporter = new Reporter(mContext, mThread.getLooper(), mExecutor, mDeviceId, key, mVersion,mStrategyUrl);
                LogUtil.d(TAG, "Reporter: " + key);
                mReporters.put(key, reporter);
            }

            return reporter;
        }
    }
}
