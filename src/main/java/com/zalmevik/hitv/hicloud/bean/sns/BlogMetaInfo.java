/*
 * Serializable set of descriptive blog fields, such as id, index, title, type, text, creation
 * time, creator and picture URL, plus an ownership flag and view and comment counters. It is the
 * blogMetaInfo part of BlogInfo. Every member is a setter that stores its argument unchanged.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;

public class BlogMetaInfo implements Serializable {

    private String objectId;
    private String blogIndex;
    private String blogContent;
    private String blogTitle;
    private String blogType;
    private String blogDesc;
    /**
     * The creation time is kept as a raw string; this class does not parse or format it.
     */
    private String blogCreateTime;
    private String blogCreater;
    private String blogCreaterUrl;
    private String blogPicUrl;
    private int ownFlag;
    /**
     * viewTimes and commentTimes are strings, unlike the int ownFlag, so any arithmetic on them
     * needs parsing and a plan for null.
     */
    private String viewTimes;
    private String commentTimes;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setBlogIndex(String blogIndex) {
        this.blogIndex = blogIndex;
    }

    public void setBlogContent(String blogContent) {
        this.blogContent = blogContent;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public void setBlogType(String blogType) {
        this.blogType = blogType;
    }

    public void setBlogDesc(String blogDesc) {
        this.blogDesc = blogDesc;
    }

    public void setBlogCreateTime(String blogCreateTime) {
        this.blogCreateTime = blogCreateTime;
    }

    public void setBlogCreater(String blogCreater) {
        this.blogCreater = blogCreater;
    }

    public void setBlogCreaterUrl(String blogCreaterUrl) {
        this.blogCreaterUrl = blogCreaterUrl;
    }

    public void setBlogPicUrl(String blogPicUrl) {
        this.blogPicUrl = blogPicUrl;
    }

    public void setOwnFlag(int ownFlag) {
        this.ownFlag = ownFlag;
    }

    public void setViewTimes(String viewTimes) {
        this.viewTimes = viewTimes;
    }

    public void setCommentTimes(String commentTimes) {
        this.commentTimes = commentTimes;
    }
}
