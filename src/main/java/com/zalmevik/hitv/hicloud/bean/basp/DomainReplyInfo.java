/*
 * Has the same shape as DomainListReplyInfo but holds a single domain String, and reply is the
 * only field with a getter, so callers can test it while domain and error stay write-only.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class DomainReplyInfo implements Serializable {

    private int reply;
    private ErrorInfo error;
    private String domain;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
