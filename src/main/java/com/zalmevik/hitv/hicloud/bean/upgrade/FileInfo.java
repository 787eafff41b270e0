/*
 * Describes one file of an upgrade package: its name, int type, download URL, checksum, version
 * and two long sizes.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import java.io.Serializable;

public class FileInfo implements Serializable {

    private String fileName;
    private int type;
    private String dowloadUrl;
    private String checkSum;
    private long fileSize;
    private String version;
    /**
     * fakeSize is kept apart from fileSize; both default to 0, and neither is derived from the
     * other here.
     */
    private long fakeSize;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDowloadUrl(String dowloadUrl) {
        this.dowloadUrl = dowloadUrl;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFakeSize(long fakeSize) {
        this.fakeSize = fakeSize;
    }
}
