/*
 * Web app store contract with two abstract String calls, for app detail and related apps, sharing
 * the url, request-header flag and parameter-map signature; getService delegates to
 * WebAppStoreServiceImpl.getInstance, whose class name omits the Api found in this class's name.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.WebAppStoreServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class WebAppStoreApiService extends HiCloudService {
	protected IHttpApi httpApi;

	protected WebAppStoreApiService(IHttpApi httpApi) {
		this.httpApi = httpApi;
	}

	public static WebAppStoreApiService getService(IHttpApi httpApi) {
		return WebAppStoreServiceImpl.getInstance(httpApi);
	}

	public abstract String getWebAppDetail(String url, boolean isNeedRequestHeader, HashMap<String, String> params);
	public abstract String getRelatedApps(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

}
