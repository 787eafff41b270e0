/*
 * Caches the phone device id in a static field after the first successful read.
 */
package com.zalmevik.hiclass.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.zalmevik.hiclass.HiClassApp;
import com.bradalor.cloud.sdk.utils.DeviceConfig;

public class CommonUtil {
    private static String sDeviceId;
    public static String getDeviceId() {
        if(!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        } else {
            try {
                if (ActivityCompat.checkSelfPermission(HiClassApp.getInstance().getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // The id is read only while READ_PHONE_STATE is granted. Otherwise sDeviceId
                    // stays null, null is returned, and the next call checks the permission again.
                    sDeviceId = DeviceConfig.getPhoneDeviceId(HiClassApp.getInstance().getApplicationContext());
                }
            } catch (Exception e) {
                // A failure stores an empty string, which isEmpty treats as no value, so the next
                // call tries again.
                sDeviceId = "";
            }
            return sDeviceId;
        }
    }
}
