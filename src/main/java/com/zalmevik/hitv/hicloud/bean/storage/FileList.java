/*
 * Holds a set of storage entries together with the status, signature flag and error details of the
 * request that produced them.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class FileList implements Serializable {

    private String status;
    private String signatureVerified;
    private ErrorInfo errorInfo;
    private List<FileInfo> fileInfos;
    /**
     * fileCount and fileInfos are set independently, so the count need not match the list size.
     * getFileInfos returns the stored list itself.
     */
    private int fileCount;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public List<FileInfo> getFileInfos() {
        return fileInfos;
    }

    public void setFileInfos(List<FileInfo> fileInfos) {
        this.fileInfos = fileInfos;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }
}
