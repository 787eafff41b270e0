/*
 * Reports whether the device runs at least KitKat or at least Lollipop.
 */
package com.daldatia.utils;

import android.os.Build;

/**
 * 系统版本判断。
 */
public class VersionUtil {

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
