/*
 * Turns XML response strings from the server into bean objects, with one static method per
 * response type. Each method walks the text with a namespace-aware XmlPullParser loop and fills
 * fields from START_TAG elements, matched by case-insensitive name and read with nextText. A
 * resultcode of "1" creates an ErrorInfo, which later errorCode and errordesc elements fill.
 * parseAppStrategyInfoList and parseShotStrategy build nested lists: "current item" locals are
 * opened on start tags and appended on end tags, and both return null on any exception. The other
 * methods print the exception and return whatever was filled before it.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.AppStrategyInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.AppStrategyInfoList;
import com.zalmevik.hitv.hicloud.bean.pslog.ExceptionPolicy;
import com.zalmevik.hitv.hicloud.bean.pslog.HeartbeatInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.MsgInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.NetPolicy;
import com.zalmevik.hitv.hicloud.bean.pslog.PolicyContent;
import com.zalmevik.hitv.hicloud.bean.pslog.PsRegisterInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.ReportLogInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.ScreenFeature;
import com.zalmevik.hitv.hicloud.bean.pslog.ShotStrategy;
import com.zalmevik.hitv.hicloud.bean.pslog.ShotStrategyContent;
import com.zalmevik.hitv.hicloud.bean.pslog.StrategyInfo;
import com.zalmevik.hitv.hicloud.bean.storage.StatusInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * PS相关解析
 *
 */
public class ResponseParser4 {
	
	/**
	 * Returns null for an empty response; otherwise the ReportLogInfo made at START_DOCUMENT,
	 * filled from resultcode, errorCode, errordesc, logupdate and signatureServer.
	 */
	public static ReportLogInfo parseReportLogInfo(String response)throws IOException {
		// TextUtils.isEmpty is true for both null and a zero-length string, so neither reaches the
		// parser.
		if (TextUtils.isEmpty(response))
			return null;
		ReportLogInfo reportLogInfo = null;
		ErrorInfo errorInfo = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName yields the local name, so a prefixed tag such as
			// ns:resultcode still matches the plain names below.
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(new StringReader(response));
			// The first event is START_DOCUMENT, so the first pass through the loop creates the
			// result before any START_TAG can use it.
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					reportLogInfo = new ReportLogInfo();
					// Signature defaults to "1" and stays so unless a signatureServer element
					// supplies its own text.
					reportLogInfo.setSignatureVerified("1");
					break;
				case XmlPullParser.START_TAG:

					if ("resultcode".equalsIgnoreCase(parser.getName())) {
						// nextText returns the element's text and leaves the parser on its
						// END_TAG, so the following next() moves past the element; an element with
						// child elements makes it throw.
						reportLogInfo.setResultCode(parser.nextText());
						// Status is "0" for every result code and is raised to "1" only for a
						// result code of "1". For example, resultcode text "0" gives resultCode
						// "0", status "0" and no ErrorInfo.
						reportLogInfo.setStatus("0");
						// The comparison is exact and untrimmed, so text such as " 1" does not
						// count as an error result.
						if (reportLogInfo.getResultCode().equals("1")) {
							errorInfo = new ErrorInfo();
							reportLogInfo.setErrorInfo(errorInfo);
							reportLogInfo.setStatus("1");
						}
					} else if ("errorCode".equalsIgnoreCase(parser.getName())) {
						// errorInfo exists only after a resultcode of "1". Otherwise this call
						// throws, the catch ends the loop, and the object filled so far is
						// returned.
						errorInfo.setErrorCode(parser.nextText());
					} else if ("errordesc".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorName(parser.nextText());
					} else if ("logupdate".equalsIgnoreCase(parser.getName())) {
						reportLogInfo.setLogUpdate(parser.nextText());
					} else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
						reportLogInfo.setSignatureVerified(parser.nextText());
					}

					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				// Each pass advances one event; the loop ends at END_DOCUMENT.
				event = parser.next();
			}

		} catch (Exception e) {
			// Parse errors are printed and swallowed, so callers get a partly filled object rather
			// than an exception, despite the throws clause.
			e.printStackTrace();
		}

		return reportLogInfo;
	}

	/**
	 * Parses a strategy response into the StrategyInfo made at START_DOCUMENT. The result code,
	 * status and error handling follow parseReportLogInfo, and the log version, general switch,
	 * duration, file size and log control are kept as raw strings. No text is converted to a
	 * number, so parsing stops early only on malformed XML or on error elements that arrive before
	 * a resultcode of "1".
	 */
	@Deprecated
	public static StrategyInfo parseStrategyInfo(String response)throws IOException {
		if (TextUtils.isEmpty(response))
			return null;
		StrategyInfo strategyInfo = null;
		ErrorInfo errorInfo = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(new StringReader(response));
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					strategyInfo = new StrategyInfo();
					strategyInfo.setSignatureVerified("1");
					break;
				case XmlPullParser.START_TAG:

					if ("resultcode".equalsIgnoreCase(parser.getName())) {
						strategyInfo.setResultCode(parser.nextText());
						strategyInfo.setStatus("0");
						// Only the exact text "1" attaches an ErrorInfo and sets status "1"; any
						// other code leaves status "0".
						if (strategyInfo.getResultCode().equals("1")) {
							errorInfo = new ErrorInfo();
							strategyInfo.setErrorInfo(errorInfo);
							strategyInfo.setStatus("1");
						}
					} else if ("errorCode".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorCode(parser.nextText());
					} else if ("errordesc".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorName(parser.nextText());
					} else if ("logversion".equalsIgnoreCase(parser.getName())) {
						strategyInfo.setLogVersion(parser.nextText());
					} else if ("generalControl".equalsIgnoreCase(parser.getName())) {
						// The generalControl element is stored through setTotalSwitch.
						strategyInfo.setTotalSwitch(parser.nextText());
					} else if ("duration".equalsIgnoreCase(parser.getName())) {
						strategyInfo.setDuration(parser.nextText());
					} else if ("filesize".equalsIgnoreCase(parser.getName())) {
						strategyInfo.setFileSize(parser.nextText());
					} else if ("logcontrol".equalsIgnoreCase(parser.getName())) {
						strategyInfo.setLogControl(parser.nextText());
					} else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
						strategyInfo.setSignatureVerified(parser.nextText());
					}

					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns null only when the parser never reached START_DOCUMENT, for example when the
		// factory itself failed.
		return strategyInfo;
	}

	/**
	 * Parses a status response into the StatusInfo made at START_DOCUMENT. Unlike the other
	 * methods, it stores the resultcode text directly as the status and keeps no separate result
	 * code.
	 */
	public static StatusInfo parseStatusInfo(String response)throws IOException {
		if (TextUtils.isEmpty(response))
			return null;
		StatusInfo statusInfo = null;
		ErrorInfo errorInfo = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(new StringReader(response));
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					statusInfo = new StatusInfo();
					statusInfo.setSignatureVerified("1");
					break;
				case XmlPullParser.START_TAG:

					if ("resultcode".equalsIgnoreCase(parser.getName())) {
						// The status here is the raw resultcode text, so a code of "0" gives
						// status "0" and a code of "2" gives status "2".
						statusInfo.setStatus(parser.nextText());
						// Only the status "1" attaches an ErrorInfo for the following errorCode
						// and errordesc elements.
						if (statusInfo.getStatus().equals("1")) {
							errorInfo = new ErrorInfo();
							statusInfo.setErrorInfo(errorInfo);
						}
					} else if ("errorCode".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorCode(parser.nextText());
					} else if ("errordesc".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorName(parser.nextText());
					} else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
						statusInfo.setSignatureVerified(parser.nextText());
					}

					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result may still hold only the default signature flag if the response had none of
		// the expected elements.
		return statusInfo;
	}

	/**
	 * Parses a heartbeat response into the HeartbeatInfo made at START_DOCUMENT. It stores the
	 * subscriber id, next heartbeat time, standard time, microseconds, time zone and three report
	 * modes as untrimmed strings, with the same result-code and error rules as parseReportLogInfo.
	 */
	public static HeartbeatInfo parseHeartbeatInfo(String response)throws IOException {
		if (TextUtils.isEmpty(response))
			return null;
		HeartbeatInfo heartbeatInfo = null;
		ErrorInfo errorInfo = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(new StringReader(response));
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					heartbeatInfo = new HeartbeatInfo();
					heartbeatInfo.setSignatureVerified("1");
					break;
				case XmlPullParser.START_TAG:

					if ("resultcode".equalsIgnoreCase(parser.getName())) {
						heartbeatInfo.setResultCode(parser.nextText());
						heartbeatInfo.setStatus("0");
						// An error code of "1" is what makes later errorCode and errordesc
						// elements usable; without it those elements throw and end the parse.
						if (heartbeatInfo.getResultCode().equals("1")) {
							errorInfo = new ErrorInfo();
							heartbeatInfo.setErrorInfo(errorInfo);
							heartbeatInfo.setStatus("1");
						}
					} else if ("errorCode".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorCode(parser.nextText());
					} else if ("errordesc".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorName(parser.nextText());
					} else if ("subscriberid".equalsIgnoreCase(parser.getName())) {
						heartbeatInfo.setSubscriberId(parser.nextText());
					} else if ("nexthearttime".equalsIgnoreCase(parser.getName())) {
						heartbeatInfo.setNextHeartTime(parser.nextText());
					} else if ("standardtime".equalsIgnoreCase(parser.getName())) {
						heartbeatInfo.setStandardTime(parser.nextText());
					} else if ("microsecond".equalsIgnoreCase(parser.getName())) {
						heartbeatInfo.setMicroSecond(parser.nextText());
					} else if ("timezone".equalsIgnoreCase(parser.getName())) {
						heartbeatInfo.setTimezone(parser.nextText());
					} else if ("reportHeartMode".equalsIgnoreCase(parser.getName())) {
						// The reportHeartMode element is stored through setReportLogmode.
						heartbeatInfo.setReportLogmode(parser.nextText());
					} else if ("reportbehaviormode".equalsIgnoreCase(parser.getName())) {
						heartbeatInfo.setReportBehaviorMode(parser.nextText());
					} else if ("reportstatisticsmode".equalsIgnoreCase(parser.getName())) {
						heartbeatInfo.setReportStatisticsMode(parser.nextText());
					} else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
						heartbeatInfo.setSignatureVerified(parser.nextText());
					}

					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Fields whose elements were absent keep whatever defaults HeartbeatInfo gives them.
		return heartbeatInfo;
	}

	/**
	 * Parses a registration response into the PsRegisterInfo made at START_DOCUMENT. It keeps the
	 * overlay address, domain and subdomain ids, channel valid time and three report modes as
	 * strings, with the same result-code and error rules as parseReportLogInfo.
	 */
	public static PsRegisterInfo parsePsRegisterInfo(String response)throws IOException {
		if (TextUtils.isEmpty(response))
			return null;
		PsRegisterInfo psRegisterInfo = null;
		ErrorInfo errorInfo = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(new StringReader(response));
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					psRegisterInfo = new PsRegisterInfo();
					psRegisterInfo.setSignatureVerified("1");
					break;
				case XmlPullParser.START_TAG:

					if ("resultcode".equalsIgnoreCase(parser.getName())) {
						psRegisterInfo.setResultCode(parser.nextText());
						psRegisterInfo.setStatus("0");
						// Status becomes "1" and an ErrorInfo is attached only for the result code
						// "1".
						if (psRegisterInfo.getResultCode().equals("1")) {
							errorInfo = new ErrorInfo();
							psRegisterInfo.setErrorInfo(errorInfo);
							psRegisterInfo.setStatus("1");
						}
					} else if ("errorCode".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorCode(parser.nextText());
					} else if ("errordesc".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorName(parser.nextText());
					} else if ("overlayaddress".equalsIgnoreCase(parser.getName())) {
						psRegisterInfo.setOverlayAddress(parser.nextText());
					} else if ("domainid".equalsIgnoreCase(parser.getName())) {
						psRegisterInfo.setDomainId(parser.nextText());
					} else if ("subdomainid".equalsIgnoreCase(parser.getName())) {
						psRegisterInfo.setSubdomainId(parser.nextText());
					} else if ("channelvalidtime".equalsIgnoreCase(parser.getName())) {
						// Channel valid time is kept as raw text; no conversion is made here.
						psRegisterInfo.setChannelValidtime(parser.nextText());
					} else if ("reportHeartMode".equalsIgnoreCase(parser.getName())) {
						psRegisterInfo.setReportHeartMode(parser.nextText());
					} else if ("reportbehaviormode".equalsIgnoreCase(parser.getName())) {
						psRegisterInfo.setReportBehaviorMode(parser.nextText());
					} else if ("reportstatisticsmode".equalsIgnoreCase(parser.getName())) {
						psRegisterInfo.setReportStatisticsMode(parser.nextText());
					} else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
						psRegisterInfo.setSignatureVerified(parser.nextText());
					}

					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The object is returned even if an exception cut the parse short.
		return psRegisterInfo;
	}
	
	/**
	 * 根据服务器返回的xml解析AppStrategyInfoList数据
	 * 
	 * @param response 应用策略信息
	 * @return  AppStrategyInfoList
	 * @throws IOException
	 */
	public static AppStrategyInfoList parseAppStrategyInfoList(String response) throws IOException {
		// A null or empty response returns null before any parser is created.
		if (TextUtils.isEmpty(response))
			return null;
		
		AppStrategyInfoList appStrategyInfoList = null;
		// Collects every logControl item and is attached to the result only when the
		// logControlList end tag is reached.
		List<AppStrategyInfo> logControlList = new ArrayList<AppStrategyInfo>();
		// These locals hold the item currently being filled for each nested list. A start tag
		// replaces them and an end tag appends them, so elements must be nested in that order.
		AppStrategyInfo appStrategyInfo = null;
		ErrorInfo errorInfo = null;
		List<MsgInfo> msgInfoList = null;
		MsgInfo msgInfo = null;
		List<NetPolicy> netPolicyList = null;
		NetPolicy netPolicy = null;
		List<ExceptionPolicy> exceptionPolicyList = null;
		ExceptionPolicy exceptionPolicy = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(new StringReader(response));
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					appStrategyInfoList = new AppStrategyInfoList();
					appStrategyInfoList.setSignatureVerified("1");
					break;
				case XmlPullParser.START_TAG:
					// Result code and status follow the same rule as parseReportLogInfo: status
					// "0", raised to "1" with an ErrorInfo for code "1".
					if ("resultcode".equalsIgnoreCase(parser.getName())) {
						appStrategyInfoList.setResultCode(parser.nextText());
						appStrategyInfoList.setStatus("0");
						if (appStrategyInfoList.getResultCode().equals("1")) {
							errorInfo = new ErrorInfo();
							appStrategyInfoList.setErrorInfo(errorInfo);
							appStrategyInfoList.setStatus("1");
						}
					} else if ("errorCode".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorCode(parser.nextText());
					} else if ("errordesc".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorName(parser.nextText());
					} else if ("logVersion".equalsIgnoreCase(parser.getName())) {
						appStrategyInfoList.setLogVersion(parser.nextText());
					}  else if ("generalControl".equalsIgnoreCase(parser.getName())) {
						appStrategyInfoList.setTotalSwitch(parser.nextText());
					} else if ("duration".equalsIgnoreCase(parser.getName())) {
						appStrategyInfoList.setDuration(parser.nextText());
					} else if ("fileSize".equalsIgnoreCase(parser.getName())) {
						appStrategyInfoList.setFileSize(parser.nextText());
					} else if ("encrpySwitch".equalsIgnoreCase(parser.getName())) {
						// Non-numeric text throws NumberFormatException here. The catch below then
						// stops parsing, and null is returned instead of a partial list.
						appStrategyInfoList.setEncrpySwitch(Integer.parseInt(parser.nextText()));
					} else if ("policySeq".equalsIgnoreCase(parser.getName())) {
						// policySeq is parsed as a long. Like every numeric element in this
						// method, non-numeric or empty text throws, and the catch then returns
						// null.
						appStrategyInfoList.setPolicySeq(Long.parseLong(parser.nextText()));
					} else if ("policyDuration".equalsIgnoreCase(parser.getName())) {
						appStrategyInfoList.setPolicyDuration(Integer.parseInt(parser.nextText()));
					} else if ("msgInfoList".equalsIgnoreCase(parser.getName())) {
						// A new list starts at the msgInfoList start tag and is attached at its
						// end tag; a second msgInfoList element replaces the first.
						msgInfoList =  new ArrayList<MsgInfo>(); 
					} else if ("msgInfo".equalsIgnoreCase(parser.getName())) {
						// Each msgInfo start tag begins a fresh item that msgType and msgId fill.
						// It is added at the msgInfo end tag, so a msgInfo outside any msgInfoList
						// throws on add, and the result becomes null.
						msgInfo = new MsgInfo();
					}else if ("msgType".equalsIgnoreCase(parser.getName())) {
						msgInfo.setMsgType(Integer.parseInt(parser.nextText()));
					}else if ("msgId".equalsIgnoreCase(parser.getName())) {
						msgInfo.setMsgId(Integer.parseInt(parser.nextText()));
					} else if ("netPolicyList".equalsIgnoreCase(parser.getName())) {
						netPolicyList =  new ArrayList<NetPolicy>();
					} else if ("netPolicy".equalsIgnoreCase(parser.getName())) {
						netPolicy = new NetPolicy();
					}else if ("netType".equalsIgnoreCase(parser.getName())) {
						// netType and reportSwitch fill the NetPolicy opened by the latest
						// netPolicy start tag.
						netPolicy.setNetType(Integer.parseInt(parser.nextText()));
					}else if ("reportSwitch".equalsIgnoreCase(parser.getName())) {
						netPolicy.setReportSwitch(Integer.parseInt(parser.nextText()));
					} else if ("exceptionPolicyList".equalsIgnoreCase(parser.getName())) {
						exceptionPolicyList =  new ArrayList<ExceptionPolicy>();
					} else if ("exceptionPolicy".equalsIgnoreCase(parser.getName())) {
						exceptionPolicy = new ExceptionPolicy();
					}else if ("faultType".equalsIgnoreCase(parser.getName())) {
						// faultType is kept as text, while excReportSwitch and reportDuration are
						// parsed as ints into the current ExceptionPolicy.
						exceptionPolicy.setFaultType(parser.nextText());
					}else if ("excReportSwitch".equalsIgnoreCase(parser.getName())) {
						// The exception policy uses its own tag, excReportSwitch; a plain
						// reportSwitch element always goes to the current NetPolicy.
						exceptionPolicy.setReportSwitch(Integer.parseInt(parser.nextText()));
					} else if ("reportDuration".equalsIgnoreCase(parser.getName())) {
						exceptionPolicy.setReportDuration(Integer.parseInt(parser.nextText()));
					} else if ("logControl".equalsIgnoreCase(parser.getName())) {
						// A logControl element opens one AppStrategyInfo. Its logReport child
						// fills the item's log control, so logId "a" and logReport "1" yield one
						// item with logId "a" and logControl "1".
						appStrategyInfo = new AppStrategyInfo();
					} else if ("logId".equalsIgnoreCase(parser.getName())) {
						appStrategyInfo.setLogId(parser.nextText());
					} else if ("rtFlag".equalsIgnoreCase(parser.getName())) {
						appStrategyInfo.setRtFlag(parser.nextText());
					} else if ("logReport".equalsIgnoreCase(parser.getName())) {
						appStrategyInfo.setLogControl(parser.nextText());
					} else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
						// A signatureServer value replaces the default "1" set at START_DOCUMENT.
						appStrategyInfoList.setSignatureVerified(parser.nextText());
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					// End tags close the nested items; getName here returns the name of the
					// element being closed.
					if ("msgInfoList".equalsIgnoreCase(parser.getName())) {
						// The list object is handed over at the msgInfoList end tag, so only items
						// added before it are part of the list at that point.
						appStrategyInfoList.setMsgInfoList(msgInfoList);
					} else if ("msgInfo".equalsIgnoreCase(parser.getName())) {
						msgInfoList.add(msgInfo);
					}else if ("netPolicyList".equalsIgnoreCase(parser.getName())) {
						appStrategyInfoList.setNetPolicyList(netPolicyList);
					} else if ("netPolicy".equalsIgnoreCase(parser.getName())) {
						netPolicyList.add(netPolicy);
					}else if ("exceptionPolicyList".equalsIgnoreCase(parser.getName())) {
						appStrategyInfoList.setExceptionPolicyList(exceptionPolicyList);
					} else if ("exceptionPolicy".equalsIgnoreCase(parser.getName())) {
						exceptionPolicyList.add(exceptionPolicy);
					}else if ("logControl".equalsIgnoreCase(parser.getName())) {
						// The finished item joins logControlList, whether or not logId, rtFlag or
						// logReport were present.
						logControlList.add(appStrategyInfo);
					} else if ("logControlList".equalsIgnoreCase(parser.getName())) {
						// If the logControlList end tag never appears, the collected items are not
						// attached even though they were parsed.
						appStrategyInfoList.setAppStrategyList(logControlList);
					} 
					break;
				}
				event = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure discards the partial result, so callers see either a complete parse or
			// null.
			appStrategyInfoList = null;
		}
		
		return appStrategyInfoList;
	}

	/**
	 * Reads the same elements as parseReportLogInfo into a ReportLogInfo: resultcode, errorCode,
	 * errordesc, logupdate and signatureServer, with status "1" and an ErrorInfo only for result
	 * code "1".
	 */
	public static ReportLogInfo parseLogUpdateInfo(String response)throws IOException {
		if (TextUtils.isEmpty(response))
			return null;
		ReportLogInfo reportLogInfo = null;
		ErrorInfo errorInfo = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(new StringReader(response));
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					reportLogInfo = new ReportLogInfo();
					reportLogInfo.setSignatureVerified("1");
					break;
				case XmlPullParser.START_TAG:

					if ("resultcode".equalsIgnoreCase(parser.getName())) {
						reportLogInfo.setResultCode(parser.nextText());
						reportLogInfo.setStatus("0");
						if (reportLogInfo.getResultCode().equals("1")) {
							errorInfo = new ErrorInfo();
							reportLogInfo.setErrorInfo(errorInfo);
							reportLogInfo.setStatus("1");
						}
					} else if ("errorCode".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorCode(parser.nextText());
					} else if ("errordesc".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorName(parser.nextText());
					} else if ("logupdate".equalsIgnoreCase(parser.getName())) {
						// The logupdate text is stored untrimmed as the log update value.
						reportLogInfo.setLogUpdate(parser.nextText());
					} else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
						reportLogInfo.setSignatureVerified(parser.nextText());
					}

					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The object is returned after a swallowed exception as well, holding fields read up to
		// that point.
		return reportLogInfo;
	}

	/**
	 * Parses a policy response into the PolicyContent made at START_DOCUMENT. It keeps the
	 * policyContent element text as one string, and the result code and error rules follow
	 * parseReportLogInfo. This method declares no checked exception.
	 */
	public static PolicyContent parsePolicyContent(String response) {
		if (TextUtils.isEmpty(response))
			return null;
		PolicyContent policyContent = null;
		ErrorInfo errorInfo = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(new StringReader(response));
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					policyContent = new PolicyContent();
					policyContent.setSignatureVerified("1");
					break;
				case XmlPullParser.START_TAG:

					if ("resultcode".equalsIgnoreCase(parser.getName())) {
						policyContent.setResultCode(parser.nextText());
						policyContent.setStatus("0");
						if (policyContent.getResultCode().equals("1")) {
							errorInfo = new ErrorInfo();
							policyContent.setErrorInfo(errorInfo);
							policyContent.setStatus("1");
						}
					} else if ("errorCode".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorCode(parser.nextText());
					} else if ("errordesc".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorName(parser.nextText());
					} else if ("policyContent".equalsIgnoreCase(parser.getName())) {
						// The policy body is stored as plain text; nested markup inside the
						// element would make nextText throw and end the parse.
						policyContent.setPolicyContent(parser.nextText());
					} else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
						policyContent.setSignatureVerified(parser.nextText());
					}

					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return policyContent;
	}

	/**
	 * Parses a screenshot policy response into the ShotStrategyContent made at START_DOCUMENT,
	 * storing the policyContent text. Status is set only to "1", and only when the result code is
	 * "1"; other codes leave status at the bean's default.
	 */
	public static ShotStrategyContent parseShotStrategyContent(String response) {
		if (TextUtils.isEmpty(response))
			return null;
		ShotStrategyContent shotStrategyContent = null;
		ErrorInfo errorInfo = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(new StringReader(response));
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					shotStrategyContent = new ShotStrategyContent();
					shotStrategyContent.setSignatureVerified("1");
					break;
				case XmlPullParser.START_TAG:

					if ("resultcode".equalsIgnoreCase(parser.getName())) {
						shotStrategyContent.setResultCode(parser.nextText());
						// An exact "1" attaches an ErrorInfo and sets status "1"; other codes set
						// no status here.
						if (shotStrategyContent.getResultCode().equals("1")) {
							errorInfo = new ErrorInfo();
							shotStrategyContent.setErrorInfo(errorInfo);
							shotStrategyContent.setStatus("1");
						}
					} else if ("errorCode".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorCode(parser.nextText());
					} else if ("errordesc".equalsIgnoreCase(parser.getName())) {
						errorInfo.setErrorName(parser.nextText());
					} else if ("policyContent".equalsIgnoreCase(parser.getName())) {
						shotStrategyContent.setPolicyContent(parser.nextText());
					} else if ("signatureServer".equalsIgnoreCase(parser.getName())) {
						shotStrategyContent.setSignatureVerified(parser.nextText());
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result is returned even after a swallowed exception, with whatever was read so far.
		return shotStrategyContent;
	}
	
    // Parses the response from its UTF-8 encoded bytes
    public  static ShotStrategy parseShotStrategy(String response) throws IOException{
        // A null or empty response returns null without creating the stream.
        if (TextUtils.isEmpty(response))
            return null;
        // The result is created lazily, the first time a recognized element has non-empty text or
        // a response or screenFeatureList end tag is seen. A response with none of these returns
        // null.
        ShotStrategy shotStrategyContent = null;
    	InputStream input = null;
    	try {
			  // The string is encoded as UTF-8 bytes here and decoded as UTF-8 by the parser
			  // below, so its characters survive the round trip.
			  input = new ByteArrayInputStream(response.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    	ErrorInfo errorInfo = null;
    	// Holds the ScreenFeature being filled. It is created on its first non-empty field and
    	// reset to null once added to the list.
    	ScreenFeature screenFeature = null;
    	// Shared across every screenFeature element. It is handed to the result at the
    	// screenFeatureList end tag.
    	List<ScreenFeature> ScreenFeatureList = new ArrayList<ScreenFeature>();
        try {
        	XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(input, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // errorCode and errorName each create the ErrorInfo on first use, so either
                    // order works and neither depends on the result code. Their text is trimmed
                    // and may be empty.
                    if ("errorCode".equalsIgnoreCase(parser.getName())) {
                    	String str = "";
                    	String text = parser.nextText();
                        if(text != null ) str = text.trim();
                        if(errorInfo == null) errorInfo = new ErrorInfo();
                        errorInfo.setErrorCode(str);
                    } else if ("errorName".equalsIgnoreCase(parser.getName())) {
                    	String str = "";
                    	String text = parser.nextText();
                        if(text != null ) str = text.trim();
                        if(errorInfo == null) errorInfo = new ErrorInfo();
                        errorInfo.setErrorName(str);
                    }else if ("resultCode".equalsIgnoreCase(parser.getName())) {
                    	
                    	// Text is trimmed, and an empty value is skipped entirely, so an empty
                    	// element neither creates the result nor overwrites a field.
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                           	// The resultCode text is stored as the result's status.
                           	shotStrategyContent.setStatus(str);
                        }
                    } else if ("reportFlag".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                           	// Numeric fields throw NumberFormatException on non-numeric text. The
                           	// catch below then ends parsing and returns null.
                           	shotStrategyContent.setReportFlag(Integer.parseInt(str));
                        }
                    } else if ("policySeq".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                           	// policySeq, randomSeed, shotInterval, timeThreshold and
                           	// quantityThreshold are parsed as longs; for example, "3600" becomes
                           	// 3600L.
                           	shotStrategyContent.setPolicySeq(Long.parseLong(str));
                        }
                    } else if ("randomSeed".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                           	shotStrategyContent.setRandomSeed(Long.parseLong(str));
                        }
                    }else if ("shotInterval".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                        	shotStrategyContent.setShotInterval(Long.parseLong(str));
                        }
                    }else if ("picType".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                           	// picType, CompressType and encodingType are kept as trimmed strings
                           	// without conversion.
                           	shotStrategyContent.setPicType(str);
                        }
                    }else if ("failureTimes".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                           	// failureTimes, autoDel, isReal, isCompress, isEncrypt and isEncoding
                           	// are parsed as ints, so a value such as "1.0" throws and makes the
                           	// method return null.
                           	shotStrategyContent.setFailureTimes(Integer.parseInt(str));
                        }
                    }else if ("autoDel".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                           	shotStrategyContent.setAutoDel(Integer.parseInt(str));
                        }
                    } else if ("isReal".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                           	shotStrategyContent.setIsReal(Integer.parseInt(str));
                        }
                    }else if ("timeThreshold".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                           	shotStrategyContent.setTimeThreshold(Long.parseLong(str));
                        }
                    }else if ("quantityThreshold".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                           	shotStrategyContent.setQuantityThreshold(Long.parseLong(str));
                        }
                    }else if ("isCompress".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                           	shotStrategyContent.setIsCompress(Integer.parseInt(str));
                        }
                    }else if ("CompressType".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                           	shotStrategyContent.setCompressType(str);
                        }
                    }else if ("isEncrypt".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                           	shotStrategyContent.setIsEncrypt(Integer.parseInt(str));
                        }
                    }else if ("isEncoding".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                           	shotStrategyContent.setIsEncoding(Integer.parseInt(str));
                        }
                    }else if ("encodingType".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                           	shotStrategyContent.setEncodingType(str);
                        }
                    }else if ("screenScale".equalsIgnoreCase(parser.getName())) {
                    	// Screen feature fields fill the current ScreenFeature, not the result;
                    	// the feature is created on the first non-empty field of each
                    	// screenFeature element.
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(screenFeature == null) screenFeature = new ScreenFeature();
                        	screenFeature.setScreenScale(str);
                        }
                    }else if ("status".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(screenFeature == null) screenFeature = new ScreenFeature();
                        	screenFeature.setStatus(Integer.parseInt(str));
                        }
                    }else if ("cutAreaFlag".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(screenFeature == null) screenFeature = new ScreenFeature();
                        	screenFeature.setCutAreaFlag(str);
                        }
                    }else if ("cutWidth".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(screenFeature == null) screenFeature = new ScreenFeature();
                        	// cutWidth and cutHeight are parsed as floats; for example, "0.5"
                        	// becomes 0.5f.
                        	screenFeature.setCutWidth(Float.parseFloat(str));
                        }
                    }else if ("cutHeight".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(screenFeature == null) screenFeature = new ScreenFeature();
                        	screenFeature.setCutHeight(Float.parseFloat(str));
                        }
                    }else if ("cutUnit".equalsIgnoreCase(parser.getName())) {
                    	String str = parser.nextText().trim();
                        if(str != null && !str.equals("")){ 
                        	if(screenFeature == null) screenFeature = new ScreenFeature();
                        	screenFeature.setCutUnit(str);
                        }
                    }
                    break;
                case XmlPullParser.TEXT:
                    break;
                case XmlPullParser.END_TAG:
                    // The error is attached at the close of an element named response. Error
                    // elements without that closing tag leave the result without error info, and
                    // a parse that fails returns null.
                    if("response".equalsIgnoreCase(parser.getName())){
                    	// Without any errorCode or errorName element, errorInfo stays null and
                    	// nothing is attached.
                    	if(errorInfo != null) {
                        	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                    		shotStrategyContent.setErrorInfo(errorInfo);
                    	}
                    }else if("screenFeatureList".equalsIgnoreCase(parser.getName())){
                    	// Reaching this end tag creates the result if needed and attaches the
                    	// list, even when it is empty.
                    	if(shotStrategyContent == null) shotStrategyContent = new ShotStrategy();
                    	shotStrategyContent.setScreenFeatureList(ScreenFeatureList);
                    }else if("screenFeature".equalsIgnoreCase(parser.getName())){
                    	// A screenFeature whose fields were all empty or absent never created an
                    	// object, so nothing is added for it.
                    	if(screenFeature != null) {
	                 		ScreenFeatureList.add(screenFeature);
	                 		// Clearing the current feature makes the next screenFeature element
	                 		// start a new object instead of overwriting this one.
	                 		screenFeature = null;
                    	}
                    }
                    break;
                }
                event = parser.next();
            }
        }catch (Exception e) {
        	e.printStackTrace();
        	// Any failure, including a numeric field with non-numeric text, discards the partial
        	// result and returns null.
        	shotStrategyContent = null;
		} finally {
          // The byte stream is closed whether parsing succeeded or failed; a failure to close is
          // only printed.
          if(input != null){
            try {
				input.close();
	        } catch (IOException e) {
			   e.printStackTrace();
			}
          }
    	}
        // Returns either null or the lazily built ShotStrategy with its screen features and error
        // info attached.
        return shotStrategyContent;
    }
}
