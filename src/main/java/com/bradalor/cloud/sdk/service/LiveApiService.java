/*
 * Abstract live-content API for the category, channel and program lists and getCurrentPlay, each
 * returning a string. getService returns whatever LiveApiServiceImpl.getInstance yields, and the
 * constructor keeps the client in httpApi.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.LiveApiServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class LiveApiService extends HiCloudService {
	
	protected IHttpApi httpApi;
	
	protected LiveApiService(IHttpApi api) {
		httpApi = api;
	}
	
	public static LiveApiService getService(IHttpApi api){
		
		return LiveApiServiceImpl.getInstance(api);
	}
	
	public abstract String getCategoryList(String host, boolean isHttps, HashMap<String, String> params);

	public abstract String getChannelList(String host, boolean isHttps, HashMap<String, String> params);
	
	public abstract String getProgramList(String host, boolean isHttps, HashMap<String, String> params);
	
	public abstract String getCurrentPlay(String host, boolean isHttps, HashMap<String, String> params);

}
