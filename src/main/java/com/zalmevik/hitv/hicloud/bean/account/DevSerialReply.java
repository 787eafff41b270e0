/*
 * Holds a reply code, an error and a device serial string, all filled by setters; only reply can
 * be read back.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class DevSerialReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    /**
     * Stays null until setDevSerial is called.
     */
    private String devSerial;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setDevSerial(String devSerial) {
        this.devSerial = devSerial;
    }
}
