/*
 * Holds one fault type String with an int report switch and an int report duration, set through
 * setters only, and the ints read as 0 until set.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import java.io.Serializable;

public class ExceptionPolicy implements Serializable {

    private String faultType;
    private int reportSwitch;
    private int reportDuration;

    public void setFaultType(String faultType) {
        this.faultType = faultType;
    }

    public void setReportSwitch(int reportSwitch) {
        this.reportSwitch = reportSwitch;
    }

    public void setReportDuration(int reportDuration) {
        this.reportDuration = reportDuration;
    }
}
