/*
 * Static string helpers for values coming back from the cloud: URL decoding that falls back to the
 * input, and device id normalising.
 */
package com.zalmevik.hitv.hicloud.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 云服务公共方法
 */
public class CommonUtil {

    /**
     * 服务器对部分字段做了url编码，这里还原
     */
    public static String decode(String text) {
        if (SDKUtil.isEmpty(text)) {
            return text;
        }
        try {
            // URLDecoder turns "+" into a space. Malformed input such as "%zz" raises
            // IllegalArgumentException, and the original text is returned.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * 还原url编码的压缩串（"+"保持原样，供Base64使用）
     */
    public static String decodeString(String text) {
        if (SDKUtil.isEmpty(text)) {
            return text;
        }
        // Escaping "+" first preserves it: "a+b%3D" becomes "a%2Bb%3D" and decodes to "a+b=".
        return decode(text.replace("+", "%2B"));
    }

    /**
     * 设备号去掉分隔符并转成大写
     */
    public static String formatDeviceId(String deviceId) {
        if (deviceId == null) {
            return "";
        }
        // The trim runs after separator removal, so only outer whitespace goes: "aa:bb-cc" gives
        // "AABBCC".
        return deviceId.replace(":", "").replace("-", "").trim().toUpperCase();
    }
}
