package com.zalmevik.hitv.util;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密（DESede/ECB/PKCS5Padding），密钥取key的前24字节，不足补0
 */
public class DESUtil {

    public byte[] tripleDes(String data, String key) {
        try {
            byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 24);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
            return cipher.doFinal(data.getBytes("UTF-8"));
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * 一个字节转为两位十六进制（大写）
     */
    public static String byteHEX(byte b) {
        char[] digit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        return new String(new char[]{digit[(b >>> 4) & 0x0F], digit[b & 0x0F]});
    }
}
