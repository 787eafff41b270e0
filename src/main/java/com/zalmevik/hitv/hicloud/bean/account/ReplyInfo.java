/*
 * General reply holding a code, an error, a signatureVerified string, an int flag and a desc text.
 * Besides getReply, it is the only class here whose error can be read back, through getError.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class ReplyInfo implements Serializable {

    private int reply;
    private ErrorInfo error;
    private String signatureVerified;
    /**
     * flag defaults to 0 and is stored without checks.
     */
    private int flag;
    private String desc;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public ErrorInfo getError() {
        return error;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
