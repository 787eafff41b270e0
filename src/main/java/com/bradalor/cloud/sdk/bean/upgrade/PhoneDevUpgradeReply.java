/*
 * Extends the common reply with a phone's upgrade genre, an update flag and a list of upgrade
 * policies. Each policy carries its own files and schedule.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;
import java.util.List;

/**
 * Phone device upgrade detection reply.
 */
public class PhoneDevUpgradeReply extends ReplyInfo {

    private static final long serialVersionUID = 182931647201268567L;
    /**
     * Both ints default to 0 when unset and are stored without checks.
     */
    private int upgradeGenre;
    private int updateFlag;
    /**
     * Null unless set. It can hold several policies, and the getter hands back the stored list
     * itself.
     */
    private List<UpgradePolicyInfo> upgradePolicyList;

    public int getUpgradeGenre() {
        return upgradeGenre;
    }

    public void setUpgradeGenre(int upgradeGenre) {
        this.upgradeGenre = upgradeGenre;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public List<UpgradePolicyInfo> getUpgradePolicyList() {
        return upgradePolicyList;
    }

    public void setUpgradePolicyList(List<UpgradePolicyInfo> upgradePolicyList) {
        this.upgradePolicyList = upgradePolicyList;
    }
}
