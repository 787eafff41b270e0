/*
 * Serializable media entry of an id, a URL and an int mediaType, kept in BlogInfo's mediaInfos
 * list.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;

public class MediaInfo implements Serializable {

    private String mediaId;
    private String mediaUrl;
    /**
     * mediaType reads 0 when unset.
     */
    private int mediaType;

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
