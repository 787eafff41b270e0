/*
 * Summarizes one theme resource in a list: id, type, free flag, price, a single picture, display
 * order, last change and per-language texts. It has fewer fields than the detail bean and holds a
 * single picture string instead of a Picture list.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.io.Serializable;
import java.util.List;

/**
 * A theme resource in a list.
 */
public class ResourceInfo implements Serializable {

    private static final long serialVersionUID = 461615404089468765L;
    /**
     * A long, matching the detail bean's resourcetId type, unlike OrderInfo's int id.
     */
    private long id;
    private int resourceType;
    private int freeFlag;
    /**
     * An int defaulting to 0, stored without checks.
     */
    private int price;
    private String picture;
    /**
     * Kept as received, and the class does not sort lists by it.
     */
    private int displayOrder;
    private long lastModify;
    /**
     * Null unless set; the stored list is shared with the caller.
     */
    private List<MetaInfo> meta;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getFreeFlag() {
        return freeFlag;
    }

    public void setFreeFlag(int freeFlag) {
        this.freeFlag = freeFlag;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public List<MetaInfo> getMeta() {
        return meta;
    }

    public void setMeta(List<MetaInfo> meta) {
        this.meta = meta;
    }
}
