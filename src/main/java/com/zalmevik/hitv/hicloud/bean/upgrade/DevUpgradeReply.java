/*
 * Holds the outcome of a device upgrade check: an int reply code, error details, a signature flag
 * and one nested DevUpdateInfo, which is null until set.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class DevUpgradeReply implements Serializable {

    /**
     * Only reply has a getter, and it reads 0 until set.
     */
    private int reply;
    private ErrorInfo error;
    private String signatureVerified;
    private DevUpdateInfo devUpdateInfo;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setDevUpdateInfo(DevUpdateInfo devUpdateInfo) {
        this.devUpdateInfo = devUpdateInfo;
    }
}
