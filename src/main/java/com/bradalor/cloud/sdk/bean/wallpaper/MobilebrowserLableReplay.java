/*
 * Extends the theme base reply rather than the common reply, so its status is in resultCode. It
 * adds a count, an update flag, a last update time and the label objects.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.util.List;

/**
 * Label objects of the mobile browser.
 */
public class MobilebrowserLableReplay extends ThemeBaseReply {

    private static final long serialVersionUID = 644799625558696159L;
    /**
     * Stored as received, and nothing here keeps it equal to the size of objectInfos.
     */
    private int count;
    private int updateFlag;
    private long lastUpdateTime;
    /**
     * Null unless set; the getter returns the stored list itself.
     */
    private List<ObjectInfo> objectInfos;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public List<ObjectInfo> getObjectInfos() {
        return objectInfos;
    }

    public void setObjectInfos(List<ObjectInfo> objectInfos) {
        this.objectInfos = objectInfos;
    }
}
