/*
 * Builds and sends signed requests to the upgrade endpoints and parses each reply into the
 * matching reply bean. Each public endpoint method hands its path and parameters to one of two
 * helpers. Both helpers copy the caller's map, add the fixed protocol fields and the system
 * parameters, sign everything with RSA, and send it: requestSignedLogged posts a form and logs the
 * parameters, while requestSigned uses GET. A single shared instance is created lazily through
 * getInstance.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;
import com.bradalor.cloud.sdk.bean.upgrade.AppDiffUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.AppUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.CheckAppUpgradeListReply;
import com.bradalor.cloud.sdk.bean.upgrade.CheckSilentSppUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.DevUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.PhoneDevUpgradeReply;
import com.bradalor.cloud.sdk.parser.UpgradeReplyParser;
import com.bradalor.cloud.sdk.service.UpgradeService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.XmlSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;
import java.util.HashMap;

public class UpgradeServiceImpl extends UpgradeService{

    /**
     * Lazily created singleton; volatile so that the double-checked lock in getInstance publishes
     * a fully constructed object to other threads.
     */
    private static volatile UpgradeService instance;
    /**
     * Error name passed as the last argument of both request helpers, next to the XML error
     * document.
     */
    private static String networkErrorName = "networkError";
    protected UpgradeServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Only the first call's http is used to build the instance; later calls return that same
     * object and ignore their argument.
     */
    public static UpgradeService getInstance(IHttpApi http) {
        if (instance == null) {
            synchronized (UpgradeServiceImpl.class) {
                if (instance == null) {
                    instance = new UpgradeServiceImpl(http);
                }
            }
        }
        return instance;
    }

    /**
     * Posts to upgrade/check_version through requestSignedLogged and parses the text as a
     * DevUpgradeReply; an IOException is printed and turns into a null result.
     */
    @Override
    public DevUpgradeReply checkVersion(String domainName, boolean jumpCommonDomain, HashMap<String, String> params) {
        try {
            String result = requestSignedLogged(domainName, jumpCommonDomain, "upgrade/check_version", params);
            return UpgradeReplyParser.parseDevUpgradeReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pattern as checkVersion, but the reply is parsed only as a generic ReplyInfo.
     */
    @Override
    public ReplyInfo reportUpgradeEvent(String domainName, boolean jumpCommonDomain, HashMap<String, String> params) {
        try {
            String result = requestSignedLogged(domainName, jumpCommonDomain, "upgrade/report_upgrade_event", params);
            return UpgradeReplyParser.parseReplyInfo(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Phone-side counterpart of checkVersion, posted to upgrade/detect_version.
     */
    @Override
    public PhoneDevUpgradeReply detectVersion(String domainName, boolean jumpCommonDomain, HashMap<String, String> params) {
        try {
            String result = requestSignedLogged(domainName, jumpCommonDomain, "upgrade/detect_version", params);
            return UpgradeReplyParser.parsePhoneDevUpgradeReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ReplyInfo reportPhoneUpgradeEvent(String domainName, boolean jumpCommonDomain, HashMap<String, String> params) {
        try {
            String result = requestSignedLogged(domainName, jumpCommonDomain, "upgrade/report_phone_upgrade_event", params);
            return UpgradeReplyParser.parseReplyInfo(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the device and event calls, the app checks go through requestSigned, so they use GET
     * and do not log their parameters.
     */
    @Override
    public AppUpgradeReply checkAppVersion(String domainName, boolean jumpCommonDomain, HashMap<String, String> params) {

        try {
            String result = requestSigned(domainName, jumpCommonDomain, "upgrade/check_app_version", params);
            return UpgradeReplyParser.parseAppUpgradeReply(result);
        } catch (IOException e) {

            e.printStackTrace();
        }
        return null;
    }    
    @Override
    public AppDiffUpgradeReply checkAppDiffVersion(String domainName, boolean jumpCommonDomain, HashMap<String, String> params) {

        try {
            String result = requestSigned(domainName, jumpCommonDomain, "upgrade/check_app_diff_version", params);
            return UpgradeReplyParser.parseAppDiffUpgradeReply(result);
        } catch (IOException e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends to the silent-app check path through requestSigned (GET).
     */
    @Override
    public CheckSilentSppUpgradeReply checkSilentSppUpgrade(String domainName, boolean jumpCommonDomain, HashMap<String, String> params) {
        try {
            String result = requestSigned(domainName, jumpCommonDomain, "upgrade/check_silent_app_upgrade", params);
            return UpgradeReplyParser.parseCheckSilentSppUpgradeReply(result);
        } catch (IOException e) {

            e.printStackTrace();
        }
        return null;
    }

    @Override
    public CheckAppUpgradeListReply checkAppUpgradeList(String domainName, boolean jumpCommonDomain, HashMap<String, String> params) {

        try {
            String result = requestSigned(domainName, jumpCommonDomain, "upgrade/check_app_upgrade_list", params);
            return UpgradeReplyParser.parseCheckAppUpgradeListReply(result);
        } catch (IOException e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Event report, so like the other reports it uses the logged POST helper.
     */
    @Override
    public ReplyInfo reportSilentAppUpgradeEvent(String domainName, boolean jumpCommonDomain, HashMap<String, String> params) {
        try {
            String result = requestSignedLogged(domainName, jumpCommonDomain, "upgrade/report_silent_app_upgrade_event", params);
            return UpgradeReplyParser.parseReplyInfo(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the raw response text from doGet, or null when no domain is given.
     */
    public String requestSigned (String domainName, boolean jumpCommonDomain, String urlPart,
                      HashMap<String, String> params){
        // Returns before any work is done, so no URL is built and nothing is signed.
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("UpgradeService", "domainName is null");
            return null;
        }

        // A fresh map means the caller's map is never changed; a null or empty params map just
        // leaves only the fixed fields.
        HashMap<String, String> mParams = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            mParams.putAll(params);
        }
        // These puts come after the copy, so a caller value under the same key is overwritten.
        mParams.put("version", "7.4");
        // Epoch seconds as a string: 1234567890123 ms becomes "1234567890".
        mParams.put("timeStamp", (System.currentTimeMillis() / 1000L) + "");
        mParams.put("format", String.valueOf(0));
        mParams.put("languageId", "0");
        mParams.put("sourceType", "1");
        // Merged before signing, so the system parameters are covered by the RSA signature.
        mergeSystemParams(mParams);
        // jumpCommonDomain is passed through to buildUrl together with the domain and the endpoint
        // path.
        String urlBase = buildUrl(domainName, urlPart, jumpCommonDomain);
        // parameters are signed with RSA under the "sign" key
        String json = doGet(httpApi,
                urlBase,
                HiCloudKey.encyptMapRSA(mParams, HiCloudKey.getPublicKey(), "sign"),
                new XmlSignature(),
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>networkError</errorDesc><error_code>000000</error_code><error_name>networkError</error_name></response>",
                networkErrorName);
        return json;
    }


    /**
     * Same parameter building as requestSigned, but the signed map is sent with doPostForm, and
     * the merged parameters are logged first.
     */
    public String requestSignedLogged (String domainName, boolean jumpCommonDomain, String urlPart,
                                 HashMap<String, String> params){
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("UpgradeService", "domainName is null");
            return null;
        }

        HashMap<String, String> mParams = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            mParams.putAll(params);
        }
        mParams.put("version", "7.4");
        mParams.put("timeStamp", (System.currentTimeMillis() / 1000L) + "");
        mParams.put("format", String.valueOf(0));
        mParams.put("languageId", "0");
        mParams.put("sourceType", "1");
        mergeSystemParams(mParams);
        // Logs the complete map, including the system parameters, at debug level before signing.
        HttpLog.d("UpgradeService", "postparams is " + mParams);
        String urlBase = buildUrl(domainName, urlPart, jumpCommonDomain);
        // parameters are signed with RSA under the "sign" key
        String json = doPostForm(httpApi,
                urlBase,
                HiCloudKey.encyptMapRSA(mParams, HiCloudKey.getPublicKey(), "sign"),
                new XmlSignature(),
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>networkError</errorDesc><error_code>000000</error_code><error_name>networkError</error_name></response>",
                networkErrorName);
        return json;
    }
}
