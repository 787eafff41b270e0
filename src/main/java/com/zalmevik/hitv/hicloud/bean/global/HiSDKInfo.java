/*
 * Holds the parameters for calls to the cloud service, with the domain replaced by what
 * HttpConfig.getStandIn returns when it returns a value. The field initializer calls
 * defaultDomain, so each new instance starts from the url entry if there is one, and otherwise
 * from DEFAULT_DOMAIN. setDomainName then looks up the host.<domain> entry for the name it is
 * given and stores that entry, minus any scheme prefix, in place of the name. format and encode
 * start as "0" and "UTF-8", and most other fields have getters only.
 */
package com.zalmevik.hitv.hicloud.bean.global;

import com.ju.lib.datacommunication.network.http.HttpConfig;

import java.io.Serializable;

/**
 * 调用云服务所需的参数。域名默认为云服务的公共域名；替身服务设置（HttpConfig的url）存在时默认指向替身。
 */
public class HiSDKInfo implements Serializable {

    public static final String DEFAULT_DOMAIN = "api.tvcloud.example";

    private String version;
    private String languageId;
    /**
     * The initializer runs once per instance at construction, so a later change to the HttpConfig
     * url entry affects only objects created afterwards.
     */
    private String domainName = defaultDomain();
    private String token;
    private String prefix;
    private String packageName;
    private String format = "0";
    private String encode = "UTF-8";
    private String timeStamp;
    private String sign;
    private String timeZone;
    private String machineType;

    public String getVersion() {
        return version;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        // 替身服务设置中有 host.<域名> 时，该域名的服务指向那里的替身
        String standIn = HttpConfig.getStandIn("host." + domainName);
        this.domainName = standIn == null ? domainName : standIn.replaceFirst("^[a-zA-Z]+://", "");
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFormat() {
        return format;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getMachineType() {
        return machineType;
    }

    private static String defaultDomain() {
        String url = HttpConfig.getStandIn("url");
        if (url == null) {
            return DEFAULT_DOMAIN;
        }
        url = url.replaceFirst("^[a-zA-Z]+://", "");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }
}
