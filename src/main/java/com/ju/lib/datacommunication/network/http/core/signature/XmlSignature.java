package com.ju.lib.datacommunication.network.http.core.signature;

import android.text.TextUtils;

/**
 * Xml字符串签名校验：&lt;signatureServer&gt;元素为服务器签名（公钥解密后与其余内容的MD5比较），
 * 公钥为 HiCloudKey.getPublicKey()
 */
public final class XmlSignature implements ISignature {

    @Override
    public String verifySigner(String resultString) throws SignatureException {
        String xmlNoSign = HiCloudKey.verifySignature(resultString, HiCloudKey.getPublicKey());
        if (xmlNoSign == null) {
            throw new SignatureException("Signature verify error! ");
        }
        return xmlNoSign;
    }

    @Override
    public String verifySigner(String md5Value, String massage) throws SignatureException {
        if (TextUtils.isEmpty(massage)) {
            throw new SignatureException("Signature verify error ! sign is null");
        }
        if (!HiCloudKey.verifyMD5Sign(md5Value, massage, HiCloudKey.getPublicKey())) {
            throw new SignatureException("Signature verify error! ");
        }
        return md5Value;
    }
}
