/*
 * Holds a result code, a status, an ErrorInfo and a signatureVerified value, plus a policy content
 * String and a nested AppStrategyInfoList. resultCode and policyContent have getters, while the
 * nested list is set but not exposed here.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class PolicyContent implements Serializable {

    private String signatureVerified;
    private String resultCode;
    private String status;
    private ErrorInfo errorInfo;
    /**
     * This field shares its name with the class, and getPolicyContent returns this String, not the
     * object.
     */
    private String policyContent;
    /**
     * The nested list is null until setAppStrategyInfoList runs, and the setter stores the
     * reference it is given.
     */
    private AppStrategyInfoList appStrategyInfoList;

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getPolicyContent() {
        return policyContent;
    }

    public void setPolicyContent(String policyContent) {
        this.policyContent = policyContent;
    }

    public void setAppStrategyInfoList(AppStrategyInfoList appStrategyInfoList) {
        this.appStrategyInfoList = appStrategyInfoList;
    }
}
