/*
 * Decrypts hex-encoded server replies with AES in CBC mode with PKCS5 padding, using a key derived
 * from the device id. It also provides a debug logging helper.
 */
package com.zalmevik.hitv.hicloud.clock;

import android.util.Log;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TimeCrypto {
    public static void logMessage(String tag, String msg) {
        Log.d("HttpHandler", tag + "-->" + msg);
    }

    public static String decryptResponse(String deviceId, String sourceData) {


        try {

            MessageDigest md = MessageDigest.getInstance("MD5");


            // MD5 yields 16 bytes, which makes an AES-128 key; getBytes uses the platform default
            // charset.
            md.update((deviceId + "KEY_SALT_PLACEHOLDER").getBytes());
            byte[] md5Bytes = md.digest();

            SecretKeySpec keySpec = new SecretKeySpec(md5Bytes, "AES");


            IvParameterSpec iv = new IvParameterSpec("IV_PLACEHOLDER__".getBytes());

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

            byte[] originalBytes = cipher.doFinal(
                    hexToBytes(sourceData));
            // Null is returned on any failure, so the caller's JSON parse fails and the attempt is
            // dropped.
            return new String(originalBytes);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SystemTimeUtil","decryptException=" + e);
            return null;
        }
    }

    /**
     * Each lowercase hex pair becomes one byte, e.g. "1f" gives 1*16+15 = 31; an odd final
     * character is ignored, and uppercase digits are not matched.
     */
    public static byte[] hexToBytes(String data) {
        char[] hexChars = data.toCharArray();

        byte[] bytes = new byte[data.length() / 2];

        for (int i = 0; i < bytes.length; i++) {
            int pos = i * 2;

            bytes[i] = (byte) ("0123456789abcdef".indexOf(hexChars[pos]) * 16 + "0123456789abcdef"
                    .indexOf(hexChars[pos + 1]) & 0xFF);
        }

        return bytes;
    }
}
