/*
 * Reports a reply code and error holder with curMaxId, a long, and newCount, an int; both are 0
 * until set and only the reply code is readable.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class CouponCountInfo implements Serializable {

    private int reply;
    private ErrorInfo error;
    private long curMaxId;
    private int newCount;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setCurMaxId(long curMaxId) {
        this.curMaxId = curMaxId;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }
}
