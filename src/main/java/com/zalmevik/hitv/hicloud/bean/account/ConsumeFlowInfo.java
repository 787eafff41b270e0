/*
 * Describes one order in a consumption flow: product code and user type ints, user and order ids,
 * title, description, pay type, amount, date, extra and status text, two button info strings, a
 * reference number, a package name and an image link. Each setter stores its argument unchanged
 * and nothing is read back in this class.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import java.io.Serializable;

public class ConsumeFlowInfo implements Serializable {

    private int productCode;
    private int userType;
    private String userId;
    private String orderId;
    private String orderTitle;
    private String orderDesc;
    private int orderPayType;
    /**
     * A String, unlike the double amounts in ChargeInfo and BCDetail, so the exact supplied text
     * is kept and no arithmetic is done on it here.
     */
    private String orderAmount;
    /**
     * Also text rather than a long, so no date format is enforced.
     */
    private String orderDate;
    /**
     * Kept as a plain string, as are orderStatusInfo and both button fields; any structure inside
     * them is left to the code that reads them.
     */
    private String orderExtendInfo;
    private String orderStatusInfo;
    private String mainButtonInfo;
    private String subButtonInfo;
    private String orderRefNo;
    private String packageName;
    private String imgUrl;

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setOrderPayType(int orderPayType) {
        this.orderPayType = orderPayType;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderExtendInfo(String orderExtendInfo) {
        this.orderExtendInfo = orderExtendInfo;
    }

    public void setOrderStatusInfo(String orderStatusInfo) {
        this.orderStatusInfo = orderStatusInfo;
    }

    public void setMainButtonInfo(String mainButtonInfo) {
        this.mainButtonInfo = mainButtonInfo;
    }

    public void setSubButtonInfo(String subButtonInfo) {
        this.subButtonInfo = subButtonInfo;
    }

    public void setOrderRefNo(String orderRefNo) {
        this.orderRefNo = orderRefNo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
