package com.bradalor.cloud.sdk.utils;

/**
 * TV platform of the device, read from system properties: ro.tv.platform holds the platform
 * generation ("1", "2", "3", "3.5", "4" and up), ro.tv.ota is "1" on OTA models and
 * ro.product.model names the model. A device without them (a phone) is none of these.
 */
public class TvModel {

    private static double generation() {
        try {
            return Double.parseDouble(DeviceConfig.getProp("ro.tv.platform"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isVidaa1() {
        return generation() == 1;
    }

    public static boolean isVidaa2() {
        return generation() == 2;
    }

    public static boolean isVidaa3() {
        return generation() == 3;
    }

    public static boolean isVidaa3Plus() {
        return generation() == 3.5;
    }

    public static boolean isAfterVidaa4() {
        return generation() >= 4;
    }

    public static boolean isVidaa6() {
        return generation() == 6;
    }

    public static boolean isOtaModel() {
        return "1".equals(DeviceConfig.getProp("ro.tv.ota"));
    }

    public static boolean isPx530() {
        return "PX530".equalsIgnoreCase(DeviceConfig.getProp("ro.product.model"));
    }
}
