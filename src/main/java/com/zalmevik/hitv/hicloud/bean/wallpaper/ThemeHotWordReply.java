package com.zalmevik.hitv.hicloud.bean.wallpaper;

import java.util.List;

/**
 * Hot-word reply; count is stored as given and is never checked against the size of hotWord.
 */
public class ThemeHotWordReply extends ThemeBaseReply {

    private static final long serialVersionUID = -1548926676573447913L;

    private int updateFlag;

    private long lastUpdateTime;

    private int count;

    private List<String> hotWord;

    public int getUpdateFlag() {
        return updateFlag;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getCount() {
        return count;
    }

    public List<String> getHotWord() {
        return hotWord;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHotWord(List<String> hotWord) {
        this.hotWord = hotWord;
    }

    /**
     * Static accessor that only exposes the serialization id constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
