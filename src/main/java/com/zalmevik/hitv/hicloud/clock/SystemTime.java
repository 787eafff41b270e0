/*
 * Abstract clock. getInstance returns the SystemClockSync instance for the application context,
 * and subclasses supply currentTimeMillis and resetCurrentTimeMillis.
 */
package com.zalmevik.hitv.hicloud.clock;

import android.app.Application;
import android.content.Context;

/**
 * 服务器时钟。getInstance返回与时间服务器同步的时钟，同步成功前返回设备时间。
 */
public abstract class SystemTime {

    /**
     * The constructor ignores both arguments.
     */
    protected SystemTime(Application application, String deviceId) {
    }

    public static SystemTime getInstance(Context context, String deviceId) {
        // Casts the application context, so it needs a Context whose getApplicationContext returns
        // an Application.
        return SystemClockSync.getInstance((Application) context.getApplicationContext(), deviceId);
    }

    /** 当前时间（毫秒） */
    public abstract long currentTimeMillis();

    /** 丢弃已同步的时间，重新同步 */
    public abstract void resetCurrentTimeMillis();
}
