/*
 * Builds and sends authenticated requests to launcherapi endpoints, one method per endpoint, each
 * returning the response text from HttpHandler. Each method puts the access token into a parameter
 * map, lets the base class's setSystemParameters add its entries, then turns the map into a URL
 * through assembleUrl and fetches it with doGet. logcollection differs: it posts the map as the
 * request body to a URL built from the path alone. Callers share one instance, reached through
 * getInstance.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpHandler;
import com.zalmevik.hitv.hicloud.service.LauncherApiService;

import java.util.HashMap;

public class LauncherApiServiceImpl extends LauncherApiService {

    /**
     * Shared instance, declared volatile so that a thread reading it outside the lock in
     * getInstance sees a fully constructed object.
     */
    private static volatile LauncherApiService launcherApiInstance = null;

    protected LauncherApiServiceImpl(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    /**
     * Double-checked locking: the first call creates the instance under the class lock, and the
     * inner null test stops a thread that was waiting on the lock from building a second one. A
     * later call builds nothing and passes its hiSDKInfo to refresh on the existing instance, so
     * each call after the first applies its own info to the shared object.
     */
    public static LauncherApiService getInstance(HiSDKInfo hiSDKInfo) {
        if (launcherApiInstance == null) {
            synchronized (LauncherApiServiceImpl.class) {
                if (launcherApiInstance == null) {
                    launcherApiInstance = new LauncherApiServiceImpl(hiSDKInfo);
                }
            }
        } else {
            launcherApiInstance.refresh(hiSDKInfo);
        }
        return launcherApiInstance;
    }

    /**
     * 获取服务端地址列表
     * @param accessToken 授权令牌
     * @return String
     */
    @Override
    public String getProvider(String accessToken) {
        // A fresh map per call, so no entries carry over between requests.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("launcherapi/provider", params), "UTF-8", true, 1);
    }

    
    /**
     * 日志采集
     * @param accessToken 授权令牌
     * @param data 日志数据参数，可为空
     * @return String
     */
    @Override
    public String logcollection(String accessToken, HashMap<String, String> data) {
        // A null map is replaced by an empty one. A non-null map belongs to the caller and is
        // changed in place, so the caller's map comes back holding the token and whatever
        // setSystemParameters added.
        if (data == null) {
            data = new HashMap<String, String>();
        }
        data.put("accessToken", accessToken);
        setSystemParameters(data);
        // The URL is built from the path without the map. The parameters travel in the POST body
        // rather than in the query string, unlike every other method here.
        return HttpHandler.doPost(assembleUrl("launcherapi/logcollection"), "UTF-8", data, 1);
    }

    
    /**
     * 获取分类列表
     * @param accessToken 授权令牌
     * @param params 业务参数，可为空
     * @return String
     */
    @Override
    public String getCategorylist(String accessToken, HashMap<String, String> params) {
        // Same null handling as logcollection. The methods below repeat this pattern and differ
        // only in the endpoint path.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("launcherapi/categorylist", params), "UTF-8", true, 1);
    }

    
    /**
     * 获取分类内容
     * @param accessToken 授权令牌
     * @param params 业务参数，可为空
     * @return String
     */
    @Override
    public String getCategorycontent(String accessToken, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("launcherapi/categorycontent", params), "UTF-8", true, 1);
    }

    
    /**
     * 获取当前播放信息
     * @param accessToken 授权令牌
     * @param params 业务参数，可为空
     * @return String
     */
    @Override
    public String getCurrentplay(String accessToken, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("launcherapi/currentplay", params), "UTF-8", true, 1);
    }

    
    /**
     * 获取相关信息
     * @param accessToken 授权令牌
     * @param params 业务参数，可为空
     * @return String
     */
    @Override
    public String getrelatedinfo(String accessToken, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("launcherapi/getrelatedinfo", params), "UTF-8", true, 1);
    }

    
    /**
     * 推荐
     * @param accessToken 授权令牌
     * @param params 业务参数，可为空
     * @return String
     */
    @Override
    public String recommend(String accessToken, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("launcherapi/recommend", params), "UTF-8", true, 1);
    }

    
    /**
     * 获取电商列表
     * @param accessToken 授权令牌
     * @param params 业务参数，可为空
     * @return String
     */
    @Override
    public String ecommercelist(String accessToken, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("launcherapi/ecommercelist", params), "UTF-8", true, 1);
    }
}
