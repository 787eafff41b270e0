/*
 * Serializable holder for signatureVerified, resultCode, status and errorInfo plus logVersion,
 * totalSwitch, duration, fileSize and logControl. resultCode is the only field with a getter; the
 * rest are write-only through this class.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class StrategyInfo implements Serializable {

    private String signatureVerified;
    private String resultCode;
    private String status;
    private ErrorInfo errorInfo;
    private String logVersion;
    private String totalSwitch;
    /**
     * duration and fileSize are strings, not numbers, so any numeric use must parse them and
     * handle null or malformed text; nothing here validates them.
     */
    private String duration;
    private String fileSize;
    private String logControl;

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

    public void setLogVersion(String logVersion) {
        this.logVersion = logVersion;
    }

    public void setTotalSwitch(String totalSwitch) {
        this.totalSwitch = totalSwitch;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setLogControl(String logControl) {
        this.logControl = logControl;
    }
}
