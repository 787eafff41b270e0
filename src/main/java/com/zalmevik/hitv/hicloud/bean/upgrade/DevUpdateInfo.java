/*
 * Describes one device update: version, int update flag and update type, description, area id and
 * name, release time, eula URL and checksum, a package type, and the files that make up the
 * update. All fields are set through setters.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import java.io.Serializable;
import java.util.List;

public class DevUpdateInfo implements Serializable {

    private String version;
    private int updateFlag;
    private int updateType;
    private String desc;
    private String areaID;
    private String areaName;
    private String releaseTime;
    private String eulaUrl;
    private String eulaChkSum;
    private int packageType;
    /**
     * FileInfo here resolves to the upgrade package's own FileInfo rather than the storage one,
     * because both share the simple name and no import is given.
     */
    private List<FileInfo> fileList;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setEulaUrl(String eulaUrl) {
        this.eulaUrl = eulaUrl;
    }

    public void setEulaChkSum(String eulaChkSum) {
        this.eulaChkSum = eulaChkSum;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public void setFileList(List<FileInfo> fileList) {
        this.fileList = fileList;
    }
}
