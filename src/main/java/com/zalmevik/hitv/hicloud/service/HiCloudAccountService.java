/*
 * Concrete account service kept as a single process-wide instance. getInstance creates that
 * instance on the first call and calls refresh with the new SDK info on later calls.
 * getBlogBindStatus then builds a signed GET request with the system parameters and an access
 * token, fetches the XML reply, and parses it with ResponseParser.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.account.BlogStatusReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.parser.ResponseParser;

import java.io.IOException;
import java.util.HashMap;

/**
 * 账号服务
 */
public class HiCloudAccountService extends CommonService {

    /**
     * Guarded by the synchronized getInstance. Unsynchronised reads from other code would not
     * share that guard.
     */
    private static HiCloudAccountService instance;

    protected HiCloudAccountService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    /**
     * The hiSDKInfo passed on a later call replaces the earlier one through refresh, so every
     * holder of the instance sees the latest SDK info. Avoid passing stale info here.
     */
    public static synchronized HiCloudAccountService getInstance(HiSDKInfo hiSDKInfo) {
        if (instance == null) {
            instance = new HiCloudAccountService(hiSDKInfo);
        } else {
            instance.refresh(hiSDKInfo);
        }
        return instance;
    }

    /**
     * 查询账号绑定的微博及各自支持的文件类型
     */
    public BlogStatusReply getBlogBindStatus(String token) {
        HashMap<String, String> params = new HashMap<String, String>();
        // System parameters go in first, so accessToken is added after them and overwrites any
        // same-named system entry.
        setSystemParameters(params);
        params.put("accessToken", token);
        String xml = HttpClient2.get(assembleUrl("account/mblog/bind_status", params), "UTF-8");
        try {
            // A parse failure is printed and turned into null, so callers must handle a null
            // reply.
            return ResponseParser.parseBlogStatusReply(xml);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
