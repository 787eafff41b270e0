/*
 * Declares the wallpaper and theme client calls. Most return typed reply beans rather than raw
 * strings; globalThemeSearch is the exception and returns a String. WallPaperServiceImpl supplies
 * the bodies through getInstance2. init only fills in the generic default domain when none is set,
 * whereas the sibling services swap that default for their own host. There is no
 * setSystemParameters override, so requests get the base fields from CommonService: format "0",
 * sourceType "1" and a random randStr.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.wallpaper.MobilebrowserLableReplay;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeBaseReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeCommentReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeDownloadReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeHotWordReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeOrderCommitReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeOrderReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeRankReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeRecommendReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeResourceDetailReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeResourceReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeScoreReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeSearchReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeTopicReply;
import com.zalmevik.hitv.hicloud.service.impl.WallPaperServiceImpl;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;

public abstract class WallPaperService extends CommonService {
    protected WallPaperService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    @Override
    protected void init() {
        HiSDKInfo hiSDKInfo = getHiSDKInfo();
        // An existing domain, whatever it is, is left untouched. Only an empty value, as judged by
        // SDKUtil.isEmpty, is replaced.
        if(SDKUtil.isEmpty(hiSDKInfo.getDomainName())){
            // This writes to the shared HiSDKInfo object, so other services built on the same
            // object also see the default host.
            hiSDKInfo.setDomainName("api.tvcloud.example");
        }
    }

    public static WallPaperService getInstance(HiSDKInfo hiSDKInfo) {
        // The factory delegates to getInstance2 on the implementation class.
        return WallPaperServiceImpl.getInstance2(hiSDKInfo);
    }

    /**
     * Unlike the other calls, this one takes three primitive arguments instead of a map: a source
     * type, a request time as a long, and a count.
     */
    public abstract MobilebrowserLableReplay mobilebrowserLable(int sourceType, long reqtime, int count);

    /**
     * This takes a single string argument and returns the generic base reply type.
     */
    public abstract ThemeBaseReply mobilebrowserRecommendlog(String param);

    /**
     * 搜索接口
     */
    public abstract ThemeSearchReply themeSearch(HashMap<String, String> params);

    /**
     * 获取主题目录接口
     */
    public abstract ThemeResourceReply getThemeResource(HashMap<String, String> params);

    /**
     * 获取主题详情接口
     */
    public abstract ThemeResourceDetailReply getThemeResourceDetail(HashMap<String, String> params);
    
    /**
     * 推荐接口
     */
    public abstract ThemeRecommendReply getThemeRecommend(HashMap<String, String> params);
    /**
     * 下载接口
     */
    public abstract ThemeDownloadReply themeDownload(HashMap<String, String> params);
    /**
    * 主题评论获取接口
    */
    public abstract ThemeCommentReply themeGetComments(HashMap<String, String> params);
	/**
     * 主题评论上传接口
     */
    public abstract ThemeBaseReply uploadThemeComments(HashMap<String, String> params);
    /**
    * 主题评分上传接口
    */
    public abstract ThemeScoreReply uploadThemeScore(HashMap<String, String> params);
  
    /**
     * 获取主题 搜索 热词接口
     */
    public abstract ThemeHotWordReply getThemeHotWord(HashMap<String, String> params);
    
    /**
     * 下单接口
     */
    public abstract ThemeOrderReply getThemeOrder(HashMap<String, String> params);
    
    /**
     * 提交订单接口
     */
    public abstract ThemeOrderCommitReply commitOrder(HashMap<String, String> params);
    
    /**
     * 主题专题模块接口
     */
    public abstract ThemeTopicReply getThemeTopic(HashMap<String, String> params);
    
    /**
     * 排行榜模块接口
     */
    public abstract ThemeRankReply getThemeRank(HashMap<String, String> params);
    
    /**
     * 全网资源搜索接口
     */
    public abstract String globalThemeSearch(HashMap<String, String> params);
    

}
