/*
 * Fetches homepage, media, recommendation, search and application data and returns the raw
 * response strings. Each public method names one endpoint path and delegates to request. request
 * rejects an empty host, copies the caller's parameters, adds the inherited system parameters and
 * issues a GET. Unlike the other services in this package, the map is sent without RSA signing and
 * with a null signature argument. A single shared instance comes from the first getInstance call.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.FKNowService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.HashMap;

public class FKNowServiceImpl extends com.bradalor.cloud.sdk.service.FKNowService {

    /**
     * volatile so the unlocked check in getInstance sees only a fully constructed instance.
     */
    private static volatile FKNowService instance = null;
    /**
     * Fallback body for network failures, using snake-case field names with result 1.
     */
    private static String errorJson = "{\"result\":1,\"error_code\":\"000000\",\"error_desc\":\"networkError\"}";
    private static String networkErrorText = "networkError";

    /**
     * Double-checked locking; the httpApi of the first call is the one kept for every later
     * caller.
     */
    public static FKNowService getInstance(IHttpApi httpApi) {
        if(instance == null) {
            synchronized (FKNowServiceImpl.class) {
                if(instance == null) {
                    instance = new FKNowServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    protected FKNowServiceImpl(IHttpApi api) {
        super(api);
    }

    @Override
    public String homepagePattern(String domainName, boolean isDebug, HashMap<String, String> params) {
        // Each endpoint method only supplies its path; all parameter handling lives in request.
        return request(domainName, isDebug, "homepage/pattern", params);
    }

    @Override
    public String homepageVideos(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "homepage/videos", params);
    }

    @Override
    public String homepageApps(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "homepage/apps", params);
    }

    @Override
    public String mediaDetail(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "media/detail", params);
    }

    @Override
    public String recommendationRelatedMedias(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "recommendation/related_medias", params);
    }

    @Override
    public String recommendationPersonalizedMedias(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "recommendation/personalized_medias", params);
    }

    @Override
    public String searchHotWords(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "search/hot_words", params);
    }

    @Override
    public String searchDefaultHotWords(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "search/default_hot_words", params);
    }

    @Override
    public String searchCcontents(String domainName, boolean isDebug, HashMap<String, String> params) {
        // Targets the "search/contents" path.
        return request(domainName, isDebug, "search/contents", params);
    }

    @Override
    public String mediaOnlineCheck(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "media/online_check", params);
    }

    @Override
    public String applicationRegiste(String domainName, boolean isDebug, HashMap<String, String> params) {
        // Targets the "application/registe" path exactly as spelled; the string is sent as-is to
        // buildUrl.
        return request(domainName, isDebug, "application/registe", params);
    }

    @Override
    public String supportInfo(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "application/support_info", params);
    }

    @Override
    public String homepageCategoryDetail(String domainName, boolean isDebug, HashMap<String, String> params) {
        // A path with three segments is passed through to buildUrl unchanged, like the shorter
        // ones.
        return request(domainName, isDebug, "homepage/category/detail", params);
    }

    @Override
    public String applicationFoxxumFilterWord(String domainName, boolean isDebug, HashMap<String, String> params) {
        // Last endpoint wrapper; like the others it returns whatever request returns, including
        // null for an empty domain.
        return request(domainName, isDebug, "application/foxxum_filter_word", params);
    }

    /**
     * A null or empty domain is logged and returns null without any network call, so callers must
     * handle null as well as the error body.
     */
    public String request(String domainName, boolean isDebug, String methodName, HashMap<String, String> params) {
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("FKNowService", "domainName is null");
            return null;
        }

        // Copy so the caller's map is not modified by mergeSystemParams.
        HashMap<String, String> realParams = new HashMap<String, String>();
        if (params != null && !params.isEmpty())
            realParams.putAll(params);

        mergeSystemParams(realParams);

        // Sends realParams directly with no HiCloudKey signing step, so no "sign" entry is added
        // here. The null signature argument is handled by the base-class doGet.
        return  doGet(httpApi, buildUrl(domainName, methodName, isDebug), realParams, null,errorJson, networkErrorText);
    }

}
