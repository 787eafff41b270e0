/*
 * Holds a reply code, an error, and a wasuUserKey and wasuToken pair set through separate setters;
 * only reply can be read back.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class WasuBindInfoReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    /**
     * Both strings stay null until set, and nothing requires them to be set together.
     */
    private String wasuUserKey;
    private String wasuToken;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setWasuUserKey(String wasuUserKey) {
        this.wasuUserKey = wasuUserKey;
    }

    public void setWasuToken(String wasuToken) {
        this.wasuToken = wasuToken;
    }
}
