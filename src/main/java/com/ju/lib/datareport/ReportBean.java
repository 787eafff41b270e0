/*
 * Holds one log entry waiting to be reported: the row id, the reporter key, the numeric type, the
 * event code, the JSON payload and the creation time in seconds. Only the id and the payload can
 * change after construction. ReportDatabase.insert writes the row id back onto the bean, and
 * ReportDatabase.query builds beans from stored rows.
 */
package com.ju.lib.datareport;

/**
 * 一条待上报的日志
 */
class ReportBean {
    private long mId;
    private final String mKey;
    /** 0-异常 1-调试 2-业务 3-崩溃 4-按点（心跳） */
    private final int mType;
    private final String mEventCode;
    private String mData;
    /** 产生时间，秒 */
    private final long mTime;

    ReportBean(long id, String key, int type, String eventCode, String data, long time) {
        mId = id;
        mKey = key;
        mType = type;
        mEventCode = eventCode;
        mData = data;
        mTime = time;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getKey() {
        return mKey;
    }

    public int getType() {
        return mType;
    }

    public String getEventCode() {
        return mEventCode;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    public long getTime() {
        return mTime;
    }

    @Override
    public String toString() {
        return "ReportBean{id=" + mId + ", type=" + mType + ", eventCode=" + mEventCode + "}";
    }
}
