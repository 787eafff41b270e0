package com.bradalor.cloud.sdk.bean.global;

import java.io.Serializable;

/**
 * Error of a reply: errorName carries the server's errorName or errorDesc text.
 */
public class ErrorInfo implements Serializable {

    private static final long serialVersionUID = 394508053350743109L;
    private String errorCode;
    private String errorName;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorName() {
        return errorName;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }
}
