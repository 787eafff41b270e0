/*
 * Requests web app details and related apps from a caller-named host. Both endpoint methods
 * forward a fixed path to requestAppStore. requestAppStore copies the caller's parameters, merges
 * system parameters, signs them with HiCloudKey.encyptMapRSA and sends the resulting map with
 * doGet. getInstance keeps one shared instance, built with the first httpApi passed.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.WebAppStoreApiService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

public class WebAppStoreServiceImpl extends WebAppStoreApiService {

    private static volatile WebAppStoreApiService instance = null;
    private static String defaultResponse = "{\"resultCode\":1,\"errorCode\":\"000000\",\"errorDesc\":\"networkError\"}";
    private static String networkError = "networkError";

    protected WebAppStoreServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    public static WebAppStoreApiService getInstance(IHttpApi httpApi) {
        if (instance == null) {
            synchronized (WebAppStoreServiceImpl.class) {
                if (instance == null) {
                    instance = new WebAppStoreServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    @Override
    public String getWebAppDetail(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestAppStore(domainName, isHttps, "webappstoreapi/application/getWebAppDetail", params);
    }

    @Override
    public String getRelatedApps(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestAppStore(domainName, isHttps, "webappstoreapi/application/getRelatedApps", params);
    }

    /**
     * Returns null with no request when domainName is empty. The map sent is the one encyptMapRSA
     * returns, not signParams, and it is built after mergeSystemParams, so the signing input
     * includes the system parameters. This call passes createAppStoreSignature where the other
     * services pass createJsonSignature.
     */
    public String requestAppStore(String domainName, boolean isHttps, String path, HashMap<String, String> params) {
        Map<String, String> signature = null;
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("WebAppStoreApiService", "domainName is null");
            return null;
        }
        HashMap<String, String> signParams = new HashMap<>();
        if (params != null && !params.isEmpty())
            signParams.putAll(params);
        mergeSystemParams(signParams);
        signature = HiCloudKey.encyptMapRSA(signParams, HiCloudKey.getPublicKey(), "sign");

        return doGet(httpApi, buildUrl(domainName, path, isHttps), signature,
                JsonSignature.createAppStoreSignature(), defaultResponse, networkError);
    }
}
