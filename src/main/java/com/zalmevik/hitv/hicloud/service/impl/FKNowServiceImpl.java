/*
 * Site-scoped content client: every method hands a siteId and a fixed path, such as
 * homepage/pattern, to the base class's assembleUrl together with the caller's parameters. It
 * sends the request through HttpClient2 with UTF-8, false and 1, and returns the response string
 * unparsed. getInstance hands out one shared instance, building it on the first call and
 * refreshing it with the new HiSDKInfo on later calls.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.service.FKNowService;

import java.util.HashMap;

public class FKNowServiceImpl extends FKNowService{

/**
 * Volatile so threads that skip the lock in getInstance see a fully constructed instance.
 */
private static volatile FKNowService instance;
	
	protected FKNowServiceImpl(HiSDKInfo hiSDKInfo) {
		super(hiSDKInfo);
	}
	/**
	 * There is no setHiSDKInfo call here, so the constructing call relies on the constructor alone
	 * and later calls rely on refresh.
	 */
	public static FKNowService getInstance(HiSDKInfo hiSDKInfo) {
		if (null == instance) {
			synchronized (FKNowServiceImpl.class) {
				if (null == instance) {
					instance = new FKNowServiceImpl(hiSDKInfo);
				}
			}
		} else {
			instance.refresh(hiSDKInfo);
		}
		return instance;
	}
	@Override
	public String homepagePattern(String siteId,
			HashMap<String, String> params) {
		// A null params map is swapped for a new empty map so assembleUrl always receives a map; a
		// non-null map is passed as it is. The other eight methods repeat this with their own
		// path.
		String url = assembleUrl(siteId, "homepage/pattern", params == null ? new HashMap<String,String>():params);
		return HttpClient2.request(url, "UTF-8",false,1 );
	}
	@Override
	public String homepageVideos(String siteId,
			HashMap<String, String> params) {
		String url = assembleUrl(siteId, "homepage/videos", params == null ? new HashMap<String,String>():params);
		return HttpClient2.request(url, "UTF-8",false,1 );
	}
	@Override
	public String homepageApps(String siteId,
			HashMap<String, String> params) {
		String url = assembleUrl(siteId, "homepage/apps", params == null ? new HashMap<String,String>():params);
		return HttpClient2.request(url, "UTF-8",false,1 );
	}
	@Override
	public String mediaDetail(String siteId, HashMap<String, String> params) {
		String url = assembleUrl(siteId, "media/detail", params == null ? new HashMap<String,String>():params);
		return HttpClient2.request(url, "UTF-8",false,1 );
	}
	@Override
	public String recommendationRelatedMedias(String siteId,
			HashMap<String, String> params) {
		String url = assembleUrl(siteId, "recommendation/related_medias", params == null ? new HashMap<String,String>():params);
		return HttpClient2.request(url, "UTF-8",false,1 );
	}
	@Override
	public String recommendationPersonalizedMedias(String siteId,
			HashMap<String, String> params) {
		String url = assembleUrl(siteId, "recommendation/personalized_medias", params == null ? new HashMap<String,String>():params);
		return HttpClient2.request(url, "UTF-8",false,1 );
	}
	@Override
	public String searchHotWords(String siteId, HashMap<String, String> params) {
		String url = assembleUrl(siteId, "search/hot_words", params == null ? new HashMap<String,String>():params);
		return HttpClient2.request(url, "UTF-8",false,1 );
	}
	@Override
	public String searchDefaultHotWords(String siteId,
			HashMap<String, String> params) {
		String url = assembleUrl(siteId, "search/default_hot_words", params == null ? new HashMap<String,String>():params);
		return HttpClient2.request(url, "UTF-8",false,1 );
	}
	@Override
	public String searchContents(String siteId, HashMap<String, String> params) {
		// siteId is passed straight to assembleUrl with no null check in this class.
		String url = assembleUrl(siteId, "search/contents", params == null ? new HashMap<String,String>():params);
		return HttpClient2.request(url, "UTF-8",false,1 );
	}

}
