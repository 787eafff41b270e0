/*
 * Holds one per-app entry of a log id, an rtFlag and a logControl String, all set through setters
 * only.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import java.io.Serializable;

public class AppStrategyInfo implements Serializable {

    private String logId;
    private String rtFlag;
    private String logControl;

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setRtFlag(String rtFlag) {
        this.rtFlag = rtFlag;
    }

    public void setLogControl(String logControl) {
        this.logControl = logControl;
    }
}
