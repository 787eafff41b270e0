/*
 * Describes one media entry of a stored file: its URL, its media type and an int status that reads
 * 0 until set.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import java.io.Serializable;

public class FileMediaInfo implements Serializable {

    private String mediaUrl;
    private String mediaType;
    private int storageStarus;

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setStorageStarus(int storageStarus) {
        this.storageStarus = storageStarus;
    }
}
