/*
 * Declares the video-on-demand client calls as abstract methods that return raw strings;
 * VodAppTvServiceImpl supplies the bodies. Each call takes a parameter map, and a few also take a
 * user or content id. init redirects the shared default domain to a VOD-specific host, so URLs
 * that CommonService assembles afterwards target that host. The setSystemParameters override
 * replaces the base field set entirely: it adds accessToken, deviceType and type, sends format
 * "1", and drops sourceType and randStr.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.VodAppTvServiceImpl;

import java.util.HashMap;

public abstract class VodAppTvService extends CommonService {

    protected VodAppTvService(HiSDKInfo hiSdkInfo) {
        super(hiSdkInfo);
    }

    @Override
    protected void init() {
        HiSDKInfo hiSDKInfo = getHiSDKInfo();
        // Only an exact match on the generic default is rewritten, so a custom domain is kept. The
        // setter changes the shared HiSDKInfo object itself, so anything else holding the same
        // object sees the new host.
        if ("api.tvcloud.example".equals(hiSDKInfo.getDomainName())) {
            hiSDKInfo.setDomainName("portal.vodapp.tvcloud.example");
        }
    }

    public static VodAppTvService getService(HiSDKInfo hiSdkInfo) {
        // Returns whatever VodAppTvServiceImpl.getInstance yields for this info.
        return VodAppTvServiceImpl.getInstance(hiSdkInfo);
    }

    public abstract String getPersonInfo(HashMap<String, String> params);

    public abstract String contentBrowser(HashMap<String, String> params);

    public abstract String getHotwords(HashMap<String, String> params);

    public abstract String getVodRec(HashMap<String, String> params);

    public abstract String getVodMedias(HashMap<String, String> params);

    /**
     * The user id is passed apart from the parameter map.
     */
    public abstract String addCollect(String userId, HashMap<String, String> params);

    public abstract String getCollectionsBrief(String userId, HashMap<String, String> params);

    public abstract String delWatchhistory(HashMap<String, String> params);

    /**
     * This call takes only a user id and no parameter map.
     */
    public abstract String delallWatchhistory(String userId);

    public abstract String getWatchhistoryBrief(String userId, HashMap<String, String> params);

    public abstract String addWatchhistory(HashMap<String, String> params);

    public abstract String watchhistoryAdd(HashMap<String, String> params);

    public abstract String search(HashMap<String, String> params);


    public abstract String getCategory(HashMap<String, String> params);

    public abstract String getCategoryVideoList(HashMap<String, String> params);


    public abstract String getCategoryFilters(HashMap<String, String> params);


    public abstract String searchKeyWords(HashMap<String, String> params);


    public abstract String getcommentlist(HashMap<String, String> params);


    public abstract String usercomment(HashMap<String, String> params);

    public abstract String appcollectAdd(HashMap<String, String> params);

    public abstract String appcollectDel(HashMap<String, String> params);

    /**
     * The content id is passed apart from the parameter map.
     */
    public abstract String getDetails(String contentId, HashMap<String, String> params);


    public abstract String appdetails(HashMap<String, String> params);


    public abstract String subscribeVideo(HashMap<String, String> params);


    public abstract String unsubscribeVideo(HashMap<String, String> params);


    public abstract String getWeixinPagedata(HashMap<String, String> params);

    @Override
    protected HashMap<String, String> setSystemParameters(HashMap<String, String> params) {
        HiSDKInfo hiSDKInfo = getHiSDKInfo();
        // With no info object, the map comes back without any system fields added.
        if (hiSDKInfo == null) {
            return params;
        }
        // The token goes in first, so later puts cannot overwrite it, except by a key with the
        // same name.
        params.put("accessToken", hiSDKInfo.getToken());
        params.put("deviceType", "1");
        params.put("type", "2");
        params.put("version", hiSDKInfo.getVersion());
        params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        // Format is "1" here, while the base method sends "0".
        params.put("format", String.valueOf(1));
        params.put("languageId", hiSDKInfo.getLanguageId());
        return params;
    }
}
