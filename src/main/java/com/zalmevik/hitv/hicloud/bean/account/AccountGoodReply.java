/*
 * Carries one account reply: an int reply code, an error holder and two strings describing the
 * account. Only reply has a getter, so callers read the code while the other fields are stored
 * through setters alone.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class AccountGoodReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    private String accountDesc;
    private String status;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setAccountDesc(String accountDesc) {
        this.accountDesc = accountDesc;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
