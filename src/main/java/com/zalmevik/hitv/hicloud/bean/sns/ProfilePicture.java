/*
 * Serializable profile picture record: int id and sequence, picUrl, picSeq, profileName, an int
 * defaultFlag and a nested list of PictureInfo entries. It sits in ProfileList and carries its own
 * picUrl and picSeq besides those in each PictureInfo; nothing here links the two.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;
import java.util.List;

public class ProfilePicture implements Serializable {

    private int profilePicId;
    private int profileSeq;
    private String picUrl;
    private String picSeq;
    private String profileName;
    private int defaultFlag;
    /**
     * Stored by reference, not copied.
     */
    private List<PictureInfo> pictureInfos;

    public void setProfilePicId(int profilePicId) {
        this.profilePicId = profilePicId;
    }

    public void setProfileSeq(int profileSeq) {
        this.profileSeq = profileSeq;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPicSeq(String picSeq) {
        this.picSeq = picSeq;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public void setPictureInfos(List<PictureInfo> pictureInfos) {
        this.pictureInfos = pictureInfos;
    }
}
