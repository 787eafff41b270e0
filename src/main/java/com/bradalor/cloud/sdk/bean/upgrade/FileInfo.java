/*
 * Describes one downloadable file of an upgrade package, as listed in device replies and in
 * upgrade policies. Each accessor reads or writes one field with no validation.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import java.io.Serializable;

/**
 * One file of an upgrade package.
 */
public class FileInfo implements Serializable {

    /**
     * Keep fixed so that stored instances remain readable.
     */
    private static final long serialVersionUID = 387458749087338309L;
    private String fileName;
    private String fileVersion;
    /**
     * An int that defaults to 0 and is not checked against any set of types.
     */
    private int fileType;
    private String downloadUrl;
    /**
     * checkSum and sha256Sum are independent Strings, and either may be null. The class never
     * computes or compares digests.
     */
    private String checkSum;
    /**
     * A long, so values past int's limit of 2147483647 fit.
     */
    private long fileSize;
    private String sha256Sum;
    /**
     * Kept apart from fileSize, and the class does not relate the two.
     */
    private long fakeSize;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getSha256Sum() {
        return sha256Sum;
    }

    public void setSha256Sum(String sha256Sum) {
        this.sha256Sum = sha256Sum;
    }

    public long getFakeSize() {
        return fakeSize;
    }

    public void setFakeSize(long fakeSize) {
        this.fakeSize = fakeSize;
    }
}
