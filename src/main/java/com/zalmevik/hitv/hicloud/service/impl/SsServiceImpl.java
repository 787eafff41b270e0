/*
 * Sends one search request to a URL formed from the configured domain, prefix and version, passing
 * the caller's parameters plus the access token separately to HttpClient2. init supplies a default
 * prefix and domain when none is set, and getInstance keeps one shared, refreshable instance.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.service.SsService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;
import java.util.Map;

public class SsServiceImpl extends SsService {
    private static volatile SsService instance;

    protected SsServiceImpl(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static SsService getInstance(HiSDKInfo hiSDKInfo) {
        if (instance == null) {
            synchronized (SsServiceImpl.class) {
                if (instance == null) {
                    instance = new SsServiceImpl(hiSDKInfo);
                }
            }
        } else {
            instance.refresh(hiSDKInfo);
        }
        return instance;
    }

    @Override
    public String spSearch(HashMap<String, String> params) {
        String url = assembleUrl("");
        // The token from the current HiSDKInfo is added to the caller's map, which is changed in
        // place.
        params.put("accessToken", getHiSDKInfo().getToken());
        return HttpClient2.request(url, "UTF-8", params, false);
    }

    @Override
    protected void init() {
        // Defaults are set before super.init() so the base initialisation runs with them already
        // in place.
        if (SDKUtil.isEmpty(getHiSDKInfo().getPrefix())) {
            getHiSDKInfo().setPrefix("ss/spSearch/getProgrames");
        }
        if (SDKUtil.isEmpty(getHiSDKInfo().getDomainName())) {
            getHiSDKInfo().setDomainName("api.tvcloud.example");
        }
        super.init();
    }

    @Override
    protected String assembleUrl(String prefix) {
        HiSDKInfo hiSDKInfo = new HiSDKInfo();
        hiSDKInfo = getHiSDKInfo();
        StringBuilder url = new StringBuilder();
        url.append("http://").append(hiSDKInfo.getDomainName()).append("/").append(hiSDKInfo.getPrefix()).append("?")
                .append("version=").append(hiSDKInfo.getVersion());
        return url.toString();
    }

    @Override
    protected String assembleUrl(String prefix, Map<String, String> params) {
        return null;
    }
}
