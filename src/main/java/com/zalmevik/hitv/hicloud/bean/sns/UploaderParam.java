/*
 * Serializable parameter holder of fileName, shareType, action, ip, port and an ErrorInfo, each
 * with a plain getter and setter and no validation.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class UploaderParam implements Serializable {

    private ErrorInfo errorInfo;
    private String fileName;
    /**
     * A bare int: nothing restricts it to ShareType ordinals (LOCAL_IMG is 0, VIDEO_LINK is 1). An
     * unset value reads 0, the same as LOCAL_IMG.ordinal().
     */
    private int shareType;
    private String action;
    private String ip;
    /**
     * The port is a string, so a caller needing a number must parse it, as with Integer.parseInt.
     */
    private String port;

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
