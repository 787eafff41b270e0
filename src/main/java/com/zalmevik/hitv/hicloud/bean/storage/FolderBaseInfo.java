/*
 * Holds folder-level data for a storage entry as three strings: meta, type and picture URL. Each
 * one is null until its setter runs.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import java.io.Serializable;

public class FolderBaseInfo implements Serializable {

    private String folderMeta;
    private String folderType;
    private String folderPicUrl;

    public void setFolderMeta(String folderMeta) {
        this.folderMeta = folderMeta;
    }

    public void setFolderType(String folderType) {
        this.folderType = folderType;
    }

    public void setFolderPicUrl(String folderPicUrl) {
        this.folderPicUrl = folderPicUrl;
    }
}
