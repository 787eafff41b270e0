/*
 * Fetches messages and message channel or configuration data through a lazily created singleton,
 * using two helpers that build the same RSA-signed parameter set and differ only in transport.
 * Each helper copies the caller's map, overwrites five fixed fields, merges system parameters and
 * passes the encyptMapRSA result to the send helper. postXml sends through doGet and serves
 * getMsgChannel and getMsgConfigs, while getXml sends through doPostForm and serves getMsg. Both
 * pass an inline XML document and the errorXml text to the send helper, and both log and return
 * null when domainName is null or empty.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.MessageService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;

import java.util.HashMap;

public class MessageServiceImpl extends MessageService {

    /**
     * Holds the one instance built by getInstance. It is volatile so that double-checked locking
     * never exposes a partly constructed object.
     */
    private static volatile MessageService instance = null;
    /**
     * Passed as the last argument to both send helpers, next to the inline XML response document.
     */
    private static String errorXml = "networkError";

    protected MessageServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Only the first call constructs the instance. The httpApi passed on later calls is ignored.
     */
    public static MessageService getInstance(IHttpApi httpApi) {
        if(instance == null) {
            synchronized (MessageServiceImpl.class) {
                if(instance == null) {
                    instance = new MessageServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    @Override
    public String getMsg(String domainName, boolean isHttps, HashMap<String, String> params) {
        return getXml(domainName, isHttps, "message/get_msg", params);
    }

    @Override
    public String getMsgChannel(String domainName, boolean isHttps, HashMap<String, String> params) {
        return postXml(domainName, isHttps, "message/get_msg_channel", params);
    }

    @Override
    public String getMsgConfigs(String domainName, boolean isHttps, HashMap<String, String> params) {
        return postXml(domainName, isHttps, "message/get_msg_configs", params);
    }

    /**
     * Ends in doGet. If the caller passes a key with the same name as one of the five fixed
     * fields, its value is replaced, because HashMap.put overwrites the copied entry.
     */
    public String postXml(String domainName, boolean  isHttps, String method, HashMap<String , String> params){
        if (TextUtils.isEmpty(domainName)){
            com.ju.lib.datacommunication.network.http.utils.HttpLog.e("UpgradeService", "domainName is null");
            return null;
        }

        HashMap<String , String > nParams = new HashMap<String , String>();
        if(params !=null && !params.isEmpty())
        {
            nParams.putAll(params);
        }
        nParams.put("version", "7.4");
        // Seconds are derived by integer division, so 12,345,678 ms becomes "12345". Two calls
        // within the same second therefore carry the same value.
        nParams.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        nParams.put("format", String.valueOf(1));
        nParams.put("languageId", "0");
        nParams.put("sourceType", "1");
        mergeSystemParams(nParams);

        // Signing happens only after every field is set. The RSA result therefore covers the fixed
        // fields and the system parameters as well as the caller's values.
        return doGet(httpApi, buildUrl(domainName, method, isHttps), HiCloudKey.encyptMapRSA(nParams, HiCloudKey.getPublicKey(), "sign" ),
                JsonSignature.createJsonSignature(),
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode>" +
                        "<errorDesc>networkError</errorDesc><error_code>000000</error_code>" +
                        "<error_name>networkError</error_name></response>",
                errorXml);
    }

    /**
     * Builds exactly the same fields as postXml but ends in doPostForm.
     */
    public String getXml(String domainName, boolean  isHttps, String method, HashMap<String , String> params){
        if (TextUtils.isEmpty(domainName)){
            com.ju.lib.datacommunication.network.http.utils.HttpLog.e("UpgradeService", "domainName is null");
            return null;
        }

        HashMap<String , String > nParams = new HashMap<String , String>();
        if(params !=null && !params.isEmpty())
        {
            nParams.putAll(params);
        }
        nParams.put("version", "7.4");
        nParams.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        nParams.put("format", String.valueOf(1));
        nParams.put("languageId", "0");
        nParams.put("sourceType", "1");
        mergeSystemParams(nParams);

        return doPostForm(httpApi, buildUrl(domainName, method, isHttps), HiCloudKey.encyptMapRSA(nParams, HiCloudKey.getPublicKey(), "sign" ),
                JsonSignature.createJsonSignature(),
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode>" +
                        "<errorDesc>networkError</errorDesc><error_code>000000</error_code>" +
                        "<error_name>networkError</error_name></response>",
                errorXml);
    }


}
