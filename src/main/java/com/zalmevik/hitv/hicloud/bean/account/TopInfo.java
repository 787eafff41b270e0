/*
 * Describes one entry in TopInfoList: product code, message id, user type and id, title and
 * detail, subscript id, startup type and URL, order code, start and invalid date strings, and
 * status. Every field has only a setter.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import java.io.Serializable;

public class TopInfo implements Serializable {

    /**
     * productCode is an int here but a String in MemberInfo, so this class cannot carry codes with
     * leading zeros or letters.
     */
    private int productCode;
    private String msgId;
    private int userType;
    private String userId;
    private String infoTitle;
    private int subscriptId;
    private String infoDetail;
    /**
     * startupType and startupUrl match fields of StartupInfo, but this class has no command or
     * package name and no getters.
     */
    private int startupType;
    private String startupUrl;
    private String orderCode;
    /**
     * Both dates are Strings stored as given, and nothing enforces that the start date comes
     * before the invalid date.
     */
    private String infoStartDate;
    private String infoInvalidDate;
    private int status;

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public void setSubscriptId(int subscriptId) {
        this.subscriptId = subscriptId;
    }

    public void setInfoDetail(String infoDetail) {
        this.infoDetail = infoDetail;
    }

    public void setStartupType(int startupType) {
        this.startupType = startupType;
    }

    public void setStartupUrl(String startupUrl) {
        this.startupUrl = startupUrl;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setInfoStartDate(String infoStartDate) {
        this.infoStartDate = infoStartDate;
    }

    public void setInfoInvalidDate(String infoInvalidDate) {
        this.infoInvalidDate = infoInvalidDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
