/*
 * Wraps a list of BillCycleInfo records with a reply code, an error holder and a signatureVerified
 * string; getReply is the one accessor, and billList stays null until setBillList is called.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class BillListReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    private List<BillCycleInfo> billList;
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

    public void setBillList(List<BillCycleInfo> billList) {
        this.billList = billList;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }
}
