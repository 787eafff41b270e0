/*
 * Serializable pair of alarmMsg and alarmId strings, each null until its setter is called.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import java.io.Serializable;

public class AlarmInfo implements Serializable {

    private String alarmMsg;
    private String alarmId;

    public void setAlarmMsg(String alarmMsg) {
        this.alarmMsg = alarmMsg;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }
}
