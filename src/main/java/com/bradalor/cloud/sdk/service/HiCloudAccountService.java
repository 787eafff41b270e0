/*
 * Abstract account API covering device serial, sign-in, customer info, third-party token login and
 * binding, sign flags and token refresh. getService returns whatever
 * HiCloudAccountServiceImpl.getInstance yields for the client, and the constructor keeps that
 * client in httpApi. Every call takes a host, an HTTPS switch and a parameter map, which match the
 * inputs of HiCloudService.buildUrl and the request helpers. Some calls return beans such as
 * SignonReplyInfo, while the others return plain strings.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.bean.account.CustomerInfo;
import com.bradalor.cloud.sdk.bean.account.DevSerialReply;
import com.bradalor.cloud.sdk.bean.account.SignonReplyInfo;
import com.bradalor.cloud.sdk.bean.global.ReplyInfo;
import com.bradalor.cloud.sdk.service.impl.HiCloudAccountServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class HiCloudAccountService extends HiCloudService {
	
	protected  IHttpApi httpApi;
	
	protected HiCloudAccountService(IHttpApi api){
		httpApi = api;
	}
	
	public static HiCloudAccountService getService(IHttpApi api){
		
		return HiCloudAccountServiceImpl.getInstance(api);
	}

    public abstract DevSerialReply getDevSerial(String host, boolean isHttps, HashMap<String, String> params);

	public abstract SignonReplyInfo signIn(String host, boolean isHttps, HashMap<String, String> params);

	public abstract CustomerInfo getCustomerInfo(String host, boolean isHttps, HashMap<String, String> params);

	public abstract String thirdTokenLoginV2(String host, boolean isHttps, HashMap<String, String> params);

	public abstract String getThirdBindInfo(String host, boolean isHttps, HashMap<String, String> params);

	/**
	 * Declared to return the base ReplyInfo type rather than a specialised reply bean.
	 */
	public abstract ReplyInfo createSignflagByToken(String host, boolean isHttps, HashMap<String, String> params);

	public abstract String getSignInfoByCode(String host, boolean isHttps, HashMap<String, String> params);

	public abstract String delThirdBindInfo(String host, boolean isHttps, HashMap<String, String> params);

	public abstract SignonReplyInfo refreshToken2(String host, boolean isHttps, HashMap<String, String> params);

}
