/*
 * Abstract client API for the ad server. getInstance delegates to AdServerServiceImpl, and both
 * queries take a parameter map and return the raw reply string for the caller to parse.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.AdServerServiceImpl;

import java.util.HashMap;

/**
 * 广告服务器接口
 */
public abstract class AdServerService extends CommonService {

    protected AdServerService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static AdServerService getInstance(HiSDKInfo hiSDKInfo) {
        return AdServerServiceImpl.getInstance(hiSDKInfo);
    }

    public abstract String getPersonalinfo(HashMap<String, String> params);

    public abstract String getScreenSaverList(HashMap<String, String> params);
}
