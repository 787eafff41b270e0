/*
 * Declares the web app store client, which has a single call returning raw recommendation data as
 * a string; WebAppStoreApiServiceImpl supplies it through getInstance4. init sends the generic
 * default domain to an app store host. setSystemParameters sends the same token, device, version,
 * time, format "1" and language fields as the WeChat service.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.WebAppStoreApiServiceImpl;

import java.util.HashMap;

/**
 * webapp store api接口
 */
public abstract class WebAppAtoreApiService extends CommonService {
    protected WebAppAtoreApiService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    @Override
    protected void init() {
        HiSDKInfo hiSDKInfo = getHiSDKInfo();
        String domainName = hiSDKInfo.getDomainName();
        if (("api.tvcloud.example").equals(domainName)) {
            // Only an exact match on the generic default is rewritten, and the change lands on the
            // shared HiSDKInfo object.
            hiSDKInfo.setDomainName("androidtv-appstore-aws.tvcloud.example");
        }
    }

    public static WebAppAtoreApiService getInstance(HiSDKInfo hiSDKInfo) {
        return WebAppStoreApiServiceImpl.getInstance4(hiSDKInfo);
    }

    /**
     * 获取应用商店推荐信息
     */
    public abstract String getRecommendInfo(HashMap<String, String> params);

    @Override
    protected HashMap<String, String> setSystemParameters(HashMap<String, String> params) {
        HiSDKInfo hiSDKInfo = getHiSDKInfo();
        if (hiSDKInfo == null) {
            // A null info object leaves the map without any system fields.
            return params;
        }
        params.put("accessToken", hiSDKInfo.getToken());
        params.put("deviceType", "1");
        params.put("version", hiSDKInfo.getVersion());
        params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        params.put("format", String.valueOf(1));
        params.put("languageId", hiSDKInfo.getLanguageId());
        return params;
    }
}
