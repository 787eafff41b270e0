/*
 * Wraps six device and user-relation endpoints behind a lazily created singleton, and each call
 * goes to one of two signing helpers that differ only in the send helper they end on. Both helpers
 * copy the caller's parameters into a fresh map, merge system parameters into it, compute an MD5
 * sign over the merged map and put that sign in an X-Sign-For header. The two list calls go
 * through doGetWithHeaders, and the save and update calls go through doPostFormWithHeaders. A null
 * or empty domainName stops either path with a log line and a null result, before any request is
 * built.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.HiVipEcifService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;

import java.util.HashMap;
import java.util.Map;

public class HiVipEcifServiceImpl extends HiVipEcifService {

    /**
     * Holds the one instance built by getInstance. It is volatile so that, under the
     * double-checked locking below, a thread that sees it non-null also sees it fully constructed.
     */
    private static volatile HiVipEcifService instance = null;
    /**
     * Passed, together with errorDesc, to both send helpers in this class.
     */
    private static String errorJson = "{\"code\":1,\"message\":\"networkError\"}";
    private static String errorDesc = "networkError";

    protected HiVipEcifServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Only the first call constructs the instance. Later calls return that same object and ignore
     * their httpApi argument, so the first httpApi stays bound while the class is loaded.
     */
    public static HiVipEcifService getInstance(IHttpApi httpApi) {
        if(instance == null) {
            synchronized (HiVipEcifServiceImpl.class) {
                if(instance == null) {
                    instance = new HiVipEcifServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    /**
     * The two list lookups use getMd5Signed and go through doGetWithHeaders. The save and update
     * endpoints below use postMd5Signed and go through doPostFormWithHeaders.
     */
    @Override
    public String devList(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getMd5Signed(domainName, isHttps, "ecif/dev/list", params);
    }

    @Override
    public String devSave(String domainName, boolean isHttps, HashMap<String, String> params) {
        return postMd5Signed(domainName, isHttps, "ecif/dev/save", params);
    }

    @Override
    public String devUpdate(String domainName, boolean isHttps, HashMap<String, String> params) {
        return postMd5Signed(domainName, isHttps, "ecif/dev/update", params);
    }

    @Override
    public String relationList(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getMd5Signed(domainName, isHttps, "ecif/user/relation/list", params);
    }

    @Override
    public String relationSave(String domainName, boolean isHttps, HashMap<String, String> params) {
        return postMd5Signed(domainName, isHttps, "ecif/user/relation/save", params);
    }

    @Override
    public String relationUpdate(String domainName, boolean isHttps, HashMap<String, String> params) {
        return postMd5Signed(domainName, isHttps, "ecif/user/relation/update", params);
    }

    /**
     * Builds the signed GET for one method path. The caller's map is never handed on, so neither
     * mergeSystemParams nor the signing step can change it.
     */
    private String getMd5Signed(String domainName, boolean  isHttps, String method, HashMap<String , String> params){
        if (TextUtils.isEmpty(domainName)){
            com.ju.lib.datacommunication.network.http.utils.HttpLog.e("HiVipEcifService", "domainName is null");
            return null;
        }
        HashMap<String , String > nParams = new HashMap<String , String>();

        // When params is null, the copy is skipped instead of throwing, so only the system
        // parameters are sent and signed.
        if(params !=null && !params.isEmpty())
        {
            nParams.putAll(params);
        }
        mergeSystemParams(nParams);

        // Signing runs after the merge so the sign also covers the system parameters. If it ran
        // earlier, the request would carry entries that the sign does not include.
        String sign = HiCloudKey.encyptMapMD5(nParams);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Sign-For", sign);
        return doGetWithHeaders(httpApi, buildUrl(domainName, method, isHttps), nParams, JsonSignature.createJsonSignature(), errorJson, errorDesc, headers);
    }

    /**
     * Takes the same steps as getMd5Signed but ends in doPostFormWithHeaders. It is public, so
     * other callers can send any method path through it.
     */
    public String postMd5Signed(String domainName, boolean  isHttps, String method, HashMap<String , String> params){
        if (TextUtils.isEmpty(domainName)){
            com.ju.lib.datacommunication.network.http.utils.HttpLog.e("HiVipEcifService", "domainName is null");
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
        return doPostFormWithHeaders(httpApi, buildUrl(domainName, method, isHttps), nParams, JsonSignature.createJsonSignature(), errorJson, errorDesc, headers);
    }
}
