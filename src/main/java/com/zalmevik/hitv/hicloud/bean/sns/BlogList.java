/*
 * Serializable page of BlogInfo entries together with a status, signatureVerified, an ErrorInfo
 * and a blogCount.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class BlogList implements Serializable {

    private String status;
    private String signatureVerified;
    /**
     * blogCount is set separately from blogInfos, so it need not equal the list size; for example,
     * a count of 20 with 5 entries is accepted.
     */
    private int blogCount;
    private ErrorInfo errorInfo;
    private List<BlogInfo> blogInfos;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setBlogCount(int blogCount) {
        this.blogCount = blogCount;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setBlogInfos(List<BlogInfo> blogInfos) {
        this.blogInfos = blogInfos;
    }
}
