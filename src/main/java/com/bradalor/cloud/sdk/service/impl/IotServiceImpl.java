/*
 * Exposes eleven IoT device, room and partner endpoints through a lazily created singleton. Each
 * one passes a caller-built string body straight through, without parsing it or merging system
 * parameters. Every call signs the body text with HiCloudKey.encyptStringMD5, sends the sign in an
 * X-Sign-For header and posts through doPostString. Ten endpoints use doPostJsonBody with an
 * application/json content type, and devicesQuery alone uses postPlainBody with
 * text/plain;charset=utf-8. Both helpers log and return null when domainName is null or empty, so
 * no request is sent.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.IotService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;

import java.util.HashMap;
import java.util.Map;

public class IotServiceImpl extends IotService {

    /**
     * Holds the one instance built by getInstance. It is volatile so that a thread that sees it
     * non-null under double-checked locking also sees it fully constructed.
     */
    private static volatile IotService instance = null;
    /**
     * Passed, together with errorDesc, to doPostString on both paths. Its fields sit inside a
     * nested payload object rather than at the top level.
     */
    private static String errorJson = "{\"payload\":{\"status\":\"ERROR\",\"errorCode\":\"000000\",\"errorDesc\":\"networkError\"}}";
    private static String errorDesc = "networkError";
    private static String cipherKey = "YOUR_CIPHER_KEY";
    private static String cipherIv = "YOUR_CIPHER_IV";


    protected IotServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Only the first call constructs the instance. The httpApi passed on later calls is ignored,
     * and the first one stays bound.
     */
    public static IotService getInstance(IHttpApi httpApi) {
        if(instance == null) {
            synchronized (IotServiceImpl.class) {
                if(instance == null) {
                    instance = new IotServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    @Override
    public String devicesDiscovery(String domainName, boolean isHttps, String params) {
        return doPostJsonBody(domainName, isHttps, "1.0/iot/devices/discovery", params);
    }

    @Override
    public String devicesUnlink(String domainName, boolean isHttps, String params) {
        return doPostJsonBody(domainName, isHttps, "1.0/iot/devices/unlink", params);
    }

    @Override
    public String devicesDelete(String domainName, boolean isHttps, String params) {
        return doPostJsonBody(domainName, isHttps, "1.0/iot/devices/delete", params);
    }

    @Override
    public String devicesExecute(String domainName, boolean isHttps, String params) {
        return doPostJsonBody(domainName, isHttps, "1.0/iot/devices/execute", params);
    }

    /**
     * This is the only endpoint sent as text/plain. Every other call here declares
     * application/json, although the body string and the MD5 header are built the same way.
     */
    @Override
    public String devicesQuery(String domainName, boolean isHttps, String params) {
        return postPlainBody(domainName, isHttps, "1.0/iot/devices/query", params);
    }

    @Override
    public String devicesList(String domainName, boolean isHttps, String params) {
        return doPostJsonBody(domainName, isHttps, "1.0/iot/devices/list", params);
    }

    @Override
    public String devicesDetail(String domainName, boolean isHttps, String params) {
        return doPostJsonBody(domainName, isHttps, "1.0/iot/devices/detail", params);
    }

    @Override
    public String devicesUpdateName(String domainName, boolean isHttps, String params) {
        return doPostJsonBody(domainName, isHttps, "1.0/iot/devices/update/name", params);
    }

    @Override
    public String roomsList(String domainName, boolean isHttps, String params) { return doPostJsonBody(domainName, isHttps, "1.0/iot/rooms/list", params); }

    @Override
    public String partnersList(String domainName, boolean isHttps, String params) { return doPostJsonBody(domainName, isHttps, "1.0/iot/partners/list", params); }

    @Override
    public String partnersDetail(String domainName, boolean isHttps, String params) { return doPostJsonBody(domainName, isHttps, "1.0/iot/partners/detail", params); }


    /**
     * Posts params unchanged as a text/plain body, with its MD5 in X-Sign-For. Returns null for a
     * null or empty domainName.
     */
    public String postPlainBody(String domainName, boolean  isHttps, String method, String params){
        if (TextUtils.isEmpty(domainName)){
            com.ju.lib.datacommunication.network.http.utils.HttpLog.e("IotService", "domainName is null");
            return null;
        }

        // Signs the raw body text rather than a parsed map. Two JSON strings with the same content
        // but different spacing or key order therefore get different signs.
        String sign = HiCloudKey.encyptStringMD5(params);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Sign-For", sign);
        return doPostString(httpApi, buildUrl(domainName, method, isHttps), params, JsonSignature.createJsonSignature(), errorJson, errorDesc, headers, "text/plain;charset=utf-8");
    }

    /**
     * Used by every endpoint except devicesQuery. It matches postPlainBody in every step except
     * the application/json content type.
     */
    private String doPostJsonBody(String domainName, boolean  isHttps, String method, String params){
        if (TextUtils.isEmpty(domainName)){
            com.ju.lib.datacommunication.network.http.utils.HttpLog.e("IotService", "domainName is null");
            return null;
        }

        String sign = HiCloudKey.encyptStringMD5(params);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Sign-For", sign);
        return doPostString(httpApi, buildUrl(domainName, method, isHttps), params, JsonSignature.createJsonSignature(), errorJson, errorDesc, headers, "application/json");
    }
}
