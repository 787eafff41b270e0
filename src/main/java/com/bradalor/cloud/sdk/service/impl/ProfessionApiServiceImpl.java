/*
 * Queries device, binding and configuration-URL endpoints through a lazily created singleton, and
 * all three go through postMd5Signed. That helper copies the caller's map, merges system
 * parameters and puts the MD5 of the merged map in an X-Sign-For header. It then sends the request
 * with doGetWithHeaders, passing the merged map as the request parameters. A null or empty
 * domainName is logged and returns null with no request.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.ProfessionApiService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;

import java.util.HashMap;
import java.util.Map;

public class ProfessionApiServiceImpl extends ProfessionApiService {

    /**
     * Holds the one instance built by getInstance. It is volatile so that double-checked locking
     * never exposes a partly constructed object.
     */
    private static volatile ProfessionApiService instance = null;
    private static String errorJson = "{\"resultCode\":1,\"errorCode\":\"000000\",\"errorDesc\":\"networkError\"}";
    private static String errorDesc = "networkError";

    protected ProfessionApiServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Only the first call constructs the instance. The httpApi passed on later calls is ignored.
     */
    public static ProfessionApiService getInstance(IHttpApi httpApi) {
        if(instance == null) {
            synchronized (ProfessionApiServiceImpl.class) {
                if(instance == null) {
                    instance = new ProfessionApiServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    @Override
    public String deviceInfo(String domainName, boolean isHttps, HashMap<String, String> params) {
        return postMd5Signed(domainName, isHttps, "professionApi/deviceInfo", params);
    }

    @Override
    public String bindInfo(String domainName, boolean isHttps, HashMap<String, String> params) {
        return postMd5Signed(domainName, isHttps, "professionApi/bindInfo", params);
    }

    @Override
    public String configUrl(String domainName, boolean isHttps, HashMap<String, String> params) {
        return postMd5Signed(domainName, isHttps, "professionApi/configUrl", params);
    }

    /**
     * All three endpoints share this one send call, so changing it here changes how each of them
     * is sent. The caller's map is copied and not modified.
     */
    private String postMd5Signed(String domainName, boolean  isHttps, String method, HashMap<String , String> params){
        if (TextUtils.isEmpty(domainName)){
            com.ju.lib.datacommunication.network.http.utils.HttpLog.e("VIPCloudService", "domainName is null");
            return null;
        }

        HashMap<String , String > nParams = new HashMap<String , String>();
        if(params !=null && !params.isEmpty())
        {
            nParams.putAll(params);
        }
        mergeSystemParams(nParams);

        // The sign follows the merge so it also covers the system parameters. The same nParams
        // instance is then sent, which keeps the sign and the parameters in step.
        String sign = HiCloudKey.encyptMapMD5(nParams);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Sign-For", sign);
        return doGetWithHeaders(httpApi, buildUrl(domainName, method, isHttps), nParams, JsonSignature.createJsonSignature(), errorJson, errorDesc, headers);
    }
}
