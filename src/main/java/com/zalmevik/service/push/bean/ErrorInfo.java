package com.zalmevik.service.push.bean;

import java.io.Serializable;

public class ErrorInfo implements Serializable {

    private String errorCode;
    private String errorName;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }
}
