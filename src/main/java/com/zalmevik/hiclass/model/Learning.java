/*
 * Describes one downloadable item, tying it to either a course or a knowledge entry and to a
 * content kind through the int constants declared at the top. Instances are Serializable, mutable
 * beans whose setters accept any int, so staying within the constant ranges is up to callers;
 * toString gives a one-line dump of the scalar fields.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

public class Learning implements Serializable {
    /**
     * Two independent code sets: DOWNLOAD_FROM_* (0 and 1) selects the source, DOWNLOAD_TYPE_* (0
     * to 6) the content kind; values overlap across sets, so 1 means knowledge in downloadFrom but
     * video in downloadType.
     */
    public static final int DOWNLOAD_FROM_COURSE = 0;
    public static final int DOWNLOAD_FROM_KNOWLEDGE = 1;
    public static final int DOWNLOAD_TYPE_PIC = 0;
    public static final int DOWNLOAD_TYPE_VIDEO = 1;
    public static final int DOWNLOAD_TYPE_AUDIO = 2;
    public static final int DOWNLOAD_TYPE_DOC = 3;
    public static final int DOWNLOAD_TYPE_ZIP = 4;
    public static final int DOWNLOAD_TYPE_SCROM = 5;
    public static final int DOWNLOAD_TYPE_HTML = 6;

    /**
     * A new instance starts as a knowledge-sourced video download (both fields 1) until the
     * setters change it.
     */
    private int downloadFrom = DOWNLOAD_FROM_KNOWLEDGE;
    private int downloadType = DOWNLOAD_TYPE_VIDEO;
    private String courseName;
    private String coursePicUrl;
    private long courseId;
    private String knowledgeName;
    private String knowledgePicUrl;
    private long knowledgeId;
    private String downloadUrl;
    private long downloadSize;
    /**
     * Default Java serialization of an instance succeeds only if this list, when non-null, and
     * each MediaInfo in it are serializable too.
     */
    private List<CourseDetailModel.MediaInfo> mediaInfoList;

    public int getDownloadFrom() {
        return downloadFrom;
    }

    public void setDownloadFrom(int downloadFrom) {
        this.downloadFrom = downloadFrom;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCoursePicUrl() {
        return coursePicUrl;
    }

    public void setCoursePicUrl(String coursePicUrl) {
        this.coursePicUrl = coursePicUrl;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public String getKnowledgePicUrl() {
        return knowledgePicUrl;
    }

    public void setKnowledgePicUrl(String knowledgePicUrl) {
        this.knowledgePicUrl = knowledgePicUrl;
    }

    public long getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(long knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public List<CourseDetailModel.MediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }

    public void setMediaInfoList(List<CourseDetailModel.MediaInfo> mediaInfoList) {
        this.mediaInfoList = mediaInfoList;
    }

    /**
     * Joins the fields as name:value pairs separated by spaces, with no trailing space after the
     * last. Null strings print as null and mediaInfoList is left out, so a fresh instance yields
     * text starting downloadFrom:1 downloadType:1 courseName:null.
     */
    @Override
    public String
    toString() {
        StringBuilder value = new StringBuilder();
        value.append("downloadFrom:" + downloadFrom + " ");
        value.append("downloadType:" + downloadType + " ");
        value.append("courseName:" + courseName + " ");
        value.append("coursePicUrl:" + coursePicUrl + " ");
        value.append("courseId:" + courseId + " ");
        value.append("knowledgeName:" + knowledgeName + " ");
        value.append("knowledgePicUrl:" + knowledgePicUrl + " ");
        value.append("knowledgeId:" + knowledgeId + " ");
        value.append("downloadUrl:" + downloadUrl + " ");
        value.append("downloadSize:" + downloadSize);
        return value.toString();
    }
}
