/*
 * Holds one category image as a sequence number and a URL String, both set through setters only.
 */
package com.zalmevik.hitv.hicloud.bean.launcher;

import java.io.Serializable;

public class CategoryPic implements Serializable {

    private int picSeq;
    private String categoryPicUrl;

    public void setPicSeq(int picSeq) {
        this.picSeq = picSeq;
    }

    public void setCategoryPicUrl(String categoryPicUrl) {
        this.categoryPicUrl = categoryPicUrl;
    }
}
