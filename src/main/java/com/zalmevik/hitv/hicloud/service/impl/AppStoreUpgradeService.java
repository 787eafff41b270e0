/*
 * Builds the parameter maps for a set of upgrade, device and app-store cloud endpoints, sends them
 * with HttpClient2 and turns the reply text into typed reply objects. Callers reach it through
 * getInstance, which keeps one shared instance whose HiSDKInfo supplies the token, version and
 * language id that nearly every request stamps onto its parameters. Each request method either
 * fills a fresh HashMap or adds fields to the caller's map in place, then posts it in the body or
 * hands it to assembleUrl to build a GET URL. Parsing goes through ReplyParser, or through
 * executeParse with an AppListParser for the store request. When the parser throws IOException,
 * the stack trace is printed and null is returned, so callers must treat null as failure.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.BasicStringReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppDiffUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppListReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppPackageList;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppStoreDataReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.CheckAppUpgradeListReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.CheckSilentSppUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DevUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DeviceReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.PhoneDevUpgradeReply;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.parser.AppListParser;
import com.zalmevik.hitv.hicloud.parser.ReplyParser;
import com.zalmevik.hitv.hicloud.service.UpgradeService;

import java.io.IOException;
import java.util.HashMap;

public class AppStoreUpgradeService extends UpgradeService{

	/**
	 * Typed as the UpgradeService base. It is volatile so that the unsynchronized null check in
	 * getInstance sees a fully constructed object once another thread has published it.
	 */
	private static volatile UpgradeService instance = null;
	/**
	 * Shared CGI path for the two action-style requests, getAppInstallationPermission and
	 * getSwitchAndBlacklist, which select their operation with an "action" parameter rather than
	 * with a distinct path.
	 */
	private final String indexPath = "cgi-bin/appstore_index.fcgi";

	protected AppStoreUpgradeService(HiSDKInfo info) {
		super(info);
	}

	/** Returns the shared instance, refreshing it with the given SDK info if it already exists. */
	public static UpgradeService getInstance(HiSDKInfo info){
		// Double-checked locking: the lock is taken only while no instance exists, and the second
		// check stops two racing threads from each constructing one.
		if(null == instance){
			synchronized (AppStoreUpgradeService.class) {
				if(null == instance){
					instance = new AppStoreUpgradeService(info);
				}
			}
		}else{
			instance.refresh(info);
		}
		// Runs on both branches, so a newly created instance and a refreshed one both end up
		// holding the info passed in this call.
		instance.setHiSDKInfo(info);
		return instance;
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	@Deprecated
	public DevUpgradeReply checkDevUpgrade(String accessToken, String currentVersion, String dvcRsv) {
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("accessToken", accessToken);
		params.put("currentVersion", currentVersion);
		params.put("dvcRsv", dvcRsv);
		// A null accessToken argument is replaced by the SDK token in the map overload, because
		// that overload fills accessToken only when it is absent.
		return checkDevUpgrade(params);
	}

	@Override
	public DevUpgradeReply checkDevUpgrade(HashMap<String, String> params){
		// Only a missing or null accessToken is filled in, so a token the caller supplies is kept.
		// The fields below are always overwritten.
		if(params.get("accessToken") == null){
			params.put("accessToken", this.getHiSDKInfo().getToken());
		}
		params.put("msgVersion", "513");
		params.put("msgType", "256");
		params.put("msgId", "66");
		params.put("version", this.getHiSDKInfo().getVersion());
		// Unix time in whole seconds: for example, 1700000000123 ms divided by 1000 gives
		// "1700000000". The same conversion is used by every timestamped request in this class.
		params.put("timeStamp",
				String.valueOf(System.currentTimeMillis() / 1000));
		params.put("format", String.valueOf(0));
		params.put("languageId", this.getHiSDKInfo().getLanguageId());
		// POST sends the parameters in the body, so assembleUrl receives only the path.
		String strResult = HttpClient2
				.post(assembleUrl("upgrade/check_version"), "UTF-8", params);
		try {
			return ReplyParser.parseDevUpgradeReply(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public AppUpgradeReply checkAppUpgrade(String packageName,
			String currentVersion, String statCode, String postCode) {
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("packageName", packageName);
		params.put("accessToken", this.getHiSDKInfo().getToken());
		params.put("currentVersion", currentVersion);
		params.put("statCode", statCode);
		params.put("postCode", postCode);
		params.put("version", this.getHiSDKInfo().getVersion());
		params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", this.getHiSDKInfo().getLanguageId());
		params.put("sourceType", "1");
		// GET: the parameter map is passed to assembleUrl, which builds the query URL, and the
		// response is decoded as UTF-8.
		String strResult = HttpClient2.get(
				assembleUrl("upgrade/check_app_version", params), "UTF-8");
		try {
			return ReplyParser.parseAppUpgradeReply(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public AppUpgradeReply checkAppUpgrade(HashMap<String, String> params){
		// Mutates the caller's map. No accessToken is added here, unlike the string overload, so
		// the map is sent with whatever token entry it already holds, or with none.
		params.put("version", this.getHiSDKInfo().getVersion());
		params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", this.getHiSDKInfo().getLanguageId());
		params.put("sourceType", "1");
		String strResult = HttpClient2.get(
				assembleUrl("upgrade/check_app_version", params), "UTF-8");
		try {
			return ReplyParser.parseAppUpgradeReply(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public BasicStringReply getAppInstallationPermission(String packageName,
			String currentVersionCode, String targetVersionCode, String appName) {
		// Keys in this request are snake_case ("token", "language_id"), unlike the camelCase keys
		// of the upgrade/ endpoints, because it targets the indexPath CGI instead.
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("token", this.getHiSDKInfo().getToken());
		params.put("action", "GetAppWhiteList");
		params.put("language_id", this.getHiSDKInfo().getLanguageId());
		// These client-description values are fixed constants here. getSwitchAndBlacklist takes
		// tm_zone from the SDK info instead.
		params.put("tm_zone", "8");
		params.put("os_version", "2.3");
		params.put("os_type", "1");
		params.put("tv_mode", "HiPad");
		params.put("version", this.getHiSDKInfo().getVersion());

		params.put("pkname", packageName);
		params.put("curversioncode", currentVersionCode);
		params.put("tarversioncode", targetVersionCode);
		params.put("appname", appName);
		// No timeStamp or format field is sent on this path.
		String strResult = HttpClient2.get(assembleUrl(indexPath, params), "UTF-8");


		try {
			return ReplyParser.parseBasicStringReply(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public PhoneDevUpgradeReply detectDevUpgrade(String currentVersion,
			String volumeData, String province, String city,
			int specialFullFlag) {
		// A null version returns null before any parameters are built or any request is sent. The
		// other arguments are not checked and are put into the map as given.
		if(currentVersion == null){
			return null;
		}
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("currentVersion", currentVersion);
		params.put("volumnData", volumeData);
		params.put("province", province);
		params.put("city", city);
		// The int flag is sent as its decimal string, e.g. 1 becomes "1".
		params.put("specialFullFlag", specialFullFlag + "");
		params.put("accessToken", this.getHiSDKInfo().getToken());
		params.put("version", this.getHiSDKInfo().getVersion());
		params.put("timeStamp",
				String.valueOf(System.currentTimeMillis() / 1000));
		params.put("format", String.valueOf(0));
		params.put("languageId", this.getHiSDKInfo().getLanguageId());
		String strResult = HttpClient2.post(
				assembleUrl("upgrade/detect_version"), "UTF-8", params);
		try {
			return ReplyParser.parsePhoneDevUpgradeReply(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the raw response text with no parsing, so there is no IOException path and no null
	 * is produced here. The caller interprets the content.
	 */
	@Override
	public String getSwitchAndBlacklist(int i) {
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("token", this.getHiSDKInfo().getToken());
		params.put("action", "GetDeviceSwitch");
		params.put("language_id", this.getHiSDKInfo().getLanguageId());
		params.put("tm_zone", this.getHiSDKInfo().getTimeZone());
		params.put("os_version", "2.3");
		params.put("os_type", "1");
		params.put("tv_mode", "HiPad");
		params.put("version", this.getHiSDKInfo().getVersion());

		// The switch type is sent as the decimal form of i, e.g. 3 becomes "3".
		params.put("switchtype", String.valueOf(i));
		return HttpClient2.get(assembleUrl(indexPath, params), "UTF-8");
	}

	@Override
	public DeviceReply getDeviceId(String dvcRsv) {
		// Sends only the SDK token and the given dvcRsv, under the key "deviceId". No version,
		// language or timestamp is added.
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("accessToken", this.getHiSDKInfo().getToken());
		params.put("deviceId", dvcRsv);
		String strResult = HttpClient2.get(
				assembleUrl("appverifysign/getVirtualDeviceId", params), "UTF-8");
		try {
			return ReplyParser.parseDeviceReply(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public ReplyInfo upgradeResultFeedback(HashMap<String, String> params) {
		// A null map returns null without sending anything.
		if(params == null){
			return null;
		}
		// Unconditionally overwrites any accessToken the caller put in the map with the SDK token.
		params.put("accessToken", this.getHiSDKInfo().getToken());
		params.put("version", this.getHiSDKInfo().getVersion());
		params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", this.getHiSDKInfo().getLanguageId());
		String strResult = HttpClient2.post(
				assembleUrl("upgrade/upgrade_result_feedback"), "UTF-8", params);
		try {
			return ReplyParser.parseReplyInfo(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

 	@SuppressWarnings("deprecation")
	@Override
	public ReplyInfo reportUpgradeEvent(String eventCode) {
		// reportUpgradeEvent and reportPhoneUpgradeEvent build identical parameters and differ
		// only in the endpoint path they post to.
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("accessToken", this.getHiSDKInfo().getToken());
		params.put("version", this.getHiSDKInfo().getVersion());
		params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", this.getHiSDKInfo().getLanguageId());
		params.put("eventCode", eventCode);
		String strResult = HttpClient2.post(
				assembleUrl("upgrade/report_upgrade_event"), "UTF-8", params);
		try {
			return ReplyParser.parseReplyInfo(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public ReplyInfo reportPhoneUpgradeEvent(String eventCode) {
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("accessToken", this.getHiSDKInfo().getToken());
		params.put("version", this.getHiSDKInfo().getVersion());
		params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", this.getHiSDKInfo().getLanguageId());
		params.put("eventCode", eventCode);
		String strResult = HttpClient2.post(
				assembleUrl("upgrade/report_phone_upgrade_event"), "UTF-8", params);
		try {
			return ReplyParser.parseReplyInfo(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public AppListReply getAppUpgradeInfoByPackageName(HashMap<String, String> params){
		// The map must not be null, since it is written to immediately. The token goes under
		// "token", not "accessToken", matching the store endpoint's naming.
		params.put("token", this.getHiSDKInfo().getToken());
		params.put("version", this.getHiSDKInfo().getVersion());
		params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", this.getHiSDKInfo().getLanguageId());
		params.put("tv_mode", "HiPad");
		// Uses assembleStoreUrl and the charset from getEncode() rather than assembleUrl and a
		// literal "UTF-8", so this request goes to the store address built by the base class.
		String strResult = HttpClient2.post(
				assembleStoreUrl("upgrade_app"), getEncode(), params);
		// executeParse yields the generic AppStoreDataReply. The cast below depends on
		// AppListParser producing an AppListReply, and a null result is passed through as null.
		AppStoreDataReply reply = executeParse(new AppListParser(), strResult);
		if(reply != null){
			return (AppListReply)reply;
		}else{
			return null;
		}
	}

	@Override
	public AppPackageList checkAppSlientVersion(HashMap<String, String> params) {
		// A null map is replaced by an empty one, so the request still goes out, carrying only the
		// SDK-supplied fields.
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("accessToken", this.getHiSDKInfo().getToken());
		params.put("version", this.getHiSDKInfo().getVersion());
		params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", this.getHiSDKInfo().getLanguageId());
		String strResult = HttpClient2.get(
				assembleUrl("upgrade/check_app_silent_version", params), "UTF-8");
		try {
			return ReplyParser.parseAppPackageList(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public AppDiffUpgradeReply checkAppDiffUpgrade(String packageName,
													String currentVersion, String statCode, String postCode,
													String deviceExtField) {
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("packageName", packageName);
		params.put("accessToken", this.getHiSDKInfo().getToken());
		params.put("currentVersion", currentVersion);
		params.put("statCode", statCode);
		params.put("postCode", postCode);
		// The device extension field is sent under the all-lowercase key "deviceextfield".
		params.put("deviceextfield", deviceExtField);
		params.put("version", this.getHiSDKInfo().getVersion());
		params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", this.getHiSDKInfo().getLanguageId());
		params.put("sourceType", "1");
		String strResult = HttpClient2.get(
				assembleUrl("upgrade/check_app_diff_version", params), "UTF-8");
		try {
			return ReplyParser.parseAppDiffUpgradeReply(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public AppDiffUpgradeReply checkAppDiffUpgrade(HashMap<String, String> params) {
		// Unlike the string overload, this one sets no packageName, currentVersion, statCode or
		// postCode; those must already be in the map. A null map returns null without a request.
		if(params == null){
			return null;
		}
		params.put("accessToken", this.getHiSDKInfo().getToken());
		params.put("version", this.getHiSDKInfo().getVersion());
		params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", this.getHiSDKInfo().getLanguageId());
		params.put("sourceType", "1");
		String strResult = HttpClient2.get(
				assembleUrl("upgrade/check_app_diff_version", params), "UTF-8");
		try {
			return ReplyParser.parseAppDiffUpgradeReply(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public ReplyInfo reportAppUpgradeEvent(String eventCode,
			String packageName, String reportType) {
		// Same common fields as the other report methods, plus the event, package and report type.
		// The report is sent as a POST body.
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("accessToken", this.getHiSDKInfo().getToken());
		params.put("version", this.getHiSDKInfo().getVersion());
		params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", this.getHiSDKInfo().getLanguageId());
		params.put("eventCode", eventCode);
		params.put("packageName", packageName);
		params.put("reportType", reportType);
		String strResult = HttpClient2.post(
				assembleUrl("upgrade/report_app_upgrade_event"), "UTF-8", params);
		try {
			return ReplyParser.parseReplyInfo(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public CheckSilentSppUpgradeReply checkSilentSppUpgrade(String statCode,
															 String postCode, String deviceExtField) {
		// Device context (statCode, postCode, deviceextfield) plus the common SDK fields and
		// sourceType "1". No package name is sent, so the server decides which apps apply.
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("statCode", statCode);
		params.put("postCode", postCode);
		params.put("deviceextfield", deviceExtField);
		params.put("accessToken", getHiSDKInfo().getToken());
		params.put("version", getHiSDKInfo().getVersion());
		params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", getHiSDKInfo().getLanguageId());
		params.put("sourceType", "1");
		String strResult = HttpClient2.get(
				assembleUrl("upgrade/check_silent_app_upgrade", params), "UTF-8");
		try {
			return ReplyParser.parseCheckSilentSppUpgradeReply(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public ReplyInfo reportSilentAppUpgradeEvent(String eventCode,
												  String packageName, String reportType) {
		// Builds the same keys that callers of the map overload below are expected to supply for
		// eventCode, packageName and reportType. Both overloads post to the same endpoint.
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("accessToken", getHiSDKInfo().getToken());
		params.put("version", getHiSDKInfo().getVersion());
		params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", getHiSDKInfo().getLanguageId());
		params.put("eventCode", eventCode);
		params.put("packageName", packageName);
		params.put("reportType", reportType);
		String strResult = HttpClient2.post(
				assembleUrl("upgrade/report_silent_app_upgrade_event"),
				"UTF-8", params);
		try {
			return ReplyParser.parseReplyInfo(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public ReplyInfo reportSilentAppUpgradeEvent(HashMap<String, String> params) {
		// A null map returns null. Otherwise the common fields overwrite any same-named entries
		// already in the caller's map.
		if(params == null){
			return null;
		}
		params.put("accessToken", getHiSDKInfo().getToken());
		params.put("version", getHiSDKInfo().getVersion());
		params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", getHiSDKInfo().getLanguageId());
		String strResult = HttpClient2.post(
				assembleUrl("upgrade/report_silent_app_upgrade_event"),
				"UTF-8", params);
		try {
			return ReplyParser.parseReplyInfo(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public CheckAppUpgradeListReply checkAppUpgradeList(String statCode,
														 String postCode, String deviceExtField) {
		// Same parameter set as checkSilentSppUpgrade, sent to a different endpoint, with the
		// reply parsed as a CheckAppUpgradeListReply.
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("statCode", statCode);
		params.put("postCode", postCode);
		params.put("deviceextfield", deviceExtField);
		params.put("accessToken", getHiSDKInfo().getToken());
		params.put("version", getHiSDKInfo().getVersion());
		params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", getHiSDKInfo().getLanguageId());
		params.put("sourceType", "1");
		String strResult = HttpClient2.get(
				assembleUrl("upgrade/check_app_upgrade_list", params), "UTF-8");
		try {
			return ReplyParser.parseCheckAppUpgradeListReply(strResult);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

}
