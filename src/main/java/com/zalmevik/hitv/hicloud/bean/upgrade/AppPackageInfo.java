/*
 * Describes one installable package: app id, package name, two version strings, a description,
 * download URL, checksum, size and an int update flag. Each value is written through a setter, and
 * no field has a getter here.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import java.io.Serializable;

public class AppPackageInfo implements Serializable {

    private int updateFlag;
    private long appId;
    private String packageName;
    private String versionName;
    private String version;
    private String versionDesc;
    private String downloadUrl;
    private String checkSum;
    /**
     * fileSize is a long, so sizes above the int maximum of 2147483647 fit; it reads 0 until set.
     */
    private long fileSize;

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
