/*
 * Serializable pair of an event code and its status string, created only within this package. The
 * ExceptionReport passed to the constructor is not kept, and both fields stay null until set.
 */
package com.zalmevik.hitv.hicloud.util;

import java.io.Serializable;

/**
 * 打点策略中的一个事件：eventCode 为事件类型+位置，eventStatus 为 "1" 时上报
 */
public class ExceptionTag implements Serializable {

    private String eventCode;
    private String eventStatus;

    /** report 为创建它的ExceptionReport */
    ExceptionTag(ExceptionReport report) {
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }
}
