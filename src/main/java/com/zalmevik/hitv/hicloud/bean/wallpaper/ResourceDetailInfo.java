/*
 * Serializable bean holding the full detail of one resource; ThemeResourceDetailReply carries one
 * instance of it. Each instance field has a getter and a setter that store and return the value
 * unchanged, with no validation. Numeric fields stay 0 and object fields stay null until they are
 * set. The two list fields hold Picture and MetaInfo entries by reference, so this bean shares
 * each list with whoever passed it in.
 */
package com.zalmevik.hitv.hicloud.bean.wallpaper;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one theme resource.
 */
public class ResourceDetailInfo implements Serializable {

    /**
     * Fixed id for Java serialization. If it changes, instances serialized under the old id fail
     * to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 541826609587831090L;
    private int resourceType;
    /**
     * The accessors keep this exact spelling, getResourcetId and setResourcetId, so code that
     * reads or writes this id must use that name.
     */
    private long resourcetId;
    private int freeFlag;
    private int price;
    private int isPurchased;
    private long size;
    private String designer;
    private String producer;
    private int score;
    private int downloadTimes;
    private String version;
    private long lastModify;
    private int customerscore;
    /**
     * This list is null until it is set, so callers that iterate over it must check for null
     * first.
     */
    private List<Picture> pictureInfo;
    private List<MetaInfo> meta;

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public long getResourcetId() {
        return resourcetId;
    }

    public void setResourcetId(long resourcetId) {
        this.resourcetId = resourcetId;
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

    public int getIsPurchased() {
        return isPurchased;
    }

    public void setIsPurchased(int isPurchased) {
        this.isPurchased = isPurchased;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDesigner() {
        return designer;
    }

    public void setDesigner(String designer) {
        this.designer = designer;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getDownloadTimes() {
        return downloadTimes;
    }

    public void setDownloadTimes(int downloadTimes) {
        this.downloadTimes = downloadTimes;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public int getCustomerscore() {
        return customerscore;
    }

    public void setCustomerscore(int customerscore) {
        this.customerscore = customerscore;
    }

    public List<Picture> getPictureInfo() {
        return pictureInfo;
    }

    /**
     * Stores the caller's list reference itself rather than a copy, so later changes to that list
     * also show through this bean.
     */
    public void setPictureInfo(List<Picture> pictureInfo) {
        this.pictureInfo = pictureInfo;
    }

    public List<MetaInfo> getMeta() {
        return meta;
    }

    /**
     * Same as setPictureInfo: the MetaInfo list is shared, not copied, and it is null until this
     * setter is called.
     */
    public void setMeta(List<MetaInfo> meta) {
        this.meta = meta;
    }
}
