/*
 * Describes one phone update entry: version and display version, update and package types,
 * description, release time, auto-upgrade start and end strings, download limits and the files to
 * fetch. Fields are written only through setters, and the file list uses the upgrade package's
 * FileInfo.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import java.io.Serializable;
import java.util.List;

public class PhoneDevUpdateInfo implements Serializable {

    private String version;
    private int updateType;
    private String displayVersion;
    /**
     * checkFrequence and newCheckFrequence are separate ints; setting one leaves the other at its
     * current value, which is 0 if it was never set.
     */
    private int checkFrequence;
    private int newCheckFrequence;
    private String versionDesc;
    private String releaseTime;
    /**
     * Start and end are plain strings, so no time format or start-before-end order is checked
     * here.
     */
    private String autoUpgradeStart;
    private String autoUpgradeEnd;
    /**
     * wifiDownload, maxDownloadTimes and screenCloseTime are ints with no range checks, so a
     * negative value is stored as given.
     */
    private int wifiDownload;
    private int maxDownloadTimes;
    private int screenCloseTime;
    private int packageType;
    private List<FileInfo> fileList;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setDisplayVersion(String displayVersion) {
        this.displayVersion = displayVersion;
    }

    public void setCheckFrequence(int checkFrequence) {
        this.checkFrequence = checkFrequence;
    }

    public void setNewCheckFrequence(int newCheckFrequence) {
        this.newCheckFrequence = newCheckFrequence;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setAutoUpgradeStart(String autoUpgradeStart) {
        this.autoUpgradeStart = autoUpgradeStart;
    }

    public void setAutoUpgradeEnd(String autoUpgradeEnd) {
        this.autoUpgradeEnd = autoUpgradeEnd;
    }

    public void setWifiDownload(int wifiDownload) {
        this.wifiDownload = wifiDownload;
    }

    public void setMaxDownloadTimes(int maxDownloadTimes) {
        this.maxDownloadTimes = maxDownloadTimes;
    }

    public void setScreenCloseTime(int screenCloseTime) {
        this.screenCloseTime = screenCloseTime;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public void setFileList(List<FileInfo> fileList) {
        this.fileList = fileList;
    }
}
