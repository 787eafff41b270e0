package com.zalmevik.service.push.util;

/**
 * 应答验签：通过时返回去掉签名后的内容，否则抛出SignatureException
 */
public interface ISignature {

    String verifySigner(String payload) throws SignatureException;

    String verifySigner(String content, String sign) throws SignatureException;
}
