/*
 * Describes one purchased resource in an order list, with its type, free flag, listed and order
 * prices, last change, picture and per-language texts. Every accessor is a direct field read or
 * write.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.io.Serializable;
import java.util.List;

/**
 * A bought resource in the order list.
 */
public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 329303781167426546L;
    /**
     * An int here, while ResourceInfo and ObjectInfo keep their ids as longs. Converting a long id
     * into this field needs a check that the value fits.
     */
    private int id;
    private int resourceType;
    private int freeFlag;
    /**
     * price and orderPrice are separate ints, and the class computes neither from the other or
     * from freeFlag.
     */
    private int price;
    private int orderPrice;
    /**
     * A long kept with no conversion.
     */
    private long lastModify;
    private String picture;
    /**
     * Null unless set; the getter returns the stored list itself.
     */
    private List<MetaInfo> meta;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public List<MetaInfo> getMeta() {
        return meta;
    }

    public void setMeta(List<MetaInfo> meta) {
        this.meta = meta;
    }
}
