/*
 * Holds a reply code, an ErrorInfo and a list of app strings, and getReply is the only accessor,
 * so the code is the one part callers can inspect directly.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class ProhibitAppListReplyInfo implements Serializable {

    private int reply;
    private ErrorInfo error;
    /**
     * This list stays null until setProhibitAppList is called.
     */
    private List<String> prohibitAppList;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setProhibitAppList(List<String> prohibitAppList) {
        this.prohibitAppList = prohibitAppList;
    }
}
