/*
 * Verifies a signature, either embedded in a JSON string or passed beside the content, against an
 * RSA public key. Each instance fixes four settings: the Base64 X.509 key, the JSON member holding
 * the signature, whether that member is first or last, and the check type. Type 1 uses MD5withRSA
 * through doCheck. Any other type RSA-decrypts the signature and compares it with the content's
 * MD5, both rendered by getString. The static factories choose these settings for the known
 * signature kinds, and success returns the content without the signature.
 */
package com.ju.lib.datacommunication.network.http.core.signature;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ju.lib.datacommunication.network.http.HttpConfig;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Json字符串签名校验，支持Base64编码的验证。默认存在以下几种签名：
 * <br><ul>
 *      <li>服务器签名校验（MD5withRSA Base64） signatureServer</li>
 *      <li>应用商店签名校验（MD5withRSA Base64） signature </li>
 *      <li>教育版服务器签名校验（MD5withRSA Base64）  signature </li>
 * </ul>
 * <b>
 *     注意：<br>
 *     如果使用公钥、非默认元素需要传递参数。
 * </b>
 *
 */
public final class JsonSignature implements ISignature {

    // BASE64 MD5RSA 验证
    public static final String SIGN_ALGORITHMS = "MD5withRSA";
    // 服务器签名Key
    /**
     * RSA 公钥，Base64编码。默认服务器签名算法为RSA，MD5withRSA Base64签名校验
     */
    private static final String COMMON_KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK26F0+yIWMxpW4WW7vsrwLl8kp8isCarBGv54xOK468ZD6FbOMZAOSj8JBr0IpUzv5w+hURR6W4oINsI4o5CEMCAwEAAQ==";
    // 教育版公钥
    private static final String EDUCATION_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC84rAAUNyDJsGC4fP81oDLNnl0\nAgKEGCc0YNj5b/F4yh/yFKDGpJggSiwRJaU04FvN99lb+J3LljqnjsCE+V3/s9af\n6kqvDFm3rhNSxvtrzPkmtU6Vulvbw8VFkAyyZ7IFUTtNyePU4KMRWqR82nMuhr5b\nisU0Hgx0yWqBd6/0kQIDAQAB";

    // 设置了替身服务（HttpConfig.STANDIN_PROPERTY）且有 cloudPublicKey 时用替身的公钥
    private static String commonKey() {
        // A non-null getStandIn("cloudPublicKey") replaces the built-in key; it is read when a
        // factory runs, so an instance keeps the key it was built with.
        String standInKey = HttpConfig.getStandIn("cloudPublicKey");
        return standInKey != null ? standInKey : COMMON_KEY;
    }

    public static final JsonSignature createJsonSignature() {
        // Expects "signatureServer" as the last member, checked by decrypt-and-compare MD5.
        return new JsonSignature(commonKey(), "signatureServer", 0, 0);
    }

    public static final JsonSignature crerateEducationSignature() {
        // Uses the built-in education key with no override, "signature" as the last member, and
        // decrypt-and-compare MD5.
        return new JsonSignature(EDUCATION_KEY, "signature", 0, 0);
    }

    public static final JsonSignature createAppStoreSignature() {
        // keyPos 1 expects "signature" as the first member.
        return new JsonSignature(commonKey(), "signature", 1, 0);
    }

    public static final JsonSignature createGoSignature() {
        // Same member and position as createJsonSignature, but checked with MD5withRSA.
        return new JsonSignature(commonKey(), "signatureServer", 0, 1);
    }

    // 用于验证解密的公钥
    private final byte[] key;
    // 签名在Json中的key
    private final String mJsonKey;
    // 签名校验
    private int verifyType;
    // 0-待校验签名在尾部 1-待校验签名在头部
    private int keyPos;

    /**
     * Arguments are key, member name, position and check type, in that order. An empty key or name
     * is rejected; the key is Base64-decoded once here and parsed on every verify call.
     */
    public JsonSignature(String pubKeyBase64, String jsonKey, int keyPos, int verifyType) {
        super();

        if (TextUtils.isEmpty(pubKeyBase64)) {
            throw new IllegalArgumentException("SecretKey is empty! ");
        }

        if (TextUtils.isEmpty(jsonKey)) {
            throw new IllegalArgumentException("JsonKey is empty! ");
        }

        this.key = Base64.decode(pubKeyBase64, Base64.DEFAULT);
        this.mJsonKey = jsonKey;
        this.keyPos = keyPos;
        this.verifyType = verifyType;
    }

    @Override
    public final String verifySigner(String signJson) throws SignatureException {
        try {
            // The key is rebuilt from the stored bytes on each call; an invalid key ends up as a
            // SignatureException.
            X509EncodedKeySpec x509 = new X509EncodedKeySpec(key);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(x509);

            if (publicKey == null) {

                Log.d("httpHandler", "publicKey is null");
                throw new SignatureException(
                        "PublicKey is null! ");
            }

            // Position 0 consumes the comma before the member, so removing it from {"a":1,
            // "signature":"S"} leaves {"a":1}.
            String firstCompile = ",\\s*\"" + mJsonKey + "\":\\s*\"(.*?)\"";
            String endCompile = firstCompile;
            if (keyPos == 1) {
                // Position 1 consumes the comma after the member instead, so
                // {"signature":"S","a":1} becomes {"a":1}.
                endCompile = "\\s*\"" + mJsonKey + "\":\\s*\"(.*?)\",";
            }

            Pattern pattern = Pattern.compile(endCompile);
            Matcher matcher = pattern.matcher(signJson);
            String signOfJson = null;
            // If the member appears more than once, the last captured value is kept.
            while (matcher.find()) {
                signOfJson = matcher.group(1);
            }

            Log.d("httpHandler", "signature = " + signOfJson + ", verifyType = " + verifyType);
            // No match, or an empty value, fails before any verification is attempted.
            if (TextUtils.isEmpty(signOfJson)) {
                throw new SignatureException(
                        "Signature verify error ! " + mJsonKey + " is null");
            }

            // Removes every match, so the checked text is the JSON without its signature member.
            String jsonNoSign = matcher.replaceAll("");

            if (verifyType == 1){
                // doCheck hashes the UTF-8 bytes; a false result falls through to the failure
                // below.
                if (doCheck(jsonNoSign, signOfJson, (PublicKey) publicKey, "utf-8")) {
                    return jsonNoSign;
                }
            }else {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.reset();
                // This branch hashes with the platform default charset, unlike the UTF-8 used by
                // doCheck.
                byte[] result = md5.digest(jsonNoSign.getBytes());
                String md5Value = getString(result);

                Log.d("httpHandler", "JsonSignature decypt(signature, publicKey)---->>"+decypt(signOfJson, publicKey));
                Log.d("httpHandler", "JsonSignature md5Value------------------------>>"+md5Value);

                if (decypt(signOfJson, publicKey).equals(md5Value)) {
                    return jsonNoSign;
                }
            }

            // Reached when the check fails; the catch below rewraps it with the same message.
            throw new SignatureException("Signature verify error! ");
        } catch (Exception e) {
            throw new SignatureException("Signature verify error! ", e);
        }
    }

    /**
     * Here the signed content (md5Value) and its Base64 signature (massage) arrive separately; the
     * same two check types apply, and md5Value is returned on success.
     */
    @Override
    public String verifySigner(String md5Value, String massage) throws SignatureException {
        try {
            Log.d("httpHandler", "JsonSignature verifySigner222()");
            X509EncodedKeySpec x509 = new X509EncodedKeySpec(key);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(x509);

            if (publicKey == null) {
                throw new SignatureException("PublicKey is null! ");
            }

            // An empty signature fails before any crypto work.
            if (TextUtils.isEmpty(massage)) {
                throw new SignatureException("Signature verify error ! sign is null");
            }

            if (verifyType == 1){
                Log.d("httpHandler", "JsonSignature222 verifyType==1");
                if (doCheck(md5Value, massage, (PublicKey) publicKey, "utf-8")) {
                    return md5Value;
                }
            }else {
                Log.d("httpHandler", "JsonSignature222 verifyType != 1");
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.reset();
                // The content is MD5-hashed here, so md5Value must be the raw signed content, not
                // a digest.
                byte[] result = md5.digest(md5Value.getBytes());
                String jsonNoSign = getString(result);
                Log.d("httpHandler", "JsonSignature222 decypt(signature, publicKey)---->>"+decypt(massage, publicKey));
                Log.d("httpHandler", "JsonSignature222 md5Value------------------------>>"+jsonNoSign);
                if (decypt(massage, publicKey).equals(jsonNoSign)) {
                    return md5Value;
                }
            }
            throw new SignatureException("Signature verify error! ");
        } catch (Exception e) {
            throw new SignatureException("Signature verify error! ", e);
        }
    }

    /**
     * Same rendering as HiCloudKey.getString: each byte as a signed decimal, with no separators.
     */
    private String getString(byte[] bt) {
        StringBuilder sb = new StringBuilder();
        for (int value : bt) {
            sb.append(value);
        }
        return sb.toString();
    }

    private String decypt(String str, Key publicKey) throws NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        //base64编码的公钥
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // RSA-decrypts the Base64 signature with the public key and returns it in getString form.
        return getString(cipher.doFinal(Base64.decode(str, Base64.DEFAULT)));
    }

    /**
     * Used for check type 1; on any failure, such as bad Base64 or an unsupported charset, it
     * returns false instead of throwing.
     */
    public static boolean doCheck(String content, String sign, PublicKey public_key, String input_charset) {
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(public_key);
            signature.update(content.getBytes(input_charset));
            boolean bverify = signature.verify(Base64.decode(sign, Base64.DEFAULT));
            Log.d("doCheck","doCheck="+bverify);
            return bverify;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
