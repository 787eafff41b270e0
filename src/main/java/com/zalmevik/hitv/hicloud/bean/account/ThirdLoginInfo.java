/*
 * Holds a third-party user's name, profile URL, access token, token lifetime and user id. It is
 * nested inside ThirdCodeLoginReply and ThirdLoginReply.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import java.io.Serializable;

public class ThirdLoginInfo implements Serializable {

    private String thirdUserName;
    private String thirdProfileUrl;
    private String thirdAccessToken;
    /**
     * thirdTokenExpireIn is an int here but a long in ThirdAccountOauthLoginReplay, so only the
     * latter can hold values above Integer.MAX_VALUE.
     */
    private int thirdTokenExpireIn;
    private String thirdUserId;

    public void setThirdUserName(String thirdUserName) {
        this.thirdUserName = thirdUserName;
    }

    public void setThirdProfileUrl(String thirdProfileUrl) {
        this.thirdProfileUrl = thirdProfileUrl;
    }

    public void setThirdAccessToken(String thirdAccessToken) {
        this.thirdAccessToken = thirdAccessToken;
    }

    public void setThirdTokenExpireIn(int thirdTokenExpireIn) {
        this.thirdTokenExpireIn = thirdTokenExpireIn;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }
}
