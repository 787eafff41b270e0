/*
 * Serializable holder of status, signatureVerified, an ErrorInfo and a fileUrl string, filled
 * through setters only.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class DownUrlInfo implements Serializable {

    private String status;
    private String signatureVerified;
    private ErrorInfo errorInfo;
    /**
     * Null until setFileUrl runs; the string is stored as given, with no URL parsing.
     */
    private String fileUrl;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
