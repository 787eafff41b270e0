/*
 * Holds a result code, an error and an order's title, amount and status text, with no getter. Like
 * ServiceContactInfo and TopInfoList, it uses resultCode instead of reply.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class LatestFlowInfo implements Serializable {

    private int resultCode;
    private ErrorInfo error;
    private String orderTitle;
    /**
     * orderAmount is a String, so no numeric parsing or rounding happens here.
     */
    private String orderAmount;
    private String orderStatusInfo;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderStatusInfo(String orderStatusInfo) {
        this.orderStatusInfo = orderStatusInfo;
    }
}
