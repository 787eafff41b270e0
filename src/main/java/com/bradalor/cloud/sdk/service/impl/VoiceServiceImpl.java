/*
 * Posts RSA-signed form requests to two voice service endpoints on a caller-named host. Both
 * endpoint methods pass a fixed path to requestEncrypted. requestEncrypted copies the caller's
 * parameters and registers fresh common parameters with the base class. It then merges system
 * parameters, replaces appSecret with its AES-encrypted form, signs the whole map with
 * HiCloudKey.encyptMapRSA and calls doPostForm.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.VoiceService;
import com.bradalor.cloud.sdk.utils.AESUtil;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VoiceServiceImpl extends VoiceService {

    private static volatile VoiceService instance = null;
    private static String defaultResponse = "{\"resultCode\":1,\"errorCode\":\"000000\",\"errorDesc\":\"networkError\"}";
    private static String networkError = "networkError";
    private static String aesKey = "AES_KEY_16_BYTES";
    private static String aesIv = "AES_IV_16_BYTES_";

    protected VoiceServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    public static VoiceService getInstance(IHttpApi httpApi) {
        if (instance == null) {
            synchronized (VoiceServiceImpl.class) {
                if (instance == null) {
                    instance = new VoiceServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    @Override
    public String getDevicePortalUrl(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestEncrypted(domainName, isHttps, "voiceservice/get_deviceportal_url", params);
    }

    @Override
    public String getCodeAuthUrl(String domainName, boolean isHttps, HashMap<String, String> params) {
        return requestEncrypted(domainName, isHttps, "voiceservice/get_codeauth_url", params);
    }

    /**
     * Returns null without any request when domainName is empty; otherwise returns whatever
     * doPostForm returns for the signed map.
     */
    public String requestEncrypted(String domainName, boolean isHttps,
                                    String url, HashMap<String, String> params) {
        HashMap<String, String> signParams;
        String appSecret = "";
        Map<String, String> signature;
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("VoiceService", "domainName is null");
            return null;
        }
        signParams = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            // appSecret stays the empty string when params is null or empty; otherwise it takes
            // the caller's value for that key.
            appSecret = params.get("appSecret");
            signParams.putAll(params);
        }
        // setCommonParams runs before mergeSystemParams on every call, so each request hands
        // setSystemParams its own timestamp and randStr first.
        setCommonParams();
        mergeSystemParams(signParams);
        AESUtil aesUtil = new AESUtil();
        String secret = aesUtil.Encrypt(appSecret, aesKey, aesIv);
        // The encrypted value overwrites the plain appSecret copied from params, so only the
        // encrypted form is passed to the signing call; the caller's own map keeps its plain
        // value.
        signParams.put("appSecret", secret);
        // The form posted is the map returned by encyptMapRSA, not signParams, so anything put
        // into signParams after this line is not sent.
        signature = HiCloudKey.encyptMapRSA(signParams, HiCloudKey.getPublicKey(), "sign");

        return doPostForm(httpApi, buildUrl(domainName, url, isHttps), signature,
                JsonSignature.createJsonSignature(), defaultResponse, networkError);
    }

    /**
     * Builds a new map on each call with version 2.1, format, languageId and sourceType 1, the
     * current time in whole seconds and a random UUID, then hands it to setSystemParams. For
     * example, 12345678 ms gives timeStamp "12345" by integer division.
     */
    private void setCommonParams() {
        HashMap signParams = new HashMap();
        signParams.put("version", "2.1");
        signParams.put("timeStamp", System.currentTimeMillis()/1000 + "");
        signParams.put("format", String.valueOf(1));
        signParams.put("languageId", "1");
        signParams.put("sourceType", "1");
        signParams.put("randStr", UUID.randomUUID().toString());
        setSystemParams(signParams);
    }
}
