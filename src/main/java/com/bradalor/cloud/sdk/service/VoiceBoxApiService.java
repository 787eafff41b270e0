/*
 * Voice-box contract of nineteen abstract calls, all with the url, request-header flag and
 * parameter-map signature and a raw String result. They cover columns, abilities, favorites,
 * pages, results, item and topic details, words and url helpers. getService delegates to
 * VoiceBoxApiServiceImpl.getInstance with the given IHttpApi.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.VoiceBoxApiServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class VoiceBoxApiService extends HiCloudService {
	/**
	 * Stored unchanged from the constructor for subclasses; this class never reads it itself.
	 */
	protected IHttpApi httpApi;

	protected VoiceBoxApiService(IHttpApi httpApi) {
		this.httpApi = httpApi;
	}

	public static VoiceBoxApiService getService(IHttpApi httpApi) {
		return VoiceBoxApiServiceImpl.getInstance(httpApi);
	}

	public abstract String getColumns(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getAbilityList(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getFavoriteContent(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getSideBar(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getMainPage(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getFirstResult(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getTabResult(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	/**
	 * Item detail and item layout detail are fetched by separate methods, and each returns its own
	 * full String reply.
	 */
	public abstract String getItemDetail(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getItemLayoutDetail(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getTopicDetail(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String getlauncherWord(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String gethotword(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	/**
	 * getConcatUrl and concatUrl are two distinct abstract methods with identical parameters; a
	 * subclass must implement each one, and callers choose by exact name.
	 */
	public abstract String getConcatUrl(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String concatUrl(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String secondParams(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String specInfo(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String fileRequrl(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	public abstract String activityResources(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

	/**
	 * Last abstract call; like the rest, it returns the reply unparsed and leaves any parsing to
	 * the caller.
	 */
	public abstract String conductPlayUrl(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

}
