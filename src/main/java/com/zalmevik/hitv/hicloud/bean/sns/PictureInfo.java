/*
 * Serializable pair of a picSeq and a picUrl, both strings, listed inside ProfilePicture.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;

public class PictureInfo implements Serializable {

    private String picSeq;
    private String picUrl;

    public void setPicSeq(String picSeq) {
        this.picSeq = picSeq;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
