/*
 * Reads four TV policy settings through a lazily created singleton, each one via postMd5Signed.
 * That helper copies the caller's map, merges system parameters, places the MD5 of the merged map
 * in an X-Sign-For header and sends the same map with doGetWithHeaders. It passes errorKey where
 * the other services pass an error description. It logs and returns null when domainName is null
 * or empty.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.TVService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;

import java.util.HashMap;
import java.util.Map;

public class TVServiceImpl extends TVService {

    /**
     * Holds the one instance built by getInstance. It is volatile so that double-checked locking
     * never exposes a partly constructed object.
     */
    private static volatile TVService instance = null;
    private static String errorJson = "{\"error\":{\"code\":000000,\"message\":\"Request had invalid credentials.\"}}";
    /**
     * Passed to doGetWithHeaders in the slot the other services fill with "networkError". Its
     * value matches the name of the message field inside errorJson.
     */
    private static String errorKey = "message";

    protected TVServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Only the first call constructs the instance. The httpApi passed on later calls is ignored.
     */
    public static TVService getInstance(IHttpApi httpApi) {
        if(instance == null) {
            synchronized (TVServiceImpl.class) {
                if(instance == null) {
                    instance = new TVServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    @Override
    public String shipment(String domainName, boolean isHttps, HashMap<String, String> params) {
        return postMd5Signed(domainName, isHttps, "1.0/policy/tv/shipment", params);
    }

    @Override
    public String pixelratio(String domainName, boolean isHttps, HashMap<String, String> params) {
        return postMd5Signed(domainName, isHttps, "1.0/policy/tv/pixelratio", params);
    }

    @Override
    public String staticConfig(String domainName, boolean isHttps, HashMap<String, String> params) {
        return postMd5Signed(domainName, isHttps, "1.0/policy/tv/static/config", params);
    }

    @Override
    public String qrurl(String domainName, boolean isHttps, HashMap<String, String> params) {
        return postMd5Signed(domainName, isHttps, "1.0/policy/tv/qrurl", params);
    }


    /**
     * All four endpoints depend on this one send path, so changing the helper call here alters
     * each of them. The caller's map is copied and not modified, and a null map leaves only the
     * system parameters.
     */
    private String postMd5Signed(String domainName, boolean isHttps, String method, HashMap<String , String> params){
        if (TextUtils.isEmpty(domainName)){
            com.ju.lib.datacommunication.network.http.utils.HttpLog.e("LiveApiService", "domainName is null");
            return null;
        }
        HashMap<String , String > nParams = new HashMap<String , String>();
        if(params !=null && !params.isEmpty())
        {
            nParams.putAll(params);
        }
        mergeSystemParams(nParams);

        // The sign is computed after the merge so it also covers the system parameters, and the
        // same map is then sent.
        String sign = HiCloudKey.encyptMapMD5(nParams);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Sign-For", sign);
        return doGetWithHeaders(httpApi, buildUrl(domainName, method, isHttps), nParams, JsonSignature.createJsonSignature(), errorJson, errorKey, headers);
    }

}
