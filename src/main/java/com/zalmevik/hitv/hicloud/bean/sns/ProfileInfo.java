/*
 * Serializable holder of a status, signatureVerified, profileId, nickName, picUrl and an
 * ErrorInfo. All are set through setters that store values unchanged, and there are no getters.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class ProfileInfo implements Serializable {

    private String status;
    private String signatureVerified;
    private String profileId;
    private String nickName;
    private String picUrl;
    /**
     * Java serialization also writes this reference, so a non-null ErrorInfo must be serializable
     * for writing to succeed.
     */
    private ErrorInfo errorInfo;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
