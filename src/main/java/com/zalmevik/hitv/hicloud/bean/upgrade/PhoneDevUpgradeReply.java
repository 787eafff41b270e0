/*
 * Holds the outcome of a phone upgrade check: an int reply code, error details, an int upgrade
 * genre and update flag, a policy description, a signature flag and a list of PhoneDevUpdateInfo
 * entries. Only reply has a getter.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class PhoneDevUpgradeReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    private int upgradeGenre;
    private int updateFlag;
    private String upgradePolicyDesc;
    private String signatureVerified;
    /**
     * The setter keeps the caller's list reference, so the list can hold several update entries or
     * be null.
     */
    private List<PhoneDevUpdateInfo> phoneUpdateInfoList;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setUpgradeGenre(int upgradeGenre) {
        this.upgradeGenre = upgradeGenre;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setUpgradePolicyDesc(String upgradePolicyDesc) {
        this.upgradePolicyDesc = upgradePolicyDesc;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setPhoneUpdateInfoList(List<PhoneDevUpdateInfo> phoneUpdateInfoList) {
        this.phoneUpdateInfoList = phoneUpdateInfoList;
    }
}
