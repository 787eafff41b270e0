/*
 * Abstract client API for basic platform services: app service domains, prohibited apps, cache
 * policy, area lists, weather, ad pictures and call-centre data. getInstance delegates to
 * BaspServiceImpl. Every query returns a typed reply bean, and several operations come as
 * overloads that differ only in how their inputs are supplied.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.AdPicReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.AreaListByLevelReplay;
import com.zalmevik.hitv.hicloud.bean.basp.AreaWeatherForecastInfoReply;
import com.zalmevik.hitv.hicloud.bean.basp.AreaWeatherInfoReplay;
import com.zalmevik.hitv.hicloud.bean.basp.CachePolicyStrategy;
import com.zalmevik.hitv.hicloud.bean.basp.CallCenterReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.DomainListReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.DomainReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.LocalAreaInfoReply;
import com.zalmevik.hitv.hicloud.bean.basp.ProhibitAppListReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.WeatherWarningReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.BaspServiceImpl;

import java.util.HashMap;

/**
 * 基础服务（域名、天气、地区、客服等）接口
 */
public abstract class BaspService extends CommonService {

    protected BaspService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static BaspService getInstance(HiSDKInfo hiSDKInfo) {
        return BaspServiceImpl.getInstance(hiSDKInfo);
    }

    /**
     * Returns a single domain reply for the app version, while the two getAppServiceDomainList
     * overloads return the whole list.
     */
    public abstract DomainReplyInfo getAppServiceDomain(String appVersion);

    public abstract DomainListReplyInfo getAppServiceDomainList(String appVersion);

    /**
     * Map-based overload: the caller passes the system parameters directly instead of just an app
     * version.
     */
    public abstract DomainListReplyInfo getAppServiceDomainList(HashMap<String, String> systemParams);

    public abstract ProhibitAppListReplyInfo getProhibitAppList(String deviceVersion);

    /**
     * Overload that adds a controlType filter to the plain deviceVersion query.
     */
    public abstract ProhibitAppListReplyInfo getProhibitAppList(String deviceVersion, int controlType);

    public abstract CachePolicyStrategy getPdsCaresource(HashMap<String, String> systemParam);

    public abstract AreaListByLevelReplay getOrderedAreaListByLevel(String countryCode, String areaLevel);

    public abstract AreaListByLevelReplay getOrderedAreaListByParentId(String parentId);

    /**
     * The three weather queries below share the same city, province and areaId arguments, so the
     * same location triple can be reused for current weather, forecast and warnings.
     */
    public abstract AreaWeatherInfoReplay getAreaWeatherInfo(String city, String province, String areaId);

    public abstract AreaListByLevelReplay getHotAreaList();

    /**
     * Declared void, so this returns nothing to the caller, unlike the get variants. The overload
     * that follows adds a refAppKey.
     */
    public abstract void setAppServiceDomainList(String appVersion);

    public abstract void setAppServiceDomainList(String appVersion, String refAppKey);

    public abstract AreaWeatherForecastInfoReply getAreaWeatherForecastInfo(String city, String province, String areaId);

    /**
     * Takes deviceId and refAppKey explicitly, since this variant issues the request without an
     * access token.
     */
    public abstract DomainListReplyInfo getAppServiceDomainListWithoutToken(String deviceId, String appVersion, String refAppKey);

    public abstract AdPicReplyInfo getAppAdPic(HashMap<String , String> systemParams);

    public abstract ReplyInfo getCommonInfo(HashMap<String , String> systemParams);

    public abstract WeatherWarningReply getAreaWeatherWarningInfo(String city, String province, String areaId);

    /**
     * Takes no arguments, so the area must be worked out from the device's own request context.
     */
    public abstract LocalAreaInfoReply getLocalAreaInfo();

    public abstract CallCenterReplyInfo getCallCenter(String countrycode);
}
