/*
 * Common base of the theme reply beans. Each subclass adds its own payload fields and inherits
 * resultCode, error and desc, which plain accessors store and return with no checks.
 */
package com.zalmevik.hitv.hicloud.bean.wallpaper;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

/**
 * Common theme reply: resultCode 0 = success, error set when the server sends an errorCode.
 */
public class ThemeBaseReply implements Serializable {

    private static final long serialVersionUID = 291219460135187255L;
    /**
     * Defaults to 0 when never set, and the class comment reads 0 as success. A reply whose result
     * code was never filled in therefore reads as successful.
     */
    private int resultCode;
    private ErrorInfo error;
    private String desc;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public ErrorInfo getError() {
        return error;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
