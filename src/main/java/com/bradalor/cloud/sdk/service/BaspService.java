/*
 * Abstract entry point for domain list, call center, local area, weather and area list lookups.
 * getService returns whatever BaspServiceImpl.getInstance yields for the given client. Subclasses
 * reach the client through the stored httpApi and can use the request helpers inherited from
 * HiCloudService.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.bean.basp.AreaWeatherForecastInfoReply;
import com.bradalor.cloud.sdk.bean.basp.AreaWeatherInfoReplay;
import com.bradalor.cloud.sdk.bean.basp.CallCenterReplyInfo;
import com.bradalor.cloud.sdk.bean.basp.DomainListReplyInfo;
import com.bradalor.cloud.sdk.service.impl.BaspServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class BaspService extends HiCloudService {
	
	/**
	 * Set once by the constructor.
	 */
	protected IHttpApi httpApi;
	
	protected BaspService(IHttpApi api) {
		
		httpApi = api;
	}
	
	public static BaspService getService(IHttpApi api){
		return BaspServiceImpl.getInstance(api);
	}

    public abstract DomainListReplyInfo getAppServiceDomainListWithoutToken(String host, boolean isHttps, HashMap<String, String> params);

    public abstract CallCenterReplyInfo getCallCenter(String host, boolean isHttps, HashMap<String, String> params);

    /**
     * Typed as String rather than as a reply bean; the two area-list methods below return String
     * as well.
     */
    public abstract String getLocalAreaInfo(String host, boolean isHttps, HashMap<String, String> params);

    /**
     * Unlike the host and params methods, the two weather calls take longitude, latitude, language
     * and a user token as separate strings and take no host.
     */
    public abstract AreaWeatherInfoReplay getAreaWeatherInfo(String longitude, String latitude, String language, String userToken);

    public abstract AreaWeatherForecastInfoReply getAreaWeatherForecastInfo(String longitude, String latitude, String language, String userToken);

    public abstract String getAreaListByParentId(String host, boolean isHttps, HashMap<String, String> params);

    public abstract String getAreaListByLevel(String host, boolean isHttps, HashMap<String, String> params);
}
