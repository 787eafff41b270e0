/*
 * Serializable settings record with numeric counters, thresholds, on/off style int fields, type
 * strings, an ErrorInfo and a list of ScreenFeature entries. Every member is a setter that stores
 * its argument as is, with no getters, defaults or range checks, so unset ints and longs read 0
 * and unset strings and the list read null. ShotStrategyContent holds one through setShotStrategy.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class ShotStrategy implements Serializable {

    private String status;
    /**
     * reportFlag, autoDel, isReal, isCompress, isEncrypt and isEncoding are ints, not booleans, so
     * any value is accepted, not just 0 and 1.
     */
    private int reportFlag;
    private long policySeq;
    private long randomSeed;
    private long shotInterval;
    private String picType;
    private int failureTimes;
    private int autoDel;
    private int isReal;
    /**
     * Both thresholds are longs with no unit attached; an unset threshold reads 0.
     */
    private long timeThreshold;
    private long quantityThreshold;
    private int isCompress;
    private String compressType;
    private int isEncrypt;
    private int isEncoding;
    private String encodingType;
    private ErrorInfo errorInfo;
    private List<ScreenFeature> screenFeatureList;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReportFlag(int reportFlag) {
        this.reportFlag = reportFlag;
    }

    public void setPolicySeq(long policySeq) {
        this.policySeq = policySeq;
    }

    public void setRandomSeed(long randomSeed) {
        this.randomSeed = randomSeed;
    }

    public void setShotInterval(long shotInterval) {
        this.shotInterval = shotInterval;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public void setFailureTimes(int failureTimes) {
        this.failureTimes = failureTimes;
    }

    public void setAutoDel(int autoDel) {
        this.autoDel = autoDel;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public void setTimeThreshold(long timeThreshold) {
        this.timeThreshold = timeThreshold;
    }

    public void setQuantityThreshold(long quantityThreshold) {
        this.quantityThreshold = quantityThreshold;
    }

    public void setIsCompress(int isCompress) {
        this.isCompress = isCompress;
    }

    public void setCompressType(String compressType) {
        this.compressType = compressType;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public void setIsEncoding(int isEncoding) {
        this.isEncoding = isEncoding;
    }

    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * The list reference is stored directly, not copied, so later changes the caller makes to that
     * list show up here.
     */
    public void setScreenFeatureList(List<ScreenFeature> screenFeatureList) {
        this.screenFeatureList = screenFeatureList;
    }
}
