/*
 * Holds a status, an ErrorInfo, a String result and a signatureVerified value, and only status has
 * a getter, so it is the one field callers can check directly.
 */
package com.zalmevik.hitv.hicloud.bean.global;

import java.io.Serializable;

public class BasicStringReply implements Serializable {

    private String status;
    private ErrorInfo errorInfo;
    private String result;
    /**
     * This field is a String rather than a boolean, so this class places no limit on its values.
     */
    private String signatureVerified;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }
}
