/*
 * Turns XML reply strings from the server into reply beans, one public static method per reply
 * type, each with the same shape. A method returns null for empty input, otherwise builds a
 * namespace-aware XmlPullParser over a StringReader and walks its events until END_DOCUMENT. A
 * root start tag creates the reply object; later start tags write leaf values into it or into
 * nested holder objects, and matching end tags attach finished holders to their parent. The
 * methods share no state; the only shared code is trimNonNull, which turns null text into an empty
 * string and trims the rest. Any exception is printed and swallowed, so the caller gets whatever
 * was built before the failure, or null.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.BasicStringReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppDiffUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppPackageInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppPackageList;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppUpgradeInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.CheckAppUpgradeListReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.CheckSilentSppUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DevUpdateInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.DevUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DeviceReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.FileInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.PhoneDevUpdateInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.PhoneDevUpgradeReply;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static methods and no fields, so each call builds its own parser and locals and calls
 * do not affect one another.
 */
public class ReplyParser {

	/**
	 * Parse device firmware upgrade reply message
	 */
	public static DevUpgradeReply parseDevUpgradeReply(String xml) throws IOException {

		// TextUtils.isEmpty is true for both null and "", so either input returns null before any
		// parser is created.
		if(TextUtils.isEmpty(xml))
			return null;

		// Stays null until a response start tag is seen, so XML without a response element yields
		// null, either directly or through the catch block.
		DevUpgradeReply devUpgradeReply = null;
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace awareness on, getName returns the local name without any prefix, so
			// the tag tests below match regardless of namespace prefixes.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml));

			// Holders for the element being filled. Nested start tags create them and matching end
			// tags attach them, so the tag order in the XML decides where each value lands.
			ErrorInfo errorInfo = null;
			DevUpdateInfo devUpdateInfo = null;
			List<FileInfo> fileList = null;
			FileInfo fileInfo = null;
			// fileNum is used only as the initial capacity of the list created when fileList
			// opens, so it has effect only if it comes first. Zero still lets the list grow; a
			// negative count makes the ArrayList constructor throw, which ends parsing in the
			// catch block.
			int fileNum = 0;

			int eventType = xpp.getEventType();
			// nextText reads a leaf element's text and leaves the parser on that element's
			// END_TAG, and next() then moves past it. The END_TAG case therefore only sees
			// container elements such as fileInfo, fileList and response.
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT://XML文档开始
					break;
				case XmlPullParser.START_TAG://XML开始元素
					String tagName = xpp.getName();
					// Tags are matched case-insensitively. A second response element would replace
					// the reply object and drop the fields already set on it.
					if(tagName.equalsIgnoreCase("response"))
					{
						devUpgradeReply = new DevUpgradeReply();
					}
					else if(tagName.equalsIgnoreCase("resultCode"))
					{
						// Empty text leaves the reply code unchanged, but the non-zero test still
						// runs on whatever value the code already holds. Example:
						// <resultCode>3</resultCode> sets reply 3 and attaches a fresh, empty
						// ErrorInfo that errorCode and errorDesc then fill.
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							devUpgradeReply.setReply(Integer.parseInt(text));
						if(devUpgradeReply.getReply() != 0)
						{
							errorInfo = new ErrorInfo();
							devUpgradeReply.setError(errorInfo);
						}
					}
					//错误码部分
					else if(tagName.equalsIgnoreCase("errorCode"))
					{
						// Writes into the ErrorInfo created by a non-zero resultCode, so errorCode
						// and errorDesc must come after that resultCode. With no ErrorInfo the
						// call throws and parsing stops in the catch block.
						errorInfo.setErrorCode(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("errorDesc"))
					{
						errorInfo.setErrorName(trimNonNull(xpp.nextText()));
					}
					//固件升级信息
					else if(tagName.equalsIgnoreCase("latestVersion"))
					{
						// latestVersion creates the DevUpdateInfo, so it must come before every
						// other firmware field, since those all write into this object.
						devUpdateInfo = new DevUpdateInfo();
						devUpdateInfo.setVersion(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("updateFlag"))
					{
						// Integer fields are parsed only when the text is non-empty. Non-numeric
						// text such as "x" throws NumberFormatException, which ends parsing with
						// the reply built so far.
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							devUpdateInfo.setUpdateFlag(Integer.parseInt(text));
					}
					else if(tagName.equalsIgnoreCase("updateType"))
					{
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							devUpdateInfo.setUpdateType(Integer.parseInt(text));
					}
					else if(tagName.equalsIgnoreCase("versionDesc"))
					{
						devUpdateInfo.setDesc(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("areaId"))
					{
						// areaId, areaName, releaseTime and the EULA fields are stored as read,
						// without trimNonNull, so surrounding whitespace and a null text are kept
						// as they are.
						devUpdateInfo.setAreaID(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("areaName"))
					{
						devUpdateInfo.setAreaName(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("releaseTime"))
					{
						devUpdateInfo.setReleaseTime(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("eulaUrl"))
					{
						devUpdateInfo.setEulaUrl(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("eulaChkSum"))
					{
						devUpdateInfo.setEulaChkSum(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("packageType"))
					{
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							devUpdateInfo.setPackageType(Integer.parseInt(text));
					}
					//文件列表部分
					else if(tagName.equalsIgnoreCase("fileNum"))
					{
						String strTmp = xpp.nextText();
						if(!SDKUtil.isEmpty(strTmp))
						{
							// The count is stored only for the capacity of the file list; it is
							// not checked against the number of fileInfo elements that follow.
							fileNum = Integer.parseInt(strTmp);
						}
					}
					else if(tagName.equalsIgnoreCase("fileList"))
						fileList = new ArrayList<>(fileNum);
					else if(tagName.equalsIgnoreCase("fileInfo"))
						fileInfo = new FileInfo();
					else if(tagName.equalsIgnoreCase("fileName"))
						fileInfo.setFileName(xpp.nextText());
					else if(tagName.equalsIgnoreCase("type"))
					{
						// type, fileSize, downloadUrl, checkSum and version all write into the
						// current FileInfo, so they must sit inside a fileInfo element. Here
						// version belongs to the file; the firmware version comes from
						// latestVersion.
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							fileInfo.setType(Integer.parseInt(text));
					}
					else if(tagName.equalsIgnoreCase("downloadUrl"))
						fileInfo.setDowloadUrl(trimNonNull(xpp.nextText()));
					else if(tagName.equalsIgnoreCase("checkSum"))
						fileInfo.setCheckSum(trimNonNull(xpp.nextText()));
					else if(tagName.equalsIgnoreCase("fileSize"))
					{
						// fileSize is parsed as a long, so sizes above Integer.MAX_VALUE are kept
						// intact.
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							fileInfo.setFileSize(Long.parseLong(text));
					}
					else if(tagName.equalsIgnoreCase("version"))
						fileInfo.setVersion(trimNonNull(xpp.nextText()));
					//服务器签名认证结果：是否签名认证成功
					else if (tagName.equalsIgnoreCase("signatureServer")) {
						// The trimmed text is stored as a string on the reply; this parser does
						// not interpret it.
						devUpgradeReply.setSignatureVerified(trimNonNull(xpp.nextText()));
					}
					break;

				case XmlPullParser.END_TAG://XML结束元素结束
					// End tags link the holders upward: each closed fileInfo is appended to the
					// list, the closed fileList goes to DevUpdateInfo, and the closed response
					// hands DevUpdateInfo to the reply. Example: two fileInfo blocks give a list
					// of two, in document order.
					String endTagName = xpp.getName();

					if(endTagName.equalsIgnoreCase("fileInfo"))
						fileList.add(fileInfo);
					else if(endTagName.equalsIgnoreCase("fileList"))
						devUpdateInfo.setFileList(fileList);
					else if(endTagName.equalsIgnoreCase("response"))
						devUpgradeReply.setDevUpdateInfo(devUpdateInfo);
					break;
				}
				//下一步
				eventType = xpp.next();
			}
		}
		catch(Exception e)
		{
			// Parse errors, number format errors and null dereferences all land here. Each is
			// printed, and the method returns the partly filled reply instead of throwing.
			e.printStackTrace();
		}
		return devUpgradeReply;
	}

	/**
	 * Parse App upgrade reply message
	 */
	public static AppUpgradeReply parseAppUpgradeReply(String xml) throws IOException {

		if(TextUtils.isEmpty(xml))
			return null;

		// Tags are read straight into this one flat reply object. No holder objects are needed,
		// which is why the END_TAG case does nothing.
		AppUpgradeReply appUpgradeReply = null;
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml));

			// Created lazily by whichever error element comes first and then shared, so errorCode
			// and errordesc fill the same ErrorInfo in either order.
			ErrorInfo errorInfo = null;
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT://XML文档开始
					break;
				case XmlPullParser.START_TAG://XML开始元素
					String tagName = xpp.getName();
					if(tagName.equalsIgnoreCase("response")){
						appUpgradeReply = new AppUpgradeReply();
					}else if(tagName.equalsIgnoreCase("errorCode")){
						// Any error element forces reply to 1 whatever resultCode said. A later
						// resultCode or AppLists element overwrites it, so the last of these
						// elements decides. Example: errorCode followed by resultCode 0 gives
						// reply 0 with the ErrorInfo still attached.
						appUpgradeReply.setReply(1);
						if(errorInfo == null){
							errorInfo = new ErrorInfo();
							appUpgradeReply.setError(errorInfo);
						}
						errorInfo.setErrorCode(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("resultCode"))
					{
						// Empty text leaves the reply code as set by earlier elements.
						String strResultCode = xpp.nextText();
						if(!SDKUtil.isEmpty(strResultCode))
							appUpgradeReply.setReply(Integer.parseInt(strResultCode));
					}else if(tagName.equalsIgnoreCase("errordesc")){
						appUpgradeReply.setReply(1);
						if(errorInfo == null){
							errorInfo = new ErrorInfo();
							appUpgradeReply.setError(errorInfo);
						}
						errorInfo.setErrorName(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("AppLists"))
					{
						// The appearance of an AppLists start tag alone sets reply 0, overwriting
						// an error value set by earlier error elements.
						appUpgradeReply.setReply(0);
					}
					else if(tagName.equalsIgnoreCase("AppPackageName"))
					{
						appUpgradeReply.setPkgName(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("appId"))
					{
						String strAppId = xpp.nextText();
						if(!SDKUtil.isEmpty(strAppId))
							appUpgradeReply.setAppId(Long.parseLong(strAppId));
					}
					else if(tagName.equalsIgnoreCase("AppDownLoadUrl")||tagName.equalsIgnoreCase("downloadUrl"))
					{
						// Each of these branches accepts two tag spellings for one field, so
						// replies in either naming scheme fill the same setters. If both spellings
						// appear, the later one wins.
						appUpgradeReply.setDownloadUrl(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("appVersion")||tagName.equalsIgnoreCase("latestVersionName"))
					{
						appUpgradeReply.setVersionName(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("appVersionCode")||tagName.equalsIgnoreCase("latestVersion"))
					{
						// The version code is parsed as an int, while appSize/fileSize just below,
						// ruleId and switches are parsed as longs.
						String strAppVerCode = xpp.nextText();
						if(!SDKUtil.isEmpty(strAppVerCode))
							appUpgradeReply.setVersionCode(Integer.parseInt(strAppVerCode));
					}
					else if(tagName.equalsIgnoreCase("appSize")||tagName.equalsIgnoreCase("fileSize"))
					{
						String strAppSize = xpp.nextText();
						if(!SDKUtil.isEmpty(strAppSize))
							appUpgradeReply.setSize(Long.parseLong(strAppSize));
					}
					else if(tagName.equalsIgnoreCase("appUpdateFlag")||tagName.equalsIgnoreCase("updateFlag"))
					{
						String strUpdateFlag = xpp.nextText();
						if(!SDKUtil.isEmpty(strUpdateFlag))
							appUpgradeReply.setUpdateFlag(Integer.parseInt(strUpdateFlag));
					}
					else if(tagName.equalsIgnoreCase("appReleasenotes")||tagName.equalsIgnoreCase("versionDesc"))
					{
						appUpgradeReply.setDesc(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("checkSum")){
						appUpgradeReply.setCheckSum(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("logLevel"))
					{
						String strLogLevel = xpp.nextText();
						if(!SDKUtil.isEmpty(strLogLevel))
							appUpgradeReply.setLogLevel(Integer.parseInt(strLogLevel));
					}
					else if(tagName.equalsIgnoreCase("ruleId"))
					{
						String strRuleId = xpp.nextText();
						if(!SDKUtil.isEmpty(strRuleId))
							appUpgradeReply.setRuleId(Long.parseLong(strRuleId));
					}
					else if(tagName.equalsIgnoreCase("switches"))
					{
						String strAppSwitches = xpp.nextText();
						if(!SDKUtil.isEmpty(strAppSwitches))
							appUpgradeReply.setSwitches(Long.parseLong(strAppSwitches));
					}

					//服务器签名认证结果：是否签名认证成功
					else if (tagName.equalsIgnoreCase("signatureServer")) {
						// Stored trimmed on the reply, like the other signature results in this
						// class.
						appUpgradeReply.setSignatureVerified(trimNonNull(xpp.nextText()));
					}

					break;

				case XmlPullParser.END_TAG://XML结束元素结束
					// Nothing to do on end tags, because every field is written directly onto the
					// reply.
					break;
				}
				//下一步
				eventType = xpp.next();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return appUpgradeReply;
	}

	/**
	 * Parse App differential package upgrade reply
	 */
	public static AppDiffUpgradeReply parseAppDiffUpgradeReply(String xml) throws IOException {

		if(TextUtils.isEmpty(xml))
			return null;

		// The tag-to-field mapping matches parseAppUpgradeReply exactly; only the result type
		// differs, so a change to one mapping needs the same change in the other to keep them
		// consistent.
		AppDiffUpgradeReply appDiffUpgradeReply = null;
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml));

			ErrorInfo errorInfo = null;
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT://XML文档开始
					break;
				case XmlPullParser.START_TAG://XML开始元素
					String tagName = xpp.getName();
					if(tagName.equalsIgnoreCase("response"))
						appDiffUpgradeReply = new AppDiffUpgradeReply();
					else if(tagName.equalsIgnoreCase("errorCode")){
						// As in the app upgrade parser, an error element sets reply 1 and lazily
						// creates the shared ErrorInfo.
						appDiffUpgradeReply.setReply(1);
						if(errorInfo == null){
							errorInfo = new ErrorInfo();
							appDiffUpgradeReply.setError(errorInfo);
						}
						errorInfo.setErrorCode(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("resultCode"))
					{
						String strResultCode = xpp.nextText();
						if(!SDKUtil.isEmpty(strResultCode))
							appDiffUpgradeReply.setReply(Integer.parseInt(strResultCode));
					}
					else if(tagName.equalsIgnoreCase("errordesc")){
						appDiffUpgradeReply.setReply(1);
						if(errorInfo == null){
							errorInfo = new ErrorInfo();
							appDiffUpgradeReply.setError(errorInfo);
						}
						errorInfo.setErrorName(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("AppLists"))
					{
						// AppLists resets reply to 0, overriding error values set before it.
						appDiffUpgradeReply.setReply(0);
					}
					else if(tagName.equalsIgnoreCase("AppPackageName"))
					{
						appDiffUpgradeReply.setPkgName(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("appId"))
					{
						String strAppId = xpp.nextText();
						if(!SDKUtil.isEmpty(strAppId))
							appDiffUpgradeReply.setAppId(Long.parseLong(strAppId));
					}
					else if(tagName.equalsIgnoreCase("AppDownLoadUrl")||tagName.equalsIgnoreCase("downloadUrl"))
					{
						appDiffUpgradeReply.setDownloadUrl(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("appVersion")||tagName.equalsIgnoreCase("latestVersionName"))
					{
						appDiffUpgradeReply.setVersionName(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("appVersionCode")||tagName.equalsIgnoreCase("latestVersion"))
					{
						String strAppVerCode = xpp.nextText();
						if(!SDKUtil.isEmpty(strAppVerCode))
							appDiffUpgradeReply.setVersionCode(Integer.parseInt(strAppVerCode));
					}
					else if(tagName.equalsIgnoreCase("appSize")||tagName.equalsIgnoreCase("fileSize"))
					{
						String strAppSize = xpp.nextText();
						if(!SDKUtil.isEmpty(strAppSize))
							appDiffUpgradeReply.setSize(Long.parseLong(strAppSize));
					}
					else if(tagName.equalsIgnoreCase("appUpdateFlag")||tagName.equalsIgnoreCase("updateFlag"))
					{
						String strUpdateFlag = xpp.nextText();
						if(!SDKUtil.isEmpty(strUpdateFlag))
							appDiffUpgradeReply.setUpdateFlag(Integer.parseInt(strUpdateFlag));
					}
					else if(tagName.equalsIgnoreCase("appReleasenotes")||tagName.equalsIgnoreCase("versionDesc"))
					{
						appDiffUpgradeReply.setDesc(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("checkSum")){
						appDiffUpgradeReply.setCheckSum(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("logLevel"))
					{
						String strLogLevel = xpp.nextText();
						if(!SDKUtil.isEmpty(strLogLevel))
							appDiffUpgradeReply.setLogLevel(Integer.parseInt(strLogLevel));
					}
					else if(tagName.equalsIgnoreCase("ruleId"))
					{
						String strRuleId = xpp.nextText();
						if(!SDKUtil.isEmpty(strRuleId))
							appDiffUpgradeReply.setRuleId(Long.parseLong(strRuleId));
					}
					else if(tagName.equalsIgnoreCase("switches"))
					{
						String strAppSwitches = xpp.nextText();
						if(!SDKUtil.isEmpty(strAppSwitches))
							appDiffUpgradeReply.setSwitches(Long.parseLong(strAppSwitches));
					}
					//服务器签名认证结果：是否签名认证成功
					else if (tagName.equalsIgnoreCase("signatureServer")) {
						appDiffUpgradeReply.setSignatureVerified(trimNonNull(xpp.nextText()));
					}

					// Unknown tags fall through every branch and are skipped; the parser keeps
					// reading their children.
					break;

				case XmlPullParser.END_TAG://XML结束元素结束
					break;
				}
				//下一步
				eventType = xpp.next();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return appDiffUpgradeReply;
	}

	/**
	 * Parse basic reply message: a root element holding either a result
	 * or an error_code / error_name pair.
	 */
	public static BasicStringReply parseBasicStringReply(String xml) throws IOException {

		if(TextUtils.isEmpty(xml))
			return null;

		// Unlike the response-based parsers, this one expects a root element and keeps its status
		// as a string.
		BasicStringReply basicStringReply = null;
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml));

			ErrorInfo errorInfo = null;
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT://XML文档开始
					break;
				case XmlPullParser.START_TAG://XML开始元素
					String tagName = xpp.getName();
					if(tagName.equalsIgnoreCase("root"))
						basicStringReply = new BasicStringReply();
					else if(tagName.equalsIgnoreCase("error_code"))
					{
						// Either error element sets status "1" and lazily creates one ErrorInfo
						// shared by error_code and error_name.
						basicStringReply.setStatus("1");
						if(errorInfo == null)
						{
							errorInfo = new ErrorInfo();
							basicStringReply.setErrorInfo(errorInfo);
						}
						errorInfo.setErrorCode(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("error_name"))
					{
						basicStringReply.setStatus("1");
						if(errorInfo == null)
						{
							errorInfo = new ErrorInfo();
							basicStringReply.setErrorInfo(errorInfo);
						}
						errorInfo.setErrorName(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("result"))
					{
						// result sets status "0", so the last of result, error_code or error_name
						// decides the status. Example: error_code then result gives status "0"
						// with the ErrorInfo still attached.
						basicStringReply.setStatus("0");
						basicStringReply.setResult(trimNonNull(xpp.nextText()));
					}
					//服务器签名认证结果：是否签名认证成功
					else if (tagName.equalsIgnoreCase("signatureServer")) {
						basicStringReply.setSignatureVerified(trimNonNull(xpp.nextText()));
					}

					break;

				case XmlPullParser.END_TAG://XML结束元素结束
					break;
				}
				//下一步
				eventType = xpp.next();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return basicStringReply;
	}

	/**
	 * Used by every parser for text that should be trimmed. It maps null to "" and otherwise
	 * applies String.trim, which strips leading and trailing characters up to U+0020.
	 */
	private static String trimNonNull(String str) {
		if (str == null) {
			return "";
		}

		return str.trim();
	}

	/**
	 * Reads a response carrying result and error fields, reply-level upgradeGenre, updateFlag and
	 * upgradePolicyDesc, and an upgradePolicyList of upgradePolicyInfo entries, each holding its
	 * own fileList of fileInfo items.
	 */
	public static PhoneDevUpgradeReply parsePhoneDevUpgradeReply(String xml) throws IOException {

		if(TextUtils.isEmpty(xml))
			return null;

		PhoneDevUpgradeReply phoneDevUpgradeReply = null;
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml));

			// Four levels of holders: file, file list, policy info and policy list. Each is opened
			// by its start tag and attached to its parent by its end tag.
			ErrorInfo errorInfo = null;
			PhoneDevUpdateInfo phoneDevUpdateInfo = null;
			List<FileInfo> fileList = null;
			List<PhoneDevUpdateInfo> phoneDevUpdateInfoList = null;
			FileInfo fileInfo = null;
			int fileNum = 0;
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT://XML文档开始
					break;
				case XmlPullParser.START_TAG://XML开始元素
					String tagName = xpp.getName();
					if(tagName.equalsIgnoreCase("response"))
						phoneDevUpgradeReply = new PhoneDevUpgradeReply();
					else if(tagName.equalsIgnoreCase("resultCode"))
					{
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							phoneDevUpgradeReply.setReply(Integer.parseInt(text));
						// The non-zero check runs even when the text is empty, against whatever
						// reply code the object already holds.
						if(phoneDevUpgradeReply.getReply() != 0)
						{
							errorInfo = new ErrorInfo();
							phoneDevUpgradeReply.setError(errorInfo);
						}
					}
					//错误码部分
					else if(tagName.equalsIgnoreCase("errorCode"))
					{
						errorInfo.setErrorCode(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("errorDesc"))
					{
						errorInfo.setErrorName(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("upgradeGenre")){
						// upgradeGenre, updateFlag and upgradePolicyDesc belong to the reply
						// itself, not to a policy entry. upgradePolicyDesc is stored untrimmed.
						String strTemp = xpp.nextText();
						if(!SDKUtil.isEmpty(strTemp))
							phoneDevUpgradeReply.setUpgradeGenre(Integer.parseInt(strTemp));
					}
					else if (tagName.equalsIgnoreCase("updateFlag")) {
						String strTemp = xpp.nextText();
						if(!SDKUtil.isEmpty(strTemp))
							phoneDevUpgradeReply.setUpdateFlag(Integer.parseInt(strTemp));
					}
					else if (tagName.equalsIgnoreCase("upgradePolicyDesc")) {
						phoneDevUpgradeReply.setUpgradePolicyDesc(xpp.nextText());
					}

					//固件升级信息
					else if (tagName.equalsIgnoreCase("upgradePolicyList")) {
						// A new list is made for each upgradePolicyList start tag and handed to
						// the reply only when that list closes.
						phoneDevUpdateInfoList = new ArrayList<>();
					}
					else if (tagName.equalsIgnoreCase("upgradePolicyInfo")) {
						// Each upgradePolicyInfo starts a fresh PhoneDevUpdateInfo, and the fields
						// below fill it until its end tag appends it to the list. Here
						// latestVersion does not create the holder, unlike in
						// parseDevUpgradeReply.
						phoneDevUpdateInfo = new PhoneDevUpdateInfo();
					}
					else if(tagName.equalsIgnoreCase("latestVersion")) {
						phoneDevUpdateInfo.setVersion(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("updateType"))
					{
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							phoneDevUpdateInfo.setUpdateType(Integer.parseInt(text));
					}
					else if(tagName.equalsIgnoreCase("displayVersion")) {
						// displayVersion is stored untrimmed and only when non-empty, so an empty
						// element keeps any earlier value.
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							phoneDevUpdateInfo.setDisplayVersion(text);
					}
					else if(tagName.equalsIgnoreCase("checkFrequence"))
					{
						// checkFrequence and newCheckFrequence are separate int fields, each
						// parsed only from non-empty text.
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							phoneDevUpdateInfo.setCheckFrequence(Integer.parseInt(text));
					}
					else if(tagName.equalsIgnoreCase("newCheckFrequence"))
					{
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							phoneDevUpdateInfo.setNewCheckFrequence(Integer.parseInt(text));
					}
					else if(tagName.equalsIgnoreCase("versionDesc"))
					{
						phoneDevUpdateInfo.setVersionDesc(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("releaseTime"))
					{
						// releaseTime and the two autoUpgrade values are stored as read, with no
						// trimming or parsing.
						phoneDevUpdateInfo.setReleaseTime(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("autoUpgradeStart"))
					{
						phoneDevUpdateInfo.setAutoUpgradeStart(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("autoUpgradeEnd"))
					{
						phoneDevUpdateInfo.setAutoUpgradeEnd(xpp.nextText());
					}else if(tagName.equalsIgnoreCase("wifiDownload"))
					{
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							phoneDevUpdateInfo.setWifiDownload(Integer.parseInt(text));
					}
					else if(tagName.equalsIgnoreCase("maxDownloadTimes"))
					{
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							phoneDevUpdateInfo.setMaxDownloadTimes(Integer.parseInt(text));
					}
					else if(tagName.equalsIgnoreCase("screenCloseTime"))
					{
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							phoneDevUpdateInfo.setScreenCloseTime(Integer.parseInt(text));
					}
					else if(tagName.equalsIgnoreCase("packageType"))
					{
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							phoneDevUpdateInfo.setPackageType(Integer.parseInt(text));
					}
					//文件列表部分
					else if(tagName.equalsIgnoreCase("fileNum"))
					{
						String strTmp = xpp.nextText();
						if(!SDKUtil.isEmpty(strTmp))
						{
							// As in the firmware parser, the count only sets the capacity of the
							// next fileList.
							fileNum = Integer.parseInt(strTmp);
						}
					}
					else if(tagName.equalsIgnoreCase("fileList"))
						fileList = new ArrayList<>(fileNum);
					else if(tagName.equalsIgnoreCase("fileInfo"))
						fileInfo = new FileInfo();
					else if(tagName.equalsIgnoreCase("checkSum"))
						fileInfo.setCheckSum(trimNonNull(xpp.nextText()));
					else if(tagName.equalsIgnoreCase("downloadUrl"))
						fileInfo.setDowloadUrl(trimNonNull(xpp.nextText()));
					else if(tagName.equalsIgnoreCase("fileName"))
						fileInfo.setFileName(xpp.nextText());
					else if(tagName.equalsIgnoreCase("fileSize"))
					{
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							fileInfo.setFileSize(Long.parseLong(text));
					}
					else if(tagName.equalsIgnoreCase("fakeSize"))
					{
						// fakeSize is a separate long beside fileSize; both are set on the current
						// FileInfo.
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							fileInfo.setFakeSize(Long.parseLong(text));
					}
					else if(tagName.equalsIgnoreCase("type"))
					{
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
							fileInfo.setType(Integer.parseInt(text));
					}
					//服务器签名认证结果：是否签名认证成功
					else if (tagName.equalsIgnoreCase("signatureServer")) {
						// Stored trimmed on the reply itself, not on a policy entry.
						phoneDevUpgradeReply.setSignatureVerified(trimNonNull(xpp.nextText()));
					}

					break;

				case XmlPullParser.END_TAG://XML结束元素结束
					String endTagName = xpp.getName();

					// End tags chain upward: file into list, list into its policy, policy into the
					// policy list, and the list into the reply. Example: one policy holding two
					// files gives a one-entry list whose fileList has two items.
					if(endTagName.equalsIgnoreCase("fileInfo")){
						fileList.add(fileInfo);
					}else if(endTagName.equalsIgnoreCase("fileList")){
						phoneDevUpdateInfo.setFileList(fileList);
					}else if(endTagName.equalsIgnoreCase("upgradePolicyInfo")){
						phoneDevUpdateInfoList.add(phoneDevUpdateInfo);
					}else if(endTagName.equalsIgnoreCase("upgradePolicyList")){
						phoneDevUpgradeReply.setPhoneUpdateInfoList(phoneDevUpdateInfoList);
					}

					break;
				}
				//下一步
				eventType = xpp.next();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return phoneDevUpgradeReply;
	}

	/**
	 * Parse virtual device reply message
	 */
	public static DeviceReply parseDeviceReply(String xml) throws IOException {

		if(TextUtils.isEmpty(xml))
			return null;

		// This parser's root element is named root, not response.
		DeviceReply deviceReply = null;
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml));
			ErrorInfo errorInfo = null;
			int eventType = xpp.getEventType();

			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT://XML document start
					break;
				case XmlPullParser.START_TAG://XML element start
					String tagName = xpp.getName();

					if(tagName.equalsIgnoreCase("root")) {
						// Logs under the tag "root" and creates the reply object that all the
						// fields below write into.
						SDKUtil.log("root","root");
						deviceReply = new DeviceReply();
					}
					else if(tagName.equalsIgnoreCase("resultCode")) {
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text)) {
							// Logs when resultCode arrives before any root element has created the
							// reply.
							if(deviceReply==null) {
								SDKUtil.log("root","ret==null");
							}
							deviceReply.setReply(Integer.parseInt(text));
						}

						// Runs whether or not the text was empty, testing the reply code already
						// on the object.
						if(deviceReply.getReply() != 0)
						{
							errorInfo = new ErrorInfo();
							deviceReply.setError(errorInfo);
						}
					} else if(tagName.equalsIgnoreCase("errorCode")) {
						errorInfo.setErrorCode(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("errorDesc")) {
						errorInfo.setErrorName(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("virtualDeviceId")) {
						// The virtual device id is stored trimmed.
						deviceReply.setDeviceId(trimNonNull(xpp.nextText()));
					}
					break;

				case XmlPullParser.END_TAG://XML element end
					break;
				}
				//The next
				eventType = xpp.next();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return deviceReply;
	}

	public static ReplyInfo parseReplyInfo(String xml) throws IOException {

		if(TextUtils.isEmpty(xml))
			return null;

		// Reads only the result code, the error pair and the signature result. All other tags are
		// skipped.
		ReplyInfo replyInfo = null;
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml));

			ErrorInfo errorInfo = null;
			int eventType = xpp.getEventType();

			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT://XML document start
					break;
				case XmlPullParser.START_TAG://XML element start
					String tagName = xpp.getName();

					if(tagName.equalsIgnoreCase("response"))
						replyInfo = new ReplyInfo();
					else if(tagName.equalsIgnoreCase("resultCode"))
					{
						String text = xpp.nextText();
						// Here the non-zero test is nested inside the non-empty check, so an empty
						// resultCode creates no ErrorInfo, unlike in parseDevUpgradeReply.
						if(!SDKUtil.isEmpty(text))
						{
							replyInfo.setReply(Integer.parseInt(text));

							if(replyInfo.getReply() != 0)
							{
								errorInfo = new ErrorInfo();
								replyInfo.setError(errorInfo);
							}
						}
					}
					else if(tagName.equalsIgnoreCase("errorCode"))
					{
						errorInfo.setErrorCode(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("errorDesc"))
					{
						errorInfo.setErrorName(trimNonNull(xpp.nextText()));
					}
					//服务器签名认证结果：是否签名认证成功
					else if (tagName.equalsIgnoreCase("signatureServer")) {
						replyInfo.setSignatureVerified(trimNonNull(xpp.nextText()));
					}

					break;

				case XmlPullParser.END_TAG://XML element end
					break;
				}
				//The next
				eventType = xpp.next();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return replyInfo;
	}

	/**
	 * Parse AppPackageList message.
	 */
	public static AppPackageList parseAppPackageList(String xml) throws IOException {

		if(TextUtils.isEmpty(xml))
			return null;

		// The result code is stored through setResultCode as an int, and packages are collected
		// through appPackageList and appPackageInfo containers.
		AppPackageList appPackageList = null;
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml));

			ErrorInfo errorInfo = null;
			AppPackageInfo appPackageInfo = null;
			List<AppPackageInfo> packageList = null;
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT://XML document start
					break;
				case XmlPullParser.START_TAG://XML element start
					String tagName = xpp.getName();
					if(tagName.equalsIgnoreCase("response")) {
						appPackageList = new AppPackageList();
					}

					//public attribute
					else if(tagName.equalsIgnoreCase("resultCode")) {
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text))
						{
							appPackageList.setResultCode(Integer.parseInt(text));
							// A non-zero code creates the ErrorInfo that errorCode and errorDesc
							// need, so those tags must follow it.
							if(appPackageList.getResultCode() != 0)
							{
								errorInfo = new ErrorInfo();
								appPackageList.setErrorInfo(errorInfo);
							}
						}
					}
					else if(tagName.equalsIgnoreCase("errorCode"))
					{
						errorInfo.setErrorCode(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("errorDesc"))
					{
						errorInfo.setErrorName(trimNonNull(xpp.nextText()));
					}
					else if (tagName.equalsIgnoreCase("signatureServer")) {
						appPackageList.setSignatureVerified(trimNonNull(xpp.nextText()));
					}

					//package attribute
					else if(tagName.equalsIgnoreCase("appPackageList"))
					{
						// The list is created at appPackageList and handed to the result only when
						// that element closes.
						packageList = new ArrayList<AppPackageInfo>();
					}
					else if(tagName.equalsIgnoreCase("appPackageInfo"))
					{
						// Each appPackageInfo starts a new holder. The field tags below must sit
						// inside it, because they write into the current holder.
						appPackageInfo = new AppPackageInfo();
					}
					else if(tagName.equalsIgnoreCase("updateFlag"))
					{
						// Numeric package fields are parsed with no empty-text check, so an empty
						// updateFlag, appId or fileSize throws NumberFormatException and ends
						// parsing with the object built so far.
						appPackageInfo.setUpdateFlag(Integer.parseInt(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("appId"))
					{
						appPackageInfo.setAppId(Long.parseLong(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("packageName"))
					{
						// Package string fields are stored exactly as read, without trimNonNull.
						appPackageInfo.setPackageName(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("versionName"))
					{
						appPackageInfo.setVersionName(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("version"))
					{
						appPackageInfo.setVersion(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("versionDesc"))
					{
						appPackageInfo.setVersionDesc(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("downloadUrl"))
					{
						appPackageInfo.setDownloadUrl(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("checkSum"))
					{
						appPackageInfo.setCheckSum(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("fileSize"))
					{
						appPackageInfo.setFileSize(Long.parseLong(xpp.nextText()));
					}
					break;

				case XmlPullParser.END_TAG://XML element end
					// Closing appPackageInfo appends the current holder, and closing
					// appPackageList attaches the whole list in document order.
					if("appPackageInfo".equalsIgnoreCase(xpp.getName()))
					{
						packageList.add(appPackageInfo);
					}
					else if("appPackageList".equalsIgnoreCase(xpp.getName()))
					{
						appPackageList.setPackageList(packageList);
					}
					break;
				}

				//The next
				eventType = xpp.next();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return appPackageList;
	}

	public static CheckSilentSppUpgradeReply parseCheckSilentSppUpgradeReply(String xml) throws IOException {
		if(TextUtils.isEmpty(xml))
			return null;

		// Uses the same tag layout as parseAppPackageList, but keeps the result code as a string
		// status and stores the list through setAppPackageList.
		CheckSilentSppUpgradeReply checkSilentSppUpgradeReply = null;

		try{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml));

			ErrorInfo errorInfo = null;
			AppPackageInfo appPackageInfo = null;
			List<AppPackageInfo> packageList = null;

			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT://XML document start
					break;
				case XmlPullParser.START_TAG://XML element start
					String tagName = xpp.getName();
					if(tagName.equalsIgnoreCase("response")) {
						checkSilentSppUpgradeReply = new CheckSilentSppUpgradeReply();
					}

					//public attribute
					else if(tagName.equalsIgnoreCase("resultCode")) {
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text)) {
							// The comparison with "0" is textual, so "00" or " 0" counts as an
							// error status and creates an ErrorInfo.
							checkSilentSppUpgradeReply.setStatus(text);
							if(!"0".equals(checkSilentSppUpgradeReply.getStatus())) {
								errorInfo = new ErrorInfo();
								checkSilentSppUpgradeReply.setErrorInfo(errorInfo);
							}
						}
					}
					else if(tagName.equalsIgnoreCase("errorCode"))
					{
						errorInfo.setErrorCode(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("errorDesc"))
					{
						errorInfo.setErrorName(trimNonNull(xpp.nextText()));
					}
					else if (tagName.equalsIgnoreCase("signatureServer")) {
						checkSilentSppUpgradeReply.setSignatureVerified(trimNonNull(xpp.nextText()));
					}

					//package attribute
					else if(tagName.equalsIgnoreCase("appPackageList"))
					{
						packageList = new ArrayList<AppPackageInfo>();
					}
					else if(tagName.equalsIgnoreCase("appPackageInfo"))
					{
						appPackageInfo = new AppPackageInfo();
					}
					else if(tagName.equalsIgnoreCase("updateFlag"))
					{
						// As in parseAppPackageList, these numeric fields have no empty-text
						// check, and non-numeric text ends parsing.
						appPackageInfo.setUpdateFlag(Integer.parseInt(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("appId"))
					{
						appPackageInfo.setAppId(Long.parseLong(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("packageName"))
					{
						appPackageInfo.setPackageName(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("versionName"))
					{
						appPackageInfo.setVersionName(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("version"))
					{
						appPackageInfo.setVersion(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("versionDesc"))
					{
						appPackageInfo.setVersionDesc(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("downloadUrl"))
					{
						appPackageInfo.setDownloadUrl(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("checkSum"))
					{
						appPackageInfo.setCheckSum(xpp.nextText());
					}
					else if(tagName.equalsIgnoreCase("fileSize"))
					{
						appPackageInfo.setFileSize(Long.parseLong(xpp.nextText()));
					}
					break;

				case XmlPullParser.END_TAG://XML element end
					// Same linking as in parseAppPackageList: each closed package is appended, and
					// the closed list goes to the reply.
					if("appPackageInfo".equalsIgnoreCase(xpp.getName()))
					{
						packageList.add(appPackageInfo);
					}
					else if("appPackageList".equalsIgnoreCase(xpp.getName()))
					{
						checkSilentSppUpgradeReply.setAppPackageList(packageList);
					}
					break;
				}

				//The next
				eventType = xpp.next();
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return checkSilentSppUpgradeReply;
	}

	public static CheckAppUpgradeListReply parseCheckAppUpgradeListReply(String xml) throws IOException {
		if(TextUtils.isEmpty(xml))
			return null;

		// The status is kept as a string, two reply-level int settings are read, and
		// appUpgradeInfo entries are collected, each carrying only appId and packageName.
		CheckAppUpgradeListReply checkAppUpgradeListReply = null;

		try{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml));

			ErrorInfo errorInfo = null;
			AppUpgradeInfo appUpgradeInfo = null;
			List<AppUpgradeInfo> appUpgradeList = null;

			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT://XML document start
					break;
				case XmlPullParser.START_TAG://XML element start
					String tagName = xpp.getName();
					if(tagName.equalsIgnoreCase("response")) {
						checkAppUpgradeListReply = new CheckAppUpgradeListReply();
					}

					//public attribute
					else if(tagName.equalsIgnoreCase("resultCode")) {
						String text = xpp.nextText();
						if(!SDKUtil.isEmpty(text)) {
							checkAppUpgradeListReply.setStatus(text);
							// Any status other than the exact string "0" creates the ErrorInfo
							// that the error tags fill.
							if(!"0".equals(checkAppUpgradeListReply.getStatus())) {
								errorInfo = new ErrorInfo();
								checkAppUpgradeListReply.setErrorInfo(errorInfo);
							}
						}
					}
					else if(tagName.equalsIgnoreCase("errorCode"))
					{
						errorInfo.setErrorCode(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("errorDesc"))
					{
						errorInfo.setErrorName(trimNonNull(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("checkFrequency"))
					{
						// checkFrequency and storageThreshold are parsed with no empty-text check,
						// so an empty element ends parsing in the catch block.
						checkAppUpgradeListReply.setCheckFrequency(Integer.parseInt(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("storageThreshold"))
					{
						checkAppUpgradeListReply.setStorageThreshold(Integer.parseInt(xpp.nextText()));
					}
					else if (tagName.equalsIgnoreCase("signatureServer")) {
						checkAppUpgradeListReply.setSignatureVerified(trimNonNull(xpp.nextText()));
					}

					//package attribute
					else if(tagName.equalsIgnoreCase("appUpgradeList"))
					{
						// The list is created on the appUpgradeList start tag and attached to the
						// reply only when that element closes.
						appUpgradeList = new ArrayList<>();
					}
					else if(tagName.equalsIgnoreCase("appUpgradeInfo"))
					{
						appUpgradeInfo = new AppUpgradeInfo();
					}
					else if(tagName.equalsIgnoreCase("appId"))
					{
						appUpgradeInfo.setAppId(Long.parseLong(xpp.nextText()));
					}
					else if(tagName.equalsIgnoreCase("packageName"))
					{
						appUpgradeInfo.setPackageName(xpp.nextText());
					}
					break;

				case XmlPullParser.END_TAG://XML element end
					// Each closed appUpgradeInfo is appended in document order, and the closed
					// list is then attached to the reply.
					if("appUpgradeInfo".equalsIgnoreCase(xpp.getName()))
					{
						appUpgradeList.add(appUpgradeInfo);
					}
					else if("appUpgradeList".equalsIgnoreCase(xpp.getName()))
					{
						checkAppUpgradeListReply.setAppUpgradeList(appUpgradeList);
					}
					break;
				}

				//The next
				eventType = xpp.next();
			}

		}catch (Exception e){
			e.printStackTrace();
		}

		// Null if the input had no response element or failed before one was read; otherwise the
		// reply as filled up to the end or to the first failure.
		return checkAppUpgradeListReply;
	}

}
