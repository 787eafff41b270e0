/*
 * Serializable comment entry made of text, an int order and a type string, collected by
 * CommentList.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;

public class CommentInfo implements Serializable {

    private String content;
    /**
     * Unset order reads 0; nothing here sorts by it.
     */
    private int order;
    private String type;

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setType(String type) {
        this.type = type;
    }
}
