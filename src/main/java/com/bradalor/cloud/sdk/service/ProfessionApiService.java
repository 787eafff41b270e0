/*
 * Declares three abstract String-returning calls (bind info, config url, device info) that share
 * one signature of url, request-header flag and parameter map.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.ProfessionApiServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class ProfessionApiService extends HiCloudService {
	protected IHttpApi httpApi;

	protected ProfessionApiService(IHttpApi httpApi) {
		this.httpApi = httpApi;
	}

	/**
	 * The constructor is protected, so code outside this package and its subclasses gets an
	 * instance from this factory, which delegates to ProfessionApiServiceImpl.getInstance.
	 */
	public static ProfessionApiService getService(IHttpApi httpApi) {
		return ProfessionApiServiceImpl.getInstance(httpApi);
	}

	public abstract String bindInfo(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String configUrl(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String deviceInfo(String url, boolean isNeedRequestHeader, HashMap<String, String> params);
}
