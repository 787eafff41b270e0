/*
 * Carries one app's entry in a silent upgrade check reply, which holds a list of these beans. Each
 * accessor only reads or writes one field, with no checks or conversion.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import java.io.Serializable;

/**
 * One app of a silent upgrade check.
 */
public class AppPackageInfo implements Serializable {

    /**
     * Keep unchanged so that previously serialized objects stay readable.
     */
    private static final long serialVersionUID = 812420386490696426L;
    /**
     * Stays 0 when unset, as appId does, so the bean cannot tell an absent value from a real zero.
     */
    private int updateFlag;
    private long appId;
    private String packageName;
    private String versionName;
    /**
     * Held as a String separate from versionName, so this class implies no numeric ordering and
     * any version comparison is left to the caller.
     */
    private String version;
    private String versionDesc;

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }
}
