/*
 * TV-service contract: four abstract String calls (static config, shipment, pixel ratio, QR url)
 * that share the url, request-header flag and parameter-map signature, with getService delegating
 * construction to TVServiceImpl.getInstance.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.TVServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class TVService extends HiCloudService {
	/**
	 * Protected and non-final, so subclasses can read it or replace it.
	 */
	protected IHttpApi httpApi;

	protected TVService(IHttpApi httpApi) {
		this.httpApi = httpApi;
	}

	public static TVService getService(IHttpApi httpApi) {
		return TVServiceImpl.getInstance(httpApi);
	}

	public abstract String staticConfig(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String shipment(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String pixelratio(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String qrurl(String url, boolean isNeedRequestHeader, HashMap<String, String> params);
}
