/*
 * Names one app in an upgrade list by its numeric id and its package name, through plain getters
 * and setters.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import java.io.Serializable;

/**
 * One app of an upgrade list.
 */
public class AppUpgradeInfo implements Serializable {

    private static final long serialVersionUID = 252463329438162022L;
    /**
     * Defaults to 0 if it is never set.
     */
    private long appId;
    private String packageName;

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
}
