/*
 * Declares the calls for the home page, media details, recommendations, search, online checks,
 * application registration, support info and category detail, all with one signature: host,
 * isHttps and a parameter map in, reply text out. Callers obtain an instance through getService;
 * the subclass keeps the client in httpApi through the protected constructor and makes its
 * requests with it.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.FKNowServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

/**
 * Home page, media, recommendation, search and application calls; each returns the server's JSON
 * reply as a string.
 */
public abstract class FKNowService extends HiCloudService {

	/**
	 * Client handed to the constructor; subclasses use it for their requests, and this class never
	 * reassigns it.
	 */
	protected IHttpApi httpApi;

	protected FKNowService(IHttpApi api) {
		httpApi = api;
	}

	/**
	 * Delegates to FKNowServiceImpl.getInstance with the given client.
	 */
	public static FKNowService getService(IHttpApi api) {
		return FKNowServiceImpl.getInstance(api);
	}

	/**
	 * Adding an endpoint means declaring one more method of this shape here and implementing it in
	 * the subclass, since callers only see these declarations.
	 */
	public abstract String homepagePattern(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String homepageVideos(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String homepageApps(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String mediaDetail(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String recommendationRelatedMedias(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String recommendationPersonalizedMedias(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String searchHotWords(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String searchDefaultHotWords(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String searchCcontents(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String mediaOnlineCheck(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String applicationRegiste(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String supportInfo(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String homepageCategoryDetail(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String applicationFoxxumFilterWord(String host, boolean isHttps, HashMap<String, String> params);
}
