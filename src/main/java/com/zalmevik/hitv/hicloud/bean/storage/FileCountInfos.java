/*
 * Serializable wrapper of status, signatureVerified, an ErrorInfo and a list of FileCountInfo
 * entries, each of which carries its own status and ErrorInfo as well.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class FileCountInfos implements Serializable {

    private String status;
    private String signatureVerified;
    private ErrorInfo errorInfo;
    /**
     * The list reference is stored unchanged and stays null until setFileCountInfos is called.
     */
    private List<FileCountInfo> fileCountInfos;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setFileCountInfos(List<FileCountInfo> fileCountInfos) {
        this.fileCountInfos = fileCountInfos;
    }
}
