/*
 * Holds the outcome of a batch upgrade check: a status string with error details, two int settings
 * named check frequency and storage threshold, a signature flag, and the apps as AppUpgradeInfo
 * entries, each given by id and package name. Only status has a getter.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class CheckAppUpgradeListReply implements Serializable {

    private String status;
    private ErrorInfo errorInfo;
    private int checkFrequency;
    private int storageThreshold;
    private String signatureVerified;
    /**
     * The setter holds the caller's list reference without copying it.
     */
    private List<AppUpgradeInfo> appUpgradeList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setCheckFrequency(int checkFrequency) {
        this.checkFrequency = checkFrequency;
    }

    public void setStorageThreshold(int storageThreshold) {
        this.storageThreshold = storageThreshold;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setAppUpgradeList(List<AppUpgradeInfo> appUpgradeList) {
        this.appUpgradeList = appUpgradeList;
    }
}
