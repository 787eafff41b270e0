/*
 * Sends authenticated requests to liveapi and channelapi endpoints and returns each response text.
 * Most methods follow one path: put accessToken into a parameter map, let setSystemParameters add
 * its entries, build the URL with assembleUrl, and fetch it through HttpHandler.doGet. The
 * channelapi carousel methods build their URL with assembleHostUrl and a fixed host instead, and
 * they return null on a null map. confirmShow signs a URL supplied by the caller and skips
 * setSystemParameters. getInstance shares one instance and refreshes it on each later call.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpHandler;
import com.zalmevik.hitv.hicloud.service.LiveApiService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;

public class LiveApiServiceImpl extends LiveApiService {

    /**
     * Shared instance, volatile so the check outside the lock in getInstance sees a fully
     * constructed object.
     */
    private static volatile LiveApiService liveApiInstance = null;

    protected LiveApiServiceImpl(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    /**
     * Only the first call constructs an instance, and the inner check under the lock stops a
     * second construction. Later calls pass hiSDKInfo to refresh on the shared instance before
     * returning it.
     */
    public static LiveApiService getInstance(HiSDKInfo hiSDKInfo) {
        if (liveApiInstance == null) {
            synchronized (LiveApiServiceImpl.class) {
                if (liveApiInstance == null) {
                    liveApiInstance = new LiveApiServiceImpl(hiSDKInfo);
                }
            }
        } else {
            liveApiInstance.refresh(hiSDKInfo);
        }
        return liveApiInstance;
    }
   
    /**
     * 获取系统参数
     * @param accessToken 授权令牌
     * @param params 业务相关参数，可为空
     * @return String
     */
    @Override
    public String getSystemparameter(String accessToken, HashMap<String, String> params) {
        // A null map becomes a new empty one. A given map is changed in place, so the caller's map
        // keeps the token and the system parameters after the call.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("liveapi/systemparameter", params), "UTF-8", true, 1);
    }

    
    /**
     * 获取系统时间
     * @param accessToken 授权令牌
     * @param params 业务相关参数，可为空
     * @return String
     */
    @Override
    public String getSystemtime(String accessToken, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Here setSystemParameters runs before the token is put, so the token from the next line
        // is the value left under accessToken, whatever setSystemParameters stored. In the other
        // methods the order is reversed.
        setSystemParameters(params);
        params.put("accessToken", accessToken);
        return HttpHandler.doGet(assembleUrl("liveapi/systemtime", params), "UTF-8", true, 1);
    }

    
    /**
     * 获取频道内容
     * @param accessToken 授权令牌
     * @param params 业务相关参数，可为空
     * @return String
     */
    @Override
    public String getChannelcontent(String accessToken, HashMap<String, String> params) {
        // The liveapi methods from here on repeat the pattern of getSystemparameter with a
        // different path.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("liveapi/channelcontent", params), "UTF-8", true, 1);
    }

    
    /**
     * 获取所有频道
     * @param accessToken 授权令牌
     * @param params 业务相关参数，可为空
     * @return String
     */
    @Override
    public String getAllchannels(String accessToken, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("liveapi/allchannels", params), "UTF-8", true, 1);
    }

    
    /**
     * 获取当前播放信息
     * @param accessToken 授权令牌
     * @param params 业务相关参数，可为空
     * @return String
     */
    @Override
    public String getCurrentplay(String accessToken, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("liveapi/currentplay", params), "UTF-8", true, 1);
    }

    
    /**
     * 获取节目列表
     * @param accessToken 授权令牌
     * @param params 业务相关参数，可为空
     * @return String
     */
    @Override
    public String getProgramlist(String accessToken, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("liveapi/programlist", params), "UTF-8", true, 1);
    }

    
    /**
     * 获取节目信息
     * @param accessToken 授权令牌
     * @param params 业务相关参数，可为空
     * @return String
     */
    @Override
    public String getLiveapiPrograminfo(String accessToken, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("liveapi/programinfo", params), "UTF-8", true, 1);
    }

    
    /**
     * 轮播内容浏览
     * @param accessToken 授权令牌
     * @param params 业务相关参数，为空时返回null
     * @return String
     */
    @Override
    public String channelapiCarouselcontentbrowse(String accessToken, HashMap<String, String> params) {
        // Unlike the liveapi methods, a null map is not replaced: the call returns null and sends
        // nothing.
        if (params == null) {
            return null;
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        // assembleHostUrl receives a fixed host name and the number 4 along with the path. The
        // four carousel methods pass these same two arguments.
        return HttpHandler.doGet(assembleHostUrl("channelapi/carouselcontentbrowse", params, 4, "channel.live.tvplatform.example"), "UTF-8", true, 1);
    }

    
    /**
     * 轮播播放
     * @param accessToken 授权令牌
     * @param params 业务相关参数，为空时返回null
     * @return String
     */
    @Override
    public String channelapiCarouselplay(String accessToken, HashMap<String, String> params) {
        // Same null rule and URL building as channelapiCarouselcontentbrowse, with a different
        // path.
        if (params == null) {
            return null;
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleHostUrl("channelapi/carouselplay", params, 4, "channel.live.tvplatform.example"), "UTF-8", true, 1);
    }

    
    /**
     * 轮播第三方内容点击
     * @param accessToken 授权令牌
     * @param params 业务相关参数，为空时返回null
     * @return String
     */
    @Override
    public String channelapiCarouselthirdconclick(String accessToken, HashMap<String, String> params) {
        // Returns null without a request when params is null, like the other carousel methods.
        if (params == null) {
            return null;
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleHostUrl("channelapi/carouselthirdconclick", params, 4, "channel.live.tvplatform.example"), "UTF-8", true, 1);
    }

    
    /**
     * 上报轮播应用异常
     * @param accessToken 授权令牌
     * @param params 业务相关参数，为空时返回null
     * @return String
     */
    @Override
    public String channelapiCarouselappexception(String accessToken, HashMap<String, String> params) {
        // Same carousel pattern; only the channelapi path differs.
        if (params == null) {
            return null;
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleHostUrl("channelapi/carouselappexception", params, 4, "channel.live.tvplatform.example"), "UTF-8", true, 1);
    }

    
    /**
     * 获取多个频道的内容
     * @param accessToken 授权令牌
     * @param params 业务相关参数，可为空
     * @return String
     */
    @Override
    public String channelscontents(String accessToken, HashMap<String, String> params) {
        // Back to the liveapi pattern: a null map is replaced, not rejected.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("liveapi/channelscontents", params), "UTF-8", true, 1);
    }

    
    /**
     * 获取商品列表
     * @param accessToken 授权令牌
     * @param params 业务相关参数，可为空
     * @return String
     */
    @Override
    public String goodslist(String accessToken, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("liveapi/goodslist", params), "UTF-8", true, 1);
    }

    
    /**
     * 获取公告信息
     * @param accessToken 授权令牌
     * @param params 业务相关参数，可为空
     * @return String
     */
    @Override
    public String noticeinfo(String accessToken, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("liveapi/noticeinfo", params), "UTF-8", true, 1);
    }

    
    /**
     * 对传入的完整URL签名后发起请求，url为空时返回null
     * @param params 业务相关参数，可为空
     * @return String
     */
    @Override
    public String confirmShow(String url, String accessToken, HashMap<String, String> params) {
        // When SDKUtil.isEmpty reports the URL as empty, nothing is sent and null is returned.
        if (SDKUtil.isEmpty(url)) {
            return null;
        }
         
        if (params == null) {
            params = new HashMap<String, String>();
        }

        // setSystemParameters is not called here, so before signing the map holds only the
        // caller's entries and the token.
        params.put("accessToken", accessToken);
            
        // getSignUrl receives the params and a builder seeded with the caller's URL. The URL it
        // returns is sent with doSignedGet rather than doGet.
        return HttpHandler.doSignedGet(getSignUrl(params,new StringBuilder(url)), "UTF-8", true, 1);
    }

    
    /**
     * 查询是否支持
     * @param accessToken 授权令牌
     * @param params 业务相关参数，可为空
     * @return String
     */
    @Override
    public String supported(String accessToken, HashMap<String, String> params) {
        // Same liveapi pattern as getSystemparameter, using the supported path.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("accessToken", accessToken);
        setSystemParameters(params);
        return HttpHandler.doGet(assembleUrl("liveapi/supported", params), "UTF-8", true, 1);
    }
}
