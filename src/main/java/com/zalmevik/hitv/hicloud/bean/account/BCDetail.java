/*
 * Describes one order line: subscriber and device identity, the ordered object, its order type, a
 * price and an order date. Values are stored as passed with no validation.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import java.io.Serializable;

public class BCDetail implements Serializable {

    private int subscriberId;
    private String serviceNumber;
    private String mac;
    private String deviceCode;
    private long objectId;
    private String objectName;
    private String orderType;
    /**
     * A double, so amounts such as 0.1 are held in binary floating point and may not be exact.
     */
    private double price;
    /**
     * A long rather than a formatted string, unlike ConsumeFlowInfo.orderDate.
     */
    private long orderDate;

    public void setSubscriberId(int subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setOrderDate(long orderDate) {
        this.orderDate = orderDate;
    }
}
