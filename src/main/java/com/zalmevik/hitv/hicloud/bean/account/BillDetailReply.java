/*
 * Wraps a list of BCDetail lines with a reply code, an error holder and a signatureVerified
 * string. The list is kept by reference and is null until setDetail runs; only getReply returns a
 * value.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class BillDetailReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    private List<BCDetail> detail;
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

    public void setDetail(List<BCDetail> detail) {
        this.detail = detail;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }
}
