/*
 * Holds one warning entry as seven String fields: a type and a grade, each given as a name plus a
 * code, and a publish time, content text and an id. All are set through setters, and none is read
 * back.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import java.io.Serializable;

public class WeatherWarningInfo implements Serializable {

    private String alarmTypeName;
    private String alarmTypeCode;
    private String alarmGradeName;
    private String alarmGradeCode;
    /**
     * The publish time is a String, so no date format is parsed or validated when it is set.
     */
    private String alarmPublishTime;
    private String alarmPublishContent;
    private String alarmInfoId;

    public void setAlarmTypeName(String alarmTypeName) {
        this.alarmTypeName = alarmTypeName;
    }

    public void setAlarmTypeCode(String alarmTypeCode) {
        this.alarmTypeCode = alarmTypeCode;
    }

    public void setAlarmGradeName(String alarmGradeName) {
        this.alarmGradeName = alarmGradeName;
    }

    public void setAlarmGradeCode(String alarmGradeCode) {
        this.alarmGradeCode = alarmGradeCode;
    }

    public void setAlarmPublishTime(String alarmPublishTime) {
        this.alarmPublishTime = alarmPublishTime;
    }

    public void setAlarmPublishContent(String alarmPublishContent) {
        this.alarmPublishContent = alarmPublishContent;
    }

    public void setAlarmInfoId(String alarmInfoId) {
        this.alarmInfoId = alarmInfoId;
    }
}
