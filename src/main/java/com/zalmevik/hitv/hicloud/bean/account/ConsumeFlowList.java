/*
 * Wraps a list of ConsumeFlowInfo orders with an error holder; it uses an int resultCode instead
 * of the reply field the other wrappers carry, and has no getters.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class ConsumeFlowList implements Serializable {

    private int resultCode;
    private ErrorInfo error;
    private List<ConsumeFlowInfo> consumeFlowList;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setConsumeFlowList(List<ConsumeFlowInfo> consumeFlowList) {
        this.consumeFlowList = consumeFlowList;
    }
}
