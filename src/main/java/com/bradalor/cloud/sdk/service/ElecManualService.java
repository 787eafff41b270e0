/*
 * Declares the electronic manual calls: download detail, upload, query, delete and fuzzy search,
 * each taking a host, an https switch and a parameter map. Callers get an implementation from
 * getService; subclasses receive the IHttpApi through the protected constructor and send their
 * requests through httpApi.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.ElecManualServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

/**
 * Electronic manual calls; each returns the server's JSON reply as a string.
 */
public abstract class ElecManualService extends HiCloudService {

	/**
	 * Set once by the constructor and not reassigned in this class.
	 */
	protected IHttpApi httpApi;

	protected ElecManualService(IHttpApi api) {
		httpApi = api;
	}

	/**
	 * Delegates to ElecManualServiceImpl.getInstance with the given client.
	 */
	public static ElecManualService getService(IHttpApi api) {
		return ElecManualServiceImpl.getInstance(api);
	}

	public abstract String getElecInfoDownloadDetail(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String elecInfoUpload(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String elecQuery(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String elecDelete(String host, boolean isHttps, HashMap<String, String> params);
	public abstract String fuzzySearch(String host, boolean isHttps, HashMap<String, String> params);
}
