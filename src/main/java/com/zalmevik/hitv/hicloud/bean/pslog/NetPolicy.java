/*
 * Pairs an int network type with an int report switch, both set through setters only and 0 until
 * set.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import java.io.Serializable;

public class NetPolicy implements Serializable {

    private int netType;
    private int reportSwitch;

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setReportSwitch(int reportSwitch) {
        this.reportSwitch = reportSwitch;
    }
}
