/*
 * Defines the message-service contract: getService hands back whatever
 * MessageServiceImpl.getInstance builds from the given IHttpApi, and the three abstract calls each
 * take a url, a request-header flag and a parameter map and return a raw String.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.MessageServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class MessageService extends HiCloudService {
	protected IHttpApi httpApi;

	protected MessageService(IHttpApi httpApi) {
		this.httpApi = httpApi;
	}

	public static MessageService getService(IHttpApi httpApi) {
		return MessageServiceImpl.getInstance(httpApi);
	}

	public abstract String getMsg(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getMsgChannel(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getMsgConfigs(String url, boolean isNeedRequestHeader, HashMap<String, String> params);
}
