/*
 * Reply bean for a ranked list: ResourceInfo entries in ranks, plus resource type, count, update
 * flag and last update time, beside the inherited result fields.
 */
package com.zalmevik.hitv.hicloud.bean.wallpaper;

import java.util.List;

/**
 * Ranked resources.
 */
public class ThemeRankReply extends ThemeBaseReply {

    private static final long serialVersionUID = 578354874656289162L;
    private int updateFlag;
    private long lastUpdateTime;
    private int resourceType;
    private int count;
    /**
     * Keeps whatever order it is given; the displayOrder of each entry is not applied here. The
     * list is null until set and is independent of count, so size loops by the list itself.
     */
    private List<ResourceInfo> ranks;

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

    public List<ResourceInfo> getRanks() {
        return ranks;
    }

    public void setRanks(List<ResourceInfo> ranks) {
        this.ranks = ranks;
    }
}
