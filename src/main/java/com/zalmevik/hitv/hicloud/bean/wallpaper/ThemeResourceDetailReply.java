/*
 * Reply bean that wraps one ResourceDetailInfo next to the inherited result fields. The detail
 * stays null until it is set.
 */
package com.zalmevik.hitv.hicloud.bean.wallpaper;

/**
 * Detail of one resource.
 */
public class ThemeResourceDetailReply extends ThemeBaseReply {

    private static final long serialVersionUID = 482602172408069888L;
    private ResourceDetailInfo resourceDetailInfo;

    public ResourceDetailInfo getResourceDetailInfo() {
        return resourceDetailInfo;
    }

    public void setResourceDetailInfo(ResourceDetailInfo resourceDetailInfo) {
        this.resourceDetailInfo = resourceDetailInfo;
    }
}
