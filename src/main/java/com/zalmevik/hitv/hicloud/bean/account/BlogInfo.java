/*
 * Describes one blog entry: accepted file types, display strings for name, icon, button, user and
 * social icon, two boolean flags, and int id, sequence, status and file limit. Only fileTypes and
 * blogId can be read back, which lets callers pick an entry by id and check its types.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import java.io.Serializable;

public class BlogInfo implements Serializable {

    /**
     * The array is stored and returned by reference, so changes made through getFileTypes reach
     * this object; it is null until set.
     */
    private String[] fileTypes;
    private String blogName;
    private String blogIcon;
    private String blogButton;
    private String userName;
    private String socialIcon;
    private boolean canLike;
    private boolean recommendVideoSupport;
    private int blogId;
    private int blogSeq;
    private int status;
    /**
     * An int with no range check; it is 0 until set.
     */
    private int fileLimit;

    public String[] getFileTypes() {
        return fileTypes;
    }

    public void setFileTypes(String[] fileTypes) {
        this.fileTypes = fileTypes;
    }

    public void setBlogName(String blogName) {
        this.blogName = blogName;
    }

    public void setBlogIcon(String blogIcon) {
        this.blogIcon = blogIcon;
    }

    public void setBlogButton(String blogButton) {
        this.blogButton = blogButton;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSocialIcon(String socialIcon) {
        this.socialIcon = socialIcon;
    }

    public void setCanLike(boolean canLike) {
        this.canLike = canLike;
    }

    public void setRecommendVideoSupport(boolean recommendVideoSupport) {
        this.recommendVideoSupport = recommendVideoSupport;
    }

    public int getBlogId() {
        return blogId;
    }

    public void setBlogId(int blogId) {
        this.blogId = blogId;
    }

    public void setBlogSeq(int blogSeq) {
        this.blogSeq = blogSeq;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFileLimit(int fileLimit) {
        this.fileLimit = fileLimit;
    }
}
