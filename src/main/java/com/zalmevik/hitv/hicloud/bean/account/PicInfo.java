/*
 * Holds one picture's URL and id, both Strings with setters only; it is the element type of
 * PicList's list.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import java.io.Serializable;

public class PicInfo implements Serializable {

    private String picUrl;
    private String picId;

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }
}
