/*
 * Serializable share result with status, signatureVerified, an int result, a blogId string and an
 * ErrorInfo; setters only.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class ShareResultInfo implements Serializable {

    private String status;
    private String signatureVerified;
    /**
     * result reads 0 until set and blogId stays null, so an unset object looks the same as one
     * given 0 and no id.
     */
    private int result;
    private String blogId;
    private ErrorInfo errorInfo;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
