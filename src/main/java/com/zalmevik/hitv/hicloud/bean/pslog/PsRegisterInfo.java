/*
 * Mutable, serializable holder for a result code, a status, an ErrorInfo and a set of string
 * settings, each filled through its own setter. resultCode is the one field that can be read back
 * through this class; the others are write-only from here. Setters store each value as given, with
 * no checks or conversion, and unset fields stay null.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class PsRegisterInfo implements Serializable {

    private String signatureVerified;
    private String resultCode;
    private String status;
    /**
     * Java serialization writes this object too, so a non-null ErrorInfo must itself be
     * serializable or writing fails with NotSerializableException.
     */
    private ErrorInfo errorInfo;
    private String overlayAddress;
    private String domainId;
    private String subdomainId;
    private String channelValidtime;
    private String reportHeartMode;
    private String reportBehaviorMode;
    private String reportStatisticsMode;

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

    public void setOverlayAddress(String overlayAddress) {
        this.overlayAddress = overlayAddress;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public void setSubdomainId(String subdomainId) {
        this.subdomainId = subdomainId;
    }

    public void setChannelValidtime(String channelValidtime) {
        this.channelValidtime = channelValidtime;
    }

    public void setReportHeartMode(String reportHeartMode) {
        this.reportHeartMode = reportHeartMode;
    }

    public void setReportBehaviorMode(String reportBehaviorMode) {
        this.reportBehaviorMode = reportBehaviorMode;
    }

    public void setReportStatisticsMode(String reportStatisticsMode) {
        this.reportStatisticsMode = reportStatisticsMode;
    }
}
