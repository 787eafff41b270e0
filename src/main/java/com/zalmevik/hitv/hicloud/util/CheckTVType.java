/*
 * Reads TV platform system properties through reflection on android.os.SystemProperties and
 * answers version checks from them; every public check re-reads the properties on each call.
 */
package com.zalmevik.hitv.hicloud.util;

import java.lang.reflect.Method;

/**
 * 电视系统平台版本的判断。版本号取自系统属性 ro.tv.platform.version（如 "3"、"3.5"、"4"），
 * 升级（OTA）版本另有 ro.tv.platform.ota=1，机芯取自 ro.tv.platform.chip。
 * 非电视设备上这些属性为空，各判断均为false。
 */
public class CheckTVType {

    private static String getSystemProperty(String key) {
        try {
            // Any failure, such as the class being absent off Android, yields "" instead of an
            // exception.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value.trim();
        } catch (Exception e) {
            return "";
        }
    }

    private static float version() {
        try {
            // Parsed as a float, so "3.5" gives 3.5f, while "" or "abc" give 0f, which matches
            // none of the checks.
            return Float.parseFloat(getSystemProperty("ro.tv.platform.version"));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private static boolean isOta() {
        return "1".equals(getSystemProperty("ro.tv.platform.ota"));
    }

    public static boolean isVidda1() {
        // Comparisons are exact: "4.1" satisfies only afterVidda4, and "3.50" still parses to
        // 3.5f.
        return version() == 1f;
    }

    public static boolean isVidda2() {
        return version() == 2f;
    }

    public static boolean isVidda3() {
        return version() == 3f;
    }

    public static boolean isVidda35() {
        return version() == 3.5f;
    }

    public static boolean isVidda6() {
        return version() == 6f;
    }

    /** 4.0及以上 */
    public static boolean afterVidda4() {
        return version() >= 4f;
    }

    public static boolean isVidda3OTA() {
        return version() == 3f && isOta();
    }

    public static boolean isPx530OTA() {
        // Needs version 3, ota "1" and a chip matching case-insensitively, so "px530" also counts.
        return isVidda3OTA() && "PX530".equalsIgnoreCase(getSystemProperty("ro.tv.platform.chip"));
    }
}
