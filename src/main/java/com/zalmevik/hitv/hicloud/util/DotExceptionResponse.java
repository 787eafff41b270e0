/*
 * Serializable holder for a result code and a policy content string. Only code in this package can
 * create it, and the ExceptionReport handed to the constructor is not kept.
 */
package com.zalmevik.hitv.hicloud.util;

import java.io.Serializable;

public class DotExceptionResponse implements Serializable {

    /** report 为创建它的ExceptionReport */
    DotExceptionResponse(ExceptionReport report) {
    }

    private int resultCode;
    private String policyContent;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getPolicyContent() {
        return policyContent;
    }

    public void setPolicyContent(String policyContent) {
        this.policyContent = policyContent;
    }
}
