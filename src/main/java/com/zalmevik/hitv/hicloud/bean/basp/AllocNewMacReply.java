/*
 * Holds a reply code, an allocated mac string, an int allocResult and an error; every method is a
 * setter.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class AllocNewMacReply implements Serializable {

    private int reply;
    private String mac;
    /**
     * allocResult is stored separately from reply, and neither value is checked against the other.
     */
    private int allocResult;
    private ErrorInfo error;

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAllocResult(int allocResult) {
        this.allocResult = allocResult;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }
}
