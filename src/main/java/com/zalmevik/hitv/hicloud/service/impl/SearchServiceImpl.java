/*
 * Sends search requests to five paths, three under search/alls and two under search/livetv, all by
 * the same steps: ensure a parameter map, pass it to setSystemParameters, build the URL from the
 * path alone, and hand the map to HttpClient2 as a separate argument rather than placing it in the
 * query string. getInstance keeps one shared instance and refreshes it with the newest HiSDKInfo
 * on each later call.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.service.SearchService;

import java.util.HashMap;

public class SearchServiceImpl extends SearchService {
    private static volatile SearchService instance;

    protected SearchServiceImpl(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    /**
     * Double-checked on the class lock; only the creating call skips refresh, since the
     * constructor already received that info.
     */
    public static SearchService getInstance(HiSDKInfo hiSDKInfo) {
        if (instance == null) {
            synchronized (SearchServiceImpl.class) {
                if (instance == null) {
                    instance = new SearchServiceImpl(hiSDKInfo);
                }
            }
        } else {
            instance.refresh(hiSDKInfo);
        }
        return instance;
    }

    @Override
    public String searchAll(HashMap<String, String> params) {
        // Null becomes a new map, so setSystemParameters has a map to work on and the request
        // still carries the system parameters.
        if (params == null) {
            params = new HashMap<>();
        }
        setSystemParameters(params);
        String url = assembleUrl("search/alls/search_all");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }

    @Override
    public String searchHotWords(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        setSystemParameters(params);
        String url = assembleUrl("search/alls/search_hot_words");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }

    @Override
    public String serarchDefault(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        setSystemParameters(params);
        String url = assembleUrl("search/alls/search_default");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }

    @Override
    public String searchRecommend(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        setSystemParameters(params);
        // This and the next call use the livetv path family instead of alls; the flow is otherwise
        // the same.
        String url = assembleUrl("search/livetv/search_recommend");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }

    @Override
    public String searchRecommendDefault(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        setSystemParameters(params);
        String url = assembleUrl("search/livetv/search_recommend_default");
        return HttpClient2.request(url, "UTF-8", params, 1);
    }
}
