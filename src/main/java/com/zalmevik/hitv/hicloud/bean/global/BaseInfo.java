/*
 * Holds a common status, error and description: status and errorInfo have getters and setters,
 * while desc can only be set.
 */
package com.zalmevik.hitv.hicloud.bean.global;

import java.io.Serializable;

public class BaseInfo implements Serializable {

    private String status;
    /**
     * getErrorInfo returns null until setErrorInfo has been called.
     */
    private ErrorInfo errorInfo;
    private String desc;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
