/*
 * Holds the resources of one type in resourceInfo, alongside updateFlag, lastUpdateTime,
 * resourceType and count. Every field is set independently, so count need not match
 * resourceInfo.size() and resourceType is not checked against the entries. The list field is null
 * until set, and because the setter stores the reference as given, the caller and this object
 * share one list.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.util.List;

/**
 * Resources of a type.
 */
public class ThemeResourceReply extends ThemeBaseReply {

    private static final long serialVersionUID = 404154461948655716L;
    private int updateFlag;
    private long lastUpdateTime;
    private int resourceType;
    private int count;
    private List<ResourceInfo> resourceInfo;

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

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ResourceInfo> getResourceInfo() {
        return resourceInfo;
    }

    public void setResourceInfo(List<ResourceInfo> resourceInfo) {
        this.resourceInfo = resourceInfo;
    }
}
