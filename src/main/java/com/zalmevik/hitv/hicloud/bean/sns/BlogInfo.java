/*
 * Serializable aggregate for one blog entry, made of a BlogMetaInfo, a BlogExternInfo, a MediaInfo
 * list and the video, app and web-page parts; BlogList keeps these in its blogInfos list. Each
 * part is an independent reference stored by its setter, so any of them can be null. Nothing here
 * enforces which combination of parts is filled in.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;
import java.util.List;

public class BlogInfo implements Serializable {

    private BlogMetaInfo blogMetaInfo;
    private BlogExternInfo blogExternInfo;
    private List<MediaInfo> mediaInfos;
    private VideoBlogInfo videoBlogInfo;
    private AppBlogInfo appBlogInfo;
    private WebPageBlogInfo webPageBlogInfo;

    public void setBlogMetaInfo(BlogMetaInfo blogMetaInfo) {
        this.blogMetaInfo = blogMetaInfo;
    }

    public void setBlogExternInfo(BlogExternInfo blogExternInfo) {
        this.blogExternInfo = blogExternInfo;
    }

    public void setMediaInfos(List<MediaInfo> mediaInfos) {
        this.mediaInfos = mediaInfos;
    }

    public void setVideoBlogInfo(VideoBlogInfo videoBlogInfo) {
        this.videoBlogInfo = videoBlogInfo;
    }

    public void setAppBlogInfo(AppBlogInfo appBlogInfo) {
        this.appBlogInfo = appBlogInfo;
    }

    public void setWebPageBlogInfo(WebPageBlogInfo webPageBlogInfo) {
        this.webPageBlogInfo = webPageBlogInfo;
    }
}
