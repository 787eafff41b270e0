/*
 * Holds a reply code, an error, a uri, a request token and secret pair, and a signatureVerified
 * string, all filled by setters. Only reply can be read back.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class GetUriReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    private String uri;
    /**
     * reqToken and reqSecret are set independently, and nothing ties them together, so one can be
     * set while the other stays null.
     */
    private String reqToken;
    private String reqSecret;
    private String signatureVerified;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setReqToken(String reqToken) {
        this.reqToken = reqToken;
    }

    public void setReqSecret(String reqSecret) {
        this.reqSecret = reqSecret;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }
}
