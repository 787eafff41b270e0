/*
 * Holds the contents of a topic as ResourceInfo entries in contentInfoList, with count,
 * updateFlag, lastUpdateTime and topicType beside them. It has the same shape as the rank and
 * recommend replies except that topicType takes the place of resourceType. count is not derived
 * from the list, and the list is kept and returned by reference, null until set.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.util.List;

/**
 * Contents of a topic.
 */
public class ThemeTopicReply extends ThemeBaseReply {

    private static final long serialVersionUID = 303052635008610898L;
    private int count;
    private int updateFlag;
    private long lastUpdateTime;
    private int topicType;
    private List<ResourceInfo> contentInfoList;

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

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public List<ResourceInfo> getContentInfoList() {
        return contentInfoList;
    }

    public void setContentInfoList(List<ResourceInfo> contentInfoList) {
        this.contentInfoList = contentInfoList;
    }
}
