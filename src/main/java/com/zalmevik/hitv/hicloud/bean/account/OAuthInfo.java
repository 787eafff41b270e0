/*
 * Holds a token result: a String status with its getter, an error, an access token with
 * expiresTime, a uuid, and a refresh token with refresh_token_in. Unlike the reply classes, it
 * uses a String status instead of an int reply and names its error errorInfo.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class OAuthInfo implements Serializable {

    private String status;
    private ErrorInfo errorInfo;
    private String accessToken;
    private long expiresTime;
    private String uuid;
    private String refresh_token;
    private long refresh_token_in;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Under JavaBeans naming, setRefresh_token and setRefresh_token_in expose properties named
     * refresh_token and refresh_token_in, the same as the field names.
     */
    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setRefresh_token_in(long refresh_token_in) {
        this.refresh_token_in = refresh_token_in;
    }
}
