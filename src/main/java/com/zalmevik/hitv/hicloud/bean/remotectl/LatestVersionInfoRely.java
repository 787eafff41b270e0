/*
 * Serializable record of a status, an ErrorInfo and version data: latestVersion, md5sum,
 * resourceFile and upgradeFlag, all strings. It has only setters, each storing its argument
 * unchanged.
 */
package com.zalmevik.hitv.hicloud.bean.remotectl;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class LatestVersionInfoRely implements Serializable {

    private String status;
    private ErrorInfo errorInfo;
    private String latestVersion;
    /**
     * Stored as given; the class computes no digest and does not compare this value with any file.
     */
    private String md5sum;
    private String resourceFile;
    private String upgradeFlag;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setMd5sum(String md5sum) {
        this.md5sum = md5sum;
    }

    public void setResourceFile(String resourceFile) {
        this.resourceFile = resourceFile;
    }

    public void setUpgradeFlag(String upgradeFlag) {
        this.upgradeFlag = upgradeFlag;
    }
}
