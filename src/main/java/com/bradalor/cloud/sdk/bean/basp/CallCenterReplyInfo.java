/*
 * Wraps a list of Callcenter entries. The getter returns the stored list itself and is null until
 * setCallcenterlist is called.
 */
package com.bradalor.cloud.sdk.bean.basp;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;
import java.util.List;

/**
 * Call-centre reply: one Callcenter per market.
 */
public class CallCenterReplyInfo extends ReplyInfo {

    private static final long serialVersionUID = 387138165725057908L;
    private List<Callcenter> callcenterlist;

    public List<Callcenter> getCallcenterlist() {
        return callcenterlist;
    }

    public void setCallcenterlist(List<Callcenter> callcenterlist) {
        this.callcenterlist = callcenterlist;
    }
}
