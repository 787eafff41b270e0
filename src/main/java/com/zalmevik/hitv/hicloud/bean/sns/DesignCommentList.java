/*
 * Serializable holder of a status, signatureVerified, an ErrorInfo, a commentCnt and a list of
 * DesignCommentInfo entries.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class DesignCommentList implements Serializable {

    private String status;
    private String signatureVerified;
    /**
     * The count is a string set apart from commentList, so it must be parsed for arithmetic and is
     * not checked against the list size.
     */
    private String commentCnt;
    private ErrorInfo errorInfo;
    private List<DesignCommentInfo> commentList;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setCommentCnt(String commentCnt) {
        this.commentCnt = commentCnt;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setCommentList(List<DesignCommentInfo> commentList) {
        this.commentList = commentList;
    }
}
