/*
 * Extends the theme base reply with a comment count, an update flag, a last update time and the
 * Comment list. Its status comes from the inherited resultCode.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.util.List;

/**
 * Comments of a resource.
 */
public class ThemeCommentReply extends ThemeBaseReply {

    private static final long serialVersionUID = 452868065513989786L;
    /**
     * Kept as received and not kept in step with the size of comments.
     */
    private int count;
    private int updateFlag;
    private long lastUpdateTime;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<Comment> comments;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
