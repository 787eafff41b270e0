/*
 * Turns JSON reply strings into reply beans for two lists, pushed apps and upgrades, with the same
 * steps in each method. resultcode is read as the status, an errorcode ends parsing early with an
 * ErrorInfo, and otherwise totalnum is read and each object in objectlists is mapped to an item
 * bean. Upgrade items carry the same ten fields as push items plus version name, last update time
 * and release note. Malformed JSON yields null.
 */
package com.zalmevik.hitv.hicloud.parser;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.mobilestore.AppPushInfo;
import com.zalmevik.hitv.hicloud.bean.mobilestore.AppPushListReply;
import com.zalmevik.hitv.hicloud.bean.mobilestore.UpgradeInfo;
import com.zalmevik.hitv.hicloud.bean.mobilestore.UpgradeListReply;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAppListParser{

	public static AppPushListReply parseAppPushListReply(String str) throws IOException{
		AppPushListReply reply = null;

		try {
			// When SDKUtil.isEmpty reports the input empty, no reply is built and null is
			// returned.
			if(!SDKUtil.isEmpty(str)){
				reply = new AppPushListReply();
				JSONObject jsonObject = new JSONObject(str);

				// optInt gives 0 when resultcode is missing or not numeric, so such a reply reads
				// as status "0"; a numeric 3 becomes "3".
				reply.setStatus(String.valueOf(jsonObject.optInt("resultcode")));

				// optString returns "" for a missing errorcode. A non-empty errorcode returns here
				// with only status and error set, e.g. {"resultcode":1,"errorcode":"E1"} gives
				// status "1", no totalnum and no list.
				if(!SDKUtil.isEmpty(jsonObject.optString("errorcode"))){
					ErrorInfo errorInfo = new ErrorInfo();
					errorInfo.setErrorCode(jsonObject.optString("errorcode"));
					errorInfo.setErrorName(jsonObject.optString("errordesc"));
					reply.setErrorInfo(errorInfo);
					return reply;
				}

				// totalnum is stored as sent and is not compared with the number of items parsed.
				reply.setTotalnum(jsonObject.optInt("totalnum"));

				JSONArray jsonArray = jsonObject.optJSONArray("objectlists");

				// Once the error check passes, a list is set even when objectlists is missing or
				// not an array, in which case it stays empty.
				List<AppPushInfo> appPushList = new ArrayList<AppPushInfo>();

				if(jsonArray != null){
					int len = jsonArray.length();
					for(int i = 0; i < len; i++){
						JSONObject itemJsonObject = jsonArray.optJSONObject(i);

						// Array entries that are not objects are skipped, so the list can be
						// shorter than the array.
						if(itemJsonObject != null){
							AppPushInfo appPushInfo = new AppPushInfo();

							appPushInfo.setDownloadtimes(itemJsonObject.optLong("downloadtimes"));
							appPushInfo.setDownloadurl(itemJsonObject.optString("downloadurl"));
							appPushInfo.setObjectdesc(itemJsonObject.optString("objectdesc"));
							appPushInfo.setObjectid(itemJsonObject.optLong("objectid"));
							appPushInfo.setObjectname(itemJsonObject.optString("objectname"));
							// Missing fields take the optX defaults: 0 for optLong, NaN for
							// optDouble and "" for optString.
							appPushInfo.setObjectscore(itemJsonObject.optDouble("objectscore"));
							appPushInfo.setObjectsize(itemJsonObject.optLong("objectsize"));
							appPushInfo.setPackagename(itemJsonObject.optString("packagename"));
							appPushInfo.setPictureurl(itemJsonObject.optString("pictureurl"));
							appPushInfo.setVersioncode(itemJsonObject.optLong("versioncode"));

							appPushList.add(appPushInfo);
						}

					}
				}

				reply.setAppPushList(appPushList);
			}

		} catch (JSONException e) {
			// A JSONException, such as malformed text in the JSONObject constructor, discards the
			// reply already created and returns null.
			e.printStackTrace();
			return null;
		}

		return reply;
	}


	/**
	 * Same flow as parseAppPushListReply, producing UpgradeListReply with UpgradeInfo items.
	 */
	public static UpgradeListReply parseUpgradeListReply(String str) throws IOException{
		UpgradeListReply reply = null;

		try {
			if(!SDKUtil.isEmpty(str)){
				reply = new UpgradeListReply();
				JSONObject jsonObject = new JSONObject(str);

				reply.setStatus(String.valueOf(jsonObject.optInt("resultcode")));

				if(!SDKUtil.isEmpty(jsonObject.optString("errorcode"))){
					ErrorInfo errorInfo = new ErrorInfo();
					errorInfo.setErrorCode(jsonObject.optString("errorcode"));
					errorInfo.setErrorName(jsonObject.optString("errordesc"));
					reply.setErrorInfo(errorInfo);
					return reply;
				}

				reply.setTotalnum(jsonObject.optInt("totalnum"));

				JSONArray jsonArray = jsonObject.optJSONArray("objectlists");

				List<UpgradeInfo> upgradeList = new ArrayList<UpgradeInfo>();

				if(jsonArray != null){
					int len = jsonArray.length();
					for(int i = 0; i < len; i++){
						JSONObject itemJsonObject = jsonArray.optJSONObject(i);

						if(itemJsonObject != null){
							UpgradeInfo upgradeInfo = new UpgradeInfo();

							upgradeInfo.setDownloadtimes(itemJsonObject.optLong("downloadtimes"));
							upgradeInfo.setDownloadurl(itemJsonObject.optString("downloadurl"));
							upgradeInfo.setObjectdesc(itemJsonObject.optString("objectdesc"));
							upgradeInfo.setObjectid(itemJsonObject.optLong("objectid"));
							upgradeInfo.setObjectname(itemJsonObject.optString("objectname"));
							upgradeInfo.setObjectscore(itemJsonObject.optDouble("objectscore"));
							upgradeInfo.setObjectsize(itemJsonObject.optLong("objectsize"));
							upgradeInfo.setPackagename(itemJsonObject.optString("packagename"));
							upgradeInfo.setPictureurl(itemJsonObject.optString("pictureurl"));
							upgradeInfo.setVersioncode(itemJsonObject.optLong("versioncode"));

							// These three fields are the only ones upgrade items read beyond the
							// push item fields.
							upgradeInfo.setVersionname(itemJsonObject.optString("versionname"));
							upgradeInfo.setLastupdatedtime(itemJsonObject.optLong("lastupdatedtime"));
							upgradeInfo.setReleasenote(itemJsonObject.optString("releasenote"));

							upgradeList.add(upgradeInfo);
						}

					}
				}

				reply.setUpgradeList(upgradeList);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return reply;
	}

}
