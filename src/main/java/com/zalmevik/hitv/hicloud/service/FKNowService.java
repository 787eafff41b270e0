/*
 * Abstract client API for FKNow content. getInstance delegates to FKNowServiceImpl. All nine calls
 * take a siteId plus a parameter map and return the raw reply string, covering the homepage
 * layout, videos and apps, media detail, related and personalised recommendations, and hot-word
 * and content search. Requests are scoped by siteId, separate from the other parameters, so the
 * same map can be reused across sites.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.FKNowServiceImpl;

import java.util.HashMap;

/**
 * FKNow接口
 */
public abstract class FKNowService extends CommonService {

    protected FKNowService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static FKNowService getInstance(HiSDKInfo hiSDKInfo) {
        return FKNowServiceImpl.getInstance(hiSDKInfo);
    }

    public abstract String homepagePattern(String siteId, HashMap<String, String> params);

    public abstract String homepageVideos(String siteId, HashMap<String, String> params);

    public abstract String homepageApps(String siteId, HashMap<String, String> params);

    public abstract String mediaDetail(String siteId, HashMap<String, String> params);

    public abstract String recommendationRelatedMedias(String siteId, HashMap<String, String> params);

    public abstract String recommendationPersonalizedMedias(String siteId, HashMap<String, String> params);

    /**
     * searchHotWords and searchDefaultHotWords share one signature, so the method chosen decides
     * which word list comes back.
     */
    public abstract String searchHotWords(String siteId, HashMap<String, String> params);

    public abstract String searchDefaultHotWords(String siteId, HashMap<String, String> params);

    public abstract String searchContents(String siteId, HashMap<String, String> params);
}
