/*
 * Identifies one app for an upgrade check by its long app id and its package name, both set
 * through setters with no getters here.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import java.io.Serializable;

public class AppUpgradeInfo implements Serializable {

    private long appId;
    private String packageName;

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
