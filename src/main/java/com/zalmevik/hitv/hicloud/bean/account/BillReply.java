/*
 * Returns the outcome of a single bill request: a reply code, an error holder, a billId string and
 * a signatureVerified string. The id is a String, so any format is accepted; only the reply code
 * is readable.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class BillReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    private String billId;
    private String signatureVerified;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }
}
