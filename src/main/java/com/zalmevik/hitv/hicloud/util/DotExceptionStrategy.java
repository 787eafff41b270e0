/*
 * Serializable holder for a dot strategy: a result code, a policy sequence number, three
 * status/address pairs (dot, exc, ser), a network type and a list of ExceptionTag events. It has
 * no logic. Only this package can construct it, the ExceptionReport argument is not stored, and
 * fields stay 0 or null until set.
 */
package com.zalmevik.hitv.hicloud.util;

import java.io.Serializable;
import java.util.List;

public class DotExceptionStrategy implements Serializable {

    /** report 为创建它的ExceptionReport */
    DotExceptionStrategy(ExceptionReport report) {
    }

    /**
     * Unlike the other fields, resultCode has package access, so classes in this package can set
     * it without the setter.
     */
    int resultCode;
    private long policySeq;
    private int dotStatus;
    private String dotAddress;
    private int excStatus;
    private String excAddress;
    private int serStatus;
    private String serAddress;
    private int netType;
    private List<ExceptionTag> dotExcTagList;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public long getPolicySeq() {
        return policySeq;
    }

    public void setPolicySeq(long policySeq) {
        this.policySeq = policySeq;
    }

    public int getDotStatus() {
        return dotStatus;
    }

    public void setDotStatus(int dotStatus) {
        this.dotStatus = dotStatus;
    }

    public String getDotAddress() {
        return dotAddress;
    }

    public void setDotAddress(String dotAddress) {
        this.dotAddress = dotAddress;
    }

    public int getExcStatus() {
        return excStatus;
    }

    public void setExcStatus(int excStatus) {
        this.excStatus = excStatus;
    }

    public String getExcAddress() {
        return excAddress;
    }

    public void setExcAddress(String excAddress) {
        this.excAddress = excAddress;
    }

    public int getSerStatus() {
        return serStatus;
    }

    public void setSerStatus(int serStatus) {
        this.serStatus = serStatus;
    }

    public String getSerAddress() {
        return serAddress;
    }

    public void setSerAddress(String serAddress) {
        this.serAddress = serAddress;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public List<ExceptionTag> getDotExcTagList() {
        // Getter and setter share the list reference itself, so changes made through either are
        // visible in this object.
        return dotExcTagList;
    }

    public void setDotExcTagList(List<ExceptionTag> dotExcTagList) {
        this.dotExcTagList = dotExcTagList;
    }
}
