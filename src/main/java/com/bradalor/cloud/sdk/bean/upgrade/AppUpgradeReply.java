/*
 * Extends the common reply with the result of one app's upgrade check: version, area, download,
 * logging and rule fields. Callers read the status from the inherited reply and error fields and
 * the details from here. The differential reply subclass reuses every accessor unchanged, and each
 * one is a plain field read or write.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;

/**
 * App upgrade check reply.
 */
public class AppUpgradeReply extends ReplyInfo {

    /**
     * The subclass has its own serialVersionUID, and both must stay stable for stored instances to
     * deserialize.
     */
    private static final long serialVersionUID = 309918945858955293L;
    private long appId;
    private String latestVersionName;
    /**
     * Kept beside latestVersionName as a separate String, so the two may differ, and neither is
     * parsed here.
     */
    private String latestVersion;
    private int updateFlag;
    private String versionDesc;
    private String areaId;
    private String areaName;
    /**
     * Together with checkSum and fileSize it describes one downloadable package, and nothing in
     * the class checks these three against each other.
     */
    private String downloadUrl;
    private String checkSum;
    /**
     * A long, so sizes above int's maximum of 2147483647 fit.
     */
    private long fileSize;
    private int logLevel;
    private long ruleId;
    /**
     * Like every primitive field here, it stays 0 when never set, so an absent value and a zero
     * look the same.
     */
    private long switches;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getLatestVersionName() {
        return latestVersionName;
    }

    public void setLatestVersionName(String latestVersionName) {
        this.latestVersionName = latestVersionName;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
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

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }

    public long getSwitches() {
        return switches;
    }

    public void setSwitches(long switches) {
        this.switches = switches;
    }
}
