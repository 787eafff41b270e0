/*
 * Carries the detail of one stored file as plain fields set through setters: a status, a signature
 * flag and error details, then location, size, type, upload method and three time values. It is
 * Serializable with no declared serialVersionUID, so the runtime computes one from the class
 * shape, and adding or removing a field changes it.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class FileDetailInfo implements Serializable {

    private String status;
    private String signatureVerified;
    private ErrorInfo errorInfo;
    private String fileLocation;
    /**
     * fileSize and all three time values are kept as strings, so no numeric or date parsing
     * happens here; only fileType is an int, and it reads 0 until set.
     */
    private String fileSize;
    private int fileType;
    private String uploadMethod;
    private String updateTime;
    private String createTime;
    private String uploaderTime;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setUploadMethod(String uploadMethod) {
        this.uploadMethod = uploadMethod;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUploaderTime(String uploaderTime) {
        this.uploaderTime = uploaderTime;
    }
}
