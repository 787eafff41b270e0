/*
 * Describes one coupon: a StartupInfo reference, int status and value, usage and range
 * descriptions, start and end validity dates as text, and two link strings. Fields are set through
 * setters alone.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import java.io.Serializable;

public class CouponInfo implements Serializable {

    /**
     * Stored by reference, so later changes to that StartupInfo object show through here; null
     * until set.
     */
    private StartupInfo startupInfo;
    private int couponStatus;
    private int couponValue;
    private String couponUseDesc;
    private String couponUseRangeDesc;
    /**
     * Dates are Strings, so start and end are neither parsed nor compared here.
     */
    private String validStartDate;
    private String validEndDate;
    private String portUrl;
    private String landUrl;

    public void setStartupInfo(StartupInfo startupInfo) {
        this.startupInfo = startupInfo;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }

    public void setCouponUseDesc(String couponUseDesc) {
        this.couponUseDesc = couponUseDesc;
    }

    public void setCouponUseRangeDesc(String couponUseRangeDesc) {
        this.couponUseRangeDesc = couponUseRangeDesc;
    }

    public void setValidStartDate(String validStartDate) {
        this.validStartDate = validStartDate;
    }

    public void setValidEndDate(String validEndDate) {
        this.validEndDate = validEndDate;
    }

    public void setPortUrl(String portUrl) {
        this.portUrl = portUrl;
    }

    public void setLandUrl(String landUrl) {
        this.landUrl = landUrl;
    }
}
