/*
 * Serializable holder of a status, signatureVerified, an ErrorInfo and a list of CommentInfo
 * entries, with setters only.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class CommentList implements Serializable {

    private String status;
    private String signatureVerified;
    private ErrorInfo errorInfo;
    /**
     * The list is stored as passed, not copied, and is null until setCommentList runs.
     */
    private List<CommentInfo> commentList;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setCommentList(List<CommentInfo> commentList) {
        this.commentList = commentList;
    }
}
