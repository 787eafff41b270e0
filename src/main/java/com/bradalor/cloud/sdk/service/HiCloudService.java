/*
 * Base class for the service wrappers. It holds a map of global system parameters, builds request
 * URLs, and performs GET, form POST and string POST calls through an IHttpApi. All request helpers
 * handle results the same way: the caller passes a fallback string ret that contains a placeholder
 * errorTemplate. A successful response replaces ret with the response body. A failed status puts
 * the status code in place of the placeholder, and an HttpException puts the exception text there.
 */
package com.bradalor.cloud.sdk.service;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.utils.SDKUtil;
import com.ju.lib.datacommunication.network.http.HttpConfig;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.builder.GetBuilder;
import com.ju.lib.datacommunication.network.http.builder.PostFormBuilder;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.signature.ISignature;

import java.util.HashMap;
import java.util.Map;

public abstract class HiCloudService {

    /**
     * 全局系统参数设置
     */
    protected HashMap<String, String> systemParams;

    /**
     * Stores the map reference as given, which drops any entries added earlier by addSystemParams;
     * passing null clears the system parameters.
     */
    public void setSystemParams(HashMap<String, String> systemParams) {
        this.systemParams = systemParams;
    }

    /**
     * A null or empty key is ignored. The map is created on first use, and a repeated key
     * overwrites the earlier value.
     */
    public void addSystemParams(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (systemParams == null) {
            systemParams = new HashMap<>();
        }
        systemParams.put(key, value);
    }

    /**
     * System parameters are copied on top of the caller's map, so the system value wins when both
     * have the same key. When params is null, the new map exists only inside this method and the
     * caller sees no change.
     */
    protected void mergeSystemParams(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (systemParams != null && !systemParams.isEmpty()) {
            params.putAll(systemParams);
        }
    }

    protected String buildUrl(String host, String path, boolean isHttps) {
        StringBuilder builder;
        // 设置了替身服务（HttpConfig.STANDIN_PROPERTY）的 cloudUrl 时，各服务都指向替身
        String standIn = HttpConfig.getStandIn("cloudUrl");
        if (standIn != null) {
            builder = new StringBuilder(standIn.replaceFirst("/$", ""));
        } else if (isHttps) {
            builder = new StringBuilder("https://" + host);
        } else {
            builder = new StringBuilder("http://" + host);
        }
        return builder.append("/").append(path).append("").toString();
    }

    /**
     * Both failure paths only substitute text into ret, so ret must contain errorTemplate for a
     * failure to show up in the result. Example: ret "{\"code\":\"ERR\"}", errorTemplate "ERR" and
     * an HTTP 404 give "{\"code\":\"404\"}". A null response returns ret unchanged. Only
     * HttpException is caught, so any other exception reaches the caller.
     */
    protected String doGetWithHeaders(IHttpApi httpApi, String url, Map<String, String> params,
                                      ISignature signature, String ret, String errorTemplate,
                                      Map<String, String> headers) {
        HiResponse response;
        try {
            GetBuilder getBuilder;
            // The two branches differ only in whether headers are attached; a null or empty header
            // map skips the hearders call.
            if (headers != null && !headers.isEmpty()) {
                getBuilder = httpApi.get().url(url);
                getBuilder = getBuilder.addQueryParams(params);
                response = getBuilder.hearders(headers)
                        .signature(signature)
                        .execute();
            } else {
                getBuilder = httpApi.get().url(url);
                response = getBuilder.addQueryParams(params)
                        .signature(signature)
                        .execute();
            }
            if (response != null) {
                if (response.isSuccessful()) {
                    // On success the whole body replaces the template, and errorTemplate is not
                    // used.
                    ret = response.getBody().string();
                    SDKUtil.LogD("HttpHandler", "result=" + ret);
                } else {
                    String code = "" + response.getCode();
                    // Double quotes are removed from the inserted text before it goes into the
                    // template.
                    code = code.replace("\"", "");
                    ret = ret.replace(errorTemplate ,code);
                }
            }
        } catch (HttpException e) {
            e.printStackTrace();
            // The error text joins the exception's toString, its message and its cause with
            // colons, then passes the result through SDKUtil.toUTF_8.
            String codeError = e + ":" + e.getMessage() + ":" + e.getCause();
            codeError = SDKUtil.toUTF_8(codeError);
            codeError = codeError.replace("\"", "");
            ret = ret.replace(errorTemplate, codeError);
        }
        // A successful body is logged twice: once above and once here.
        SDKUtil.LogD("HttpHandler", "result=" + ret);
        return ret;
    }

	/**
	 * GET without extra headers, with the same result handling as doGetWithHeaders.
	 */
	protected String doGet(IHttpApi httpApi, String url,
			 Map<String, String> params, ISignature signature,
			 String ret,
			  String errorTemplate) {
        return doGetWithHeaders(httpApi, url, params, signature, ret, errorTemplate, null);
	}

	/**
	 * Same flow and result handling as doGetWithHeaders, except that the query arrives as one
	 * prebuilt string. That string goes to the String overload of addQueryParams instead of a map.
	 */
	protected String doGetWithRawQuery(IHttpApi httpApi, String url,
                                       String rawQuery, ISignature signature,
                                       String ret, String errorTemplate,
                                       Map<String, String> headers) {

        GetBuilder getBuilder;
        HiResponse response = null ;
		try {
			if(headers != null && !headers.isEmpty()){
				getBuilder = httpApi.get().url(url);
				getBuilder = getBuilder.addQueryParams(rawQuery);
				response = getBuilder.hearders(headers)
						.signature(signature)
						.execute();
			}else {
				getBuilder = httpApi.get().url(url);
				response = getBuilder.addQueryParams(rawQuery)
						.signature(signature)
						.execute();
			}
			if (response != null) {
				if (response.isSuccessful()) {
					ret = response.getBody().string();
					SDKUtil.LogD("HttpHandler", "result=" + ret);
				} else {
					String code = "" + response.getCode();
					code = code.replace("\"", "");
					ret = ret.replace(errorTemplate ,code);
				}
			}
		} catch (HttpException e) {
			e.printStackTrace();
			String codeError = e + ":" + e.getMessage() + ":" + e.getCause();
			codeError = SDKUtil.toUTF_8(codeError);
			codeError = codeError.replace("\"", "");
			ret = ret.replace(errorTemplate, codeError);
		}
		SDKUtil.LogD("HttpHandler", "result=" + ret);
		return ret;
	}

    /**
     * Sends params as a form body through postForm. Results are handled as in doGetWithHeaders,
     * including placeholder substitution on a failed status or an HttpException.
     */
    protected String doPostFormWithHeaders(IHttpApi httpApi, String url,
                                           Map<String, String> params, ISignature signature,
                                           String ret, String errorTemplate,
                                           Map<String, String> headers) {
        HiResponse response;
        try {
            PostFormBuilder postFormBuilder;
            if (headers != null && !headers.isEmpty()) {
                postFormBuilder = httpApi.postForm().url(url);
                response = postFormBuilder.params(params)
                        .hearders(headers)
                        .signature(signature)
                        .execute();
            } else {
                postFormBuilder = httpApi.postForm().url(url);
                response = postFormBuilder.params(params)
                        .signature(signature)
                        .execute();
            }
            if (response != null) {
                if (response.isSuccessful()) {
                    ret = response.getBody().string();
                    SDKUtil.LogD("HttpHandler", "result=" + ret);
                } else {
                    String code = "" + response.getCode();
                    code = code.replace("\"", "");
                    ret = ret.replace(errorTemplate ,code);
                }
            }
        } catch (HttpException e) {
            e.printStackTrace();
            String codeError = e + ":" + e.getMessage() + ":" + e.getCause();
            codeError = SDKUtil.toUTF_8(codeError);
            codeError = codeError.replace("\"", "");
            ret = ret.replace(errorTemplate, codeError);
        }
        SDKUtil.LogD("HttpHandler", "result=" + ret);
        return ret;
    }

	/**
	 * Form POST without extra headers.
	 */
	protected String doPostForm(IHttpApi httpApi, String url,
			 Map<String, String> params, ISignature signature,
			String ret,
			 String errorTemplate) {
        return doPostFormWithHeaders(httpApi, url, params, signature, ret, errorTemplate, null);
	}

    /**
     * Posts content as a raw string body. Four branches cover headers present or absent and
     * contentType empty or set. When contentType is null or empty, no contentType call is made and
     * the builder's default applies. Results are handled as in the other helpers.
     */
    protected String doPostString(IHttpApi httpApi, String url, String content, ISignature signature,
                                  String ret, String errorTemplate, Map<String, String> headers ,
                                  String contentType) {
        HiResponse response;
        try {
            if (headers != null && !headers.isEmpty()) {
                if(TextUtils.isEmpty(contentType)){
                    response = httpApi.postString().url(url).content(content).hearders(headers)
                            .signature(signature)
                            .execute();
                }else {
                    response = httpApi.postString().url(url).
                            content(content).contentType(contentType).hearders(headers)
                            .signature(signature)
                            .execute();
                }
            } else {
                if(TextUtils.isEmpty(contentType)){
                    response = httpApi.postString().url(url).content(content)
                            .signature(signature)
                            .execute();
                }else {
                    response = httpApi.postString().url(url).
                            content(content).contentType(contentType)
                            .signature(signature)
                            .execute();
                }
            }
            if (response != null) {
                if (response.isSuccessful()) {
                    ret = response.getBody().string();
                    SDKUtil.LogD("HttpHandler", "result=" + ret);
                } else {
                    String code = "" + response.getCode();
                    code = code.replace("\"", "");
                    ret = ret.replace(errorTemplate ,code);
                }
            }
        } catch (HttpException e) {
            e.printStackTrace();
            String codeError = e + ":" + e.getMessage() + ":" + e.getCause();
            codeError = SDKUtil.toUTF_8(codeError);
            codeError = codeError.replace("\"", "");
            ret = ret.replace(errorTemplate, codeError);
        }
        SDKUtil.LogD("HttpHandler", "result=" + ret);
        return ret;
    }



}
