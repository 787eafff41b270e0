/*
 * Third-party login response carrying the customer id, an access token and a refresh token. Each
 * token has its time strings. Every value is kept as a String exactly as received and is read only
 * through getters.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 第三方登录 result
 */
public class ThirdLoginResult extends CommonResult implements Serializable {

    private String customerId;
    private String token;
    private String tokenCreateTime;
    private String tokenExpiredTime;
    private String refreshToken;
    private String refreshTokenExpiredTime;

    public String getCustomerId() {
        return customerId;
    }

    public String getToken() {
        return token;
    }

    public String getTokenCreateTime() {
        return tokenCreateTime;
    }

    public String getTokenExpiredTime() {
        return tokenExpiredTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRefreshTokenExpiredTime() {
        return refreshTokenExpiredTime;
    }
}
