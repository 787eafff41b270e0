/*
 * Wraps a list of UpgradeInfo entries with a status, an ErrorInfo and a totalnum, the same shape
 * as AppPushListReply.
 */
package com.zalmevik.hitv.hicloud.bean.mobilestore;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class UpgradeListReply implements Serializable {

    private String status;
    private ErrorInfo errorInfo;
    /**
     * totalnum is not derived from upgradeList, and both are set separately, so their sizes can
     * disagree.
     */
    private int totalnum;
    private List<UpgradeInfo> upgradeList;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public void setUpgradeList(List<UpgradeInfo> upgradeList) {
        this.upgradeList = upgradeList;
    }
}
