/*
 * Reply carrying a status, error details, a signature flag and a list of AppPackageInfo entries,
 * the same element type that AppPackageList holds. Only status can be read back here.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class CheckSilentSppUpgradeReply implements Serializable {

    private String status;
    private ErrorInfo errorInfo;
    private String signatureVerified;
    /**
     * A null or empty list is stored as given.
     */
    private List<AppPackageInfo> appPackageList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setAppPackageList(List<AppPackageInfo> appPackageList) {
        this.appPackageList = appPackageList;
    }
}
