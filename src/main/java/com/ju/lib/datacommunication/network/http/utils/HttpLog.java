/*
 * Logging helpers that prefix every tag with HiHttpClient.HTTP_COMMON_TAG, so all network log
 * lines share one searchable prefix.
 */
package com.ju.lib.datacommunication.network.http.utils;

import android.util.Log;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;

/**
 * 网络模块日志
 */
public final class HttpLog {

    private HttpLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(HiHttpClient.HTTP_COMMON_TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(HiHttpClient.HTTP_COMMON_TAG + tag, msg);
    }
}
