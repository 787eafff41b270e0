/*
 * Serializable record of fielMeta, fileType and filePicUrl strings; filePicUrl is the only one
 * with a getter.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import java.io.Serializable;

public class FileBaseInfo implements Serializable {

    private String fielMeta;
    /**
     * fileType here is a String, unlike the int fileType in FileCountInfo.
     */
    private String fileType;
    private String filePicUrl;

    public void setFielMeta(String fielMeta) {
        this.fielMeta = fielMeta;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFilePicUrl() {
        return filePicUrl;
    }

    public void setFilePicUrl(String filePicUrl) {
        this.filePicUrl = filePicUrl;
    }
}
