/*
 * Builds ad-engine request URLs from an action name plus query parameters and sends them through
 * HttpClient2, mostly returning the raw response text. getInstance creates one shared instance
 * lazily and refreshes it with the newest HiSDKInfo on later calls. Only the auth call parses its
 * response, into an AdAuthResultInfo.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.adengine.AdAuthResultInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.parser.AdAuthParser;
import com.zalmevik.hitv.hicloud.service.AdEngineService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.util.HashMap;

public class AdEngineServiceImpl extends AdEngineService {
    /**
     * the instance of AdEngineService.
     */
    private static volatile AdEngineService instance;

    protected AdEngineServiceImpl(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    /**
     * Double-checked locking: the first call builds the instance from the given info, while each
     * later call skips the lock and passes its info to refresh instead.
     */
    public static AdEngineService getInstance(HiSDKInfo hiSDKInfo) {
        if (instance == null) {
            synchronized (AdEngineServiceImpl.class) {
                if (instance == null) {
                    instance = new AdEngineServiceImpl(hiSDKInfo);
                }
            }
        } else {
            instance.refresh(hiSDKInfo);
        }
        return instance;
    }

    @Override
    public String getAdStrategy(HashMap<String, String> params) {
        String url = assembleUrl("getadstrategy", params);
        return HttpClient2.request(url, "UTF-8");
    }

    @Override
    public String getAdLinkInfo(HashMap<String, String> params) {
        String url = assembleUrl("getadlinkinfo", params);
        return HttpClient2.request(url, "UTF-8");
    }

    @Override
    public String getResourceInfo(HashMap<String, String> params) {
        String url = "";
        // A null map goes to the one-argument assembleUrl, so the URL carries only the action
        // name.
        if (params == null) {
            url = assembleUrl("getresourceinfo");
        } else {
            url = assembleUrl("getresourceinfo", params);
        }
        return HttpClient2.request(url, "UTF-8");
    }

    @Override
    public String getAdContent(HashMap<String, String> params) {
        String url = assembleUrl("getadcontent", params);
        return HttpClient2.request(url, "UTF-8");
    }

    @Override
    public AdAuthResultInfo getAdAuthResultInfo(String token) {
        String url = "";
        HashMap<String, String> params = new HashMap<>();
        // thirdcode is sent only for a non-empty token; otherwise the URL has no parameters.
        if (!SDKUtil.isEmpty(token)) {
            params.put("thirdcode", token);
        }
        url = assembleUrl("getadauthinfo", params);
        String response = HttpClient2.request(url, "UTF-8");
        AdAuthResultInfo adAuth = null;
        // An IOException from parsing is printed and swallowed, so the caller gets null.
        try {
            adAuth = AdAuthParser.parseAdAuthResult(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return adAuth;
    }

    @Override
    public String uploadAdLog(String url) {
        String content = "";
        // A null or empty URL skips the request and returns the empty string.
        if (!TextUtils.isEmpty(url)) {
            content = HttpClient2.request(url, "UTF-8", false);
        }
        return content;
    }

    @Override
    public String getADPolicy(HashMap<String, String> params) {
        String url = assembleUrl("getAdPolicy", params);
        return HttpClient2.request(url, "UTF-8", 1);
    }

    @Override
    public String getPlayPolicy(HashMap<String, String> params) {
        String url = assembleUrl("getAppAdPolicy", params);
        return HttpClient2.request(url, "UTF-8", 1);
    }
}
