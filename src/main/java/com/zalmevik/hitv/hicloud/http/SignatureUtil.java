/*
 * Checks signed cloud responses and returns either the verified text or a fixed error reply in the
 * same format. XML goes through HiCloudKey.verifySignature. JSON goes through a JsonSignature
 * built from the Base64 form of the key and the name of the signature field.
 */
package com.zalmevik.hitv.hicloud.http;

import android.util.Base64;

import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.core.signature.SignatureException;

import java.security.PublicKey;

/**
 * 云服务应答验签。验签通过返回去掉签名后的应答，否则返回签名错误的应答
 * （错误码900001，与应答同为xml或json）。公钥同HiCloudKey（设置了替身服务时为替身的公钥）。
 */
public class SignatureUtil {

    /**
     * Both error constants carry the result and error values under two spellings of field names,
     * so a parser reading either spelling finds result code 1 and error 900001.
     */
    private static final String XML_ERROR = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>900001</errorCode><errorDesc>signatureError</errorDesc><error_code>900001</error_code><error_name>signatureError</error_name></response>";
    private static final String JSON_ERROR = "{\"response\":{\"resultCode\":1,\"errorCode\":\"900001\",\"errorDesc\":\"signatureError\",\"resultcode\":1,\"errorcode\":\"900001\",\"errordesc\":\"signatureError\"}}";

    public static PublicKey getSignatureKey() {
        return HiCloudKey.getPublicKey();
    }

    public static PublicKey getEduSignatureKey() {
        return HiCloudKey.getPublicKey_edu();
    }

    /** xml应答，签名在 signatureServer 元素 */
    public static String checkSignature(String xml, PublicKey key) {
        // A null xml skips verification. A null result from verifySignature is treated as failure
        // and turned into the XML error reply.
        String result = xml == null ? null : HiCloudKey.verifySignature(xml, key);
        return result == null ? XML_ERROR : result;
    }

    /** json应答，签名在 "signatureServer" */
    public static String checkSignatureJsonServer(String json, PublicKey key) {
        return checkJson(json, key, "signatureServer");
    }

    /** json应答，签名在 "signature" */
    public static String checkSignatureJson(String json, PublicKey key) {
        return checkJson(json, key, "signature");
    }

    /** 教育版json应答，签名在 "signature"，用教育版公钥 */
    public static String checkSignatureJsonEdu(String json, PublicKey key) {
        // Same as checkSignatureJson. The edu key is used only if the caller passes
        // getEduSignatureKey() as key.
        return checkJson(json, key, "signature");
    }

    private static String checkJson(String json, PublicKey key, String jsonKey) {
        // A null key is rejected here, before key.getEncoded() is called on it.
        if (json == null || key == null) {
            return JSON_ERROR;
        }
        try {
            // NO_WRAP keeps the Base64 key on one line. Only SignatureException maps to the error
            // reply; any other exception propagates to the caller.
            return new JsonSignature(Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP), jsonKey, 0, 0)
                    .verifySigner(json);
        } catch (SignatureException e) {
            return JSON_ERROR;
        }
    }
}
