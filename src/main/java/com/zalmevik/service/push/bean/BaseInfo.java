package com.zalmevik.service.push.bean;

import java.io.Serializable;

/**
 * 应答的公共部分：status 为 resultCode（"0" 成功），出错时有 errorInfo
 */
public class BaseInfo implements Serializable {

    private String status;
    private ErrorInfo errorInfo;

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
}
