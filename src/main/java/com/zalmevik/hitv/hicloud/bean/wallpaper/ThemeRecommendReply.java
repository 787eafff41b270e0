/*
 * Reply bean for recommended resources: ResourceInfo entries in recommends, plus resource type,
 * count, update flag and last update time, beside the inherited result fields. All values pass
 * through the accessors unchanged.
 */
package com.zalmevik.hitv.hicloud.bean.wallpaper;

import java.util.List;

/**
 * Recommended resources.
 */
public class ThemeRecommendReply extends ThemeBaseReply {

    private static final long serialVersionUID = 124868759575293424L;
    private int updateFlag;
    private long lastUpdateTime;
    private int resourceType;
    private int count;
    /**
     * Independent of count, and null until set. Check for null and size any loop by this list, not
     * by count.
     */
    private List<ResourceInfo> recommends;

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

    public List<ResourceInfo> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<ResourceInfo> recommends) {
        this.recommends = recommends;
    }
}
