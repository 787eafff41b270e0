/*
 * Abstract API for relation and device list, save and update calls. Each call takes a host, an
 * HTTPS switch and a parameter map, and returns a string. getService returns whatever
 * HiVipEcifServiceImpl.getInstance yields for the client, and the constructor keeps that client in
 * httpApi.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.HiVipEcifServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class HiVipEcifService extends HiCloudService {
	
	protected IHttpApi httpApi;
	
	protected HiVipEcifService(IHttpApi api) {
		httpApi = api;
	}
	
	public static HiVipEcifService getService(IHttpApi api) {

        return HiVipEcifServiceImpl.getInstance(api);
    }

	public abstract String relationList(String host, boolean isHttps, HashMap<String, String> params);

	public abstract String relationSave(String host, boolean isHttps, HashMap<String, String> params);

	public abstract String relationUpdate(String host, boolean isHttps, HashMap<String, String> params);

	public abstract String devList(String host, boolean isHttps, HashMap<String, String> params);

	public abstract String devSave(String host, boolean isHttps, HashMap<String, String> params);

	public abstract String devUpdate(String host, boolean isHttps, HashMap<String, String> params);
}
