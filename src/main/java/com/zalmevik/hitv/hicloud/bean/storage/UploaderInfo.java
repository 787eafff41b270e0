/*
 * Result record giving an uploader's IP and port, along with the request status and error details.
 * Status, IP and port can be read back; the rest are only set.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class UploaderInfo implements Serializable {

    private String status;
    private String signatureVerified;
    private ErrorInfo errorInfo;
    private String uploaderIP;
    /**
     * IP and port are both strings, so a port such as 8080 is kept as text and no format or range
     * check happens here.
     */
    private String uploaderPort;

    public String getStatus() {
        return status;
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

    public String getUploaderIP() {
        return uploaderIP;
    }

    public void setUploaderIP(String uploaderIP) {
        this.uploaderIP = uploaderIP;
    }

    public String getUploaderPort() {
        return uploaderPort;
    }

    public void setUploaderPort(String uploaderPort) {
        this.uploaderPort = uploaderPort;
    }
}
