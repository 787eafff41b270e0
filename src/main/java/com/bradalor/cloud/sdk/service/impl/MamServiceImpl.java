/*
 * Reads media content through a lazily created singleton using two signing styles.
 * getContentListByIds posts a caller-built JSON string as application/json, signed by the MD5 of
 * that exact string. getContentDetailByFilterValue copies a parameter map, merges system
 * parameters and sends it with doGetWithHeaders, signed by the MD5 of the merged map. Both put the
 * sign in an X-Sign-For header, and both log and return null when domainName is null or empty.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.MamService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;

import java.util.HashMap;
import java.util.Map;

public class MamServiceImpl extends MamService {

    /**
     * Holds the one instance built by getInstance. It is volatile so that double-checked locking
     * never exposes a partly constructed object.
     */
    private static volatile MamService instance = null;
    private static String errorJson = "{\"success\":false,\"message\":\"networkError\"}";
    private static String errorDesc = "networkError";


    protected MamServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Only the first call constructs the instance. The httpApi passed on later calls is ignored.
     */
    public static MamService getInstance(IHttpApi httpApi) {
        if(instance == null) {
            synchronized (MamServiceImpl.class) {
                if(instance == null) {
                    instance = new MamServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    @Override
    public String getContentListByIds(String domainName, boolean isHttps, String params) {
        return postJsonBody(domainName, isHttps, "mam/online/getContentListByIds", params);
    }

    @Override
    public String getContentDetailByFilterValue(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getMd5Signed(domainName, isHttps, "mam/online/getContentDetailByFilterValue", params );
    }

    /**
     * The caller's map is copied, so merging and signing never touch it, and a null map leaves
     * only the system parameters. The sign is computed after the merge so it covers those
     * parameters too.
     */
    private String getMd5Signed(String domainName, boolean isHttps, String method, HashMap<String , String> params){
        if (TextUtils.isEmpty(domainName)){
            com.ju.lib.datacommunication.network.http.utils.HttpLog.e("MamService", "domainName is null");
            return null;
        }
        HashMap<String , String > nParams = new HashMap<String , String>();
        if(params !=null && !params.isEmpty())
        {
            nParams.putAll(params);
        }
        mergeSystemParams(nParams);

        String sign = HiCloudKey.encyptMapMD5(nParams);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Sign-For", sign);
        return doGetWithHeaders(httpApi, buildUrl(domainName, method, isHttps), nParams, JsonSignature.createJsonSignature(), errorJson, errorDesc, headers);
    }

    private String postJsonBody(String domainName, boolean  isHttps, String method, String params){
        if (TextUtils.isEmpty(domainName)){
            com.ju.lib.datacommunication.network.http.utils.HttpLog.e("MamService", "domainName is null");
            return null;
        }

        // No system parameters are merged on this path. The body and its sign are therefore
        // exactly what the caller built.
        String sign = HiCloudKey.encyptStringMD5(params);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Sign-For", sign);
        return doPostString(httpApi, buildUrl(domainName, method, isHttps), params, JsonSignature.createJsonSignature(), errorJson, errorDesc, headers, "application/json");
    }
}
