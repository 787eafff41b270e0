/*
 * Serializable holder of a ProfilePicture list with its status, signatureVerified, ErrorInfo and
 * an int profilePicCount.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class ProfileList implements Serializable {

    private String status;
    private String signatureVerified;
    /**
     * Set apart from profilePictures, so it is not tied to the list size: a count of 3 with an
     * empty list is accepted. Unset, it reads 0.
     */
    private int profilePicCount;
    private ErrorInfo errorInfo;
    private List<ProfilePicture> profilePictures;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setProfilePicCount(int profilePicCount) {
        this.profilePicCount = profilePicCount;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setProfilePictures(List<ProfilePicture> profilePictures) {
        this.profilePictures = profilePictures;
    }
}
