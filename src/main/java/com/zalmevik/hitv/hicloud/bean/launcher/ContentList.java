/*
 * Wraps a list of ContentInfo entries with a status, an ErrorInfo, a count and a signatureVerified
 * String, mirroring CategoryList without its cpCode.
 */
package com.zalmevik.hitv.hicloud.bean.launcher;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class ContentList implements Serializable {

    private ErrorInfo errorInfo;
    private String status;
    private List<ContentInfo> contentInfos;
    /**
     * count is set separately from contentInfos and may differ from the list's size, because this
     * class does not compare the two.
     */
    private int count;
    private String signatureVerified;

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setContentInfos(List<ContentInfo> contentInfos) {
        this.contentInfos = contentInfos;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }
}
