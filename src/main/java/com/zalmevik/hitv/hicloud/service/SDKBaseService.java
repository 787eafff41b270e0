/*
 * Base for the cloud services: it holds the HiSDKInfo that supplies token, version, language and
 * domain, and gives subclasses request helpers. addCommonParams fills the shared fields into a
 * map, and getSignUrl appends that map as a sorted, encoded query with an md5 sign. postExecute
 * unpacks a gzip+Base64 reply. init applies the default domain and runs from the constructor and
 * from refresh.
 */
package com.zalmevik.hitv.hicloud.service;

import android.util.Base64;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 云服务的基类：保存HiSDKInfo，提供url拼装
 */
public abstract class SDKBaseService {

    private HiSDKInfo hiSDKInfo;

    protected SDKBaseService(HiSDKInfo hiSDKInfo) {
        // init runs from this superclass constructor, so an overriding init in a subclass executes
        // before that subclass's own field initializers.
        this.hiSDKInfo = hiSDKInfo == null ? new HiSDKInfo() : hiSDKInfo;
        init();
    }

    /**
     * 子类在此设置各自的默认前缀、域名
     */
    protected void init() {
        // A null or whitespace-only domain is replaced in the HiSDKInfo object itself, so any
        // caller sharing that object sees the default too.
        if (SDKUtil.isEmpty(hiSDKInfo.getDomainName())) {
            hiSDKInfo.setDomainName(HiSDKInfo.DEFAULT_DOMAIN);
        }
    }

    public void refresh(HiSDKInfo hiSDKInfo) {
        // A null argument keeps the current info, but init still runs again on it; setHiSDKInfo
        // below does neither check nor init.
        if (hiSDKInfo != null) {
            this.hiSDKInfo = hiSDKInfo;
        }
        init();
    }

    public HiSDKInfo getHiSDKInfo() {
        return hiSDKInfo;
    }

    public void setHiSDKInfo(HiSDKInfo hiSDKInfo) {
        this.hiSDKInfo = hiSDKInfo;
    }

    protected abstract String assembleUrl(String methodPath);

    protected abstract String assembleUrl(String methodPath, Map<String, String> params);

    /**
     * 把参数按key排序后拼在sb后面，最后附上参数串的md5签名sign
     */
    protected String getSignUrl(Map<String, String> params, StringBuilder sb) {
        if (params == null || params.isEmpty()) {
            return sb.toString();
        }
        // Joins correctly whatever sb holds: "h/p" gets "?", "h/p?x=1" gets "&", and "h/p?" or
        // "h/p?x=1&" get nothing.
        if (sb.indexOf("?") < 0) {
            sb.append("?");
        } else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
            sb.append("&");
        }
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder signData = new StringBuilder();
        // The sign covers raw values while the URL carries UTF-8 encoded ones. For {b="2", a="x
        // y"} the URL gains "?a=x+y&b=2&sign=" plus md5Encode("a=x y&b=2"). A null value counts as
        // "".
        for (String key : keys) {
            String value = params.get(key) == null ? "" : params.get(key);
            signData.append(key).append("=").append(value).append("&");
            try {
                sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                sb.append(key).append("=").append(value).append("&");
            }
        }
        // The loop leaves a trailing "&" on sb, which separates sign from the last pair, while the
        // one on signData is cut off before hashing.
        sb.append("sign=").append(SDKUtil.md5Encode(signData.substring(0, signData.length() - 1)));
        return sb.toString();
    }

    /**
     * 还原xml转义过的字符
     */
    protected String decodeXMLTag(String text) {
        if (text == null) {
            return null;
        }
        // &amp; is replaced last so each entity is decoded once: "&amp;lt;" becomes "&lt;", not
        // "<".
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /**
     * 公共参数：token、版本、时间戳（秒）、语言
     */
    protected HashMap<String, String> addCommonParams(HashMap<String, String> params) {
        // params must be non-null; it is filled in place and returned, and existing keys with
        // these names are overwritten. timeStamp is in seconds, so 1700000000123 ms gives
        // "1700000000".
        HiSDKInfo info = getHiSDKInfo();
        params.put("accessToken", info.getToken());
        params.put("version", info.getVersion());
        params.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("languageId", info.getLanguageId());
        return params;
    }

    /**
     * 请求带compressflag=1时应答是gzip压缩后Base64编码的正文，这里解压；xml/json原文原样返回。
     * type 0 表示 gzip+Base64
     */
    protected String postExecute(String result, int type) {
        if (SDKUtil.isEmpty(result)) {
            return result;
        }
        String text = result.trim();
        // Only type 0 is decoded. Text that, after trimming, starts like XML or JSON is returned
        // as the untrimmed input.
        if (type != 0 || text.startsWith("<") || text.startsWith("{") || text.startsWith("[")) {
            return result;
        }
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            SDKUtil.log("SDKBaseService", "postExecute: " + e);
            return result;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
