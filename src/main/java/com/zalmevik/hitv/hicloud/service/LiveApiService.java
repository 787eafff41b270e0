/*
 * Abstract contract for live-channel calls. Each call takes an access token and a parameter map
 * and returns the response String, and confirmShow also takes the URL to call. The one concrete
 * method, assembleHostUrl, lets a subclass build a URL on a fixed host while still honouring a
 * non-default domain set in the HiSDKInfo. getInstance delegates to
 * LiveApiServiceImpl.getInstance.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.LiveApiServiceImpl;

import java.util.HashMap;

/**
 * 直播api接口
 */
public abstract class LiveApiService extends CommonService {

    protected LiveApiService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static LiveApiService getInstance(HiSDKInfo hiSDKInfo) {
        return LiveApiServiceImpl.getInstance(hiSDKInfo);
    }

    public abstract String getSystemparameter(String accessToken, HashMap<String, String> params);

    public abstract String getSystemtime(String accessToken, HashMap<String, String> params);

    public abstract String getChannelcontent(String accessToken, HashMap<String, String> params);

    public abstract String getAllchannels(String accessToken, HashMap<String, String> params);

    public abstract String getCurrentplay(String accessToken, HashMap<String, String> params);

    public abstract String getProgramlist(String accessToken, HashMap<String, String> params);

    public abstract String getLiveapiPrograminfo(String accessToken, HashMap<String, String> params);

    public abstract String channelapiCarouselcontentbrowse(String accessToken, HashMap<String, String> params);

    public abstract String channelapiCarouselplay(String accessToken, HashMap<String, String> params);

    public abstract String channelapiCarouselthirdconclick(String accessToken, HashMap<String, String> params);

    public abstract String channelapiCarouselappexception(String accessToken, HashMap<String, String> params);

    public abstract String channelscontents(String accessToken, HashMap<String, String> params);

    public abstract String goodslist(String accessToken, HashMap<String, String> params);

    public abstract String noticeinfo(String accessToken, HashMap<String, String> params);

    public abstract String confirmShow(String url, String accessToken, HashMap<String, String> params);

    public abstract String supported(String accessToken, HashMap<String, String> params);

    /**
     * 使用固定主机名的接口（type为接口分类号，不影响url）。SDK配置了非默认域名（如本机替身）时改用该域名。
     */
    protected String assembleHostUrl(String methodPath, HashMap<String, String> params, int type, String host) {
        // The domain is read from the current HiSDKInfo on every call, so changing that info's
        // domain affects URLs built afterwards.
        String domain = getHiSDKInfo().getDomainName();
        // A null or default domain means no override. With the domain still DEFAULT_DOMAIN the
        // host argument is used, while any other configured domain replaces host.
        if (domain == null || domain.equals(HiSDKInfo.DEFAULT_DOMAIN)) {
            domain = host;
        }
        return assembleUrl(domain, methodPath, params);
    }
}
