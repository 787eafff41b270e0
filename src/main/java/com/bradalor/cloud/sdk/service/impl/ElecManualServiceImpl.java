/*
 * Sends requests for the "elec_info/" endpoints and returns the raw response strings. Upload goes
 * through requestRaw, which posts a form; detail, query, delete and fuzzy search go through
 * request, which uses GET. Both helpers reject an empty host and copy the caller's parameters.
 * Both then add the inherited system parameters, RSA-sign the map and pass a JSON signature object
 * plus errorJson to the base-class transport. One instance, created on the first getInstance call,
 * is shared.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.ElecManualService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

public class ElecManualServiceImpl extends ElecManualService {

    /**
     * volatile so double-checked locking in getInstance never exposes a partly constructed object.
     */
    private static volatile ElecManualService instance = null;
    /**
     * Fallback body passed to doGet and doPostForm for network failures; it reports success as
     * false.
     */
    private static String errorJson = "{\"success\":false,\"error\":\"networkError\"}";
    private static String networkErrorText = "networkError";

    /**
     * Only the first call constructs; later httpApi arguments are ignored.
     */
    public static ElecManualService getInstance(IHttpApi httpApi) {
        if(instance == null) {
            synchronized (ElecManualServiceImpl.class) {
                if(instance == null) {
                    instance = new ElecManualServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    protected ElecManualServiceImpl(IHttpApi api) {
        super(api);
    }

    @Override
    public String getElecInfoDownloadDetail(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "elec_info/download_detail", params);
    }

    @Override
    public String elecInfoUpload(String domainName, boolean isDebug, HashMap<String, String> params) {
        // The only endpoint here sent by form POST; the rest use GET.
        return requestRaw(domainName, isDebug, "elec_info/upload", params);
    }

    @Override
    public String elecQuery(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "elec_info/elec_query", params);
    }

    @Override
    public String elecDelete(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "elec_info/elec_delete", params);
    }

    @Override
    public String fuzzySearch(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "elec_info/fuzzy_search", params);
    }

    /**
     * An empty domain is logged and answered with null rather than a default host. No version,
     * timestamp or format fields are added, only the caller's map and the system parameters.
     */
    public String request(String domainName, boolean isDebug, String methodName, HashMap<String, String> params) {
        if(TextUtils.isEmpty(domainName)) {
            HttpLog.e("ElecManualService", "domainName is null");
            return null;
        }

        // Copy keeps the caller's map unchanged.
        HashMap<String, String> realParams = new HashMap<String, String>();
        if (params != null && !params.isEmpty())
            realParams.putAll(params);

        mergeSystemParams(realParams);

        // Signing comes after the merge, so the signature covers the system parameters too.
        Map<String, String> encryptMap = HiCloudKey.encyptMapRSA(realParams, HiCloudKey.getPublicKey(), "sign");
        return doGet(httpApi,buildUrl(domainName, methodName, isDebug), encryptMap, JsonSignature.createJsonSignature(),errorJson, networkErrorText);
    }

    /**
     * Prepares the parameters exactly like request; only the transport differs, posting the signed
     * map as form fields via doPostForm.
     */
    public String requestRaw(String domainName, boolean isDebug, String methodName, HashMap<String, String> params) {
        if(TextUtils.isEmpty(domainName)) {
            HttpLog.e("ElecManualService", "domainName is null");
            return null;
        }

        HashMap<String, String> realParams = new HashMap<String, String>();
        if (params != null && !params.isEmpty())
            realParams.putAll(params);

        mergeSystemParams(realParams);

        Map<String, String> encryptMap = HiCloudKey.encyptMapRSA(realParams, HiCloudKey.getPublicKey(), "sign");
        return doPostForm(httpApi,buildUrl(domainName, methodName, isDebug), encryptMap, JsonSignature.createJsonSignature(),errorJson, networkErrorText);
    }
}
