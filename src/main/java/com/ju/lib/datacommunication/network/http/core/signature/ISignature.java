package com.ju.lib.datacommunication.network.http.core.signature;

/**
 * 响应签名校验
 */
public interface ISignature {

    /**
     * 校验带签名的响应，返回去掉签名后的内容；校验失败抛出 SignatureException
     */
    String verifySigner(String resultString) throws SignatureException;

    /**
     * 校验内容 md5Value 与签名 massage，返回校验通过的内容
     */
    String verifySigner(String md5Value, String massage) throws SignatureException;
}
