/*
 * Builds request URLs for the push message service. setSystemParameters adds the shared request
 * fields, and assembleUrl picks a host by push channel. getSignUrl then writes the URL-encoded
 * query and, when not on the Ali channel, a sign value made by RSA-encrypting the sorted raw
 * parameters from getSignData. getSystemParameter chains these steps for the device register path,
 * using the stored access token. The two device checks read system properties: one looks for a
 * fixed brand marker in six properties, and the other tests whether either of two UI version
 * properties is set.
 */
package com.zalmevik.service.push.util;

import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.zalmevik.service.getuipush.service.GetuiMessageServiceDao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MessageServiceUtil {

    /**
     * Relative path that getSystemParameter passes to assembleUrl; it has no leading slash because
     * assembleUrl adds one after the host.
     */
    private static final String REGISTER_URL = "api/message/alipush/device/register";

    /**
     * set system parameters
     *
     * @param params params for url
     * @return params
     */
    public static HashMap<String, String> setSystemParameters(HashMap<String, String> params) {
        // Changes and returns the caller's own map, overwriting any earlier values under these
        // keys.
        params.put(Params.APIVERSION, "7.4");
        long time = System.currentTimeMillis();
        // The timestamp is whole seconds, so 12345678 ms becomes "12345".
        time = time / 1000;
        params.put(Params.TIMESTAMP, time + "");
        // Format is "1" on the Ali push channel and "0" otherwise.
        if (Const.isAliPushChannel()) params.put(Params.FORMAT, String.valueOf(1));
        else params.put(Params.FORMAT, String.valueOf(0));
        params.put(Params.LANGUAGEID, "0");
        params.put(Params.INVOKESOURCE, "1");
        // A fresh random UUID on every call, so two otherwise equal parameter sets still produce
        // different query and sign text.
        String randstr = UUID.randomUUID().toString();
        params.put(Params.RANDSTR, randstr);
        return params;
    }

    /**
     * assemble url
     *
     * @param partialUrl url
     * @param parameters params for url
     * @return url string
     */
    public static String assembleUrl(String partialUrl, Map<String, String> parameters) {
        String url = "";
        // A null or empty path returns "" and adds neither host nor parameters.
        if (TextUtils.isEmpty(partialUrl)) return url;
        StringBuilder builder = new StringBuilder();
        builder.append("http://");
        // The host follows the same channel test as the format field set in setSystemParameters.
        if (Const.isAliPushChannel()) builder.append(Const.getDomainNameAli());
        else builder.append(Const.getDomainName());
        builder.append("/");
        builder.append(partialUrl);
        builder.append("?");
        // The builder already ends in '?', so getSignUrl appends the key=value pairs directly.
        url = getSignUrl(parameters, builder);
        return url;
    }

    /**
     * Appends each parameter to the builder as key=value& and, when not on the Ali channel, a
     * final sign pair; with null parameters it returns the builder text unchanged, ending in '?'.
     */
    public static String getSignUrl(Map<String, String> parameters, StringBuilder builder) {
        if (parameters != null) {
            // Removes any old sign entry from the caller's map, so it is neither listed twice nor
            // fed into its own signature.
            parameters.remove(Params.SIGN);
            Iterator it = parameters.entrySet().iterator();
            String signValue = "";
            while (it.hasNext()) {
                // The query order follows the map's iteration order, while getSignData sorts the
                // signed text separately.
                Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                // Entries with an empty key are left out of the query; getSignData skips them too.
                if (!TextUtils.isEmpty(entry.getKey())) {
                    String value = entry.getValue();
                    if (value != null)
                        try {
                            // If encoding throws, the raw value is kept; a null value is sent as
                            // an empty string but left out of the sign data.
                            value = URLEncoder.encode(value, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    else
                        value = "";
                    builder.append(entry.getKey());
                    builder.append("=");
                    builder.append(value);
                    builder.append("&");
                }
            }
            if (!Const.isAliPushChannel()) {
                // The sign data uses the unencoded values, so {b=2, a=1} gives "a=1&b=2".
                String signData = getSignData(parameters);
                try {
                    // sign: utf-8 url encode
                    String encrypted = HiCloudKey.encyptRSA(signData, HiCloudKey.getPublicKey());
                    if (encrypted != null) {
                        signValue = encrypted;
                        signValue = URLEncoder.encode(encrypted, "UTF-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                builder.append(Params.SIGN);
                builder.append("=");
                builder.append(signValue);
            }
        }
        return builder.toString();
    }

    /**
     * assemble url
     *
     * @param s url
     * @return url string
     */
    public static String assembleUrl(String s) {
        // Path-only variant: it adds no query string and always uses the non-Ali host, whatever
        // the channel.
        String url = "";
        if (TextUtils.isEmpty(s)) return url;
        StringBuilder builder = new StringBuilder();
        builder.append("http://");
        builder.append(Const.getDomainName());
        builder.append("/");
        builder.append(s);
        url = builder.toString();
        return url;
    }

    /**
     * Joins parameters as key=value with '&' in ascending key order and skips pairs whose key or
     * value is null or empty; for {c=, b=2, a=1} the result is "a=1&b=2".
     */
    public static String getSignData(Map<String, String> parameters) {
        StringBuffer content = new StringBuffer();
        List<String> keys = new ArrayList<String>(parameters.keySet());
        // Sorting makes the result independent of the map's iteration order.
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = parameters.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                content.append((content.length() == 0 ? "" : "&") + key + "=" + value);
            }
        }
        return content.toString();
    }

    /**
     * Judge whether the phone is Huawei
     *
     * @return true or false
     */
    public static boolean isHW() {
        // Logs the six properties, then reads them again for the test below.
        Log.d("AliMessageConst", "ro.product.brand is " + SystemProperties.get("ro.product.brand", ""));
        Log.d("AliMessageConst", "ro.product.manufacturer is " + SystemProperties.get("ro.product.manufacturer", ""));
        Log.d("AliMessageConst", "ro.product.fingerprintName is " + SystemProperties.get("ro.product.fingerprintName", ""));
        Log.d("AliMessageConst", "ro.config.marketing_name is " + SystemProperties.get("ro.config.marketing_name", ""));
        Log.d("AliMessageConst", "ro.build.id is " + SystemProperties.get("ro.build.id", ""));
        Log.d("AliMessageConst", "net.hostname is " + SystemProperties.get("net.hostname", ""));
        String mBrand = SystemProperties.get("ro.product.brand", "");
        String mManufacturer = SystemProperties.get("ro.product.manufacturer", "");
        String mFingerprintName = SystemProperties.get("ro.product.fingerprintName", "");
        String mMarketingName = SystemProperties.get("ro.config.marketing_name", "");
        String mBuildId = SystemProperties.get("ro.build.id", "");
        String mHost = SystemProperties.get("net.hostname", "");

        // True if any of the six values contains the marker in any letter case, since each value
        // is upper-cased first; unset properties read as "" and never match.
        if (mBrand.toUpperCase().contains("HUAWEI") ||
                mManufacturer.toUpperCase().contains("HUAWEI") ||
                mFingerprintName.toUpperCase().contains("HUAWEI") ||
                mMarketingName.toUpperCase().contains("HUAWEI") ||
                mBuildId.toUpperCase().contains("HUAWEI") ||
                mHost.toUpperCase().contains("HUAWEI")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Judge whether the phone is XiaoMi
     *
     * @return true or false
     */
    public static boolean isXM() {
        String ui_version_code = SystemProperties.get("ro.miui.ui.version.code", "");
        String ui_version_name = SystemProperties.get("ro.miui.ui.version.name", "");

        // True when either version property is non-empty; both default to "" when unset.
        return !TextUtils.isEmpty(ui_version_code) || !TextUtils.isEmpty(ui_version_name);
    }

    /**
     * register info
     *
     * @return register url
     */
    public static String getSystemParameter() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        // The token is read through the dao singleton, using its static context field.
        parameters.put(Params.ACCESSTOKEN, GetuiMessageServiceDao.getInstance(GetuiMessageServiceDao.mContext).getToken());
        parameters.put(Params.APIVERSION, "7.4");
        parameters = setSystemParameters(parameters);
        // Yields the register URL with host, query and, when not on the Ali channel, its sign.
        return assembleUrl(REGISTER_URL, parameters);
    }
}
