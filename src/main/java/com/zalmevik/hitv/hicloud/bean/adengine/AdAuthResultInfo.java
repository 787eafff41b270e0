/*
 * Holds an ad auth result: an int authStatus, a url, an errorInfo and a signatureServer string,
 * all set through setters with no getter. Like OAuthInfo, it has no reply field and names its
 * error errorInfo.
 */
package com.zalmevik.hitv.hicloud.bean.adengine;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class AdAuthResultInfo implements Serializable {

    private int authStatus;
    private String url;
    private ErrorInfo errorInfo;
    private String signatureServer;

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setSignatureServer(String signatureServer) {
        this.signatureServer = signatureServer;
    }
}
