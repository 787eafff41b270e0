/*
 * Pairs an error code with an error name, both Strings with getters and setters, and the reply
 * beans across these packages embed it as their error field.
 */
package com.zalmevik.hitv.hicloud.bean.global;

import java.io.Serializable;

public class ErrorInfo implements Serializable {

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
