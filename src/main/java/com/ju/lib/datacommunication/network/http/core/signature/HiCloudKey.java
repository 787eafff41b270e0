/*
 * Signing and verification helpers for request parameters and server responses. getSignData
 * flattens an outgoing parameter map into a sorted key=value string. That string is either
 * MD5-hashed with the key from getMD5KEY appended, or MD5-hashed and then RSA-encrypted, and the
 * Base64 result is stored under a caller-chosen sign key. Incoming XML is checked by stripping the
 * signature element, hashing the rest with MD5 and comparing it with the RSA-decrypted signature,
 * with both sides rendered by getString. JSON checks are delegated to JsonSignature. Public keys
 * are parsed once and cached, except while the override property is set.
 */
package com.ju.lib.datacommunication.network.http.core.signature;

import android.text.TextUtils;
import android.util.Base64;

import com.ju.lib.datacommunication.network.http.HttpConfig;
import com.zalmevik.service.push.util.Secret;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 加密类
 */
public class HiCloudKey {
    // 公钥
    private final static String publicKeyString = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK26F0+yIWMxpW4WW7vsrwLl8kp8isCarBGv54xOK468ZD6FbOMZAOSj8JBr0IpUzv5w+hURR6W4oINsI4o5CEMCAwEAAQ==";
    /**
     * Contains embedded line breaks; Base64.DEFAULT decoding in getPublic_edu skips them.
     */
    private final static String publicKeyString_edu = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC84rAAUNyDJsGC4fP81oDLNnl0\nAgKEGCc0YNj5b/F4yh/yFKDGpJggSiwRJaU04FvN99lb+J3LljqnjsCE+V3/s9af\n6kqvDFm3rhNSxvtrzPkmtU6Vulvbw8VFkAyyZ7IFUTtNyePU4KMRWqR82nMuhr5b\nisU0Hgx0yWqBd6/0kQIDAQAB";

    //公钥实例（普通版、行业版）
    private static volatile PublicKey publicKey;
    /**
     * Both key fields are volatile for the double-checked lazy init in their getters.
     */
    private static volatile PublicKey publicKey_edu;
    //解密密钥串   MD5加密的签名获取 
    private final static String MD5KEy = "222701ff322c96519c5fe52098741caba88b81f77a7d00ab80a7ed09b9b4116b559725c3c88819d3d0d81da5502ca08b";

    //解密salt
    private static final byte[] KEYS = {(byte) 0, (byte) 0, (byte) 0, (byte) 0};

    /**
     * Parses an X.509-encoded RSA key from Base64; a non-null HttpConfig.getStandIn("publicKey")
     * is used instead of the built-in string.
     */
    private static PublicKey getPublic() throws Exception {
        // 设置了替身服务（HttpConfig.STANDIN_PROPERTY）时使用替身的公钥
        String standInKey = HttpConfig.getStandIn("publicKey");
        byte[] decodedKey = Base64.decode(standInKey != null ? standInKey : publicKeyString, Base64.DEFAULT);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(x509);
    }

    private static PublicKey getPublic_edu() throws Exception {
        byte[] decodedKey = Base64.decode(publicKeyString_edu, Base64.DEFAULT);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(x509);
    }

    /**
     * 普通版加密钥匙
     *
     * @return
     */
    public static PublicKey getPublicKey() {
        // 设置了替身服务时按当前设置读取，不缓存（设置可更换）
        if (System.getProperty(HttpConfig.STANDIN_PROPERTY) != null) {
            // While the property is set, the key is parsed on every call and never cached, so a
            // changed override is picked up; a parse failure returns null.
            try {
                return getPublic();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // The lock is taken only until the first successful parse. If parsing fails, publicKey
        // stays null and is returned as null, and the next call tries again.
        if (publicKey == null) {
            synchronized (HiCloudKey.class) {
                if (publicKey == null) {
                    try {
                        publicKey = getPublic();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return publicKey;
    }

    /**
     * 行业版加密钥匙
     *
     * @return
     */
    public static PublicKey getPublicKey_edu() {
        // Same lazy caching as getPublicKey, but with no override path.
        if (publicKey_edu == null) {
            synchronized (HiCloudKey.class) {
                if (publicKey_edu == null) {
                    try {
                        publicKey_edu = getPublic_edu();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return publicKey_edu;
    }

    /**
     * 基于密钥字符串，解密
     *
     * @param str
     * @param publicKey
     * @return
     * @throws Exception
     */
    public static String decyptRSA(String str, Key publicKey) throws Exception {
        //base64编码的公钥
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The public key recovers what the matching private key encrypted. The recovered bytes are
        // returned as getString's signed-decimal rendering, not as text.
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return getString(cipher.doFinal(Base64.decode(str, Base64.DEFAULT)));
    }


    /**
     * 基于密钥加密生成签名
     *
     * @param str
     * @param privateKey
     * @return
     */
    public static String encyptRSA(String str, Key privateKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            // Encrypts the 16-byte MD5 digest of str's platform-charset bytes, not str itself;
            // NO_WRAP keeps the Base64 on one line.
            byte[] result = cipher.doFinal(md5.digest(str.getBytes()));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * 基于密钥加密,默认带sign，
     *
     * @param map        参数表
     * @param privateKey
     * @param signKey    签名Key
     * @return 返回参数并加上签名
     */
    public static Map<String, String> encyptMapRSA(Map<String, String> map, Key privateKey, String signKey) {
        // A null or empty map, or a null key, returns the input map itself, unsigned.
        if (map == null || map.isEmpty() || privateKey == null) {
            return map;
        }
        // Works on a copy, so the caller's map is never modified.
        Map<String, String> encyptMap = new HashMap<>();
        encyptMap.putAll(map);
        // Any old signature is removed first, so it does not take part in its own signature.
        encyptMap.remove(signKey);
        String plainTest = getSignData(encyptMap);
        try {
            String sign = encyptRSA(plainTest, privateKey);
            encyptMap.put(signKey, sign);

        } catch (Exception e) {
            e.printStackTrace();
            return map;
        }
        return encyptMap;
    }

    /**
     * 加密对象
     *
     * @param map 参数表
     * @return 签名
     */
    public static String encyptMapRSA(Map<String, String> map, Key privateKey) {
        // Returns only the signature string and gives the map no sign entry; null or empty input,
        // or a null key, yields null.
        if (map == null || map.isEmpty() || privateKey == null) {
            return null;
        }
        Map<String, String> encyptMap = new HashMap<String, String>();
        encyptMap.putAll(map);
        String plainTest = getSignData(encyptMap);
        try {
            return encyptRSA(plainTest, privateKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 基于MD5加密
     *
     * @param map
     * @param signKey
     * @return
     */
    public static Map<String, String> encyptMapMD5(Map<String, String> map, String signKey) {
        if (map == null || map.isEmpty()) {
            return map;
        }
        Map<String, String> encyptMap = new HashMap<String, String>();
        encyptMap.putAll(map);
        // As in the RSA variant, the sign key is excluded from the signed data.
        encyptMap.remove(signKey);
        String plainTest = getSignData(encyptMap);
        try {
            // Example: {b=2, a=1} hashes "a=1&b=2" followed by the getMD5KEY value; the 16-byte
            // digest becomes a 24-character Base64 string.
            plainTest = plainTest + getMD5KEY();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            byte[] result = md5.digest(plainTest.getBytes());
            encyptMap.put(signKey, Base64.encodeToString(result, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            return map;
        }
        return encyptMap;
    }

    /**
     * 基于MD5加密
     *
     * @param map 任意对象
     * @return 签名
     */
    public static String encyptMapMD5(Map<String, String> map) {
        // Null or empty input yields null here, whereas the map-returning overload returns the
        // input.
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, String> encyptMap = new HashMap<String, String>();
        encyptMap.putAll(map);

        String plainTest = getSignData(encyptMap);
        try {
            plainTest = plainTest + getMD5KEY();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            byte[] result = md5.digest(plainTest.getBytes());
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getMD5KEY() {
        // A non-null getStandIn("md5Key") is returned directly, skipping decryption.
        String md5Key = HttpConfig.getStandIn("md5Key");
        if (md5Key != null) {
            return md5Key;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The MD5 digest of KEYS is the key material handed to Secret to decrypt MD5KEy;
            // nothing is cached, so this runs on every call.
            md5.update(KEYS);
            byte[] result = md5.digest();
            md5Key = new Secret(result).decrypt(HiCloudKey.MD5KEy);
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm is rethrown unchecked; the other cipher exceptions are only
            // printed, and the method then returns null.
            throw new RuntimeException(e);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return md5Key;
    }


    /**
     * 字符串的MD5加密处理
     *
     * @param str 字符串
     * @return 签名
     */
    public static String encyptStringMD5(String str) {
        // Null or empty input is returned unchanged, without hashing.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String result;
        String plainTest = str + HiCloudKey.getMD5KEY();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            byte[] resultdata = md5.digest(plainTest.getBytes());
            result = Base64.encodeToString(resultdata, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the original string is returned.
            e.printStackTrace();
            return str;
        }
        return result;
    }


    public static String getSignData(Map<String, String> params) {
        StringBuffer content = new StringBuffer();
        // 按照key做首字母升序排列
        List<String> keys = new ArrayList<String>(params.keySet());
        // Uses natural String order by UTF-16 code unit, so uppercase sorts before lowercase: keys
        // b, a, B sort as B, a, b.
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            // Entries with a null or empty value are left out entirely, key included.
            if (!TextUtils.isEmpty(value)) {
                content.append(key + "=" + value + "&");
            }
        }
        // Drops the trailing '&': {a=1, b=2, c=""} gives "a=1&b=2". With no entries appended,
        // nothing is removed.
        if (content.length() >= 1) {
            content.deleteCharAt(content.length() - 1);
        }
        return content.toString();
    }

    /**
     * Appends each byte as its signed decimal value with no separator, e.g. {0x7F, 0x80} gives
     * "127-128".
     */
    public static String getString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(bytes[i]);
        }
        return sb.toString();
    }

    /**
     * Json验签：尾部的 "signature" 为服务器签名（RSA私钥加密的MD5，Base64），
     * 返回去掉签名后的Json，验签失败返回null
     */
    public static String verifySignatureJson(String json, PublicKey publicKey) {
        // Expects the signature as the last JSON member under "signature", checked by
        // RSA-decrypting it and comparing with the MD5.
        return verifyJson(json, publicKey, 0);
    }

    /**
     * Json验签：尾部的 "signature" 为 MD5withRSA 签名（Base64），验签失败返回null
     */
    public static String verifySignatureJsonNew(String json, PublicKey publicKey) {
        // Same placement, but checked with MD5withRSA through Signature.verify.
        return verifyJson(json, publicKey, 1);
    }

    private static String verifyJson(String json, PublicKey publicKey, int verifyType) {
        // A null key fails verification immediately instead of throwing.
        if (publicKey == null) {
            return null;
        }
        try {
            // Re-encodes the key as Base64 because JsonSignature takes Base64 text and decodes it
            // again.
            return new JsonSignature(Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP),
                    "signature", 0, verifyType).verifySigner(json);
        } catch (SignatureException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Xml验签：&lt;signatureServer&gt;元素为服务器签名（RSA私钥加密的MD5，Base64），
     * 返回去掉该元素后的Xml，验签失败返回null
     */
    public static String verifySignature(String xml, PublicKey publicKey) {
        // The match is non-greedy, so each element ends at its first closing tag; if several
        // appear, the last value is used and all are removed.
        Matcher matcher = Pattern.compile("<signatureServer>(.*?)</signatureServer>").matcher(xml);
        String sign = null;
        while (matcher.find()) {
            sign = matcher.group(1);
        }
        if (TextUtils.isEmpty(sign)) {
            return null;
        }
        // replaceAll resets the matcher and strips every signatureServer element, leaving the text
        // that was signed.
        String xmlNoSign = matcher.replaceAll("");
        return verifyMD5Sign(xmlNoSign, sign, publicKey) ? xmlNoSign : null;
    }

    /**
     * 公钥解密签名，与内容的MD5比较
     */
    static boolean verifyMD5Sign(String content, String sign, PublicKey publicKey) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Hashes the content as UTF-8 and compares both sides as getString renderings; any
            // failure, such as bad Base64 or bad padding, gives false.
            return decyptRSA(sign, publicKey).equals(getString(md5.digest(content.getBytes("UTF-8"))));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
