/*
 * Fetches live-channel category, channel, program and now-playing data through a lazily created
 * singleton, and all four calls share getRsaSigned. That helper copies the caller's map and merges
 * system parameters into the copy. It then lets HiCloudKey.encyptMapRSA build the parameter set,
 * using HiCloudKey's public key and the name "sign", and hands that set to doGet. A null or empty
 * domainName is logged and yields null without a request.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.LiveApiService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;

import java.util.HashMap;

public class LiveApiServiceImpl extends LiveApiService {

    /**
     * Holds the one instance built by getInstance. It is volatile so that double-checked locking
     * never hands out a partly constructed object.
     */
    private static volatile LiveApiService instance = null;
    private static String errorJson = "{\"resultCode\":1,\"errorCode\":\"000000\",\"errorDesc\":\"networkError\"}";
    private static String errorDesc = "networkError";

    protected LiveApiServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Only the first call constructs the instance. The httpApi passed on later calls is ignored.
     */
    public static LiveApiService getInstance(IHttpApi httpApi) {
        if(instance == null) {
            synchronized (LiveApiServiceImpl.class) {
                if(instance == null) {
                    instance = new LiveApiServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    @Override
    public String getCategoryList(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getRsaSigned(domainName, isHttps, "liveapi/wechat/categorylist", params);
    }

    @Override
    public String getChannelList(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getRsaSigned(domainName, isHttps, "liveapi/wechat/channellist", params);
    }

    @Override
    public String getProgramList(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getRsaSigned(domainName, isHttps, "liveapi/wechat/programlist", params);
    }

    @Override
    public String getCurrentPlay(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getRsaSigned(domainName, isHttps, "liveapi/wechat/currentplay", params);
    }

    /**
     * Public, so any method path can be sent with this signing scheme. The caller's map is copied
     * first and so stays unchanged, and a null map leaves only the system parameters.
     */
    public String getRsaSigned(String domainName, boolean  isHttps, String method, HashMap<String , String> params){
        if (TextUtils.isEmpty(domainName)){
            com.ju.lib.datacommunication.network.http.utils.HttpLog.e("LiveApiService", "domainName is null");
            return null;
        }

        HashMap<String , String > nParams = new HashMap<String , String>();
        if(params !=null && !params.isEmpty()) {
            nParams.putAll(params);
        }
        mergeSystemParams(nParams);

        // The RSA step must follow mergeSystemParams. Its output, not nParams, is what doGet
        // sends, so an entry added to nParams after this call would never go out.
        return doGet(httpApi, buildUrl(domainName, method, isHttps), HiCloudKey.encyptMapRSA(nParams, HiCloudKey.getPublicKey(), "sign" ),
                JsonSignature.createJsonSignature(), errorJson, errorDesc);
    }
    
}
