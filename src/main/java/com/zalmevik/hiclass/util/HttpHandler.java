/*
 * Sends HTTP requests through HttpManager and returns each response body as a string, with
 * failures turned into canned error text rather than exceptions. GET and form POST send the
 * parameter map, and JSON POST sends a JSON string; each carries an X-Sign-For header that
 * HiCloudKey derives from the parameters. A 200 body may pass through a HiCloudKey signature check
 * against the one shared publicKey. A 304 becomes response304, a 400 becomes response400 with the
 * URL, and other codes are filled into the XML or JSON error template and reported through
 * BusinessLogReport. The httpGetString and httpPostString overloads fill in defaults and end in
 * okHttpGetString or okHttpPostString, while httpPostFile streams a local file by PUT.
 */
package com.zalmevik.hiclass.util;

import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.ju.lib.datacommunication.network.http.HttpManager;
import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.utils.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpHandler {

	public static final String KEY_SIGN = "sign";
	private static final String errorDetail = "errorDesc";

	/**
	 * Read once when the class loads and shared by every verification call in this class.
	 */
	private static PublicKey publicKey = HiCloudKey.getPublicKey();

	public static final String DEFAULT_ENCODE = "UTF-8";
	private static final String MD5_KEY = "MD5_KEY_PLACEHOLDER";

	/**
	 * Compared by exact string equality with 200 bodies, so a body identical to this text skips
	 * signature checking and is returned unchanged.
	 */
	public static final String response304 = "{\"resultCode\":304,\"errorCode\":304,\"errorcode\":304,\"error_code\":304}";
	public static final String response400 = "{\"resultCode\":400,\"errorCode\":400,\"errorcode\":400,\"error_code\":400,\"errorurl\":\"";

	private static final int RESULT_NOT_MODIFIED = 304;
	private static final int RESULT_BAD_REQUEST = 400;
	private static final int RESULT_OK = 200;

	private static final String TAG = "HttpHandler";
	private static final String requestDefultErrorDesc = "networkError";
	/**
	 * Template for failures: replace() swaps every occurrence of requestDefultErrorDesc, so both
	 * errorDesc and errordesc receive the status code or message.
	 */
	private static final String requestErrorJson = "{\"response\":{\"resultCode\":1,\"errorCode\":\"000000\",\"errorDesc\":\"networkError\",\"resultcode\":1,\"errorcode\":\"000000\",\"errordesc\":\"networkError\"}}";

	private static final String requestErrorXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>networkError</errorDesc><error_code>000000</error_code><error_name>networkError</error_name></response>";


	/**
	 * Defaults to signatureMethod 1 (JSON verification) and hasCode false, so a true signatureFlag
	 * verifies with verifySignatureJson.
	 */
	public static String httpGetString(String strUrl,
									   Map<String, String> paramMap, String encCode, boolean signatureFlag){
		return httpGetString(strUrl, paramMap, encCode, signatureFlag, 1/**全部验签**/,false);
	}

	/**
	 * 获取http数据，可返回原始数据
	 * 
	 * @param strUrl
	 *            url地站
	 * @param paramMap
	 *            参与获取以及签名的参数
	 * @param encCode
	 *            编码方式
	 * @param signatureFlag
	 *            是否验签 true验签
	 * @return
	 */
	public static String httpGetString(String strUrl,
	                                   Map<String, String> paramMap, String encCode, boolean signatureFlag, int signatureMethod,boolean hasCode) {
		return okHttpGetString(strUrl,paramMap,signatureFlag,signatureMethod,hasCode);
	}

	/**
	 * 获取http数据，默认验签
	 * 
	 * @param strUrl
	 *            url地址
	 * @param paramMap
	 *            参数集合
	 * @return
	 */
	public static String httpGetString(String strUrl,
			Map<String, String> paramMap) {
		return httpGetString(strUrl, paramMap, DEFAULT_ENCODE);
	}
	/**
	 * 获取xml数据，默认不验签
	 *
	 * @param url
	 *            url地址
	 * @param params
	 *            参数集合
	 * @return 不验签，为xml
	 */
	public static String httpGetStringNotVerify(String url,
												Map<String, String> params) {
		return httpGetString(url, params, DEFAULT_ENCODE, false);
	}
	/**
	 * 获取http数据，默认验签
	 * 
	 * @param strUrl
	 *            url地址
	 * @param paramMap
	 *            参数集合
	 * @param encCode
	 *            编码
	 * @return
	 */
	public static String httpGetString(String strUrl,
	                                   Map<String, String> paramMap, String encCode) {
		return httpGetString(strUrl, paramMap, encCode, true);
	}

	/**
	 * Passes signatureFlag false, so no signature check runs whatever signatureMethod says; the
	 * method only picks the XML (0) or JSON (1) error template.
	 */
	public static String httpGetString(String strUrl,
									   Map<String, String> paramMap, String encCode, int signatureMethod, boolean hasCode) {
		return httpGetString(strUrl,paramMap,encCode,false,signatureMethod,hasCode);
	}

	/**
	 * Returns lowercase hex, two characters per digest byte, or an empty string if the MD5
	 * algorithm is unavailable.
	 */
	private static String md5(String string) {
		byte[] hash = null;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes(Charset.defaultCharset()));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}

		if (null != hash) {
			StringBuilder hex = new StringBuilder(hash.length * 2);
			int len = hash.length;
			for (int i = 0; i < len; i++) {
				int n = hash[i];
				// Bytes are signed in Java, so -1 becomes 255 here and prints as "ff".
				if (n < 0) {
					n += 256;
				}

				// Pads single-digit values so every byte takes two characters: 10 gives "0a"
				// rather than "a".
				if (n < 16) {
					hex.append("0");
				}
				hex.append(Integer.toHexString(n & 0xff));
			}
			return hex.toString();
		}
		return "";
	}



	/**
	 * 获取http字符串
	 * 
	 * @param strUrl
	 *            地址
	 * @param paramMap
	 *            参数列表
	 * @param signatureFlag
	 *            是否进行数据签名验证
	 * @return
	 */
	public static String okHttpGetString(String strUrl,
	                                     Map<String, String> paramMap, boolean signatureFlag, int signatureMethod, boolean hasCode) {

		String result = "";
		Log.i(TAG, "okHttpGetString url = " + strUrl);

		long startTime = System.currentTimeMillis();
		// Kept before strUrl is rewritten with the query, because the 400 body embeds the bare URL
		// while error reports log the full one.
		String originUrl = strUrl;
		try {

			// The header signature is computed over the map itself, not over the query text built
			// below; paramMap must not be null.
			String signResult = com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey.encyptMapMD5(paramMap);

			// Each pair is written as key=value& with values appended as given, in the map's
			// iteration order.
			StringBuilder builder = new StringBuilder(strUrl).append("?");
			for (String key : paramMap.keySet()) {
				builder.append(key).append("=").append(paramMap.get(key)).append("&");
			}
			// Drops the trailing "&"; with an empty map it drops the "?" instead, leaving the URL
			// unchanged.
			builder.deleteCharAt(builder.length()-1);
			strUrl = builder.toString();

			// Non-200 status codes come back as a response here; HttpException and other failures
			// go to the catch blocks below.
			HiResponse httpResult = HttpManager.getHttpApi().get().addHeader("X-Sign-For", signResult).url(strUrl).execute();

			String rawResult = httpResult.getBody().string();

			int resultCode = httpResult.getCode();


			// result is set to the raw body before verification, so if a verify call throws, the
			// Exception branch returns the unverified body.
			if (resultCode == RESULT_OK) {
				result = rawResult;
				if (signatureFlag && !TextUtils.isEmpty(result)) {
					if (signatureMethod == 0) {
						// 验签
						result = HiCloudKey.verifySignature(result, publicKey);
					} else if(1==signatureMethod){
						// A body equal to the canned 304 text is passed through without
						// verification.
						if(response304.equals(result)){
							// 304 响应不验签
						} else {
							if (hasCode) {
								result = HiCloudKey.verifySignatureJsonNew(result, publicKey);
							} else {
								result = HiCloudKey.verifySignatureJson(result, publicKey);
							}
						}
					}
				}
			} else if (resultCode == RESULT_NOT_MODIFIED) { // 304
				// Callers see the same 304 text whether the server answered 304 or returned that
				// exact body with 200.
				result = response304;
			} else if (resultCode == RESULT_BAD_REQUEST) { // 400
				// Elapsed time is measured from before signing and the request, so it includes the
				// whole call.
				long endTime = System.currentTimeMillis();

				BusinessLogReport.reportHttpError(HiClassApp.getInstance().getApplicationContext().getApplicationContext(),
						Const.LogReportKey.GET, strUrl, "400", "", String.valueOf(endTime - startTime));
				result = response400+String.valueOf(originUrl)+"\"}";
			} else {

				long endTime = System.currentTimeMillis();

				BusinessLogReport.reportHttpError(HiClassApp.getInstance().getApplicationContext().getApplicationContext(),
						Const.LogReportKey.GET, strUrl, String.valueOf(resultCode), "", String.valueOf(endTime - startTime));
				// Any signatureMethod other than 0 or 1 leaves result empty for these status
				// codes.
				if(signatureMethod == 0){
					result = requestErrorXml.replace(requestDefultErrorDesc,
							String.valueOf(resultCode));
				} else if(1==signatureMethod){
					result = requestErrorJson.replace(requestDefultErrorDesc,
							String.valueOf(resultCode));
				}
			}

		} catch (HttpException e) {
			// This branch reports the error but leaves result as the empty string it started with.
			Log.e(TAG, "okHttpGetString ", e);

			Log.e(TAG, e.getMessage()+" "+e.toString()+" ");
			long endTime = System.currentTimeMillis();

			BusinessLogReport.reportHttpError(HiClassApp.getInstance().getApplicationContext().getApplicationContext(),
					Const.LogReportKey.GET, strUrl, e.toString(), "", String.valueOf(endTime - startTime));
			e.printStackTrace();

		} catch (AssertionError e){
			// The template receives the AssertionError message in place of the description, e.g.
			// errorDesc becomes that message text.
			Log.e(TAG, e.getMessage().toString());

			long endTime = System.currentTimeMillis();
			BusinessLogReport.reportHttpError(HiClassApp.getInstance().getApplicationContext().getApplicationContext(),
					Const.LogReportKey.GET, strUrl, e.getMessage(), "", String.valueOf(endTime - startTime));

			if(signatureMethod == 0){
				result = requestErrorXml.replace(requestDefultErrorDesc,
						e.getMessage().toString());
			} else if(1==signatureMethod){
				result = requestErrorJson.replace(requestDefultErrorDesc,
						e.getMessage().toString());
			}
		} catch (Exception e) {

			// For any other exception, including a null paramMap, the method reports the error and
			// returns an empty string.
			Log.e(TAG, "okHttpGetString ", e);

			Log.e(TAG, e.getMessage()+" "+e.toString()+" ");
			long endTime = System.currentTimeMillis();

			BusinessLogReport.reportHttpError(HiClassApp.getInstance().getApplicationContext().getApplicationContext(),
					Const.LogReportKey.GET, strUrl, e.getMessage(), "", String.valueOf(endTime - startTime));
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取需要签名的原参数
	 *
	 * @param map
	 *            参数集合
	 * @param isOrder
	 *            true 参数需要排序
	 * @return
	 */
	private static String getSignData(Map<String, String> map, boolean isOrder) {
		// Builds a key=value text joined by "&" with UTF-8 URL-encoded values; isOrder sorts keys
		// so the text does not depend on map iteration order.
		if (map == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		List<String> keys = new ArrayList<String>(map.keySet());
		String value = "";

		if (isOrder) {
			Collections.sort(keys);
		}

		try {
			for (int i = 0; i < keys.size(); i++) {
				String key = keys.get(i);
				value = map.get(key);
				// Keys with null or empty values are left out of the text.
				if (!TextUtils.isEmpty(value)) {
					builder.append(i == 0 ? "" : "&").append(key).append("=")
							.append(UrlEncoderUtils.excuteEncode(value, DEFAULT_ENCODE));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}

	/**
	 * Returns the unsorted sign data plus "&sign=" and the URL-encoded MD5 of the sorted data
	 * followed by MD5_KEY; for {b=2, a=1} iterated as b then a, that is "b=2&a=1&sign=" plus the
	 * MD5 of "a=1&b=2" and the key.
	 */
	private static String getPostSignString(Map<String, String> map) {
		if (map == null) {
			return "";
		}
		// Two variants are built: the unsorted one forms the returned parameter text, while the
		// sorted one is what gets hashed.
		String signData = getSignData(map, false);
		String signDataSort = getSignData(map, true);
		Log.i(TAG, "post sign data: " + signDataSort);

		String sign = "";
		try {
			sign = URLEncoder.encode(md5(signDataSort + MD5_KEY), DEFAULT_ENCODE);
			Log.i(TAG, "post sign = " + sign);
			if (!TextUtils.isEmpty(sign)) {
				StringBuilder builder = new StringBuilder(signData);
				return (builder.append("&").append("sign").append("=").append(sign)).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the hex digest is empty or encoding throws; then the sorted text is
		// returned without a sign pair.
		return signDataSort;
	}
	/**
	 * 无加密
	 * @param strUrl
	 * @param paramMap
	 * @param signatureFlag
	 * @param signatureMethod
	 * @param hasCode
	 * @return
	 */
	public static String okHttpPostString(String strUrl,
	                                      Map<String, String> paramMap, boolean signatureFlag, int signatureMethod,boolean hasCode) {

		String result = "";
		Log.i(TAG, "okHttpPostString url = " + strUrl);
		Log.i(TAG, "post param Map = " + paramMap);

		long startTime = System.currentTimeMillis();

		try {
			// The header signature covers the map, which is also sent as form fields.
			String signResult = com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey.encyptMapMD5(paramMap);

			HiResponse httpResult = HttpManager.getHttpApi().postForm().addHeader("X-Sign-For",signResult).params(paramMap).url(strUrl).execute();

			String rawResult = httpResult.getBody().string();
			// Assigned before the status check, so exceptions thrown during verification leave the
			// raw body as the result.
			result = rawResult;
			int resultCode = httpResult.getCode();

			Log.i(TAG, "post response = " + rawResult);

			if (resultCode == RESULT_OK) {
				if (signatureFlag && !TextUtils.isEmpty(result)) {
					if (signatureMethod == 0) {
						// 验签
						result = HiCloudKey.verifySignature(rawResult, publicKey);
					}else if(1==signatureMethod){
						// Same 304 pass-through rule as the GET path.
						if(response304.equals(result)){
							// 304 响应不验签
						} else {
							if (hasCode) {
								result = HiCloudKey.verifySignatureJsonNew(result, publicKey);
							} else {
								result = HiCloudKey.verifySignatureJson(result, publicKey);
							}
						}
					}
				}
				Log.i(TAG, "post result = " + result);

			} else if (resultCode == RESULT_NOT_MODIFIED) { // 304
				result = response304;
			} else if (resultCode == RESULT_BAD_REQUEST) { // 400
				long endTime = System.currentTimeMillis();

				BusinessLogReport.reportHttpError(HiClassApp.getInstance().getApplicationContext().getApplicationContext(),
						Const.LogReportKey.POST, strUrl, "400", paramMap, String.valueOf(endTime - startTime));
				// Unlike GET, the URL here never carries a query, so strUrl can be used directly.
				result = response400+String.valueOf(strUrl)+"\"}";
			} else {
				long endTime = System.currentTimeMillis();

				BusinessLogReport.reportHttpError(HiClassApp.getInstance().getApplicationContext().getApplicationContext(),
						Const.LogReportKey.POST, strUrl, String.valueOf(resultCode), paramMap, String.valueOf(endTime - startTime));
				// Unlike GET, every signatureMethod other than 0 falls to the JSON template, so no
				// status leaves the result empty here.
				if(signatureMethod == 0){
					result = requestErrorXml.replace(requestDefultErrorDesc,
							String.valueOf(resultCode));
				} else {
					result = requestErrorJson.replace(requestDefultErrorDesc,
							String.valueOf(resultCode));
				}


			}

		} catch (HttpException e) {
			// Result is not reset here; an exception after the body was read returns that body,
			// and an earlier one returns "".
			Log.e(TAG, "okHttpPostString", e);

			long endTime = System.currentTimeMillis();

			BusinessLogReport.reportHttpError(HiClassApp.getInstance().getApplicationContext().getApplicationContext(),
					Const.LogReportKey.POST, strUrl, e.toString(), paramMap, String.valueOf(endTime - startTime));

		} catch (Exception e) {
			Log.e(TAG, "okHttpPostString", e);

			long endTime = System.currentTimeMillis();

			BusinessLogReport.reportHttpError(HiClassApp.getInstance().getApplicationContext().getApplicationContext(),
					Const.LogReportKey.POST, strUrl, e.getMessage(), paramMap, String.valueOf(endTime - startTime));

		}

		return result;
	}

	/**
	 * Serializes the map to JSON, signs that JSON text for the header, and for a 200 body always
	 * runs verifySignatureJson unless the body is empty or the 304 text.
	 */
	public static String okHttpPostJson(String strUrl,
										Map<String, String> paramMap) {

		String result = "";
		Log.i(TAG, "okHttpPostString url = " + strUrl);
		Log.i(TAG, "post param Map = " + paramMap);

		long startTime = System.currentTimeMillis();
		long endTime = startTime;

		try {

			// The same serialized string is both signed and sent, so the header matches the exact
			// bytes of the body.
			String params = GsonUtil.getInstance().toJson(paramMap);
			HiResponse httpResult = HttpManager
					.getHttpApi()
					.postString()
					.content(params)
					.contentType("application/json")
					.url(strUrl)
					.addHeader("X-Sign-For", com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey.encyptStringMD5(params))
					.execute();

			String rawResult = httpResult.getBody().string();
			result = rawResult;
			int resultCode = httpResult.getCode();

			Log.i(TAG, "post response = " + rawResult);

			if (resultCode == RESULT_OK) {
				// No signatureFlag exists here; verification is skipped only for empty or
				// 304-equal bodies.
				if (!TextUtils.isEmpty(result)&&!response304.equals(result)) {
					// 验签
					result = HiCloudKey.verifySignatureJson(rawResult, publicKey);
				}
				Log.i(TAG, "post result = " + result);

			} else if (resultCode == RESULT_NOT_MODIFIED) { // 304
				result = response304;
			} else if (resultCode == RESULT_BAD_REQUEST) { // 400
				endTime = System.currentTimeMillis();

				BusinessLogReport
						.reportHttpError(HiClassApp.getInstance().getApplicationContext(),
								Const.LogReportKey.POST, strUrl, "400",
								paramMap, "" + (endTime - startTime));
				// Error bodies and reports follow the same scheme as okHttpPostString, always with
				// the JSON template.
				result = response400+String.valueOf(strUrl)+"\"}";
			} else {
				endTime = System.currentTimeMillis();
				BusinessLogReport
						.reportHttpError(HiClassApp.getInstance().getApplicationContext(),
								Const.LogReportKey.POST, strUrl, "" + resultCode,
								paramMap, "" + (endTime - startTime));

				result = requestErrorJson.replace(requestDefultErrorDesc,
						String.valueOf(resultCode));
			}

		} catch (HttpException e) {
			// As in the form POST, catch blocks report the error but keep whatever result held
			// when the exception was thrown.
			Log.e(TAG, "okHttpPostString", e);

			endTime = System.currentTimeMillis();
			BusinessLogReport
					.reportHttpError(HiClassApp.getInstance().getApplicationContext(),
							Const.LogReportKey.POST, strUrl, e.toString(),
							paramMap, "" + (endTime - startTime));
		} catch (Exception e) {
			Log.e(TAG, "okHttpPostString", e);

			endTime = System.currentTimeMillis();
			BusinessLogReport
					.reportHttpError(HiClassApp.getInstance().getApplicationContext(),
							Const.LogReportKey.POST, strUrl, e.getMessage(),
							paramMap, "" + (endTime - startTime));
		}

		return result;
	}

	/**
	 * Same flow as okHttpPostJson, but the caller supplies the JSON text, which is signed and sent
	 * as given.
	 */
	public static String okHttpPostJsonString(String strUrl,
			String paramMap) {

		String result = "";
		Log.i(TAG, "okHttpPostString url = " + strUrl);
		Log.i(TAG, "post param Map = " + paramMap);

		long startTime = System.currentTimeMillis();
		long endTime = startTime;

		try {

			HiResponse httpResult = HttpManager
					.getHttpApi()
					.postString()
					.content(paramMap)
					.contentType("application/json")
					.url(strUrl)
					.addHeader("X-Sign-For", com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey.encyptStringMD5(paramMap))
					.execute();

			// Recomputes the signature only to log it; the header already sent used a separate
			// call with the same input.
			Log.e("X-Sign-For: ",com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey.encyptStringMD5(paramMap));
			String rawResult = httpResult.getBody().string();
			result = rawResult;
			int resultCode = httpResult.getCode();

			Log.i(TAG, "post response = " + rawResult);

			if (resultCode == RESULT_OK) {
				// A 200 body is verified with verifySignatureJson unless it is empty or exactly
				// the 304 text.
				if (!TextUtils.isEmpty(result)&&!response304.equals(result)) {
					// 验签
					result = HiCloudKey.verifySignatureJson(rawResult, publicKey);
				}
				Log.i(TAG, "post result = " + result);

			} else if (resultCode == RESULT_NOT_MODIFIED) { // 304
				result = response304;
			} else if (resultCode == RESULT_BAD_REQUEST) { // 400
				endTime = System.currentTimeMillis();

				BusinessLogReport
						.reportHttpError(HiClassApp.getInstance().getApplicationContext(),
								Const.LogReportKey.POST, strUrl, "400",
								paramMap, "" + (endTime - startTime));
				result = response400+String.valueOf(strUrl)+"\"}";
			} else {
				endTime = System.currentTimeMillis();

				BusinessLogReport
						.reportHttpError(HiClassApp.getInstance().getApplicationContext(),
								Const.LogReportKey.POST, strUrl, "" + resultCode,
								paramMap, "" + (endTime - startTime));

				result = requestErrorJson.replace(requestDefultErrorDesc,
						String.valueOf(resultCode));
			}

		} catch (HttpException e) {
			Log.e(TAG, "okHttpPostString", e);

			endTime = System.currentTimeMillis();
			BusinessLogReport
					.reportHttpError(HiClassApp.getInstance().getApplicationContext(),
							Const.LogReportKey.POST, strUrl, e.toString(),
							paramMap, "" + (endTime - startTime));
		} catch (Exception e) {
			Log.e(TAG, "okHttpPostString", e);

			endTime = System.currentTimeMillis();
			BusinessLogReport
					.reportHttpError(HiClassApp.getInstance().getApplicationContext(),
							Const.LogReportKey.POST, strUrl, e.getMessage(),
							paramMap, "" + (endTime - startTime));
		}

		return result;
	}


	public static String httpPostString(String strUrl, String encCode,
									Map<String, String> paramMap, boolean signatureFlag){
		// Defaults signatureMethod to 1; the encCode argument flows through to httpPostString2.
		return httpPostString(strUrl, encCode, paramMap, signatureFlag, 1/**全部验签**/);
	}

	/**
	 * 获取http返回值字符串
	 * 
	 * @param strUrl
	 *            url地址
	 * @param encCode
	 *            编码
	 * @param paramMap
	 *            参数列表
	 * @param signatureFlag
	 *            是否进行数据签名验证
	 * @return
	 */
	public static String httpPostString2(String strUrl,
			Map<String, String> paramMap,String encCode, boolean signatureFlag, int signatureMethod, boolean hasCode) {
		// hasCode selects verifySignatureJsonNew over verifySignatureJson only when
		// signatureMethod is 1 and signatureFlag is true.
		return okHttpPostString(strUrl, paramMap, signatureFlag, signatureMethod, hasCode);
	}

	public static String httpPostString(String strUrl, String encCode,
									Map<String, String> paramMap, boolean signatureFlag, int signatureMethod){
		// Fixes hasCode to false for every httpPostString overload.
		return httpPostString2(strUrl, paramMap, encCode, signatureFlag, signatureMethod, false);
	}

	public static String httpPostString(String strUrl,
	                                    Map<String, String> paramMap) {
		// Verifies by default: signatureFlag true and signatureMethod 1, the POST counterpart of
		// the two-argument GET.
		return httpPostString(strUrl, "UTF-8", paramMap, true);
	}

	public static String httpPostString(String strUrl, String encCode,
	                                    Map<String, String> paramMap, int signatureMethod) {
		return httpPostString(strUrl, encCode, paramMap, true, signatureMethod);
	}
	
	/**
	 * byte数组装换short
	 * 
	 * @param b
	 * @return
	 */
	private static int getShort(byte[] b) {

		// Reads two bytes big-endian; b[0] keeps its sign and b[1] is masked, so {0x01,0x02} gives
		// 258 and {(byte)0xFF,0x00} gives -256. The array needs at least two elements.
		return (b[0] << 8) | (b[1] & 0xff);
	}

	/**
	 * 通过 PUT 直传文件到阿里云 OSS
	 * 
	 * @param strUrl
	 * @param params
	 *            x-oss-callback 头的值
	 * @param filepath
	 * @return
	 */

	public static String httpPostFile(final String strUrl, String params,
	                                  final String filepath) {
		
		if(!TextUtils.isEmpty(strUrl) && strUrl.matches("https?://[^/][\\S]+/.+")){
			String result = "";
			try {
				// The body is written lazily by the HTTP library, so the file is opened only when
				// the request sends it and must still exist then.
				HiRequest.Body body = new HiRequest.Body(){
					@Override
					public String contentType() {
						return "application/octet-stream";
					}
					@Override
					public void writeTo(OutputStream outputStream) throws IOException {
						// Copies in 1024-byte chunks rather than loading the whole file into
						// memory.
						byte[] buffer = new byte[1024];
						File f = new File(filepath);
						FileInputStream is = null;
						try {
							is = new FileInputStream(f);
				
							Log.i(TAG, "file stream:" + is.available());
							int length = -1;
							while ((length = is.read(buffer)) != -1) {
								outputStream.write(buffer, 0, length);
							}
				
							outputStream.flush();
				
						} catch (Exception e) {
							e.printStackTrace();
							// Wraps any failure, such as a missing file, as an IOException, the
							// only checked type writeTo may throw; it then reaches the outer catch
							// through execute().
							throw new IOException(e);
				
						} finally {
							// Closes the stream in finally so a failed copy does not leave the
							// file open.
							if (is != null) {
								is.close();
							}
						}
					}
				};
				// The params string is sent only as the x-oss-callback header; nothing is signed
				// or verified on this path.
				HiResponse response = 
						HttpManager.getHttpApi().put().body(body).url(strUrl).header("x-oss-callback", params).execute();
				Log.d(TAG, String.valueOf(response.getCode()));
				result = response.getBody().string();
				int resultCode = response.getCode();
				// Any 2xx status keeps the raw body as the result.
				if(200 <= resultCode && resultCode < 300){
					
				}else{
					// Replaces the "000000" code with the status and the description with
					// "HttpError", so a 403 yields errorCode "403" and errorDesc "HttpError".
					result =requestErrorJson.replace("000000", String.valueOf(response.getCode())).replace(requestDefultErrorDesc, "HttpError");
					
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "httpPostFile exception:",e);
				
				// Exceptions are mapped to JSON error text, so this method returns a string rather
				// than throwing.
				result = combinationErrorResult(e);
			}

			return result;
		}else{
			// An empty or non-matching URL returns the JSON template with "url is invalid" as the
			// description and no request is made.
			return requestErrorJson.replace(requestDefultErrorDesc, "url is invalid");
		}
		
	}

	/**
	 * * @comments 封装HttpManager返回的错误码
	 * @param e
	 * @return
	 */
	private static String combinationErrorResult(Exception e) {
		String err = requestErrorJson;
		// Only exceptions whose text mentions com.ju.lib are parsed; null or other exceptions get
		// the plain template.
		if(null==e||!e.toString().contains("com.ju.lib")){
			return err;
		}
		// Spaces are removed first so the code can be cut out by character position.
		String errStr = e.toString().replace(" ","");
		// Takes the text between the first "=" and the first ","; for "X:a=12,b" the errorCode
		// becomes "12". If no "=" comes before a ",", substring throws.
		err = requestErrorJson.replace("000000",errStr.substring(errStr.indexOf("=")+1, errStr.indexOf(",")))
				.replace(requestDefultErrorDesc, e.getMessage());
		return err;
	}
	
}
