/*
 * getSign, the only public entry, builds the text to sign and passes it to the private md5 helper,
 * which returns the hex digest. No state is kept between calls.
 */
package com.beltemex.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名：参数按键名排序拼成 key=value&...，再接上 key、starttime、token，取 MD5（小写十六进制）。
 */
public class SignUtils {

    public static String getSign(Map<String, Object> params, String key, String starttime, String token) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in case-sensitive String order ("B" before "a") and leaves
        // the caller's map untouched. A null value prints as "null". For example, {b=2, a=1} gives
        // "a=1&b=2&key=...".
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(key).append("&starttime=").append(starttime).append("&token=").append(token);
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a signed byte into 0 to 255, so %02x always gives two
                // digits: -1 becomes "ff" and 10 becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java platforms must support both MD5 and UTF-8, so these checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
