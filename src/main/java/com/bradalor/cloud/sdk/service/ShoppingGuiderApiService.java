/*
 * Shopping-guide contract of twelve abstract calls, each taking a url, a request-header flag and a
 * parameter map and returning the reply as a raw String; getService supplies the concrete object
 * from ShoppingGuiderApiServiceImpl.getInstance with the given IHttpApi.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.ShoppingGuiderApiServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class ShoppingGuiderApiService extends HiCloudService {
	/**
	 * Set once in the constructor and not reassigned in this class; it is kept for the subclass.
	 */
	protected IHttpApi httpApi;

	protected ShoppingGuiderApiService(IHttpApi httpApi) {
		this.httpApi = httpApi;
	}

	public static ShoppingGuiderApiService getService(IHttpApi httpApi) {
		return ShoppingGuiderApiServiceImpl.getInstance(httpApi);
	}

	public abstract String getLayoutGoodsList(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getGuideGoodsList(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getAllGoodsList(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getGoodsDetail(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	/**
	 * Paired with postBrowserHistory below; both take exactly the same arguments, so the method
	 * name is what tells the two calls apart.
	 */
	public abstract String getbrowserhistory(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String postBrowserHistory(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String initbasicconfig(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getlabletemplatelist(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String testTest(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getModuleInfos(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	/**
	 * Java names are case-sensitive, so initBasicConfig and initbasicconfig above are two separate
	 * abstract methods, and a concrete subclass must implement both.
	 */
	public abstract String initBasicConfig(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String checkstatus(String url, boolean isNeedRequestHeader, HashMap<String, String> params);
}
