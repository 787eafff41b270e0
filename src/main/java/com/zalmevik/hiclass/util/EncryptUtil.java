/*
 * Hashing and encryption helpers for request signing: MD5 digests returned as Base64, AES-CBC
 * encryption returned as lowercase hex, and a builder for key=value strings. encyptMapMD5 builds
 * its string with getSignData, appends the key from HiCloudKey and then hashes the result.
 * Failures inside each try are caught and turned into a null result. getSignData runs outside
 * encyptMapMD5's try, so its exceptions propagate.
 */
package com.zalmevik.hiclass.util;

import android.text.TextUtils;
import android.util.Base64;

import com.ju.lib.datacommunication.network.http.HttpConfig;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

    public static String base64MD5Encrypt(String value) {

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            // getBytes uses the platform default charset, and NO_WRAP leaves out line breaks; a
            // null value throws inside the try, so the method returns null.
            return Base64.encodeToString(md5.digest(value.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static final String KEY = "YOUR_AES_KEY";

    private static final String IV = "YOUR_AES_IV";

    private static final String ALGORITHM = "AES";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String base64AESEncrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            // 设置了替身服务（HttpConfig.STANDIN_PROPERTY）时使用替身共享的密钥
            String key = HttpConfig.getStandIn("aesKey") != null ? HttpConfig.getStandIn("aesKey") : KEY;
            String iv = HttpConfig.getStandIn("aesIv") != null ? HttpConfig.getStandIn("aesIv") : IV;
            // AES needs a 16, 24 or 32-byte key and a 16-byte IV; other lengths make init throw,
            // and the catch turns that into a null result.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(Charset.defaultCharset()), ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(Charset.defaultCharset()));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(value.getBytes(Charset.defaultCharset()));
            // The result is lowercase hex, not Base64. PKCS5 padding rounds the input up to whole
            // 16-byte blocks: a 5-byte input gives 16 bytes (32 hex characters), and a 16-byte
            // input gives 32 bytes.
            return toHexString(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 转化为16进制数据
     */
    public static String toHexString(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        for (byte aBuf : buf) {
            // Masking with 0xFF turns the signed byte into 0 to 255, so -1 becomes "ff", and 10
            // becomes "a", which is then padded to "0a".
            String hex = Integer.toHexString(aBuf & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 加密map 结合MD5 MD5-->Base64
     */
    public static String encyptMapMD5(Map<String, String> map, boolean needSort) {
        String signString = EncryptUtil.getSignData(map, needSort);
        try {
            // The key is appended with no separator, so "a=1&b=2" is followed directly by the key.
            signString += HiCloudKey.getMD5KEY();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            return Base64.encodeToString(md5.digest(signString.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取参与加密数据
     */
    public static String getSignData(Map<String, String> data, boolean needSort) {
        StringBuilder content = new StringBuilder();

        List<String> keys = new ArrayList<>(data.keySet());
        if (needSort) {
            Collections.sort(keys);
        }
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = data.get(key);
            // Empty or null values are skipped, and & goes only between written pairs, so {a=1,
            // b="", c=3} gives "a=1&c=3". Sorting uses String natural order, so uppercase keys
            // come first; without sorting, the map's iteration order is used.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (content.length() != 0) {
                content.append("&");
            }
            content.append(key).append("=").append(value);
        }

        return content.toString();
    }
}
