/*
 * Abstract contract for the single call spSearch. Unlike SearchService it extends SDKBaseService
 * directly, and getInstance delegates to SsServiceImpl.getInstance.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.SsServiceImpl;

import java.util.HashMap;

/**
 * SS搜索接口
 */
public abstract class SsService extends SDKBaseService {

    protected SsService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static SsService getInstance(HiSDKInfo hiSDKInfo) {
        return SsServiceImpl.getInstance(hiSDKInfo);
    }

    public abstract String spSearch(HashMap<String, String> params);
}
