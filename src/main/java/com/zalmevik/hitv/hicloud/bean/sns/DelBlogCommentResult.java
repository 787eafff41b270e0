/*
 * Serializable result holder with status and signatureVerified strings, an int result and an
 * ErrorInfo; ForwardBlogResult has the same four fields.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class DelBlogCommentResult implements Serializable {

    private String status;
    private String signatureVerified;
    /**
     * An int that reads 0 until setResult is called.
     */
    private int result;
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

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
