/*
 * Abstract client API for the ad engine. getInstance hands back whatever AdEngineServiceImpl
 * supplies for the given SDK info, so callers depend only on this type. Every call except
 * getAdAuthResultInfo returns the server reply as a raw string and leaves parsing to the caller.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.adengine.AdAuthResultInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.AdEngineServiceImpl;

import java.util.HashMap;

/**
 * 广告引擎接口
 */
public abstract class AdEngineService extends CommonService {

    protected AdEngineService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static AdEngineService getInstance(HiSDKInfo hiSDKInfo) {
        return AdEngineServiceImpl.getInstance(hiSDKInfo);
    }

    public abstract String getAdStrategy(HashMap<String, String> params);

    public abstract String getAdLinkInfo(HashMap<String, String> params);

    public abstract String getResourceInfo(HashMap<String, String> params);

    public abstract String getAdContent(HashMap<String, String> params);

    /**
     * The only method here that returns a parsed bean; it is keyed by a token rather than a
     * parameter map.
     */
    public abstract AdAuthResultInfo getAdAuthResultInfo(String token);

    /**
     * Takes a complete URL instead of a parameter map, so the caller builds the log request
     * itself.
     */
    public abstract String uploadAdLog(String url);

    public abstract String getADPolicy(HashMap<String, String> params);

    public abstract String getPlayPolicy(HashMap<String, String> params);
}
