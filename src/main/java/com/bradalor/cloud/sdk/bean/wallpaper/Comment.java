/*
 * Wraps a single comment string so that a theme comment reply can hold a list of them.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.io.Serializable;

/**
 * A comment text.
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = 326986082507286807L;
    /**
     * Null until it is set.
     */
    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
