/*
 * Adds to the common reply a list of per-app silent upgrade results, each held as an
 * AppPackageInfo.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;
import java.util.List;

/**
 * Silent app upgrade check reply.
 */
public class CheckSilentSppUpgradeReply extends ReplyInfo {

    private static final long serialVersionUID = 612860634423057995L;
    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<AppPackageInfo> appPackageList;

    public List<AppPackageInfo> getAppPackageList() {
        return appPackageList;
    }

    public void setAppPackageList(List<AppPackageInfo> appPackageList) {
        this.appPackageList = appPackageList;
    }
}
