/*
 * Carries a reply code and error holder with a rule description string and an int firstRegGift;
 * only getReply reads back a value.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class BindRule implements Serializable {

    private int reply;
    private ErrorInfo error;
    private String ruleDesc;
    /**
     * An int, so it is 0 until set.
     */
    private int firstRegGift;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    public void setFirstRegGift(int firstRegGift) {
        this.firstRegGift = firstRegGift;
    }
}
