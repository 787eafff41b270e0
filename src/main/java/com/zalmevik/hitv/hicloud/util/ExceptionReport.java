/*
 * Sends app event maps to server addresses chosen by a remotely fetched strategy, which is cached
 * per appKey in SharedPreferences. Instances are kept one per appKey in a static map. reportInfo
 * checks its input and starts a worker thread that fetches the strategy on first use and then
 * posts either one map or a filtered batch. A strategy fetch sends the stored policySeq and parses
 * an XML reply whose policyContent is decoded, un-gzipped XML, falling back to the cached content
 * when the server fails. Static helpers compare signature-checker output against fixed error
 * documents.
 */
package com.zalmevik.hitv.hicloud.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zalmevik.hitv.hicloud.http.SignatureUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ExceptionReport {

	/**
	 * Base of the strategy request; fetchStrategy appends version, policySeq, deviceId and appKey
	 * as query parameters.
	 */
	private static String exceptionStrategyUrl = "http://api-gps.service.example/log/get_dotexception_strategy";
	/**
	 * Holds the application context, so a cached instance does not keep the caller's Activity or
	 * other short-lived context alive.
	 */
	private Context context;
	private String appKey;
	private String deviceId;
	/**
	 * Sequence loaded from preferences at the start of each fetch and sent to the server; it is 0
	 * when nothing is stored or after the preferences were cleared.
	 */
	private long policySeq;
	/**
	 * Written by the worker threads started in reportInfo and reused by later reports; while it
	 * stays null, each report triggers another fetch.
	 */
	DotExceptionStrategy strategy;
	/**
	 * One instance per appKey, created lazily by getExceptionReport.
	 */
	public static HashMap<String, ExceptionReport> exceptionReportMap;

	protected ExceptionReport(Context context, String appKey, String deviceId) {
		this.context = context.getApplicationContext();
		this.appKey = appKey;
		this.deviceId = deviceId;
	}

	/**
	 * Once an appKey has an instance, the context and deviceId of later calls are ignored: calling
	 * with deviceId "B" after an earlier call with "A" returns the instance that still sends "A".
	 */
	public static ExceptionReport getExceptionReport(Context context,
			String appKey, String deviceId) {
		if (exceptionReportMap == null) {
			exceptionReportMap = new HashMap<String, ExceptionReport>();
		}

		if (!exceptionReportMap.containsKey(appKey)) {
			exceptionReportMap.put(appKey, new ExceptionReport(context, appKey,
					deviceId));
		}

		return exceptionReportMap.get(appKey);
	}

	/**
	 * A map without both eventType and eventPos keys is dropped silently; otherwise the fetch and
	 * upload run on a new thread, so the caller never blocks and any exception is only printed.
	 */
	public void reportInfo(final HashMap<String, String> map) {
		if (map == null)
			return;
		// The logged flag is true when a required key is missing.
		SDKUtil.log("HttpHandler", "map=" + (!map.containsKey("eventType") || !map.containsKey("eventPos")));
		if (map != null && map.containsKey("eventType")
				&& map.containsKey("eventPos")) {
			new Thread(new Runnable() {
				public void run() {
					try {
						if (strategy == null) {
							strategy = fetchStrategy();
						}
						// A null strategy, from a network failure with no usable cache, drops this
						// report; the next report retries the fetch.
						if (strategy != null) {

							postException(map, "POST");

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

	}

	/**
	 * Every item must carry both keys and the same eventType as the argument; a single mismatch
	 * drops the whole batch before any thread starts.
	 */
	public void reportInfo(final String eventType, final List<HashMap<String, String>> list) {
		if (list == null || list.isEmpty() || TextUtils.isEmpty(eventType))
			return;
		boolean hasRight = true;
		for(HashMap<String, String> item : list) {
			SDKUtil.log("HttpHandler", "map=" + (!item.containsKey("eventType") || !item.containsKey("eventPos")));
			if (item == null || !item.containsKey("eventType")
					|| !item.containsKey("eventPos") || !eventType.equals(item.get("eventType"))) {
				hasRight = false;
				break;
			}
		}
		if (!hasRight)
			return;

		new Thread(new Runnable() {
			public void run() {
				try {
					if (strategy == null) {
						strategy = fetchStrategy();
					}
					if (strategy != null) {

						// The batch goes out as one request, after the list is filtered against
						// the strategy's tags.
						uploadExceptionBatch(eventType, list);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Asks the server for the current strategy with a 6-second GET and returns it, a cached
	 * strategy, a disabled strategy or null. A 200 reply with resultCode 0 yields the parsed
	 * policyContent; resultCode 2 yields a disabled strategy; any other reply or a non-200 status
	 * falls back to the cached policyContent. An IOException or a malformed URL gives null.
	 */
	final DotExceptionStrategy fetchStrategy() {
		URL urlPlan = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		BufferedReader reader = null;
		StringBuilder sbUrl = null;
		SharedPreferences preferences = null;
		try {
			preferences = context.getSharedPreferences("dotexceptionStrategy_"
					+ this.appKey, Context.MODE_PRIVATE);
			// Defaults to 0 on the first fetch for this appKey.
			this.policySeq = preferences.getLong("policySeq", 0);

			SDKUtil.log("HttpHandler", "policySeq=" + this.policySeq);

			sbUrl = new StringBuilder(exceptionStrategyUrl);
			sbUrl.append("?");
			sbUrl.append("version").append("=").append("7.3");
			sbUrl.append("&policySeq=").append(this.policySeq);
			sbUrl.append("&deviceId=").append(this.deviceId);
			sbUrl.append("&appKey=").append(this.appKey);
			SDKUtil.log("HttpHandler",
					"sbUrl.toString()=" + sbUrl.toString());
			urlPlan = new URL(sbUrl.toString());

			conn = (HttpURLConnection) urlPlan.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", urlPlan.toString());
			conn.setRequestProperty("Charset", "UTF-8");
			conn.connect();

			int rspCode = conn.getResponseCode();
			SDKUtil.log("HttpHandler",
					"getStrategy responseCode=" + rspCode);
			// On a non-200 status, the cached content is used; if that cache is missing or invalid
			// it is cleared, so the next fetch sends policySeq 0.
			if (rspCode != HttpURLConnection.HTTP_OK) {
				DotExceptionStrategy cachedStrategy = parseStrategy(preferences.getString(
						"policyContent", null));
				if ((cachedStrategy == null)
						|| (cachedStrategy.getResultCode() != 0)) {
					preferences.edit().clear().commit();
				}
				return cachedStrategy;
			}

			in = conn.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in));
			// 获取返回数据
			StringBuilder builder = new StringBuilder("");
			String tmp = null;
			// readLine strips line breaks, so the lines are joined without them; the XML parser
			// does not need them.
			while ((tmp = reader.readLine()) != null) {
				builder.append(tmp);
			}
			SDKUtil.log("HttpHandler",
					"response=" + builder.toString());
			DotExceptionResponse dotexceptionResponse = parseResponse(builder
					.toString());
			DotExceptionStrategy dotexceptionStrategy = null;
			// parseResponse has already written a non-empty policyContent to preferences by this
			// point.
			if ((dotexceptionResponse != null)
					&& (dotexceptionResponse.getResultCode() == 0)) {
				dotexceptionStrategy = parseStrategy(dotexceptionResponse
						.getPolicyContent());
				// The new policySeq is stored only when the content parsed with resultCode 0;
				// otherwise everything is cleared so the stored content and sequence stay
				// consistent.
				if ((dotexceptionStrategy != null)
						&& (dotexceptionStrategy.getResultCode() == 0)) {
					preferences.edit()
							.putLong("policySeq", dotexceptionStrategy.getPolicySeq())
							.commit();
				} else {
					preferences.edit().clear().commit();
				}
			} else if ((dotexceptionResponse != null)
					&& (dotexceptionResponse.getResultCode() == 2)) {
				// resultCode 2 is also what parseResponse returns for an empty body. The resulting
				// resultCode 1 makes both upload methods return at once, and because the strategy
				// is non-null, reportInfo keeps it and never fetches again for this instance.
				dotexceptionStrategy = new DotExceptionStrategy(this);
				dotexceptionStrategy.resultCode = 1;
			} else {
				// Unparseable replies and other result codes reuse the cached content, clearing it
				// when it does not parse to resultCode 0.
				dotexceptionStrategy = parseStrategy(preferences
						.getString("policyContent", null));
				if ((dotexceptionStrategy == null)
						|| (dotexceptionStrategy.getResultCode() != 0)) {
					preferences.edit().clear().commit();
				}
			}

			return dotexceptionStrategy;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early return of the cached strategy.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		// Reached only after a caught exception.
		return null;

	}

	/**
	 * Applies a chain of gates and returns quietly at the first that fails: strategy resultCode 0,
	 * category enabled, non-empty address, network type, then a matching tag with status "1". The
	 * category comes from the first character of eventType+eventPos; for example "1"+"05" gives
	 * "105", which selects the dot status and address. A null eventType value gives "null05",
	 * which matches no category and is dropped.
	 */
	private void postException(HashMap<String, String> map, String method) {
		String url = null;
		HttpURLConnection urlCon = null;
		DataOutputStream dos = null;
		StringBuilder builder = null;
		URL urlPlan = null;
		try {
			if (strategy.getResultCode() != 0) {
				return;
			}

			String eventType = map.get("eventType");
			String eventPos = map.get("eventPos");

			String eventCode = eventType + eventPos;
			SDKUtil.log("HttpHandler", "eventCode=" + eventCode);
			if (eventCode.startsWith("1")) {
				// Any status other than 0 enables a category here, while uploadExceptionBatch
				// requires exactly 1, so a status of 2 sends single reports but not batches.
				if (strategy.getDotStatus() == 0) {
					return;
				}
				url = strategy.getDotAddress();
			} else if (eventCode.startsWith("0")) {
				if (strategy.getExcStatus() == 0) {
					return;
				}
				url = strategy.getExcAddress();
			} else if (eventCode.startsWith("2")) {
				if (strategy.getSerStatus() == 0) {
					return;
				}
				url = strategy.getSerAddress();
			} else {
				return;
			}
			SDKUtil.log("HttpHandler", "postUrl=" + url);
			if (TextUtils.isEmpty(url)) {
				return;
			}

			SDKUtil.log("HttpHandler",
					"dotexceptionStrategy.getNetType()="
							+ strategy.getNetType());
			// With netType 2, uploads go out only on an active Wi-Fi or Ethernet connection;
			// having no active network also skips the upload.
			if (strategy.getNetType() == 2) {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if ((ni == null)
						|| ((ni.getType() != ConnectivityManager.TYPE_WIFI) && (ni.getType() != ConnectivityManager.TYPE_ETHERNET))) {
					return;
				}
			}

			// The tag list acts as a whitelist: with no tags, nothing is uploaded.
			if ((strategy.getDotExcTagList() == null)
					|| (strategy.getDotExcTagList().size() == 0)) {
				return;
			}

			ExceptionTag exceptionTag = null;
			boolean uploadFlag = false;
			// Only the first tag whose eventCode matches decides; a later tag with the same code
			// is never consulted, even if its status is "1".
			for (Iterator tagIterator = strategy.getDotExcTagList()
					.iterator(); tagIterator.hasNext();) {
				exceptionTag = (ExceptionTag) tagIterator
						.next();
				if ((exceptionTag == null)
						|| (!eventCode.equals(exceptionTag.getEventCode()))) {
					continue;
				}
				if ("1".equals(exceptionTag.getEventStatus())) {
					uploadFlag = true;
				}

				break;
			}

			SDKUtil.log("HttpHandler", "uploadFlag="
					+ uploadFlag);
			if (!uploadFlag) {
				return;
			}

			// Each entry is appended as key=value& with the value URL-encoded and the key left as
			// is, leaving a trailing '&'. reportInfo always passes "POST", so this branch is taken
			// only by other callers.
			if ("GET".equals(method)) {

				builder = new StringBuilder(url);
				builder.append("?");
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String key = entry.getKey();
					String value = TextUtils.isEmpty(entry.getValue()) ? ""
							: URLEncoder.encode(entry.getValue(), "UTF-8");
					builder.append(key).append("=").append(value).append("&");
				}

				urlPlan = new URL(builder.toString());
				SDKUtil.log("HttpHandler",
						"url=" + urlPlan.toString());
				urlCon = (HttpURLConnection) urlPlan.openConnection();
				urlCon.setRequestMethod("GET");
				urlCon.setConnectTimeout(6000);
				urlCon.setReadTimeout(6000);
				urlCon.setRequestProperty("Accept-Language", "zh-CN");
				urlCon.setRequestProperty("Referer", urlPlan.toString());
				urlCon.setRequestProperty("Charset", "UTF-8");
				urlCon.connect();
			} else {
				urlPlan = new URL(url.toString());
				urlCon = (HttpURLConnection) urlPlan.openConnection();
				urlCon.setRequestMethod("POST");
				urlCon.setDoInput(true);
				urlCon.setDoOutput(true);
				urlCon.setConnectTimeout(6000);
				urlCon.setReadTimeout(6000);
				urlCon.setRequestProperty("Accept-Language", "zh-CN");
				urlCon.setRequestProperty("Referer", urlPlan.toString());
				urlCon.setRequestProperty("Charset", "UTF-8");
				urlCon.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				urlCon.connect();
				dos = new DataOutputStream(urlCon.getOutputStream());
				// The body is the whole map as one JSON object, including the eventType and
				// eventPos keys.
				JSONObject json = new JSONObject(map);
				String value = json.toString();
				SDKUtil.log("HttpHandler", "value=" + value);
				dos.write(value.getBytes());
				dos.flush();
				dos.close();
			}

			// getResponseCode completes the exchange; the code is only logged, with no retry on
			// failure.
			SDKUtil.log("HttpHandler",
					"postException responseCode=" + urlCon.getResponseCode());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (urlCon != null) {
				urlCon.disconnect();
			}
		}
	}

	/**
	 * Differs from postException in three ways: the category comes from the eventType argument,
	 * its status must equal exactly 1, and items are filtered one by one instead of stopping at
	 * the first matching tag. All surviving items are posted together as one JSON array.
	 */
	private void uploadExceptionBatch(String eventType, List<HashMap<String, String>> list) {
		String url = null;
		HttpURLConnection urlCon = null;
		DataOutputStream dos = null;
		URL urlPlan = null;
		try {
			if (strategy.getResultCode() != 0) {
				return;
			}
			if (list == null || list.isEmpty() || TextUtils.isEmpty(eventType))
				return;

			SDKUtil.log("HttpHandler",
					"dotexceptionStrategy.getNetType()="
							+ strategy.getNetType());
			if (strategy.getNetType() == 2) {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if ((ni == null)
						|| ((ni.getType() != ConnectivityManager.TYPE_WIFI) && (ni.getType() != ConnectivityManager.TYPE_ETHERNET))) {
					return;
				}
			}

			// For example, eventType "0" with excStatus 1 selects excAddress; with excStatus 2 the
			// batch is dropped here.
			if (eventType.startsWith("1") && strategy.getDotStatus() == 1) {
				url = strategy.getDotAddress();
			} else if (eventType.startsWith("0") && strategy.getExcStatus() == 1) {
				url = strategy.getExcAddress();
			} else if (eventType.startsWith("2") && strategy.getSerStatus() == 1) {
				url = strategy.getSerAddress();
			} else {
				return;
			}

			if (TextUtils.isEmpty(url)) {
				return;
			}

			if ((strategy.getDotExcTagList() == null)
					|| (strategy.getDotExcTagList().size() == 0)) {
				return;
			}

			List<HashMap<String, String>> sendMapList = new ArrayList<HashMap<String, String>>();
			// An item is kept if any tag with its code has status "1". With tags ("105","0") and
			// then ("105","1"), an item with code "105" is sent here but would be rejected by
			// postException.
			for (HashMap<String, String> item : list) {
				String eventCode = item.get("eventType") + item.get("eventPos");
				SDKUtil.log("HttpHandler", "eventCode=" + eventCode);
				for (ExceptionTag exceptionTag : strategy.getDotExcTagList()) {
					if (exceptionTag != null && eventCode.equals(exceptionTag.getEventCode()) && "1".equals(exceptionTag.getEventStatus())) {
						sendMapList.add(item);
						break;
					}
				}
			}
			// When nothing qualifies, no connection is opened.
			if (sendMapList.isEmpty())
				return;
			SDKUtil.log("HttpHandler", "can upload");

			urlPlan = new URL(url.toString());
			urlCon = (HttpURLConnection) urlPlan.openConnection();
			urlCon.setRequestMethod("POST");
			urlCon.setDoInput(true);
			urlCon.setDoOutput(true);
			urlCon.setConnectTimeout(6000);
			urlCon.setReadTimeout(6000);
			urlCon.setRequestProperty("Accept-Language", "zh-CN");
			urlCon.setRequestProperty("Referer", urlPlan.toString());
			urlCon.setRequestProperty("Charset", "UTF-8");
			urlCon.setRequestProperty("Content-Type", "application/json");
			urlCon.connect();
			dos = new DataOutputStream(urlCon.getOutputStream());
			JSONArray jsonArray = new JSONArray(sendMapList);
			String value = jsonArray.toString();
			SDKUtil.log("HttpHandler", "value=" + value);
			// The body is encoded explicitly as UTF-8.
			dos.write(value.getBytes("UTF-8"));
			dos.flush();
			dos.close();

			SDKUtil.log("HttpHandler",
					"postException responseCode=" + urlCon.getResponseCode());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (urlCon != null) {
				urlCon.disconnect();
			}
		}
	}

	/**
	 * An empty body becomes a synthetic response with resultCode 2, which fetchStrategy turns into
	 * a disabled strategy. Otherwise, pull events are walked: a response element creates the
	 * object and its children fill it. Any parse exception is printed and null is returned,
	 * because the result is assigned only after the loop ends.
	 */
	private DotExceptionResponse parseResponse(String result)
			throws IOException {
		DotExceptionResponse dotexceptionResponse = null;
		if (TextUtils.isEmpty(result)) {
			dotexceptionResponse = new DotExceptionResponse(this);
			dotexceptionResponse.setResultCode(2);
			return dotexceptionResponse;
		}

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(result));

			int eventType = pullParser.getEventType();

			// only a fully parsed response is returned
			DotExceptionResponse parsedResponse = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType != XmlPullParser.START_DOCUMENT)
					if (eventType == XmlPullParser.START_TAG) {
						String tag = pullParser.getName();
						if (tag.equalsIgnoreCase("response")) {
							parsedResponse = new DotExceptionResponse(this);
						} else if (tag.equalsIgnoreCase("resultCode")) {
							// nextText returns the element's text and leaves the parser on its end
							// tag.
							String temp = pullParser.nextText();
							if (!TextUtils.isEmpty(temp))
								parsedResponse.setResultCode(Integer
										.parseInt(temp));
						} else if (tag.equalsIgnoreCase("policyContent")) {
							parsedResponse.setPolicyContent(pullParser
									.nextText());
							if (!TextUtils.isEmpty(parsedResponse
									.getPolicyContent())) {
								// Stores the still-encoded content as a side effect, before
								// fetchStrategy has checked that it parses; fetchStrategy clears
								// it again if it does not.
								context.getSharedPreferences(
										"dotexceptionStrategy_" + this.appKey,
										Context.MODE_PRIVATE)
										.edit()
										.putString(
												"policyContent",
												parsedResponse
														.getPolicyContent()).commit();
							}
						}

					}
				eventType = pullParser.next();
			}
			dotexceptionResponse = parsedResponse;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dotexceptionResponse;
	}

	/**
	 * Decodes the stored or received content with decompressData and maps its XML elements onto a
	 * new strategy. A non-numeric status, code or sequence throws inside the loop, so the whole
	 * result becomes null.
	 */
	private DotExceptionStrategy parseStrategy(String updatePolicy)
			throws IOException {
		if (TextUtils.isEmpty(updatePolicy)) {
			return null;
		}

		String data = null;

		try {
			// If Base64 decoding failed, bytes is null and the ByteArrayInputStream constructor
			// throws NullPointerException; catching it here leaves data null, so null is returned.
			data = decompressData(updatePolicy);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		SDKUtil.log("HttpHandler", "strategyString=" + data);

		if (TextUtils.isEmpty(data)) {
			return null;
		}

		DotExceptionStrategy dotexceptionStrategy = null;

		ExceptionTag exceptionTag = null;
		List<ExceptionTag> eventCodeList = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(data));

			int eventType = pullParser.getEventType();

			// only a fully parsed strategy is returned
			DotExceptionStrategy parsedStrategy = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType != XmlPullParser.START_DOCUMENT)
					if (eventType == XmlPullParser.START_TAG) {
						String tag = pullParser.getName();
						if (tag.equalsIgnoreCase("response")) {
							parsedStrategy = new DotExceptionStrategy(
									this);
						} else if (tag.equalsIgnoreCase("resultCode")) {
							String temp = pullParser.nextText();
							if (!TextUtils.isEmpty(temp))
								parsedStrategy
										.setResultCode(Integer.parseInt(temp));
						} else if (tag.equalsIgnoreCase("dotStatus")) {
							String temp = pullParser.nextText();
							if (!TextUtils.isEmpty(temp))
								parsedStrategy
										.setDotStatus(Integer.parseInt(temp));
						} else if (tag.equalsIgnoreCase("excStatus")) {
							String temp = pullParser.nextText();
							if (!TextUtils.isEmpty(temp))
								parsedStrategy
										.setExcStatus(Integer.parseInt(temp));
						} else if (tag.equalsIgnoreCase("serStatus")) {
							String temp = pullParser.nextText();
							if (!TextUtils.isEmpty(temp))
								parsedStrategy
										.setSerStatus(Integer.parseInt(temp));
						} else if (tag.equalsIgnoreCase("dotAddress")) {
							parsedStrategy
									.setDotAddress(pullParser.nextText());
						} else if (tag.equalsIgnoreCase("policySeq")) {
							String temp = pullParser.nextText();
							if (!TextUtils.isEmpty(temp))
								parsedStrategy
										.setPolicySeq(Long.parseLong(temp));
						} else if (tag.equalsIgnoreCase("excAddress")) {
							parsedStrategy
									.setExcAddress(pullParser.nextText());
						} else if (tag.equalsIgnoreCase("serAddress")) {
							parsedStrategy
									.setSerAddress(pullParser.nextText());
						} else if (tag.equalsIgnoreCase("netType")) {
							String temp = pullParser.nextText();
							if (!TextUtils.isEmpty(temp))
								parsedStrategy
										.setNetType(Integer.parseInt(temp));
						} else if (tag.equalsIgnoreCase("dotExcTagList")) {
							// A dotExcTagList start tag begins a fresh list, and each dotExcTag
							// start tag creates the tag that the eventCode and eventStatus
							// elements then fill.
							eventCodeList = new ArrayList<ExceptionTag>();
						} else if (tag.equalsIgnoreCase("dotExcTag")) {
							exceptionTag = new ExceptionTag(this);
						} else if (tag.equalsIgnoreCase("eventCode")) {
							exceptionTag.setEventCode(pullParser.nextText());
						} else if (tag.equalsIgnoreCase("eventStatus")) {
							exceptionTag.setEventStatus(pullParser.nextText());
						}

					} else if (eventType == XmlPullParser.END_TAG
							&& "dotExcTagList".equalsIgnoreCase(pullParser
									.getName())) {
						if (eventCodeList != null) {
							parsedStrategy.setDotExcTagList(eventCodeList);
						}

					} else if ((eventType == XmlPullParser.END_TAG)
							&& ("dotExcTag".equalsIgnoreCase(pullParser
									.getName()))
							&& (exceptionTag != null)) {
						// Each closing dotExcTag tag adds the current tag to the list.
						eventCodeList.add(exceptionTag);
					}

				eventType = pullParser.next();
			}
			dotexceptionStrategy = parsedStrategy;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dotexceptionStrategy;
	}

	/**
	 * Applies CommonUtil.decodeString, then Base64 with flag 0 (Base64.DEFAULT), then gunzips in 8
	 * KB chunks and reads the result as UTF-8. Empty input is returned unchanged, and an
	 * IOException, such as input that is not gzip data, yields "", which parseStrategy treats as
	 * empty.
	 */
	protected String decompressData(String ecodeString) {
		if (TextUtils.isEmpty(ecodeString)) {
			return ecodeString;
		}

		ecodeString = CommonUtil.decodeString(ecodeString);

		byte[] bytes = null;
		try {
			// Base64.decode throws IllegalArgumentException on bad input; it is caught here and
			// bytes stays null.
			bytes = Base64.decode(ecodeString, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ByteArrayInputStream in = null;
		GZIPInputStream gzip = null;
		ByteArrayOutputStream out = null;
		try {
			in = new ByteArrayInputStream(bytes);
			gzip = new GZIPInputStream(in);
			byte[] buffer = new byte[8192];
			int offset = -1;
			out = new ByteArrayOutputStream();
			while ((offset = gzip.read(buffer)) != -1) {
				out.write(buffer, 0, offset);
			}
			byte[] uncompressed = out.toByteArray();
			return new String(uncompressed, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("UTF-8", "error in decompress data : " + e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (gzip != null) {
					gzip.close();
				}
			} catch (Exception e
					) {
				e.printStackTrace();
				Log.e("UTF-8", "error in decompress data : " + e.getMessage());
			}
		}
		// Reached only after an IOException in the decompression loop.
		return "";
	}

	/**
	 * Returns false only when the checker's output equals this fixed XML error document exactly;
	 * any other output, including null, counts as valid.
	 */
	public static boolean verifySignature(String strRsp) {
		String rspCheckSign = SignatureUtil.checkSignature(strRsp, SignatureUtil.getSignatureKey());

		String textError = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>900001</errorCode><errorDesc>signatureError</errorDesc><error_code>900001</error_code><error_name>signatureError</error_name></response>";

		if (textError.equals(rspCheckSign)) {
			return false;
		}

		return true;
	}

	/**
	 * Exact string match: an error reply that differs in key order or whitespace still returns
	 * true.
	 */
	public static boolean verifySignatureJson_signatureServer(String strRsp) {
		String rspCheckSign = SignatureUtil.checkSignatureJsonServer(strRsp, SignatureUtil.getSignatureKey());

		String textError = "{\"response\":{\"resultCode\":1,\"errorCode\":\"900001\",\"errorDesc\":\"signatureError\",\"resultcode\":1,\"errorcode\":\"900001\",\"errordesc\":\"signatureError\"}}";

		if (textError.equals(rspCheckSign)) {
			return false;
		}

		return true;
	}

	/**
	 * Same comparison as above, using the checkSignatureJson checker.
	 */
	public static boolean verifySignatureJson_signature(String strRsp) {
		String rspCheckSign = SignatureUtil.checkSignatureJson(strRsp, SignatureUtil.getSignatureKey());

		String textError = "{\"response\":{\"resultCode\":1,\"errorCode\":\"900001\",\"errorDesc\":\"signatureError\",\"resultcode\":1,\"errorcode\":\"900001\",\"errordesc\":\"signatureError\"}}";

		if (textError.equals(rspCheckSign)) {
			return false;
		}

		return true;
	}

	/**
	 * Uses the edu checker and the edu signature key, compared against the same JSON error
	 * document.
	 */
	public static boolean verifySignatureJson_signature_edu(String strRsp) {
		String rspCheckSign = SignatureUtil.checkSignatureJsonEdu(strRsp, SignatureUtil.getEduSignatureKey());

		String textError = "{\"response\":{\"resultCode\":1,\"errorCode\":\"900001\",\"errorDesc\":\"signatureError\",\"resultcode\":1,\"errorcode\":\"900001\",\"errordesc\":\"signatureError\"}}";

		if (textError.equals(rspCheckSign)) {
			return false;
		}

		return true;
	}
}
