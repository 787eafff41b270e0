/*
 * Joins the varargs into one message and passes it to android.util.Log at the chosen level.
 */
package com.ju.lib.utils.log;

import android.util.Log;

/**
 * 日志工具，多个参数依次拼接成一条日志，Throwable参数输出其堆栈
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, Object... msgs) {
        Log.d(tag, join(msgs));
    }

    public static void i(String tag, Object... msgs) {
        Log.i(tag, join(msgs));
    }

    public static void w(String tag, Object... msgs) {
        Log.w(tag, join(msgs));
    }

    public static void e(String tag, Object... msgs) {
        Log.e(tag, join(msgs));
    }

    private static String join(Object... msgs) {
        StringBuilder builder = new StringBuilder();
        if (msgs != null) {
            for (Object msg : msgs) {
                // A null element prints as null and a null array gives an empty message; for
                // example, d(TAG, "n=", 3) logs n=3.
                builder.append(msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
            }
        }
        return builder.toString();
    }
}
