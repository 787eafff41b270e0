/*
 * Records one charge transaction: a sequence string, subscriber and service identity, device mac,
 * a long charge time, the channel, a double amount, type, status, an error code string and an
 * operation type. Every field is set through a setter and none is read back in this class.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import java.io.Serializable;

public class ChargeInfo implements Serializable {

    private String transSeq;
    private int subscriberId;
    private String serviceNumber;
    private String mac;
    private long chargeTime;
    private int rechargeChannel;
    /**
     * A double, so amounts are binary approximations of decimal values.
     */
    private double amount;
    private int type;
    private int status;
    /**
     * A String, unlike the int status field, so codes keep any leading zeros or letters.
     */
    private String errorcode;
    private int opType;

    public void setTransSeq(String transSeq) {
        this.transSeq = transSeq;
    }

    public void setSubscriberId(int subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setChargeTime(long chargeTime) {
        this.chargeTime = chargeTime;
    }

    public void setRechargeChannel(int rechargeChannel) {
        this.rechargeChannel = rechargeChannel;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }
}
