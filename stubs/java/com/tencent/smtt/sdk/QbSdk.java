// Stand-in for the X5 web view SDK (com.tencent.smtt.sdk.QbSdk). This host has no X5 core and none is
// downloaded: initialisation ends at once (core init finished, view init false) and every
// WebView is the system one, as with the SDK when its core is missing.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /** 不下载内核, 无需设置 */
    public static void setDownloadWithoutWifi(boolean enable) {
    }

    /** 这些设置只对 X5 内核有效 */
    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }

    public static boolean isTbsCoreInited() {
        return false;
    }
}
