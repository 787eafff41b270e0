/*
 * Encryption with a key and an IV built from the UTF-8 bytes of the constructor strings.
 */
package com.ju.lib.datareport;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加密
 */
class AES {
    private final SecretKeySpec mKey;
    private final IvParameterSpec mIv;

    AES(String key, String iv) {
        mKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        mIv = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
    }

    byte[] encrypt(byte[] data) {
        try {
            // A new Cipher is made per call. A key that is not 16, 24 or 32 bytes, or an IV that
            // is not 16 bytes, fails at init and surfaces as IllegalStateException.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
