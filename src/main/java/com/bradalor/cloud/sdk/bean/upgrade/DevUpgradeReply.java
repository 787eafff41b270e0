/*
 * Extends the common reply with a device's latest version, its release and EULA details, and the
 * FileInfo list that makes up the package. Fields are set one at a time through setters and read
 * back unchanged, and callers walk fileList for the download data of each file.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;
import java.util.List;

/**
 * Device upgrade check reply with the files of the latest version.
 */
public class DevUpgradeReply extends ReplyInfo {

    /**
     * Must stay fixed for serialized instances to load.
     */
    private static final long serialVersionUID = 570566126938200738L;
    private String latestVersion;
    private int updateFlag;
    /**
     * Kept separate from updateFlag; both are raw ints, and no meaning is checked for either here.
     */
    private int updateType;
    private String versionDesc;
    private String areaId;
    private String areaName;
    /**
     * Kept as a String, so its format is whatever was set.
     */
    private String releaseTime;
    private String eulaUrl;
    /**
     * The EULA has two digests held side by side, this one and a SHA-256 one. Both are stored as
     * received, and this class does no hashing or comparison.
     */
    private String eulaChkSum;
    private String eulaSHA256Sum;
    /**
     * An int defaulting to 0, stored without validation.
     */
    private int packageType;
    /**
     * Null if it is never set. The setter stores the given list reference, so the reply shares
     * that list with the caller.
     */
    private List<FileInfo> fileList;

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

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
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

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getEulaUrl() {
        return eulaUrl;
    }

    public void setEulaUrl(String eulaUrl) {
        this.eulaUrl = eulaUrl;
    }

    public String getEulaChkSum() {
        return eulaChkSum;
    }

    public void setEulaChkSum(String eulaChkSum) {
        this.eulaChkSum = eulaChkSum;
    }

    public String getEulaSHA256Sum() {
        return eulaSHA256Sum;
    }

    public void setEulaSHA256Sum(String eulaSHA256Sum) {
        this.eulaSHA256Sum = eulaSHA256Sum;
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
