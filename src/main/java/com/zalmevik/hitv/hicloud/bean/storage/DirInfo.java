/*
 * Serializable holder of status, signatureVerified, an ErrorInfo and an int count, with setters
 * only.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class DirInfo implements Serializable {

    private String status;
    private String signatureVerified;
    private ErrorInfo errorInfo;
    /**
     * As an int, it reads 0 both when unset and when set to 0; any int, negative ones included, is
     * stored.
     */
    private int count;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
