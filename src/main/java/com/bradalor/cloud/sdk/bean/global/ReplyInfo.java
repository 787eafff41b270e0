package com.bradalor.cloud.sdk.bean.global;

import java.io.Serializable;

/**
 * Common reply: reply is the server's resultCode (0 = success), error is set when it is not.
 */
public class ReplyInfo implements Serializable {

    private static final long serialVersionUID = 513363302318850201L;
    private int reply;
    private ErrorInfo error;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
