/*
 * Declares the WeChat TV client calls as abstract methods that return raw strings. They cover
 * personal and TV info, live and EPG listings, cloud desktop pictures, device binding, QR codes,
 * subscriptions and CIBN live channels. WeChatTvServiceImpl supplies the bodies through
 * getInstance3. init moves the generic default domain to a WeChat-specific host before URLs are
 * assembled. The setSystemParameters override sends accessToken, deviceType, version, timeStamp,
 * format "1" and languageId. Compared with the VOD service it omits "type", and compared with the
 * base it omits sourceType and randStr.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.WeChatTvServiceImpl;

import java.util.HashMap;

/**
 * 微信电视版API接口
 */
public abstract class WeChatTvService extends CommonService {
    protected WeChatTvService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    @Override
    protected void init() {
        HiSDKInfo hiSDKInfo = getHiSDKInfo();
        // A null domain is handled without error, because the comparison below calls equals on the
        // literal.
        String domainName = hiSDKInfo.getDomainName();
        if (("api.tvcloud.example").equals(domainName)) {
            // Only the exact generic default is replaced, and the change is made on the shared
            // HiSDKInfo object.
            hiSDKInfo.setDomainName("public.wxtv.tvcloud.example");
        }
    }

    public static WeChatTvService getInstance(HiSDKInfo hiSDKInfo) {
        // The factory delegates to getInstance3 on the implementation class.
        return WeChatTvServiceImpl.getInstance3(hiSDKInfo);
    }

    /**
     * 系统参数
     */
    public abstract String systemparam(HashMap<String, String> params);

    /**
     * 获取个人信息
     */
    public abstract String getPersonInfo(HashMap<String, String> params);

    /**
     * 获取电视基本信息
     */
    public abstract String getTVInfo(HashMap<String, String> params);

    /**
     * 添加直播记录
     */
    public abstract String addLiveHistory(HashMap<String, String> params);

    /**
     * tv版首页
     */
    public abstract String tvhome(HashMap<String, String> params);

    /**
     * epg 分类信息
     */
    public abstract String category_channel(HashMap<String, String> params);

    /**
     * epg 直播信息
     */
    public abstract String tv_epginfo(HashMap<String, String> params);

    /**
     * epg 直播明细内容
     */
    public abstract String tv_epgprogramdetail(HashMap<String, String> params);

    /**
     * 云桌面图片列表
     */
    public abstract String devMangeGetPics(HashMap<String, String> params);

    /**
     * 云桌面图片上传
     */
    public abstract String devMangeAddPic(HashMap<String, String> params);

    /**
     * 云桌面图片删除
     */
    public abstract String devMangeDelPi(HashMap<String, String> params);

    /**
     * 获取设备绑定用户
     */
    public abstract String deviceGetBindUsers(HashMap<String, String> params);

    /**
     * 删除设备用户关系
     */
    public abstract String deviceDelRelation(HashMap<String, String> params);

    /**
     * 获取二维码图片
     */
    public abstract String authorizeDeviceQrcode(HashMap<String, String> params);

    /**
     * Like the documented calls, this takes a parameter map and returns the raw response string.
     */
    public abstract String lbswitch(HashMap<String, String> params);

    /**
     * 节目预约
     */
    public abstract String tvGetVideoSubscribe(HashMap<String, String> params);

    /**
     * CIBN直播:直播栏目分类
     */
    public abstract String cibnLiveCategory(HashMap<String, String> params);

    /**
     * CIBN直播:添加收藏
     */
    public abstract String cibnLiveAddCollect(HashMap<String, String> params);

    /**
     * CIBN直播:频道列表获取
     */
    public abstract String cibnLiveChannellist(HashMap<String, String> params);

    /**
     * CIBN直播:获取Epg节目
     */
    public abstract String cibnLiveEpginfo(HashMap<String, String> params);

    /**
     * CIBN直播:删除收藏
     */
    public abstract String cibnLiveDelCollect(HashMap<String, String> params);

    /**
     * 获取节目详细信息
     */
    public abstract String getEpgprogramdetail(HashMap<String, String> params);

    /**
     * This takes the same map-in, string-out shape as the calls above.
     */
    public abstract String getChannelpage(HashMap<String, String> params);


    @Override
    protected HashMap<String, String> setSystemParameters(HashMap<String, String> params) {
        HiSDKInfo hiSDKInfo = getHiSDKInfo();
        // Without an info object, the caller's map is returned with no system fields added.
        if (hiSDKInfo == null) {
            return params;
        }
        params.put("accessToken", hiSDKInfo.getToken());
        // The device type is fixed at "1", the same value the VOD and app store overrides send.
        params.put("deviceType", "1");
        params.put("version", hiSDKInfo.getVersion());
        // The value is seconds, not milliseconds; for example, 12345678 ms becomes "12345".
        params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        // Format "1" replaces the base default of "0".
        params.put("format", String.valueOf(1));
        params.put("languageId", hiSDKInfo.getLanguageId());
        return params;
    }
}
