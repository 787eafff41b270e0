/*
 * Collects a resource id, media type, access token, and course, section and train ids, all through
 * write-only setters. There are no getters, so the values can be read back only reflectively.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 下载按钮点击上报体
 */
public class DownloadBtnClickReport implements Serializable {

    private long resourceId;
    private int mediaType;
    /**
     * Stored exactly as passed; a null token is accepted without any check.
     */
    private String accessToken;
    private long courseId;
    private long sectionId;
    private long trainId;

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public void setTrainId(long trainId) {
        this.trainId = trainId;
    }
}
