/*
 * Serializable holder pairing a policyContent string with a ShotStrategy object, alongside
 * resultCode, status, signatureVerified and errorInfo. Only resultCode and policyContent can be
 * read back. The class does not build either of the pair from the other, so they are set
 * independently.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class ShotStrategyContent implements Serializable {

    private String signatureVerified;
    private String resultCode;
    private ErrorInfo errorInfo;
    private String status;
    private String policyContent;
    /**
     * Null until setShotStrategy is called; the reference is stored, not copied.
     */
    private ShotStrategy shotStrategy;

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPolicyContent() {
        return policyContent;
    }

    public void setPolicyContent(String policyContent) {
        this.policyContent = policyContent;
    }

    public void setShotStrategy(ShotStrategy shotStrategy) {
        this.shotStrategy = shotStrategy;
    }
}
