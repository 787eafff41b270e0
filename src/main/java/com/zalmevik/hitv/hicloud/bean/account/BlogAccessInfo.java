/*
 * Holds an access result: reply code and error holder, an access token with its expireIn value, a
 * user id and two name strings, an extra info string, a bindCustomer value and a signatureVerified
 * string. Only getReply exposes a value; the rest are set one by one.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class BlogAccessInfo implements Serializable {

    private int reply;
    private ErrorInfo error;
    private String accessToken;
    private String userId;
    private String userName;
    private String snsInfoEx;
    private String name;
    /**
     * A long, so it is 0 until setExpireIn is called; the shown code fixes no unit for it.
     */
    private long expireIn;
    /**
     * An int rather than a boolean, so any integer passed in is kept, not just 0 or 1.
     */
    private int bindCustomer;
    private String signatureVerified;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSnsInfoEx(String snsInfoEx) {
        this.snsInfoEx = snsInfoEx;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExpireIn(long expireIn) {
        this.expireIn = expireIn;
    }

    public void setBindCustomer(int bindCustomer) {
        this.bindCustomer = bindCustomer;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }
}
