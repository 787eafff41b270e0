/*
 * Abstract API for device, room and partner calls: listing, detail, query, execute, discovery,
 * renaming, deletion and unlinking. getService returns whatever IotServiceImpl.getInstance yields
 * for the client, and the constructor stores that client in httpApi.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.IotServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

public abstract class IotService extends HiCloudService {
    protected IHttpApi httpApi;

    protected IotService(IHttpApi api) {
        httpApi = api;
    }

    public static IotService getService(IHttpApi api){
        return IotServiceImpl.getInstance(api);
    }

	/**
	 * Each method here takes params as one String rather than a map, so the map-based
	 * mergeSystemParams cannot be applied to it directly.
	 */
	public abstract String devicesList(String host, boolean isHttps, String params);
	public abstract String roomsList(String host, boolean isHttps, String params);
	public abstract String partnersList(String host, boolean isHttps, String params);
	public abstract String partnersDetail(String host, boolean isHttps, String params);
	public abstract String devicesDelete(String host, boolean isHttps, String params);
	public abstract String devicesUpdateName(String host, boolean isHttps, String params);
	public abstract String devicesQuery(String host, boolean isHttps, String params);
	public abstract String devicesExecute(String host, boolean isHttps, String params);
	public abstract String devicesDiscovery(String host, boolean isHttps, String params);
	public abstract String devicesUnlink(String host, boolean isHttps, String params);
	public abstract String devicesDetail(String host, boolean isHttps, String params);
}
