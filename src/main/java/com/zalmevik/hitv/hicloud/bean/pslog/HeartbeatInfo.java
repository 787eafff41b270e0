/*
 * Holds a heartbeat reply: a status, a result code, an ErrorInfo and a signatureVerified value
 * alongside a subscriber id, the next heartbeat time, a standard time, a microsecond part, a time
 * zone and three report-mode Strings. Only resultCode has a getter, and every other field is set
 * but not read here.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class HeartbeatInfo implements Serializable {

    private String signatureVerified;
    private String resultCode;
    private String status;
    private ErrorInfo errorInfo;
    private String subscriberId;
    /**
     * All the time values are Strings, so none is parsed or range-checked when it is set.
     */
    private String nextHeartTime;
    private String standardTime;
    /**
     * The microsecond part is stored separately from standardTime, and this class does not combine
     * the two.
     */
    private String microSecond;
    private String timezone;
    /**
     * The three report modes are independent Strings, each null until its setter runs.
     */
    private String reportLogmode;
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

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setNextHeartTime(String nextHeartTime) {
        this.nextHeartTime = nextHeartTime;
    }

    public void setStandardTime(String standardTime) {
        this.standardTime = standardTime;
    }

    public void setMicroSecond(String microSecond) {
        this.microSecond = microSecond;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setReportLogmode(String reportLogmode) {
        this.reportLogmode = reportLogmode;
    }

    public void setReportBehaviorMode(String reportBehaviorMode) {
        this.reportBehaviorMode = reportBehaviorMode;
    }

    public void setReportStatisticsMode(String reportStatisticsMode) {
        this.reportStatisticsMode = reportStatisticsMode;
    }
}
