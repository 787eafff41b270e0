/*
 * Abstract contract for launcher calls that, unlike IntenlligentImageService, take the access
 * token as a separate argument beside the parameter map and return the response String. The
 * constructor passes the HiSDKInfo up to CommonService, and getInstance delegates to
 * LauncherApiServiceImpl.getInstance.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.LauncherApiServiceImpl;

import java.util.HashMap;

/**
 * launcher api接口
 */
public abstract class LauncherApiService extends CommonService {

    protected LauncherApiService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    /**
     * Returns whatever LauncherApiServiceImpl.getInstance gives; no instance is created or kept
     * here.
     */
    public static LauncherApiService getInstance(HiSDKInfo hiSDKInfo) {
        return LauncherApiServiceImpl.getInstance(hiSDKInfo);
    }

    public abstract String getProvider(String accessToken);

    public abstract String logcollection(String accessToken, HashMap<String, String> data);

    public abstract String getCategorylist(String accessToken, HashMap<String, String> params);

    public abstract String getCategorycontent(String accessToken, HashMap<String, String> params);

    public abstract String getCurrentplay(String accessToken, HashMap<String, String> params);

    public abstract String getrelatedinfo(String accessToken, HashMap<String, String> params);

    public abstract String recommend(String accessToken, HashMap<String, String> params);

    public abstract String ecommercelist(String accessToken, HashMap<String, String> params);
}
