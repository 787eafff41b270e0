/*
 * Handles account sign-in, token refresh, device-serial and customer-info lookups, sign-flag
 * creation and third-party binding calls. The typed methods start from addCommonParams, lay the
 * caller's map over it and adjust fields around mergeSystemParams. They RSA-sign last, so caller
 * keys override common ones and every later edit is covered by the signature. The sign-in,
 * refresh, serial, customer-info and sign-flag calls pass an XML fallback and parse the reply with
 * ReplyParser2, returning null on a parse failure. The third-party calls and the request and
 * requestRaw helpers return raw JSON strings. signIn, refreshToken2 and thirdTokenLoginV2 replace
 * appSecret with its AES-encrypted form.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.account.CustomerInfo;
import com.bradalor.cloud.sdk.bean.account.DevSerialReply;
import com.bradalor.cloud.sdk.bean.account.SignonReplyInfo;
import com.bradalor.cloud.sdk.bean.global.ReplyInfo;
import com.bradalor.cloud.sdk.parser.ReplyParser2;
import com.bradalor.cloud.sdk.service.HiCloudAccountService;
import com.bradalor.cloud.sdk.utils.AESUtil;
import com.bradalor.cloud.sdk.utils.SDKUtil;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.core.signature.XmlSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Hi云账号及用户信息管理服务
 */

public class HiCloudAccountServiceImpl extends HiCloudAccountService{

    /**
     * Key and IV given to AESUtil.Encrypt for appSecret in signIn, refreshToken2 and
     * thirdTokenLoginV2.
     */
    private static String aesKey = "AES_KEY_PLACEHOLDER";
    private static String aesIv = "AES_IV_PLACEHOLDER";
    /**
     * JSON fallback shared by the raw-string calls; the XML-parsed calls build their own
     * errorResult instead.
     */
    private static String errorJson = "{\"resultCode\":1,\"errorCode\":\"000000\",\"errorDesc\":\"networkError\"}";
    private static String networkErrorText = "networkError";
    /**
     * volatile so the unlocked first check in getInstance is safe under double-checked locking.
     */
    private static volatile HiCloudAccountService instance = null;
    protected HiCloudAccountServiceImpl(IHttpApi api) {
        super(api);
    }

    /**
     * Only the first call constructs; later httpApi arguments are ignored.
     */
    public static HiCloudAccountService getInstance(IHttpApi httpApi) {
        if(instance == null) {
            synchronized (HiCloudAccountServiceImpl.class) {
                if(instance == null) {
                    instance = new HiCloudAccountServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    @Override
    public SignonReplyInfo signIn(String domainName, boolean isDebug,HashMap<String, String> params){
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("HiCloudAccountService", "domainName is null");
            return null;
        }
        // Credentials are read from the caller's map before copying. The password is removed
        // below, so it is not among the sent parameters and reaches the server only through the
        // signature.
        String deviceId = params.get("deviceId");
        String loginAccount = params.get("loginName");
        String password = params.get("password");
        String appSecret = params.get("appSecret");

        HashMap<String, String> realParams = new HashMap<String, String>();
        addCommonParams(realParams);// 公共参数需最先添加

        // putAll after the common fields lets a caller-supplied timeStamp or format replace the
        // generated one.
        if (params != null && !params.isEmpty())
            realParams.putAll(params);

        // 加密签名字段
        String signature = encryptField(loginAccount, realParams.get("timeStamp"), password);
        // Uses the timeStamp that actually ended in realParams, so the signature matches the value
        // sent. encryptField yields an empty string when any of its three inputs is missing.
        realParams.put("signature",signature);
        realParams.remove("password");
        // Derived from the device id's code characters, overriding any serviceType the caller
        // passed.
        realParams.put("serviceType", serviceTypeOf(deviceId));
        AESUtil aesUtil = new AESUtil();
        // Plain appSecret is overwritten with its encrypted form before the merge and signing.
        String encryptAppSecret = aesUtil.Encrypt(appSecret,aesKey,aesIv);
        realParams.put("appSecret",encryptAppSecret);

        // Merged after all sign-in edits, so the signature below covers the system parameters as
        // well.
        mergeSystemParams(realParams);

        Map<String, String> encryptMap = HiCloudKey.encyptMapRSA(realParams, HiCloudKey.getPublicKey(), "sign");

        // XML fallback with result code 1, handed to doPostForm for network failures.
        String errorResult = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>"+networkErrorText+"</errorDesc><error_code>000000</error_code><error_name>"+networkErrorText+"</error_name></response>";
        String result = doPostForm(httpApi,buildUrl(domainName, "aaa/sign_in", isDebug), encryptMap, new XmlSignature(), errorResult, networkErrorText);
        try {
            // A parse IOException is printed and turned into null.
            return ReplyParser2.parseSignonReply(result);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public DevSerialReply getDevSerial(String domainName, boolean isDebug, HashMap<String, String> params) {

        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("HiCloudAccountService", "domainName is null");
            return null;
        }

        HashMap<String, String> realParams = new HashMap<>();
        addCommonParams(realParams);
        if (params != null && !params.isEmpty()) {
            realParams.putAll(params);
        }
        mergeSystemParams(realParams);
        // Removed after the merge, so neither the common sourceType nor any the merge adds is
        // sent.
        realParams.remove("sourceType");

        Map<String, String> encryptMap = HiCloudKey.encyptMapRSA(realParams, HiCloudKey.getPublicKey(), "sign");

        String errorResult = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>" + networkErrorText + "</errorDesc><error_code>000000</error_code><error_name>" + networkErrorText + "</error_name></response>";

        // Form POST with XML signature; the reply is parsed into DevSerialReply.
        String result = doPostForm(httpApi, buildUrl(domainName, "aaa/get_dev_serial", isDebug), encryptMap, new XmlSignature(), errorResult, networkErrorText);
        try {
            return ReplyParser2.parseDevSerialReply(result);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public SignonReplyInfo refreshToken2(String domainName, boolean isDebug, HashMap<String, String> params) {
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("HiCloudAccountService", "domainName is null");
            return null;
        }

        // Read before copying because the map's appSecret is replaced with the encrypted value
        // later.
        String appSecret = params.get("appSecret");
        HashMap<String, String> realParams = new HashMap<String, String>();
        addCommonParams(realParams);
        if (params != null && !params.isEmpty())
            realParams.putAll(params);

        mergeSystemParams(realParams);

        // Unlike signIn, encryption happens after mergeSystemParams, and sourceType is kept.
        AESUtil aesUtil = new AESUtil();
        String encryptAppSecret = aesUtil.Encrypt(appSecret,aesKey,aesIv);
        realParams.put("appSecret",encryptAppSecret);

        Map<String, String> encryptMap = HiCloudKey.encyptMapRSA(realParams, HiCloudKey.getPublicKey(), "sign");


        String errorResult = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>"
                + networkErrorText
                + "</errorDesc><error_code>000000</error_code><error_name>"
                + networkErrorText + "</error_name></response>";

        String result = doPostForm(httpApi,buildUrl(domainName, "aaa/sign_in_refreshtoken", isDebug), encryptMap, new XmlSignature(), errorResult, networkErrorText);
        try {
            return ReplyParser2.parseSignonReply(result);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public CustomerInfo getCustomerInfo(String domainName, boolean isDebug, HashMap<String, String> params) {
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("HiCloudAccountService", "domainName is null");
            return null;
        }

        HashMap<String, String> realParams = new HashMap<String, String>();
        addCommonParams(realParams);

        if (params != null && !params.isEmpty())
            realParams.putAll(params);

        mergeSystemParams(realParams);
        // sourceType dropped after the merge, as in getDevSerial.
        realParams.remove("sourceType");
        Map<String, String> encryptMap = HiCloudKey.encyptMapRSA(realParams, HiCloudKey.getPublicKey(), "sign");

        String errorResult = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>"+networkErrorText+"</errorDesc><error_code>000000</error_code><error_name>"+networkErrorText+"</error_name></response>";
        // The only XML-parsed call here sent by GET instead of form POST.
        String result = doGet(httpApi,buildUrl(domainName, "cam/user/get_customer_info", isDebug), encryptMap, new XmlSignature(), errorResult, networkErrorText);
        try {
            return ReplyParser2.parseCustomerInfo(result);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public ReplyInfo createSignflagByToken(String domainName, boolean isDebug, HashMap<String, String> params) {
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("HiCloudAccountService", "domainName is null");
            return null;
        }

        HashMap<String, String> realParams = new HashMap<String, String>();
        addCommonParams(realParams);
        if (params != null && !params.isEmpty())
            realParams.putAll(params);

        mergeSystemParams(realParams);
        // Set after the merge from the caller's deviceId, replacing any serviceType supplied or
        // merged.
        realParams.put("serviceType", serviceTypeOf(params.get("deviceId")));
        Map<String, String> encryptMap = HiCloudKey.encyptMapRSA(realParams, HiCloudKey.getPublicKey(), "sign");

        String errorResult = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>"+networkErrorText+"</errorDesc><error_code>000000</error_code><error_name>"+networkErrorText+"</error_name></response>";
        String result = doPostForm(httpApi,buildUrl(domainName, "aaa/create_signflag_by_token", isDebug), encryptMap, new XmlSignature(), errorResult, networkErrorText);
        try {
            return ReplyParser2.parseReplyInfo(result);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String thirdTokenLoginV2(String domainName, boolean isDebug, HashMap<String, String> params) {
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("HiCloudAccountService", "domainName is null");
            return null;
        }

        // Without params, appSecret keeps this initial value and is still encrypted and sent.
        String appSecret = "";
        HashMap<String, String> realParams = new HashMap<String, String>();
        addCommonParams(realParams);
        if (params != null && !params.isEmpty()) {
            appSecret = params.get("appSecret");
            realParams.putAll(params);
        }
        mergeSystemParams(realParams);

        AESUtil aesUtil = new AESUtil();
        String encryptAppSecret = aesUtil.Encrypt(appSecret, aesKey, aesIv);
        realParams.put("appSecret", encryptAppSecret);

        // Forced after the merge, replacing the 0 from addCommonParams; the reply is returned raw,
        // unparsed.
        realParams.put("format", String.valueOf(1));
        realParams.remove("sourceType");
        return doGet(httpApi,buildUrl(domainName, "cam/share/third_token_login_v2", isDebug), HiCloudKey.encyptMapRSA(realParams, HiCloudKey.getPublicKey(), "sign"),JsonSignature.createJsonSignature(),errorJson, networkErrorText);
    }

    @Override
    public String getThirdBindInfo(String domainName, boolean isDebug, HashMap<String, String> params) {
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("HiCloudAccountService", "domainName is null");
            return null;
        }

        HashMap<String, String> realParams = new HashMap<String, String>();
        addCommonParams(realParams);

        if (params != null && !params.isEmpty())
            realParams.putAll(params);

        mergeSystemParams(realParams);

        // Same format override and sourceType removal as thirdTokenLoginV2, but no appSecret
        // handling.
        realParams.put("format", String.valueOf(1));
        realParams.remove("sourceType");
        return doGet(httpApi,buildUrl(domainName, "cam/share/get_third_bind_info", isDebug), HiCloudKey.encyptMapRSA(realParams, HiCloudKey.getPublicKey(), "sign"),JsonSignature.createJsonSignature(),errorJson, networkErrorText);
    }

    @Override
    public String delThirdBindInfo(String domainName, boolean isDebug, HashMap<String, String> params) {
        // Delegates to request, which adds no common fields and sends a form POST.
        return request(domainName, isDebug, "custserv/share/del_third_bind_info", params);
    }

    @Override
    public String getSignInfoByCode(String domainName, boolean isDebug, HashMap<String, String> params) {

        // Delegates to requestRaw, which adds its own common fields and skips mergeSystemParams.
        return requestRaw(domainName, isDebug, "aaa/get_signinfo_by_code", params);
    }

    /**
     * Returns an empty string unless all three inputs are non-empty. Otherwise it passes
     * md5Encode(password) and md5Encode(loginName + timeStamp) to rc4_crypt and turns the bytes
     * into a string with byte2string. Example: loginName "ab" and timeStamp "100" give
     * md5Encode("ab100") as the second input.
     */
    private static String encryptField(String loginName, String timeStamp, String password) {
        String encrypted = "";
        if ((loginName != null) && (!"".equals(loginName)) && (timeStamp != null)
                && (!"".equals(timeStamp)) && (password != null) && (!"".equals(password)))
            encrypted = SDKUtil.byte2string(SDKUtil.rc4_crypt(SDKUtil.md5Encode(password), SDKUtil
                    .md5Encode(loginName + timeStamp)));
        return encrypted;
    }

    /**
     * Mutates the given map and returns it. Each call gets a fresh randStr and a timeStamp in
     * whole seconds, such as 12345678 ms becoming "12345".
     */
    protected HashMap<String, String> addCommonParams(HashMap<String, String> params) {
        params.put("version", "7.4");

        long curtime = System.currentTimeMillis() / 1000l;
        params.put("timeStamp", curtime + "");
        params.put("format", String.valueOf(0));
        params.put("languageId", "0");
        params.put("sourceType", "1");
        params.put("randStr", UUID.randomUUID().toString());
        return params;
    }
    /**
     * 获取服务类型
     * @param defaultDeviceId 终端默认deviceId
     */
    private String serviceTypeOf(String defaultDeviceId) {
        String serviceType = "99";
        // Ids of length 6 or less keep "99". Longer ids are classified by the three characters at
        // indices 3 to 5.
        if(defaultDeviceId != null && defaultDeviceId.length() > 6) {
            // Example: "ABC0071234" gives code "007" and service type "7"; "ABC00b1234" also gives
            // "7".
            String code = defaultDeviceId.substring(3, 6);
            if("006".equalsIgnoreCase(code)) {
                serviceType="6";          
            }else if("007".equalsIgnoreCase(code)) {
                serviceType="7";
            }else if("008".equalsIgnoreCase(code)) {
                serviceType="8";              
            }else if("003".equalsIgnoreCase(code)) {
                // Code "003" maps to "9", not "3". Matching ignores case, so "F00" matches "f00";
                // any unlisted code stays "99".
                serviceType="9";              
            }else if("010".equalsIgnoreCase(code)) {
                serviceType="10";              
            }else if("00b".equalsIgnoreCase(code)) {
                serviceType="7";              
            }else if("f00".equalsIgnoreCase(code)) {
                serviceType="11";              
            }              
        }
        return serviceType;
    }

    /**
     * Shared helper that adds no addCommonParams fields. format is forced to 1 after the merge,
     * and the signed map is posted as a form.
     */
    public String request(String domainName, boolean isDebug, String methodName, HashMap<String, String> params) {
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("HiCloudAccountService", "domainName is null");
            return null;
        }

        HashMap<String, String> realParams = new HashMap<String, String>();

        if (params != null && !params.isEmpty())
            realParams.putAll(params);

        mergeSystemParams(realParams);

        realParams.put("format", String.valueOf(1));
        return doPostForm(httpApi,buildUrl(domainName, methodName, isDebug), HiCloudKey.encyptMapRSA(realParams, HiCloudKey.getPublicKey(), "sign"), JsonSignature.createJsonSignature(), errorJson, networkErrorText);
    }

    /**
     * Adds version, timestamp, sourceType and randStr itself, sets format to 1 and skips
     * mergeSystemParams and languageId before signing and posting.
     */
    public String requestRaw(String domainName, boolean isDebug, String methodName, HashMap<String, String> params) {
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("HiCloudAccountService", "domainName is null");
            return null;
        }

        HashMap<String, String> realParams = new HashMap<String, String>();

        if (params != null && !params.isEmpty())
            realParams.putAll(params);

        realParams.put("version", "7.4");
        long curtime = System.currentTimeMillis() / 1000l;
        realParams.put("timeStamp", curtime + "");
        realParams.put("sourceType", "1");
        realParams.put("randStr", UUID.randomUUID().toString());

        realParams.put("format", String.valueOf(1));

        return doPostForm(httpApi,buildUrl(domainName, methodName, isDebug), HiCloudKey.encyptMapRSA(realParams, HiCloudKey.getPublicKey(), "sign"), JsonSignature.createJsonSignature(), errorJson, networkErrorText);
    }
}
