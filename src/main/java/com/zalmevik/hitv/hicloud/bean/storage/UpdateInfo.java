/*
 * Result record carrying a status, a signature flag, an id and error details. Each field stays
 * null until its setter runs.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class UpdateInfo implements Serializable {

    private String status;
    private String signatureVerified;
    private String id;
    private ErrorInfo errorInfo;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
