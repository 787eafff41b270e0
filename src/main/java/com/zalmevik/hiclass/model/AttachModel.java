/*
 * Request body for a homework attachment upload: an access token plus a list of Attachments, each
 * built with setters.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 作业附件提交体
 */
public class AttachModel implements Serializable {

    private String accessToken;
    private List<Attachments> attachmentsList;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Returns the stored list itself, so items added to it after setAttachmentsList become part of
     * the body.
     */
    public List<Attachments> getAttachmentsList() {
        return attachmentsList;
    }

    public void setAttachmentsList(List<Attachments> attachmentsList) {
        this.attachmentsList = attachmentsList;
    }

    /**
     * Size and name have setters but no getters; only type and url can be read back here.
     */
    public static class Attachments implements Serializable {
        private int type;
        private String url;
        private long size;
        private String name;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
