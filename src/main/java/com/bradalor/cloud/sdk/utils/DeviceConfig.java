package com.bradalor.cloud.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device facts the SDK reads: system properties and the device ids.
 */
public class DeviceConfig {

    /**
     * Value of a system property, "" when it is not set.
     */
    public static String getProp(String key) {
        return SystemProperties.get(key, "");
    }

    /**
     * Device id of a phone: ANDROID_ID, or a random id made once and kept in preferences when
     * the system has none. Never empty.
     */
    public static synchronized String getPhoneDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("device_config", Context.MODE_PRIVATE);
        id = sp.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * Device id used by the HTTP and report setup; the same id as getPhoneDeviceId.
     */
    public static String getDeviceId(Context context) {
        return getPhoneDeviceId(context);
    }
}
