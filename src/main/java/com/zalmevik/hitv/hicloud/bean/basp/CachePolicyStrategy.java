/*
 * Holds a cache-policy result as write-only state: each field is filled through its own setter,
 * and the class offers no getter, so its values are read back only by code that serializes or
 * reflects over the instance.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class CachePolicyStrategy implements Serializable {

    private int resultCode;
    private int updateFlag;
    private int policyid;
    private int totalSwitch;
    /**
     * These two fields are boxed Long rather than int, so they stay null until set, while the int
     * fields above default to 0.
     */
    private Long timePolicy;
    private Long failTimeDelay;
    private ErrorInfo errorInfo;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setPolicyid(int policyid) {
        this.policyid = policyid;
    }

    public void setTotalSwitch(int totalSwitch) {
        this.totalSwitch = totalSwitch;
    }

    public void setTimePolicy(Long timePolicy) {
        this.timePolicy = timePolicy;
    }

    public void setFailTimeDelay(Long failTimeDelay) {
        this.failTimeDelay = failTimeDelay;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
