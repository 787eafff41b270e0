/*
 * Holds a sign-on result: a reply code, an error, a login name, subscriber and customer ids, an
 * access token with its create time and expiry, and a refresh token with its expiry. It is nested
 * inside ThirdAccountOauthLoginReplay, ThirdCodeLoginReply and ThirdLoginReply.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class SignonReplyInfo implements Serializable {

    private int reply;
    private ErrorInfo error;
    private String loginName;
    /**
     * subscriberId and customerId are ints, so ids above Integer.MAX_VALUE cannot be held, and
     * both read 0 until set.
     */
    private int subscriberId;
    private int customerId;
    private String token;
    /**
     * tokenCreateTime is a long, while tokenExpireTime and refreshTokenExpiredTime are ints. No
     * unit is fixed here, and nothing relates the three values.
     */
    private long tokenCreateTime;
    private int tokenExpireTime;
    private String refreshToken;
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

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setSubscriberId(int subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenCreateTime(long tokenCreateTime) {
        this.tokenCreateTime = tokenCreateTime;
    }

    public void setTokenExpireTime(int tokenExpireTime) {
        this.tokenExpireTime = tokenExpireTime;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRefreshTokenExpiredTime(int refreshTokenExpiredTime) {
        this.refreshTokenExpiredTime = refreshTokenExpiredTime;
    }
}
