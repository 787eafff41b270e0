/*
 * Reply listing packages with an int result code, error details and a signature flag. Only the
 * result code can be read back.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class AppPackageList implements Serializable {

    private int resultCode;
    private ErrorInfo errorInfo;
    private String signatureVerified;
    /**
     * The setter keeps the caller's list reference as it is, null included.
     */
    private List<AppPackageInfo> packageList;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setPackageList(List<AppPackageInfo> packageList) {
        this.packageList = packageList;
    }
}
