/*
 * Holds a reply code, an error, and a third-party user id and access token; only reply can be read
 * back.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class ThirdBindInfoReplay implements Serializable {

    private int reply;
    private ErrorInfo error;
    /**
     * The two strings are set separately, and nothing checks that both are present.
     */
    private String thirdUserId;
    private String thirdAccessToken;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public void setThirdAccessToken(String thirdAccessToken) {
        this.thirdAccessToken = thirdAccessToken;
    }
}
