/*
 * Wraps a reply code, an ErrorInfo and a list of Callcenter entries, all set through setters with
 * no getters.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class CallCenterReplyInfo implements Serializable {

    private int reply;
    private ErrorInfo error;
    /**
     * This list stays null until setCallcenterlist is called.
     */
    private List<Callcenter> callcenterlist;

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setCallcenterlist(List<Callcenter> callcenterlist) {
        this.callcenterlist = callcenterlist;
    }
}
