/*
 * Serializable comment record with id, text, user name, profile picture, creation time, a
 * commentResource string and an int commentByme, listed by DesignCommentList. Setters only; all
 * values are stored unchanged.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;

public class DesignCommentInfo implements Serializable {

    private String commentId;
    private String content;
    private String userName;
    private String userProfilePic;
    private String createTime;
    private String commentResource;
    /**
     * As an int, commentByme reads 0 both when unset and when set to 0, so the two cases cannot be
     * told apart here.
     */
    private int commentByme;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserProfilePic(String userProfilePic) {
        this.userProfilePic = userProfilePic;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCommentResource(String commentResource) {
        this.commentResource = commentResource;
    }

    public void setCommentByme(int commentByme) {
        this.commentByme = commentByme;
    }
}
