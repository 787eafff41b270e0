/*
 * Sends signed GET requests for search, home page layout, detail, favorite and file endpoints on a
 * host the caller names. Every endpoint method supplies a fixed relative path and forwards to
 * requestSigned. requestSigned copies the caller's parameters, merges the base class's system
 * parameters, computes an MD5 signature over the merged map and sends it in the X-Sign-For header.
 * getInstance lazily creates one shared instance. Each endpoint method returns the response
 * string, or null when the host name is empty.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.VoiceBoxApiService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

public class VoiceBoxApiServiceImpl extends VoiceBoxApiService {

    /**
     * Holds the single service built by getInstance. It is volatile so that, under double-checked
     * locking, a thread that reads it as non-null also sees a fully constructed object.
     */
    private static volatile VoiceBoxApiService instance = null;
    /**
     * JSON fallback body handed to doGetWithHeaders together with networkError; unlike the sibling
     * services it carries the text under errorMsg rather than errorDesc.
     */
    private static String defaultResponse = "{\"resultCode\":1,\"errorCode\":\"000000\",\"errorMsg\":\"networkError\"}";
    private static String networkError = "networkError";

    protected VoiceBoxApiServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Only the first call's httpApi is used: once instance is set, later calls return it and
     * ignore their argument. The second null check inside the lock stops two threads that both
     * passed the first check from each building an instance.
     */
    public static VoiceBoxApiService getInstance(IHttpApi httpApi) {
        if (instance == null) {
            synchronized (VoiceBoxApiServiceImpl.class) {
                if (instance == null) {
                    instance = new VoiceBoxApiServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    @Override
    public String getlauncherWord(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "searchApi/mamSearch/launcherWord", params);
    }

    @Override
    public String gethotword(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "searchApi/mamSearch/hotword", params);
    }

    @Override
    public String getFirstResult(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "searchApi/mamSearch/firstResult", params);
    }

    @Override
    public String getTabResult(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "searchApi/mamSearch/tabResult", params);
    }

    @Override
    public String getMainPage(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "api/mainPage", params);
    }

    @Override
    public String getSideBar(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "api/sideBar", params);
    }

    @Override
    public String getColumns(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "api/columns", params);
    }

    @Override
    public String getTopicDetail(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "api/topicDetail", params);
    }

    @Override
    public String getItemDetail(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "detailApi/itemDetail", params);
    }

    @Override
    public String getItemLayoutDetail(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "detailApi/itemLayoutDetail", params);
    }

    /**
     * Sends to detailApi/concatUrl with the same signing as concatUrl below, so the two methods
     * issue identical requests for the same params.
     */
    @Override
    public String getConcatUrl(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "detailApi/concatUrl", params);
    }

    @Override
    public String getFavoriteContent(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "vipUserApi/favoriteContent", params);
    }

    @Override
    public String getAbilityList(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "detailApi/abilityList", params);
    }

    @Override
    public String specInfo(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "detailApi/specInfo", params);
    }

    @Override
    public String concatUrl(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "detailApi/concatUrl", params);
    }

    @Override
    public String conductPlayUrl(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "detailApi/conductPlayUrl", params);
    }

    @Override
    public String activityResources(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "api/activityResources", params);
    }

    /**
     * The version segment is part of the fixed path literal, so moving to another API version
     * means editing this string.
     */
    @Override
    public String secondParams(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "api/v1.1.0/layoutApi/secondParams", params);
    }

    @Override
    public String fileRequrl(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestSigned(domainName, isHttps, "api/file/requrl", params);
    }

    /**
     * Shared request path for every endpoint above; url is the relative path that buildUrl joins
     * with domainName and the scheme chosen by isHttps.
     */
    private String requestSigned(String domainName, boolean isHttps,
                                    String url, HashMap<String, String> params) {
        String signature;
        // An empty or null host returns null before any request is built, so callers must handle
        // null as well as the fallback response.
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("VoiceBoxApiService", "domainName is null");
            return null;
        }
        // Working on a copy keeps the caller's map untouched by mergeSystemParams; a null or empty
        // params yields a map holding only the system parameters.
        HashMap<String, String> signParams = new HashMap<>();
        if (params != null && !params.isEmpty())
            signParams.putAll(params);
        mergeSystemParams(signParams);
        // The signature is computed after the merge, so its input includes the system parameters
        // as well as the caller's; moving this line above the merge would sign a different map
        // from the one sent.
        signature = HiCloudKey.encyptMapMD5(signParams);

        Map<String, String> headers = new HashMap<>();
        headers.put("X-Sign-For", signature);
        // The same signParams that were signed are passed as the request parameters, and the
        // signature travels only in the header, not inside signParams.
        return doGetWithHeaders(httpApi, buildUrl(domainName, url, isHttps), signParams,
                JsonSignature.createJsonSignature(), defaultResponse, networkError, headers);
    }
}
