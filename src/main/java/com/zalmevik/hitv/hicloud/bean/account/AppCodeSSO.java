/*
 * Holds a sign-on result: reply code and error holder, then a token and refresh token with their
 * timing fields, the login name, a code and two numeric ids. Only getReply reads a value back;
 * every other field is filled through its setter.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class AppCodeSSO implements Serializable {

    private int reply;
    private ErrorInfo error;
    private String token;
    private String loginName;
    private String refreshToken;
    private String code;
    /**
     * subscriberId and customerId are ints, so identifiers above 2147483647 cannot be held here.
     */
    private int subscriberId;
    private int customerId;
    /**
     * A long, unlike the two int expiry fields below it, so it can hold values beyond the int
     * range.
     */
    private long tokenCreateTime;
    private int tokenExpireTime;
    private int refreshTokenExpiredTime;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSubscriberId(int subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setTokenCreateTime(long tokenCreateTime) {
        this.tokenCreateTime = tokenCreateTime;
    }

    public void setTokenExpireTime(int tokenExpireTime) {
        this.tokenExpireTime = tokenExpireTime;
    }

    public void setRefreshTokenExpiredTime(int refreshTokenExpiredTime) {
        this.refreshTokenExpiredTime = refreshTokenExpiredTime;
    }
}
