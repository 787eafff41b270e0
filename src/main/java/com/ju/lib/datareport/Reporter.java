/*
 * Turns a string map into a ReportBean and hands it to ReportExecutor, which takes over storing
 * and posting. report picks type 0 when the event code starts with 099 and type 2 otherwise, while
 * constantlyReportByStrategy always uses type 4. startReportService runs independently of any
 * instance: on its own thread it walks every key with type 3 rows, fetches that key's strategy and
 * posts the rows to the exception strategy URL. It deletes them only after a post that doesn't
 * throw.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.os.Looper;

import com.ju.lib.utils.log.LogUtil;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 日志上报入口：日志先入库，按策略打包上报
 */
public class Reporter {
    private static final String TAG = Reporter.class.getSimpleName();

    /** 异常日志的事件类型（事件码前三位） */
    private static final String EXCEPTION_EVENT_TYPE = "099";

    /**
     * 策略获取完成回调
     */
    interface StrategyListener {
        void onFinished(Strategy strategy);
    }

    private final String mKey;
    private final ReportExecutor mExecutor;

    Reporter(Context context, Looper looper, Executor executor, String deviceId, String key, String version, String strategyUrl) {
        mKey = key;
        mExecutor = new ReportExecutor(context, looper, executor, deviceId, key, version, new StrategyListener() {
            @Override
            public void onFinished(Strategy strategy) {
                LogUtil.d(TAG, mKey, " strategy: tags = ", strategy.getTags(), ", business = ", strategy.getBusinessStrategy());
            }
        }, strategyUrl);
    }

    /**
     * 上报一条日志；事件码（eventcode）以099开头的为异常日志，其余为业务日志
     */
    public void report(Map<String, String> map) {
        String eventCode = eventCode(map);
        // A missing event code counts as business; a code such as 0991001 gives type 0 and 2001
        // gives type 2.
        int type = eventCode != null && eventCode.startsWith(EXCEPTION_EVENT_TYPE) ? 0 : 2;
        mExecutor.report(toBean(type, map));
    }

    /**
     * 按点（心跳）日志，按策略定时上报
     */
    public void constantlyReportByStrategy(Map<String, String> map) {
        mExecutor.report(toBean(4, map));
    }

    /** 业务日志的键为eventcode，异常日志（ExceptionReportManager）的键为eventCode */
    private static String eventCode(Map<String, String> map) {
        // containsKey decides, so a map holding eventcode mapped to null yields null without
        // looking at eventCode.
        return map.containsKey("eventcode") ? map.get("eventcode") : map.get("eventCode");
    }

    private ReportBean toBean(int type, Map<String, String> map) {
        // The whole map becomes the JSON payload, the id starts at 0, and time is whole seconds,
        // so 12345 ms gives 12.
        return new ReportBean(0, mKey, type, eventCode(map), new JSONObject(map).toString(),
                System.currentTimeMillis() / 1000);
    }

    /**
     * 后台上报库中的崩溃日志（类型3），上报成功后删除
     */
    static void startReportService(final Context context, final String deviceId, final String version, final String strategyUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReportDatabase database = ReportDatabase.getInstance(context);
                for (String key : database.getKeys(3)) {
                    // The strategy is fetched over the network once per key, which is why this
                    // loop runs off the calling thread.
                    Strategy strategy = new StrategyHelper(context, key, deviceId, version, strategyUrl).getStrategy();
                    if (strategy == null || strategy.getExceptionStrategy() == null || !strategy.getExceptionStrategy().isStatus()) {
                        LogUtil.d(TAG, "crash report skipped: ", key);
                        continue;
                    }
                    List<ReportBean> beans = database.query(key, 3);
                    try {
                        new ReportPoster(strategy).post(strategy.getExceptionStrategy().getUrl(), beans);
                        // Rows are deleted only when post returns normally; after an exception
                        // they stay stored for a later call.
                        LogUtil.d(TAG, "crash report delete: ", database.delete(beans));
                    } catch (Exception e) {
                        LogUtil.d(TAG, "crash report: ", e);
                    }
                }
            }
        }, "REPORT_CRASH").start();
    }
}
