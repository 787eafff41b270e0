/*
 * Describes one content entry with a display order, a category id and name, and a picture URL,
 * matching CategoryInfo but holding a single picUrl instead of a CategoryPic list.
 */
package com.zalmevik.hitv.hicloud.bean.launcher;

import java.io.Serializable;

public class ContentInfo implements Serializable {

    private int displayOrder;
    private long categoryId;
    private String categoryName;
    private String picUrl;

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
