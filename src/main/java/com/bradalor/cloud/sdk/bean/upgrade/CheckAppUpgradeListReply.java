/*
 * Extends the common reply with check settings and the list of apps to upgrade. The inherited
 * reply code is read alongside these fields.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;
import java.util.List;

/**
 * App upgrade list reply.
 */
public class CheckAppUpgradeListReply extends ReplyInfo {

    private static final long serialVersionUID = 106125636424065450L;
    /**
     * Both int settings default to 0 when unset and are stored without range checks.
     */
    private int checkFrequency;
    private int storageThreshold;
    /**
     * Stays null if it is never set. The setter keeps the caller's list object, so later changes
     * to that list show here.
     */
    private List<AppUpgradeInfo> appUpgradeList;

    public int getCheckFrequency() {
        return checkFrequency;
    }

    public void setCheckFrequency(int checkFrequency) {
        this.checkFrequency = checkFrequency;
    }

    public int getStorageThreshold() {
        return storageThreshold;
    }

    public void setStorageThreshold(int storageThreshold) {
        this.storageThreshold = storageThreshold;
    }

    public List<AppUpgradeInfo> getAppUpgradeList() {
        return appUpgradeList;
    }

    public void setAppUpgradeList(List<AppUpgradeInfo> appUpgradeList) {
        this.appUpgradeList = appUpgradeList;
    }
}
