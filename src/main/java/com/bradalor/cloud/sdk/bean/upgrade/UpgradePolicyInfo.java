/*
 * Describes one upgrade policy for a phone device: version and display text, check frequencies, an
 * auto-upgrade window, download limits and the package's FileInfo list. It is nested in a phone
 * device reply and, like the other beans, stores exactly what its setters receive.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import java.io.Serializable;
import java.util.List;

/**
 * One upgrade policy of a phone device, with its files.
 */
public class UpgradePolicyInfo implements Serializable {

    /**
     * Keep fixed so that stored instances stay readable.
     */
    private static final long serialVersionUID = 548990657437406533L;
    private String latestVersion;
    private String upgradePolicyDesc;
    private int updateType;
    /**
     * A String separate from latestVersion, and nothing here ties the two together.
     */
    private String displayVersion;
    /**
     * checkFrequence and newCheckFrequence are two independent ints, and the class never chooses
     * between them or derives one from the other.
     */
    private int checkFrequence;
    private int newCheckFrequence;
    private String versionDesc;
    /**
     * Kept as a String, in whatever format was set.
     */
    private String releaseTime;
    /**
     * Both ends of the window are plain Strings and are never parsed or compared here.
     */
    private String autoUpgradeStart;
    private String autoUpgradeEnd;
    /**
     * An int rather than a boolean, so values other than 0 and 1 can be stored.
     */
    private int wifiDownload;
    /**
     * Defaults to 0 when not set, like every int field here.
     */
    private int maxDownloadTimes;
    private int screenCloseTime;
    private int packageType;
    /**
     * Null unless set; the stored list is shared with whoever passed it in.
     */
    private List<FileInfo> fileList;

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getUpgradePolicyDesc() {
        return upgradePolicyDesc;
    }

    public void setUpgradePolicyDesc(String upgradePolicyDesc) {
        this.upgradePolicyDesc = upgradePolicyDesc;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getDisplayVersion() {
        return displayVersion;
    }

    public void setDisplayVersion(String displayVersion) {
        this.displayVersion = displayVersion;
    }

    public int getCheckFrequence() {
        return checkFrequence;
    }

    public void setCheckFrequence(int checkFrequence) {
        this.checkFrequence = checkFrequence;
    }

    public int getNewCheckFrequence() {
        return newCheckFrequence;
    }

    public void setNewCheckFrequence(int newCheckFrequence) {
        this.newCheckFrequence = newCheckFrequence;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getAutoUpgradeStart() {
        return autoUpgradeStart;
    }

    public void setAutoUpgradeStart(String autoUpgradeStart) {
        this.autoUpgradeStart = autoUpgradeStart;
    }

    public String getAutoUpgradeEnd() {
        return autoUpgradeEnd;
    }

    public void setAutoUpgradeEnd(String autoUpgradeEnd) {
        this.autoUpgradeEnd = autoUpgradeEnd;
    }

    public int getWifiDownload() {
        return wifiDownload;
    }

    public void setWifiDownload(int wifiDownload) {
        this.wifiDownload = wifiDownload;
    }

    public int getMaxDownloadTimes() {
        return maxDownloadTimes;
    }

    public void setMaxDownloadTimes(int maxDownloadTimes) {
        this.maxDownloadTimes = maxDownloadTimes;
    }

    public int getScreenCloseTime() {
        return screenCloseTime;
    }

    public void setScreenCloseTime(int screenCloseTime) {
        this.screenCloseTime = screenCloseTime;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public List<FileInfo> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileInfo> fileList) {
        this.fileList = fileList;
    }
}
