/*
 * Issues signed GET requests for the "pds/" area-list, call-center, domain-list and weather
 * endpoints. Each endpoint either returns the raw body or an object built by ReplyParser. Every
 * endpoint goes through request, which picks a default host when none is given, copies the
 * caller's parameters and adds version, timestamp, format and language fields. It then adds the
 * inherited system parameters, RSA-signs the map and calls the inherited doGet with an XML
 * signature object. All callers share one instance from getInstance.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.basp.AreaWeatherForecastInfoReply;
import com.bradalor.cloud.sdk.bean.basp.AreaWeatherInfoReplay;
import com.bradalor.cloud.sdk.bean.basp.CallCenterReplyInfo;
import com.bradalor.cloud.sdk.bean.basp.DomainListReplyInfo;
import com.bradalor.cloud.sdk.parser.ReplyParser;
import com.bradalor.cloud.sdk.service.BaspService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.XmlSignature;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BaspServiceImpl extends BaspService {
    /**
     * Used twice: inside the fallback JSON and as the separate error text argument of doGet.
     */
    private static String networkErrorText = "networkError";
    /**
     * volatile so the unlocked first check in getInstance cannot see a partly built object.
     */
    private volatile static BaspService instance;
    protected BaspServiceImpl(IHttpApi httpAPI) {
        super(httpAPI);
    }
    
    /**
     * Double-checked locking. Only the first call constructs; later calls return the stored
     * instance and ignore their httpAPI argument.
     */
    public static BaspService getInstance(IHttpApi httpAPI){
        if (instance == null) {
            synchronized (BaspServiceImpl.class) {
                if (instance == null) {
                    instance = new BaspServiceImpl(httpAPI);
                }
            }
        }
        return instance;
    }

    @Override
    public CallCenterReplyInfo getCallCenter(String domainName, boolean isDebug, HashMap<String, String> params) {
        // A parse IOException is printed and turned into a null return rather than thrown.
        try {
            return ReplyParser.parseCallCenterReply(request(domainName, isDebug,
                    "pds/getCallCenter", params));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public DomainListReplyInfo getAppServiceDomainListWithoutToken(String domainName, boolean isDebug,
            HashMap<String, String> params) {
        try {
            return ReplyParser.parseDomainListReply(request(domainName, isDebug,
                    "pds/getAppServiceList", params));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the response body unparsed; interpreting it is left to the caller.
     */
    @Override
    public String getAreaListByLevel(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "pds/getAreaListByLevel", params);
    }

    @Override
    public String getAreaListByParentId(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "pds/getAreaListByParentId", params);
    }

    @Override
    public String getLocalAreaInfo(String domainName, boolean isDebug, HashMap<String, String> params) {
        return request(domainName, isDebug, "pds/getLocalAreaInfo", params);
    }

    @Override
    public AreaWeatherInfoReplay getAreaWeatherInfo(String domainName, String city, String province, String areaId) {
        // Only the three location fields are sent, and isDebug is fixed to false for buildUrl.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        params.put("province", province);
        params.put("areaId", areaId);
        try {
            return ReplyParser.parseAreaWeatherReply(request(domainName, false,
                    "pds/getAreaWeatherInfo", params));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public AreaWeatherForecastInfoReply getAreaWeatherForecastInfo(String domainName, String city, String province,
            String areaId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        params.put("province", province);
        params.put("areaId", areaId);
        try {
            return ReplyParser.parseAreaWeatherForecastReply(request(domainName, false,
                    "pds/getAreaWeatherForecastInfo", params));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Example: request(null, false, "pds/getLocalAreaInfo", {areaId=1}) targets the default host
     * and sends areaId, version=7.4, a seconds timestamp, format=0, languageId=0 and whatever
     * mergeSystemParams contributes, all signed.
     */
    public String request(String domainName, boolean isDebug, String methodName, HashMap<String, String> params) {
        // Unlike the other services in this package, an empty or null domain falls back to a
        // built-in host instead of returning null.
        if (TextUtils.isEmpty(domainName)) {
            domainName = "api.cloud-host.example";
        }

        // Fallback body handed to doGet; it carries result code 1 and the error fields under both
        // camel-case and all-lower-case keys.
        String errorJson = "{\"response\":{\"resultCode\":1,\"errorCode\":\"000000\",\"errorDesc\":\""
                + networkErrorText
                + "\",\"resultcode\":1,\"errorcode\":\"000000\",\"errordesc\":\""
                + networkErrorText + "\"}}";
        
        // Working copy, so the caller's map is never changed by the additions below.
        HashMap<String, String> realParams = new HashMap<String, String>();
        if (params != null && !params.isEmpty())
            realParams.putAll(params);

        // 添加通用参数
        realParams.put("version", "7.4");
        // Seconds, not milliseconds: 12345678 ms becomes "12345".
        long curtime = System.currentTimeMillis() / 1000l;
        realParams.put("timeStamp", curtime + "");
        realParams.put("format", String.valueOf(0));
        realParams.put("languageId", "0");

        // Runs after the common fields, so any entry it puts under the same key replaces them, and
        // before signing so its entries are covered.
        mergeSystemParams(realParams);

        // The returned map, not realParams, is what doGet sends, so every parameter must be added
        // before this call.
        Map<String, String> encryptMap = HiCloudKey.encyptMapRSA(realParams, HiCloudKey.getPublicKey(), "sign");
        return doGet(httpApi,buildUrl(domainName, methodName, isDebug), encryptMap, new XmlSignature(), errorJson, networkErrorText);
    }
}
