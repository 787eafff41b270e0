/*
 * General-purpose request contract returning UniversalBean: get and post each come in four
 * overloads that take the request data as either a domain String or a parameter map, plus a
 * needSign flag and, optionally, an explicit ISignature. getService returns the object built by
 * UniversalServiceImpl.getInstance.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.bean.UniversalBean;
import com.bradalor.cloud.sdk.service.impl.UniversalServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.ISignature;

import java.util.HashMap;

public abstract class UniversalService extends HiCloudService {
	protected IHttpApi httpApi;

	protected UniversalService(IHttpApi httpApi) {
		this.httpApi = httpApi;
	}

	public static UniversalService getService(IHttpApi httpApi) {
		return UniversalServiceImpl.getInstance(httpApi);
	}

	/**
	 * Passing a bare null as the second argument does not compile, because both the String and the
	 * HashMap overloads fit and neither is more specific; cast the null to pick one.
	 */
	public abstract UniversalBean get(String url, String domain, boolean needSign);

	public abstract UniversalBean get(String url, HashMap<String, String> params, boolean needSign);

	public abstract UniversalBean get(String url, String domain, boolean needSign,
			ISignature signatureProcessor);

	public abstract UniversalBean get(String url, HashMap<String, String> params, boolean needSign,
			ISignature signatureProcessor);

	public abstract UniversalBean post(String url, String domain, boolean needSign);

	public abstract UniversalBean post(String url, HashMap<String, String> params, boolean needSign);

	public abstract UniversalBean post(String url, String domain, boolean needSign,
			ISignature signatureProcessor);

	public abstract UniversalBean post(String url, HashMap<String, String> params, boolean needSign,
			ISignature signatureProcessor);

}
