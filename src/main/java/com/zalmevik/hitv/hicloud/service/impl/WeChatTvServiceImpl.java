/*
 * Forwards TV-side requests under the weixintv path and returns the raw response text without
 * parsing it. Each method adds common fields to the caller's map through setSystemParameters, then
 * either puts that map into the query string through assembleUrl and sends a GET, or builds the
 * URL from the path alone and sends the map as a POST body. All calls go through one shared
 * instance created or refreshed by getInstance3.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.service.WeChatTvService;

import java.util.HashMap;

public class WeChatTvServiceImpl extends WeChatTvService{
    /**
     * Shared instance; volatile so the unlocked null check in getInstance3 sees a fully built
     * object.
     */
    private static volatile WeChatTvService instance = null;

    protected WeChatTvServiceImpl(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }
    
    /**
     * The first call constructs the instance inside the lock; later calls pass the new HiSDKInfo
     * to refresh on the existing instance.
     */
    public static WeChatTvService getInstance3(HiSDKInfo hiSDKInfo) {
        if (instance == null) {
            synchronized (WallPaperServiceImpl.class) {
                if (instance == null) {
                    instance = new WeChatTvServiceImpl(hiSDKInfo);
                }
            }
        } else {
            instance.refresh(hiSDKInfo);
        }
        return instance;
    }
    @Override
    public String authorizeDeviceQrcode(HashMap<String, String> systemParams) {
        // The one method that swaps a null map for an empty one and still sends the request; the
        // others return null without a request.
        if (systemParams == null) systemParams = new HashMap<String, String>();
        setSystemParameters(systemParams);
        // POST style: the URL carries only the path and the parameters travel in the body.
        String url = assembleUrl("weixintv/authorize_device/qrcode");
        return HttpClient2.post(url, "UTF-8", systemParams, 1);
    }

    @Override
    public String cibnLiveCategory(HashMap<String, String> systemParams) {
        // A null map returns null and sends nothing.
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        // GET style: the parameters, common fields included, go into the query string.
        String url = assembleUrl("weixintv/cibn/live/category", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

    @Override
    public String cibnLiveChannellist(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        String url = assembleUrl("weixintv/cibn/live/channellist", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

    @Override
    public String cibnLiveEpginfo(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        String url = assembleUrl("weixintv/cibn/live/epginfo", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

    @Override
    public String cibnLiveAddCollect(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        // Collection changes go by POST, with the parameters in the body.
        String url = assembleUrl("weixintv/cibn/live/addCollect");
        return HttpClient2.post(url, "UTF-8", systemParams, 1);
    }

    @Override
    public String cibnLiveDelCollect(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        String url = assembleUrl("weixintv/cibn/live/delCollect");
        return HttpClient2.post(url, "UTF-8", systemParams, 1);
    }

    @Override
    public String tvGetVideoSubscribe(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        String url = assembleUrl("weixintv/tv/getVideoSubscribe", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

    @Override
    public String getPersonInfo(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        String url = assembleUrl("weixintv/getPersonInfo", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

    @Override
    public String addLiveHistory(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        // Watch-history writes go by POST, like the collection changes.
        String url = assembleUrl("weixintv/cibn/live/addLiveHistory");
        return HttpClient2.post(url, "UTF-8", systemParams, 1);
    }

    @Override
    public String getChannelpage(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        String url = assembleUrl("weixintv/cibn/live/channelpage", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

    @Override
    public String getEpgprogramdetail(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        String url = assembleUrl(	"weixintv/cibn/live/epgprogramdetail", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

    @Override
    public String lbswitch(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        String url = assembleUrl(	"weixintv/lbswitch", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

    @Override
    public String tvhome(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        String url = assembleUrl(	"weixintv/tvhome", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

    @Override
    public String category_channel(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        String url = assembleUrl(	"weixintv/cibn/live/category_channel", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

    @Override
    public String tv_epginfo(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        String url = assembleUrl(	"weixintv/cibn/live/tv_epginfo", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

    @Override
    public String tv_epgprogramdetail(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        String url = assembleUrl(	"weixintv/cibn/live/tv_epgprogramdetail", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

    @Override
    public String systemparam(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        String url = assembleUrl(	"weixintv/cibn/live/systemparam", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

    @Override
    public String devMangeAddPic(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        // Picture uploads and deletions go by POST, with the parameters in the body.
        String url = assembleUrl("weixintv/devMange/addPic");
        return HttpClient2.post(url, "UTF-8", systemParams, 1);
    }

    @Override
    public String devMangeDelPi(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        String url = assembleUrl("weixintv/devMange/delPic");
        return HttpClient2.post(url, "UTF-8", systemParams, 1);
    }

    @Override
    public String devMangeGetPics(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        // Listing pictures is a read, so the parameters go in the query string.
        String url = assembleUrl("weixintv/devMange/getPics", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

    @Override
    public String deviceGetBindUsers(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        String url = assembleUrl("weixintv/device/getBindUsers", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

    @Override
    public String deviceDelRelation(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        // Removing a device binding goes by POST; listing bound users above goes by GET.
        String url = assembleUrl("weixintv/device/delRelation");
        return HttpClient2.post(url, "UTF-8", systemParams, 1);
    }

    @Override
    public String getTVInfo(HashMap<String, String> systemParams) {
        if (systemParams == null) return null;
        setSystemParameters(systemParams);
        // Same GET pattern as the other reads, returning the raw response text.
        String url = assembleUrl("weixintv/tv/getTVInfo", systemParams);
        return HttpClient2.get(url, "UTF-8", true, 1);
    }

}
