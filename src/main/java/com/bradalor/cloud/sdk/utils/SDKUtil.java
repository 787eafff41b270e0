package com.bradalor.cloud.sdk.utils;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers of the SDK: debug log, UTF-8 text, and the MD5/RC4 pieces of the sign-in field.
 */
public class SDKUtil {

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Round-trips the text through UTF-8, so characters that UTF-8 cannot carry become '?'.
     */
    public static String toUTF_8(String str) {
        if (str == null) {
            return null;
        }
        return new String(str.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    /**
     * MD5 digest of the UTF-8 bytes of str.
     */
    public static byte[] md5Encode(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return md5.digest(str.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * RC4 of data with key; the same call decrypts.
     */
    public static byte[] rc4_crypt(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    /**
     * Lower-case hex of the bytes.
     */
    public static String byte2string(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
