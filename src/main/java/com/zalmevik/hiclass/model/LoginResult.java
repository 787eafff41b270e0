/*
 * Keeps login results as top-level fields rather than under a data object. These are the customer
 * id, an access token with its create and expiry times, and a refresh token with its own expiry,
 * all exposed only through getters.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 登录 result
 */
public class LoginResult extends CommonResult implements Serializable {

    private long customerId;
    private String token;
    private long tokenCreateTime;
    private long tokenExpiredTime;
    private String refreshToken;
    private long refreshTokenExpiredTime;

    public long getCustomerId() {
        return customerId;
    }

    public String getToken() {
        return token;
    }

    public long getTokenCreateTime() {
        return tokenCreateTime;
    }

    public long getTokenExpiredTime() {
        return tokenExpiredTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getRefreshTokenExpiredTime() {
        return refreshTokenExpiredTime;
    }
}
