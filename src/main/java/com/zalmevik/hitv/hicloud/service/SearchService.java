/*
 * Abstract contract for search calls. Each of the five methods takes a parameter map and returns
 * the response String. getInstance delegates to SearchServiceImpl.getInstance with the given
 * HiSDKInfo, which the constructor passes on to CommonService.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.SearchServiceImpl;

import java.util.HashMap;

/**
 * 搜索接口
 */
public abstract class SearchService extends CommonService {

    protected SearchService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static SearchService getInstance(HiSDKInfo hiSDKInfo) {
        return SearchServiceImpl.getInstance(hiSDKInfo);
    }

    public abstract String searchAll(HashMap<String, String> params);

    public abstract String searchHotWords(HashMap<String, String> params);

    public abstract String serarchDefault(HashMap<String, String> params);

    public abstract String searchRecommend(HashMap<String, String> params);

    public abstract String searchRecommendDefault(HashMap<String, String> params);
}
