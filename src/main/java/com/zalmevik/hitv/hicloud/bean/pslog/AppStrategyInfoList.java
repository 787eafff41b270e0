/*
 * Carries a log policy reply made of status fields, global settings (version, switch, duration,
 * file size, encrpySwitch, policy sequence and policy duration) and four lists of MsgInfo,
 * NetPolicy, ExceptionPolicy and AppStrategyInfo entries. resultCode is the only field that can be
 * read back, through getResultCode, and everything else is set but not exposed. PolicyContent
 * embeds an instance of this class.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class AppStrategyInfoList implements Serializable {

    private String signatureVerified;
    private String resultCode;
    private String status;
    private ErrorInfo errorInfo;
    private String logVersion;
    /**
     * totalSwitch, duration and fileSize are Strings stored unparsed, whereas the numeric settings
     * below are primitives that default to 0 when unset.
     */
    private String totalSwitch;
    private String duration;
    private String fileSize;
    private int encrpySwitch;
    /**
     * The sequence is a primitive long, so an instance that never received one holds 0.
     */
    private long policySeq;
    private int policyDuration;
    /**
     * Each of these lists stays null, not empty, until its setter is called.
     */
    private List<MsgInfo> msgInfoList;
    private List<NetPolicy> netPolicyList;
    private List<ExceptionPolicy> exceptionPolicyList;
    private List<AppStrategyInfo> appStrategyList;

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

    public void setEncrpySwitch(int encrpySwitch) {
        this.encrpySwitch = encrpySwitch;
    }

    public void setPolicySeq(long policySeq) {
        this.policySeq = policySeq;
    }

    public void setPolicyDuration(int policyDuration) {
        this.policyDuration = policyDuration;
    }

    public void setMsgInfoList(List<MsgInfo> msgInfoList) {
        this.msgInfoList = msgInfoList;
    }

    public void setNetPolicyList(List<NetPolicy> netPolicyList) {
        this.netPolicyList = netPolicyList;
    }

    public void setExceptionPolicyList(List<ExceptionPolicy> exceptionPolicyList) {
        this.exceptionPolicyList = exceptionPolicyList;
    }

    public void setAppStrategyList(List<AppStrategyInfo> appStrategyList) {
        this.appStrategyList = appStrategyList;
    }
}
