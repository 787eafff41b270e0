/*
 * Gives access to the cloud favorites and play-history endpoints, signing each request with MD5
 * and sending the signature in an X-Sign-For header. Upload and delete calls pass a caller-built
 * JSON string to sendJsonBodyRequest, which signs the exact body and posts it as application/json.
 * Download and query calls pass a parameter map to sendMd5SignedRequest, which merges the system
 * parameters, signs the map, and issues a GET. Both helpers return the raw response text, or null
 * when the domain is empty.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.VIPCloudService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

public class VIPCloudServiceImpl extends VIPCloudService {

    /**
     * Shared singleton built by getInstance with double-checked locking.
     */
    private static volatile VIPCloudService instance;
    /**
     * JSON error document handed to both helpers together with networkErrorName.
     */
    private static String networkErrorJson = "{\"resultCode\":1,\"errorCode\":\"000000\",\"errorDesc\":\"networkError\"}";
    private static String networkErrorName = "networkError";

    protected VIPCloudServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * As in the other services, the http argument only matters on the first call.
     */
    public static VIPCloudService getInstance(IHttpApi http) {
        if (instance == null) {
            synchronized (VIPCloudServiceImpl.class) {
                if (instance == null) {
                    instance = new VIPCloudServiceImpl(http);
                }
            }
        }
        return instance;
    }

    // 收藏上传
    @Override
    public String favoriteUpload(String domainName, boolean jumpCommonDomain, String json) {
        // The body is sent exactly as the caller wrote it, and the signature is computed over that
        // exact string.
        return sendJsonBodyRequest(domainName, jumpCommonDomain, "vipcloud/favorite/upload",
                json);
    }

    // 收藏下载
    @Override
    public String favoriteDownload(String domainName, boolean jumpCommonDomain, HashMap<String, String> params) {
        // Uses the internal favorite-download path; favoriteUniversalDownload below uses
        // vipcloud/favorite/download instead.
        return sendMd5SignedRequest(domainName, jumpCommonDomain, "vipcloud/internal/favorite_download",
                params);
    }

    // 收藏下载通用命令字
    @Override
    public String favoriteUniversalDownload(String domainName, boolean jumpCommonDomain, HashMap<String, String> params) {
        return sendMd5SignedRequest(domainName, jumpCommonDomain, "vipcloud/favorite/download",
                params);
    }

    // 播放历史下载
    @Override
    public String playHistoryDownload(String domainName, boolean jumpCommonDomain, HashMap<String, String> params) {
        return sendMd5SignedRequest(domainName, jumpCommonDomain, "vipcloud/playhistory/download",
                params);
    }

    // 播放历史上传
    @Override
    public String playHistoryUpload(String domainName, boolean jumpCommonDomain, String json) {
        return sendJsonBodyRequest(domainName, jumpCommonDomain, "vipcloud/playhistory/upload",
                json);
    }

    // 收藏查询
    @Override
    public String favoriteQuery(String domainName, boolean jumpCommonDomain, HashMap<String, String> params) {
        return sendMd5SignedRequest(domainName, jumpCommonDomain, "vipcloud/favorite/query",
                params);
    }

    // 收藏删除通用命令字
    @Override
    public String favoriteDelete(String domainName, boolean jumpCommonDomain, String json) {
        return sendJsonBodyRequest(domainName, jumpCommonDomain, "vipcloud/favorite/delete",
                json);
    }

    // 参数的MD5签名放在X-Sign-For请求头中
    private String sendMd5SignedRequest(String domainName, boolean jumpCommonDomain, String urlPart,
                                        HashMap<String, String> params) {
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("VIPCloudService", "domainName is null");
            return null;
        }
        // The caller's map is copied so that merging the system parameters never changes it.
        HashMap<String, String> mParams = new HashMap<String, String>();
        if (params != null && !params.isEmpty()) {
            mParams.putAll(params);
        }
        mergeSystemParams(mParams);
        // The signature covers the merged map, so any parameter added after this line would not be
        // signed.
        String md5Sign = HiCloudKey.encyptMapMD5(mParams);
        Map<String, String> xsignFor = new HashMap<>();
        xsignFor.put("X-Sign-For", md5Sign);
        String urlBase = buildUrl(domainName, urlPart, jumpCommonDomain);
        // The plain parameter map and the header map carrying the signature are passed to the
        // request together.
        String json = doGetWithHeaders(httpApi, urlBase, mParams, JsonSignature.createJsonSignature(),
                networkErrorJson, networkErrorName, xsignFor);
        return json;
    }

    // 请求体的MD5签名放在X-Sign-For请求头中
    private String sendJsonBodyRequest(String domainName, boolean jumpCommonDomain, String urlPart, String jsonBody) {
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("VIPCloudService", "domainName is null");
            return null;
        }
        // Signs the raw body string, so the body must not be changed between signing and sending.
        String bodySign = HiCloudKey.encyptStringMD5(jsonBody);
        Map<String, String> xsignFor = new HashMap<>();
        xsignFor.put("X-Sign-For", bodySign);
        String urlBase = buildUrl(domainName, urlPart, jumpCommonDomain);
        // Posts the same string that was signed, marking its content type as application/json.
        String json = doPostString(httpApi, urlBase, jsonBody, JsonSignature.createJsonSignature(),
                networkErrorJson, networkErrorName, xsignFor, "application/json");
        return json;
    }

}
