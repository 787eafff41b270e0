/*
 * Accepts every response: both verifySigner overloads return the content unchanged and never
 * throw.
 */
package com.ju.lib.datacommunication.network.http.core.signature;

/**
 * 没有签名验证
 */

public final class NoneSignature implements ISignature {

    @Override
    public String verifySigner(String resultString) throws SignatureException {
        return resultString;
    }

    @Override
    public String verifySigner(String md5Value, String massage) throws SignatureException {
        return md5Value;
    }
}
