/*
 * Serializable entry of an int fileType and an int fileCount plus its own status,
 * signatureVerified and ErrorInfo; FileCountInfos holds a list of these.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class FileCountInfo implements Serializable {

    /**
     * Both ints read 0 when unset, so an unset entry looks like type 0 with a count of 0.
     */
    private int fileType;
    private int fileCount;
    private String status;
    private String signatureVerified;
    private ErrorInfo errorInfo;

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
