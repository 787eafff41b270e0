/*
 * Serializable holder for signatureVerified, resultCode, status and errorInfo plus logUpdate; only
 * resultCode has a getter, and every setter stores its argument unchanged.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class ReportLogInfo implements Serializable {

    private String signatureVerified;
    private String resultCode;
    private String status;
    private ErrorInfo errorInfo;
    /**
     * Kept as a string like the other fields; it stays null until setLogUpdate is called.
     */
    private String logUpdate;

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

    public void setLogUpdate(String logUpdate) {
        this.logUpdate = logUpdate;
    }
}
