/*
 * Reaches twelve shopping-guide endpoints through a lazily created singleton and two RSA signing
 * helpers that build identical parameter sets and differ only in transport. Each helper copies the
 * caller's map, merges system parameters and passes the result of HiCloudKey.encyptMapRSA, with
 * the public key and the name "sign", to the send helper. postBrowserHistory alone goes through
 * postRsaSigned and doPostForm, and the other eleven use getRsaSigned and doGet. initBasicConfig
 * and initbasicconfig reach the same method path. Either helper logs and returns null when
 * domainName is null or empty.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.ShoppingGuiderApiService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;

import java.util.HashMap;

public class ShoppingGuiderApiServiceImpl extends ShoppingGuiderApiService {

    /**
     * Holds the one instance built by getInstance. It is volatile so that double-checked locking
     * never exposes a partly constructed object.
     */
    private static volatile ShoppingGuiderApiService instance = null;
    /**
     * Passed, together with errorDesc, to both send helpers. Unlike the flat strings in the other
     * services, its fields sit inside a response object.
     */
    private static String errorJson = "{\"response\": {\"resultCode\":1,\"errorCode\": \"000000\",\"errorDesc\": \"networkError\"}}";
    private static String errorDesc = "networkError";

    protected ShoppingGuiderApiServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Only the first call constructs the instance. The httpApi passed on later calls is ignored,
     * and the first one stays bound.
     */
    public static ShoppingGuiderApiService getInstance(IHttpApi httpApi) {
        if(instance == null) {
            synchronized (ShoppingGuiderApiServiceImpl.class) {
                if(instance == null) {
                    instance = new ShoppingGuiderApiServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    /**
     * Sends to the same path as initbasicconfig below, so a call through either name produces an
     * identical request.
     */
    @Override
    public String initBasicConfig(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getRsaSigned(domainName, isHttps, "ShoppingGuiderSystemOnlineApi/initbasicconfig", params);
    }

    @Override
    public String getModuleInfos(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getRsaSigned(domainName, isHttps, "ShoppingGuiderSystemOnlineApi/getmoduleinfos", params);
    }

    @Override
    public String getLayoutGoodsList(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getRsaSigned(domainName, isHttps, "ShoppingGuiderSystemOnlineApi/getlayoutgoodslist", params);
    }

    @Override
    public String getGoodsDetail(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getRsaSigned(domainName, isHttps, "ShoppingGuiderSystemOnlineApi/getgoodsdetail", params);
    }

    @Override
    public String getGuideGoodsList(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getRsaSigned(domainName, isHttps, "ShoppingGuiderSystemOnlineApi/getguidegoodslist", params);
    }

    @Override
    public String getAllGoodsList(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getRsaSigned(domainName, isHttps, "ShoppingGuiderSystemOnlineApi/getallgoodslist", params);
    }

    /**
     * This is the only endpoint here sent through postRsaSigned. Every other call in this class
     * uses getRsaSigned.
     */
    @Override
    public String postBrowserHistory(String domainName, boolean isHttps, HashMap<String, String> params) {
        return postRsaSigned(domainName, isHttps, "ShoppingGuiderSystemOnlineApi/postbrowserhistory", params);
    }

    @Override
    public String getbrowserhistory(String domainName, boolean isHttps, HashMap<String, String> params) {
        return  getRsaSigned(domainName, isHttps, "ShoppingGuiderSystemOnlineApi/getbrowserhistory", params);
    }

    @Override
    public String checkstatus(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getRsaSigned(domainName, isHttps, "ShoppingGuiderSystemOnlineApi/checkstatus", params);
    }

    @Override
    public String testTest(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getRsaSigned(domainName, isHttps, "ShoppingGuiderSystemOnlineApi/test/test", params);
    }

    /**
     * Shares its path string with initBasicConfig above. Changing the path in one override leaves
     * the other on the old path.
     */
    @Override
    public String initbasicconfig(String domainName, boolean isHttps, HashMap<String, String> params) {
       return getRsaSigned(domainName, isHttps, "ShoppingGuiderSystemOnlineApi/initbasicconfig", params);
    }

    @Override
    public String getlabletemplatelist(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getRsaSigned(domainName, isHttps, "ShoppingGuiderSystemOnlineApi/getlabletemplatelist", params);
    }

    /**
     * Public, so other callers can send any method path with this scheme. The caller's map is
     * copied and left unchanged, and a null map sends only the system parameters.
     */
    public String getRsaSigned(String domainName, boolean  isHttps, String method, HashMap<String , String> params){
        if (TextUtils.isEmpty(domainName)){
            com.ju.lib.datacommunication.network.http.utils.HttpLog.e("UpgradeService", "domainName is null");
            return null;
        }

        HashMap<String , String > nParams = new HashMap<String , String>();
        if(params !=null && !params.isEmpty()) {
            nParams.putAll(params);
        }
        mergeSystemParams(nParams);

        // Signing comes after the merge because only the encyptMapRSA result reaches doGet. A key
        // put into nParams after this call would not be sent.
        return doGet(httpApi, buildUrl(domainName, method, isHttps), HiCloudKey.encyptMapRSA(nParams, HiCloudKey.getPublicKey(), "sign" ),
                JsonSignature.createJsonSignature(), errorJson, errorDesc);
    }

    /**
     * Builds the parameters exactly as getRsaSigned does, but ends in doPostForm.
     */
    public String postRsaSigned(String domainName, boolean  isHttps, String method, HashMap<String , String> params){
        if (TextUtils.isEmpty(domainName)){
            com.ju.lib.datacommunication.network.http.utils.HttpLog.e("UpgradeService", "domainName is null");
            return null;
        }

        HashMap<String , String > nParams = new HashMap<String , String>();
        if(params !=null && !params.isEmpty()) {
            nParams.putAll(params);
        }
        mergeSystemParams(nParams);

        return doPostForm(httpApi, buildUrl(domainName, method, isHttps), HiCloudKey.encyptMapRSA(nParams, HiCloudKey.getPublicKey(), "sign"),
                JsonSignature.createJsonSignature(), errorJson, errorDesc);
    }
}
