/*
 * Builds the default request fields and request URLs shared by the service subclasses, reading
 * domain, version, language and token from the HiSDKInfo held by the base class.
 * setSystemParameters fills the caller's map in place and returns that same map. The assembleUrl
 * overloads turn a method path into an http or https address. The overloads that take a map stop
 * at a trailing "?" and pass the partial URL to getSignUrl, which produces the final string.
 */
package com.zalmevik.hitv.hicloud.service;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 通用接口的基类
 */
abstract class CommonService extends SDKBaseService {

    protected CommonService(HiSDKInfo hiSdkInfo) {
        super(hiSdkInfo);
    }

    /**
     * 设置默认系统参数
     */
    protected HashMap<String, String> setSystemParameters(HashMap<String, String> params) {
        // Unlike the subclass overrides, there is no null check on the info object here.
        HiSDKInfo hiSDKInfo = getHiSDKInfo();
        params.put("version", hiSDKInfo.getVersion());
        // The time stamp is in whole seconds: 12345678 ms divided by 1000 gives "12345".
        params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        // Format "0" is the base default; the subclass overrides send "1".
        params.put("format", String.valueOf(0));
        params.put("languageId", hiSDKInfo.getLanguageId());
        params.put("sourceType", "1");
        // 每次请求生成随机字符串
        params.put("randStr", UUID.randomUUID().toString());
        return params;
    }

    @Override
    protected String assembleUrl(String methodPath) {
        // Without an explicit flag the URL is plain http.
        return assembleUrl(methodPath, false);
    }

    protected String assembleUrl(String methodPath, boolean httpsFlag) {
        // An empty path short-circuits to "" instead of producing a URL.
        if (TextUtils.isEmpty(methodPath)) {
            return "";
        }
        String domain = getHiSDKInfo().getDomainName();
        // https 地址去掉端口号
        StringBuilder sb = httpsFlag ? new StringBuilder("https://" + domain.split(":")[0])
                : new StringBuilder("http://" + domain);
        // There is no "?" and no signing here, unlike the overloads that take a map.
        sb.append("/" + methodPath + "");
        return sb.toString();
    }

    @Override
    protected String assembleUrl(String methodPath, Map<String, String> params) {
        if (TextUtils.isEmpty(methodPath)) {
            return "";
        }
        StringBuilder sb = new StringBuilder("http://");
        String domain = getHiSDKInfo().getDomainName();
        // An empty configured domain falls back to the literal default host.
        if (!TextUtils.isEmpty(domain)) {
            sb.append(domain);
        } else {
            sb.append("api.tvcloud.example");
        }
        // The trailing "?" lets getSignUrl append the query string directly.
        sb.append("/" + methodPath + "?");
        return getSignUrl(params, sb);
    }

    /**
     * The caller supplies the domain, and there is no fallback when it is empty.
     */
    protected String assembleUrl(String domainName, String methodPath, Map<String, String> params) {
        if (TextUtils.isEmpty(methodPath)) {
            return "";
        }
        StringBuilder sb = new StringBuilder("http://");
        sb.append(domainName);
        sb.append("/" + methodPath + "?");
        return getSignUrl(params, sb);
    }

}
