package com.bradalor.cloud.sdk.bean;

import java.io.Serializable;

/**
 * Reply of a universal call: code is the HTTP status, or -1 when the request failed before a
 * reply; result is the body of a successful reply, or the failure text of a failed request.
 */
public class UniversalBean implements Serializable {

    private static final long serialVersionUID = 6120938577245170381L;
    private int code;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
