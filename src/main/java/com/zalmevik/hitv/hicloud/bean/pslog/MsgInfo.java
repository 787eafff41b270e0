/*
 * Pairs an int message type with an int message id, both set through setters only.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import java.io.Serializable;

public class MsgInfo implements Serializable {

    private int msgType;
    private int msgId;

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }
}
