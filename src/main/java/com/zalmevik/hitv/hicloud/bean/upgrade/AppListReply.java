/*
 * List reply for app entries, built on the empty AppStoreDataReply base. It holds a list of
 * AppInfo entries, a total count and two picture strings.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import java.util.ArrayList;
import java.util.List;

public class AppListReply extends AppStoreDataReply {

    /**
     * getList returns this live list, which has no setter; totalCount is set apart from it and
     * need not equal its size.
     */
    private List<AppInfo> list = new ArrayList<>();
    private int totalCount;
    private String bannerPic;
    private String backgroundPic;

    public List<AppInfo> getList() {
        return list;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public void setBackgroundPic(String backgroundPic) {
        this.backgroundPic = backgroundPic;
    }
}
