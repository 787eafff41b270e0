/*
 * Combines a reply code and an error with a nested SignonReplyInfo and a third-party token, user
 * id, user name and token lifetime. The nested object is held by reference, so setting fields on
 * it after setSignonReplyInfo still changes what this object holds.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class ThirdAccountOauthLoginReplay implements Serializable {

    private int reply;
    private ErrorInfo error;
    private SignonReplyInfo signonReplyInfo;
    private String thirdAccessToken;
    private String thirdUserId;
    private String thirdUserName;
    /**
     * thirdTokenExpireIn is a long here but an int in ThirdLoginInfo, so copying a value from this
     * class into that one needs a narrowing cast.
     */
    private long thirdTokenExpireIn;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setSignonReplyInfo(SignonReplyInfo signonReplyInfo) {
        this.signonReplyInfo = signonReplyInfo;
    }

    public void setThirdAccessToken(String thirdAccessToken) {
        this.thirdAccessToken = thirdAccessToken;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public void setThirdUserName(String thirdUserName) {
        this.thirdUserName = thirdUserName;
    }

    public void setThirdTokenExpireIn(long thirdTokenExpireIn) {
        this.thirdTokenExpireIn = thirdTokenExpireIn;
    }
}
