/*
 * Voice-service contract with two abstract String calls, for a device portal url and a code-auth
 * url, sharing the url, request-header flag and parameter-map signature; getService delegates to
 * VoiceServiceImpl.getInstance.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.VoiceServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class VoiceService extends HiCloudService {
	protected IHttpApi httpApi;

	protected VoiceService(IHttpApi httpApi) {
		this.httpApi = httpApi;
	}

	public static VoiceService getService(IHttpApi httpApi) {
		return VoiceServiceImpl.getInstance(httpApi);
	}

	public abstract String getDevicePortalUrl(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getCodeAuthUrl(String url, boolean isNeedRequestHeader, HashMap<String, String> params);
}
