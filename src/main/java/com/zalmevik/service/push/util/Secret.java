/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS5 padding, using the caller's
 * key and a fixed IV built from a 16-character string. Ciphertext is passed around as lowercase
 * hex, so decrypt expects exactly what encrypt produced. Each call builds a new Cipher through
 * getCipher.
 */
package com.zalmevik.service.push.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p/>
 * Encrypt using AES algorithm
 * <p/>
 * The iv is 16 bytes (128 bits)
 */
public class Secret {
    /**
     * The caller's array is kept as is, so changing it later changes the key; its length must suit
     * AES (16, 24 or 32 bytes), or cipher init throws.
     */
    private final byte[] mKey;

    public Secret(byte[] key) {
        mKey = key;
    }

    /**
     * encrypt value with AES
     *
     * @param value encrypt
     * @return encrypted value as hex string
     */
    public String encrypt(String value) throws NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        byte[] bytes = new byte[0];
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
        try {
            // Padding rounds the output up to the next 16-byte block: 5 bytes give 16, and 16
            // bytes give 32, which is 64 hex characters.
            bytes = cipher.doFinal(value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return byteArrayToHexString(bytes);
    }

    /**
     * decrypt hex string with AES
     *
     * @param message decrypt
     * @return decrypted value
     */
    public String decrypt(String message) throws NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
        // Malformed hex or a wrong key shows up here as one of the declared cipher exceptions.
        byte[] bytes = cipher.doFinal(hexStringToByteArray(message));
        String de = null;
        try {
            de = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return de;
    }

    private Cipher getCipher(int mode) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        final String algorithm = "AES";
        SecretKeySpec aesKey = new SecretKeySpec(mKey, algorithm);
        IvParameterSpec gIvPara = null;
        try {
            gIvPara = new IvParameterSpec("eefd3f6980a10330".getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final String transform = "AES/CBC/PKCS5Padding";
        Cipher cipher = Cipher.getInstance(transform);
        cipher.init(mode, aesKey, gIvPara);
        return cipher;
    }


    /**
     * Reads two hex digits per byte, so "7f" gives 7<<4|15 = 127; an odd trailing character is
     * ignored.
     */
    private static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < data.length; ++i) {
            int j = i * 2;
            data[i] = (byte) ((Character.digit(s.charAt(j), 16) << 4) | Character.digit(s.charAt(j + 1), 16));
        }
        return data;
    }

    private final static char[] HEX = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String byteArrayToHexString(byte[] b) {
        int i = b.length;
        char[] array = new char[i * 2];
        for (int j = 0; j < i; j++) {
            // Sign extension makes a negative int for bytes above 0x7f, so both nibbles are
            // masked: 0xff becomes -1, and both (-1>>4)&0x0f and -1&0x0f are 15, giving "ff".
            int a = b[j];
            array[j * 2] = HEX[(a >> 4) & 0x0f];
            array[j * 2 + 1] = HEX[a & 0x0f];
        }
        return new String(array);
    }

}
