/*
 * Serializable holder of status, signatureVerified, an int count, a sinceId string and an
 * ErrorInfo, each stored unchanged by its setter.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class SpecifiedBlogCount implements Serializable {

    private String status;
    private String signatureVerified;
    /**
     * count and sinceId are set independently, and nothing here relates one to the other.
     */
    private int count;
    private String sinceId;
    private ErrorInfo errorInfo;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
