/*
 * Stores the sign-on result in plain fields with pass-through getters and setters. No method here
 * checks expiry or ties a token to its times.
 */
package com.bradalor.cloud.sdk.bean.account;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;

/**
 * Sign-on reply: the account's token and refresh token with their lifetimes.
 */
public class SignonReplyInfo extends ReplyInfo {

    private static final long serialVersionUID = 528648555649634550L;
    private String loginName;
    private int subscriberId;
    private int customerId;
    private String token;
    /**
     * The create time is a long, but both expiry values are ints. Nothing here combines them or
     * fixes whether an expiry is a duration or a moment.
     */
    private long tokenCreateTime;
    /**
     * The getter for this field is getTokenExpireTime, while the refresh token's is
     * getRefreshTokenExpiredTime. Code that maps by name must use each spelling as it stands.
     */
    private int tokenExpireTime;
    /**
     * The refresh token and its expiry are set independently of the token, so one may be updated
     * without the other.
     */
    private String refreshToken;
    private int refreshTokenExpiredTime;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(int subscriberId) {
        this.subscriberId = subscriberId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTokenCreateTime() {
        return tokenCreateTime;
    }

    public void setTokenCreateTime(long tokenCreateTime) {
        this.tokenCreateTime = tokenCreateTime;
    }

    public int getTokenExpireTime() {
        return tokenExpireTime;
    }

    public void setTokenExpireTime(int tokenExpireTime) {
        this.tokenExpireTime = tokenExpireTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getRefreshTokenExpiredTime() {
        return refreshTokenExpiredTime;
    }

    public void setRefreshTokenExpiredTime(int refreshTokenExpiredTime) {
        this.refreshTokenExpiredTime = refreshTokenExpiredTime;
    }
}
