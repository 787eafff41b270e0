/*
 * Represents a single message with id, title, content, time, status and a jump URL. Only status
 * has a setter, so it is the one field code can change after filling, such as moving it off 0.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 消息
 */
public class Msg implements Serializable {

    private long id;
    private String title;
    private String content;
    private long time;
    private int status; // 0未读
    private String jumpUrl;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
