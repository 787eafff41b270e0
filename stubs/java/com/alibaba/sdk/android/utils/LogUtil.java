// Stand-in for the Aliyun utils SDK's log helper (no served package): writes to android.util.Log.
package com.alibaba.sdk.android.utils;

import android.util.Log;

public class LogUtil {

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void printStackTrace(String tag, Throwable e) {
        Log.e(tag, "", e);
    }
}
