/*
 * Verifies signed responses through HiCloudKey. It either checks a whole signed string and returns
 * it without its signature, or checks an MD5 value against a signature. Each check resolves the
 * public key anew: a Base64 X.509 RSA key from HttpConfig's "cloudPublicKey" setting when present,
 * otherwise HiCloudKey.getPublicKey().
 */
package com.ju.lib.datacommunication.network.http.core.signature;

import android.text.TextUtils;
import android.util.Base64;

import com.ju.lib.datacommunication.network.http.HttpConfig;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Xml字符串签名校验：&lt;signatureServer&gt;元素为服务器签名（公钥解密后与其余内容的MD5比较），
 * 公钥为 HiCloudKey.getPublicKey()；替身设置有 cloudPublicKey 时用它（见 HttpConfig.STANDIN_PROPERTY）
 */
public final class XmlSignature implements ISignature {

    @Override
    public String verifySigner(String resultString) throws SignatureException {
        String xmlNoSign = HiCloudKey.verifySignature(resultString, publicKey());
        // HiCloudKey reports failure as null, which becomes an exception here, so this method
        // never returns unverified content.
        if (xmlNoSign == null) {
            throw new SignatureException("Signature verify error! ");
        }
        return xmlNoSign;
    }

    @Override
    public String verifySigner(String md5Value, String massage) throws SignatureException {
        // An empty signature is rejected before any key is loaded.
        if (TextUtils.isEmpty(massage)) {
            throw new SignatureException("Signature verify error ! sign is null");
        }
        if (!HiCloudKey.verifyMD5Sign(md5Value, massage, publicKey())) {
            throw new SignatureException("Signature verify error! ");
        }
        return md5Value;
    }

    private static PublicKey publicKey() throws SignatureException {
        String standInKey = HttpConfig.getStandIn("cloudPublicKey");
        if (standInKey == null) {
            return HiCloudKey.getPublicKey();
        }
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(standInKey, Base64.DEFAULT)));
        } catch (Exception e) {
            throw new SignatureException("cloudPublicKey unreadable", e);
        }
    }
}
