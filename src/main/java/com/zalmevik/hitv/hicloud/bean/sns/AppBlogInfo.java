/*
 * Serializable set of four app attributes, used as BlogInfo's appBlogInfo part; setters only.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;

public class AppBlogInfo implements Serializable {

    /**
     * An int flag that reads 0 when unset; any int is accepted.
     */
    private int appFlag;
    private String appName;
    private String appUrl;
    private String appId;

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
