/*
 * Turns a launch request, given as JSON or as a StartupInfo, into an Android Intent, then starts
 * an activity, sends a broadcast, or passes the intent to the TV shell through a silo-switch
 * broadcast. startApp(Context,String,...) parses the JSON, hands types 1–3 to
 * startApp(Context,StartupInfo), and builds type-4 intents from a key/value array; with isSilo it
 * routes them through launch(), otherwise it starts them directly. startAppIntent builds the same
 * type-4 intent but returns it instead of firing it. launch() and backSilo() pick the broadcast
 * form by the TV generation CheckTVType reports, and uninstalled targets are sent either to a host
 * package's partner activity or to a market-details URI, depending on that host's package_version
 * metadata.
 */
package com.zalmevik.hitv.hicloud.util;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.zalmevik.hitv.hicloud.bean.account.StartupInfo;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartAppUtil {


	/**
	 * The last toast shown; showToast cancels it before showing a new one, so messages replace
	 * each other instead of queueing.
	 */
	static Toast toast;

	/**
	 * MSG_RETURN_ERROR is used only by backSilo(Context,String) when no silo path applies;
	 * MSG_CANNOT_JUMP is shown for every failed launch.
	 */
	static String MSG_RETURN_ERROR ="返回异常"; 
	static String MSG_CANNOT_JUMP ="暂时无法跳转应用"; 
	static String MSG_DATA_ERROR ="数据异常"; 
	/**
	 * Defaults isSilo to true, so the launch goes through launch() and the silo broadcast rather
	 * than a direct startActivity.
	 */
	public  static void  startApp (Context context,String string) {
		startApp(context, string, true);
	}
	/**
	 * Defaults isAddFlagActivityNewTask to true; that flag only matters on the type-4 path with a
	 * non-empty key/value array.
	 */
	public  static void  startApp (Context context,String string,boolean isSilo) {
		startApp(context, string, isSilo,true);
	}
	/**
	 * Dispatches on the top-level startupType: 1–3 are repacked into StartupInfo, 4 is built from
	 * the array in startupUrl, and any other value shows the cannot-jump toast.
	 */
	public  static void  startApp (Context context,String string,boolean isSilo,boolean isAddFlagActivityNewTask) {
		SDKUtil.log("StartAppUtil", "param="+string);
		// Null or empty input stops here, before any parsing.
		if(TextUtils.isEmpty(string)){
			showToast(context, MSG_CANNOT_JUMP);
			return;
		}

		JSONObject  object = null;
		// A parse failure is only logged; object stays null, startupType stays 0, and control
		// reaches the final else, which shows the toast.
		try {
			object = new JSONObject(string);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int startupType=0;//启动类型
		String startupUrl =null;
		String packageName =null;//包名

		// optInt gives 0 and optString gives "" for absent keys, so a missing startupType falls to
		// the toast branch and a missing packageName becomes "", never null.
		if(object!=null){
			startupType = object.optInt("startupType");
			startupUrl = object.optString("startupUrl");
			packageName = object.optString("packageName");
		}

		Intent intent =null;
		// object is non-null here, because a non-zero startupType can only come from a successful
		// parse.
		if(startupType ==1 || startupType ==2 || startupType ==3){//兼容未适配的
			StartupInfo info =new StartupInfo();
			info.setStartupType(startupType);
			info.setStartupCommand(object.optString("startupCommand"));
			info.setStartupUrl(object.optString("startupUrl"));
			info.setPackageName(object.optString("packageName"));
			startApp(context, info);

		}else if(startupType == 4 ){//混
			// Every type-4 intent starts out carrying the caller's own package under
			// thirdPackageName.
			intent = new Intent();
			intent.putExtra("thirdPackageName", context.getPackageName());
			JSONArray array =null;
			// For type 4, startupUrl holds a JSON array string of entries with key, value and
			// type; if it does not parse, array stays null and the fallback at the else branch
			// below uses the package's launcher intent.
			if(!TextUtils.isEmpty(startupUrl)){
				try {
					array = new JSONArray(startupUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String package_version = null;
			if(array!=null && array.length()>0){
				if(isAddFlagActivityNewTask){
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}

				// type is the inner startupType from the array, separate from the outer one: 1
				// attaches the bundle, 2 broadcasts, 3 swaps in the launcher intent, and other
				// values keep the intent as built.
				int type=0;
				Bundle bundle = new Bundle();
				String className=null;
				// Entries apply in array order, so a packageName entry must come before className;
				// setClassName pairs the class with whatever packageName holds at that moment, for
				// example the top-level name if packageName comes later.
				for (int i = 0; i < array.length(); i++) {
					JSONObject item =null;
					try {
						item = array.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// An entry whose item cannot be read is skipped; the rest still apply.
					if(item!=null){

						String key = item.optString("key");
						if(key.equals("startupType")){//startupType
							type = item.optInt("value");
						}else if(key.equals("packageName")){//包名
							packageName = item.optString("value");
						}else if(key.equals("action")){
							intent.setAction(item.optString("value"));
						}else if(key.equals("className")){
							intent.setClassName(packageName, item.optString("value"));
							className = item.optString("value");
						}else if(key.equals("intentType")){
							intent.setType(item.optString("value"));
						}else if(key.equals("category")){
							intent.addCategory(item.optString("value"));
						}else if(key.equals("intentFlags")){
							// Flags are ORed into those already set, so several intentFlags
							// entries add up.
							intent.addFlags(item.optInt("value"));
						}else if(key.equals("uri")){
							intent.setData(Uri.parse(item.optString("value")));
						}else{
							String  valueType = item.optString("type");
							if(valueType.equals("String")){
								bundle.putString(key, item.optString("value"));
							}else if(valueType.equals("int")){
								bundle.putInt(key, item.optInt("value"));
							}else if(valueType.equals("long")){
								bundle.putLong(key, item.optLong("value"));
							}else if(valueType.equals("boolean")){
								bundle.putBoolean(key, item.optBoolean("value"));
							}else if(valueType.equals("double")){
								bundle.putDouble(key, item.optDouble("value"));
							}
						}
					}
				}

				// The host's metadata decides the redirect rules below; if the host is missing,
				// package_version stays null and neither recognised value matches.
				ApplicationInfo appInfo = null;
				try {
					appInfo = context.getPackageManager().getApplicationInfo("com.jamdeo.tv.vod", PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				if(null != appInfo && null != appInfo.metaData){
					package_version = appInfo.metaData.getString("package_version");
				}
				// With a recognised host version and a target among the six listed packages, the
				// intent is pointed at the host's partner activity, its data is cleared, and type
				// is forced to 1 so the bundle extras are attached.
				if("SuperApp".equals(package_version) || "SuperApp_v4".equals(package_version)){
					if(packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
							|| packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")//教育云
							|| packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")//游戏中心
							|| packageName.equalsIgnoreCase("com.zalmevik.store.tv")//应用中心
							|| packageName.equalsIgnoreCase("com.jamdeo.tv.vod")//点播
							|| packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account")){//会员
						intent.setClassName("com.jamdeo.tv.vod", "com.ju.old.library.ui.thirdpartner.ThirdPartnerActivity");
						intent.setData(null);
						type =1;
					}
				}else if("com.jamdeo.tv.vod".equals(packageName)){
					String version = getPackageVersion(context, packageName);
					if(!TextUtils.isEmpty(version)){
						String[] versions = version.split("\\.");
						if(versions != null && versions.length > 0){
							try {
								int versionCode = Integer.parseInt(versions[0]);
								if(versionCode >= 2017){
									if(!"com.jamdeo.tv.vod.detail.ContentDetailActivity".equals(className)){
										intent.setClassName(packageName, packageName + ".ThirdPartnerEntryActivity");
									}
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
				}

				if(type ==1){
					intent.putExtras(bundle);
				}else if(type ==2){//send  broadcast
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
					return;
				}else{
					// Type 3 throws away the built intent (action, data, extras, flags) in favour
					// of the launcher intent, which is null when the package has no launcher
					// activity.
					if(type ==3 && !TextUtils.isEmpty(packageName) ){

						intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
						// On isVidda3OTA, a startupType extra on a listed package makes launch()
						// send the silo broadcast without a PendingIntent.
						if(CheckTVType.isVidda3OTA() && (intent!=null)){
							if((packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
									|| packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")//教育云
									|| packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")//游戏中心
									|| packageName.equalsIgnoreCase("com.zalmevik.store.tv")//应用中心
									|| packageName.equalsIgnoreCase("com.jamdeo.tv.vod")//点播
									|| packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account"))){
								intent.putExtra("startupType", type);
							}
						}

					}
				}


			}else{
				// When the array is empty or unusable, the launcher intent replaces the bare
				// intent only if it exists; otherwise the intent carrying thirdPackageName is
				// kept.
				if(!TextUtils.isEmpty(packageName) ){

					Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
					if(launchIntent!=null){
						intent = launchIntent;
					}
					if(CheckTVType.isVidda3OTA() && (launchIntent!=null)){
						if((packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
								|| packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")//教育云
								|| packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")//游戏中心
								|| packageName.equalsIgnoreCase("com.zalmevik.store.tv")//应用中心
								|| packageName.equalsIgnoreCase("com.jamdeo.tv.vod")//点播
								|| packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account"))){
							// Marks the launch with startupType 0 so launch() takes its branch
							// that sends only the silo name.
							launchIntent.putExtra("startupType", 0);
							intent = launchIntent;
						}
					}

				}
			}
			// The original JSON goes along as twiceStartAppUrl, so a partner-activity redirect
			// inside launch() can carry the full request.
			if(isSilo){
				launch(context, intent, packageName, package_version,string);
			}else{
				// A null intent (type 3 with no launcher activity) is replaced so the flag and
				// redirect calls below have an object; a failed start ends in the catch toast.
				if(intent ==null){
					intent = new Intent();
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				//判断是否是超级的框架
				if("SuperApp".equals(package_version) || "SuperApp_v4".equals(package_version)){
					if(!packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
							&& !packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")//教育云
							&& !packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")//游戏中心
							&& !packageName.equalsIgnoreCase("com.zalmevik.store.tv")//应用中心
							&& !packageName.equalsIgnoreCase("com.jamdeo.tv.vod")//点播
							&& !packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account")){//会员
						// Under a recognised host, only uninstalled packages outside the list are
						// redirected to the partner activity, with the package name and original
						// JSON as extras; installed ones start as built.
						if(!checkPackageInfo(context, packageName)){
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClassName("com.jamdeo.tv.vod", "com.ju.old.library.ui.thirdpartner.ThirdPartnerActivity");
							intent.putExtra("packageName", packageName);

							if(!TextUtils.isEmpty(string)){
								intent.putExtra("twiceStartAppUrl", string);
							}
							intent.setData(null);
						}
					}
				}else if(!checkPackageInfo(context, packageName)){
					intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Uri himarket_uri=Uri.parse("himarket://details?id="+packageName+"&isAutoDownload=1");
					intent.setData(himarket_uri);
				}
				// Any exception from startActivity, such as no matching activity, is reported only
				// through the toast.
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					showToast(context, MSG_CANNOT_JUMP);
				}
			}
		}else{
			// Reached for a zero, unknown or unparseable startupType.
			showToast(context, MSG_CANNOT_JUMP);
		}
	}

	/**
	 * Uses the application context so the toast does not hold the caller's context, and shows it
	 * near the top of the screen, 30 pixels down.
	 */
	public static void showToast(Context context,String msg){
		if(toast!=null){
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 30);
		toast.show();
	}

	/**
	 * Builds the same type-4 intent as startApp but returns it unsent; it returns null for empty
	 * input, bad JSON, types 1–3 and unknown types. The caller must send it, and for inner type 2
	 * that means broadcasting.
	 */
	public  static Intent startAppIntent (Context context,String string) {
		SDKUtil.log("StartAppUtil", "param="+string);
		if(TextUtils.isEmpty(string)){
			return null;
		}

		JSONObject  object = null;
		try {
			object = new JSONObject(string);
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike startApp, a parse failure returns null right away.
			return null;
		}
		int startupType =object.optInt("startupType");//启动类型
		String startupUrl =object.optString("startupUrl");
		String packageName =object.optString("packageName");//包名
		// Types 1–3 yield null here; only type 4 produces an intent.
		if(startupType ==1 || startupType ==2 || startupType ==3){//兼容未适配的
			StartupInfo info =new StartupInfo();
			info.setStartupType(startupType);
			info.setStartupCommand(object.optString("startupCommand"));
			info.setStartupUrl(object.optString("startupUrl"));
			info.setPackageName(object.optString("packageName"));
			return null;
		}else if(startupType == 4 ){//混
			Intent intent = new Intent();
			intent.putExtra("thirdPackageName", context.getPackageName());

			JSONArray array =null;
			if(!TextUtils.isEmpty(startupUrl)){
				try {
					array = new JSONArray(startupUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String package_version = null;
			if(array!=null && array.length()>0){
				// FLAG_ACTIVITY_NEW_TASK is always set on this path; there is no parameter to turn
				// it off.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int type=0;
				Bundle bundle = new Bundle();
				String className=null;
				// Entries are read exactly as in startApp, with the same ordering rule for
				// packageName and className.
				for (int i = 0; i < array.length(); i++) {
					JSONObject item =null;
					try {
						item = array.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(item!=null){
						String key = item.optString("key");
						if(key.equals("startupType")){//startupType
							type = item.optInt("value");
						}else if(key.equals("packageName")){//包名
							packageName = item.optString("value");
						}else if(key.equals("action")){
							intent.setAction(item.optString("value"));
						}else if(key.equals("className")){
							intent.setClassName(packageName, item.optString("value"));
							className = item.optString("value");
						}else if(key.equals("intentType")){
							intent.setType(item.optString("value"));
						}else if(key.equals("category")){
							intent.addCategory(item.optString("value"));
						}else if(key.equals("intentFlags")){
							intent.addFlags(item.optInt("value"));
						}else if(key.equals("uri")){
							intent.setData(Uri.parse(item.optString("value")));
						}else{
							String  valueType = item.optString("type");
							if(valueType.equals("String")){
								bundle.putString(key, item.optString("value"));
							}else if(valueType.equals("int")){
								bundle.putInt(key, item.optInt("value"));
							}else if(valueType.equals("long")){
								bundle.putLong(key, item.optLong("value"));
							}else if(valueType.equals("boolean")){
								bundle.putBoolean(key, item.optBoolean("value"));
							}else if(valueType.equals("double")){
								bundle.putDouble(key, item.optDouble("value"));
							}
						}
					}
				}

				ApplicationInfo appInfo = null;
				try {
					appInfo = context.getPackageManager().getApplicationInfo("com.jamdeo.tv.vod", PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				if(null != appInfo && null != appInfo.metaData){
					package_version = appInfo.metaData.getString("package_version");
				}
				if("SuperApp".equals(package_version) || "SuperApp_v4".equals(package_version)){
					if(packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
							|| packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")//教育云
							|| packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")//游戏中心
							|| packageName.equalsIgnoreCase("com.zalmevik.store.tv")//应用中心
							|| packageName.equalsIgnoreCase("com.jamdeo.tv.vod")//点播
							|| packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account")){//会员
						intent.setClassName("com.jamdeo.tv.vod", "com.ju.old.library.ui.thirdpartner.ThirdPartnerActivity");
						intent.setData(null);
						type =1;
					}
				}else if("com.jamdeo.tv.vod".equals(packageName)){
					String version = getPackageVersion(context, packageName);
					if(!TextUtils.isEmpty(version)){
						String[] versions = version.split("\\.");
						if(versions != null && versions.length > 0){
							try {
								int versionCode = Integer.parseInt(versions[0]);
								if(versionCode >= 2017){
									if(!"com.jamdeo.tv.vod.detail.ContentDetailActivity".equals(className)){
										intent.setClassName(packageName, packageName + ".ThirdPartnerEntryActivity");
									}
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
				}
				if(type ==1){
					intent.putExtras(bundle);
				}else if(type ==2){//send  broadcast
					Intent broadcastIntent=new Intent(intent);
					broadcastIntent.putExtras(bundle);
					return broadcastIntent;
				}else{
					// Unlike startApp, a missing launcher intent keeps the built intent, so the
					// result is never null.
					if(type ==3 && !TextUtils.isEmpty(packageName) ){
						Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
						if(launchIntent!=null){
							intent = launchIntent;
						}
						if(CheckTVType.isVidda3OTA() && (launchIntent!=null)){
							if((packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
									|| packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")//教育云
									|| packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")//游戏中心
									|| packageName.equalsIgnoreCase("com.zalmevik.store.tv")//应用中心
									|| packageName.equalsIgnoreCase("com.jamdeo.tv.vod")//点播
									|| packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account"))){
								launchIntent.putExtra("startupType", type);
								intent = launchIntent;
							}
						}
					}
				}
			}else{
				// Here the launcher intent is used only in the isVidda3OTA case for a listed
				// package; otherwise the bare intent with thirdPackageName is returned.
				if(!TextUtils.isEmpty(packageName) ){
					Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
					if(CheckTVType.isVidda3OTA() && (launchIntent!=null)){
						if((packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
								|| packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")//教育云
								|| packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")//游戏中心
								|| packageName.equalsIgnoreCase("com.zalmevik.store.tv")//应用中心
								|| packageName.equalsIgnoreCase("com.jamdeo.tv.vod")//点播
								|| packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account"))){
							launchIntent.putExtra("startupType", 0);
							intent = launchIntent;
						}
					}
				}
			}
			//判断是否是超级的框架
			if("SuperApp".equals(package_version) || "SuperApp_v4".equals(package_version)){
				// Same redirect as startApp's direct path, but without the twiceStartAppUrl extra.
				if(!packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
						&& !packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")//教育云
						&& !packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")//游戏中心
						&& !packageName.equalsIgnoreCase("com.zalmevik.store.tv")//应用中心
						&& !packageName.equalsIgnoreCase("com.jamdeo.tv.vod")//点播
						&& !packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account")){//会员
					if(!checkPackageInfo(context, packageName)){
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClassName("com.jamdeo.tv.vod", "com.ju.old.library.ui.thirdpartner.ThirdPartnerActivity");
						intent.putExtra("packageName", packageName);
						intent.setData(null);
					}
				}
			}else if(!checkPackageInfo(context, packageName)){
				// Replaces the built intent with the market-details view for an uninstalled
				// target.
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Uri himarket_uri=Uri.parse("himarket://details?id="+packageName+"&isAutoDownload=1");
				intent.setData(himarket_uri);
			}
			// Non-null for every type-4 request that gets here.
			return intent;

		}else{

			// Unknown startupType values are only logged, and null is returned.
			Log.e("StartAppUtil", "param="+string);
		}
		return null;
	}

	/**
	 * Handles the older startup types. startupUrl is parsed as a JSON object, and a parse failure
	 * aborts only type 2. Type 1 sets an explicit component when startupCommand is present, else
	 * uses the launcher intent, which may be null and then shows a toast in launch(). Type 3 uses
	 * startupCommand as the action and startupUrl as the data. Other types pass an empty intent.
	 */
	public static void startApp(Context context,StartupInfo info){
		if(info!=null ){
			Intent intent = new Intent();
			JSONObject object =null;
			try {
				object = new JSONObject(info.getStartupUrl());
			} catch (Exception e) {
				e.printStackTrace();
				if(info.getStartupType() == 2){
					showToast(context, MSG_CANNOT_JUMP);
					return;
				}
			}
			switch (info.getStartupType()) {//1,start activity by package name;2,send broadcast;3,start activity by action and uri;

			case 1://1,start activity by package name;

				try {
					// An empty packageName leaves the intent empty, so launch() then treats the
					// package as not installed.
					if(!TextUtils.isEmpty(info.getPackageName())){
						if(!TextUtils.isEmpty(info.getStartupCommand())){
							intent.setComponent(new ComponentName(info.getPackageName(), info.getStartupCommand()));
						}else{
							intent = context.getPackageManager().getLaunchIntentForPackage(info.getPackageName());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 2://2,send broadcast

				// Each field of the JSON object is copied as a String extra; getString turns
				// numbers into text, so {"id":5} gives "id"="5". The broadcast is sent even if
				// copying stops partway.
				Intent broadcastIntent = new Intent();
				try {
					broadcastIntent.setAction(info.getStartupCommand());

					Bundle bundle = new Bundle();
					Iterator<String> iterator = object.keys();
					while (iterator!=null && iterator.hasNext()) {
						String string = iterator.next();
						bundle.putString(string, object.getString(string));
					}
					broadcastIntent.putExtras(bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
				context.sendBroadcast(broadcastIntent);
				return;
			case 3:

				intent.setAction(info.getStartupCommand());


				if(!TextUtils.isEmpty(info.getStartupUrl())){
					intent.setData(Uri.parse(info.getStartupUrl()));
				}
				break;
			default:
				break;
			}
			// A null package_version always takes launch()'s market branch for uninstalled
			// packages, and no twiceStartAppUrl is passed.
			launch(context, intent, info.getPackageName(), null,null);
		}else{
			showToast(context, MSG_CANNOT_JUMP);
		}
	}
	
	/**
	 * First applies the install redirects, then sends the intent by the method the TV generation
	 * needs. packageName is reassigned to the package whose screen will open, so the silo name
	 * below matches it.
	 */
	private static void launch(Context context,Intent intent,String packageName,String pkgVerMetaData,String twiceStartAppUrl){
		if(intent != null){
			// 是超级应用的框架
			if("SuperApp".equals(pkgVerMetaData) || "SuperApp_v4".equals(pkgVerMetaData)){
				// Under a recognised host, an uninstalled package outside the list opens the
				// host's partner activity with the request's JSON attached, if any.
				if (!packageName.equalsIgnoreCase("com.zalmevik.hitv.shopping")
						&& !packageName.equalsIgnoreCase("com.zalmevik.hicloud.edca")//教育云
						&& !packageName.equalsIgnoreCase("com.zalmevik.tv.gamecenter")//游戏中心
						&& !packageName.equalsIgnoreCase("com.zalmevik.store.tv")//应用中心
						&& !packageName.equalsIgnoreCase("com.jamdeo.tv.vod")//点播
						&& !packageName.equalsIgnoreCase("com.zalmevik.hitv.hicloud.account")
						&& !checkPackageInfo(context, packageName)) {// 会员
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClassName("com.jamdeo.tv.vod", "com.ju.old.library.ui.thirdpartner.ThirdPartnerActivity");
					intent.putExtra("packageName", packageName);
					if (!TextUtils.isEmpty(twiceStartAppUrl)) {
						intent.putExtra("twiceStartAppUrl", twiceStartAppUrl);
					}
					intent.setData(null);
				}
				// Set to the host package even when no redirect happened, so the silo name
				// resolves to the host's silo.
				packageName="com.jamdeo.tv.vod";//点播
			}else {
				// On other hosts an uninstalled package opens the market-details view, and the
				// silo name then follows the app-store package.
				if(!checkPackageInfo(context, packageName)){
					// 未安装则引导用户去应用市场
					intent =  new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Uri himarket_uri=Uri.parse("himarket://details?id="+packageName+"&isAutoDownload=1");
					intent.setData(himarket_uri);
					packageName="com.zalmevik.store.tv";//应用中心
				}
			}
			
			// CLEAR_TOP is added on every path; FLAG_ACTIVITY_NEW_TASK comes only from earlier
			// steps.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (CheckTVType.isVidda1() || CheckTVType.isVidda2()|| CheckTVType.isVidda3() || CheckTVType.isVidda35()) {
				Log.d("StartAppUtil", "tv is vidaa 123");
				Log.d("StartAppUtil", "packageName is " + packageName);
				// Maps the package to a silo name: the host gives "OnDemand", game center gives
				// "GameCenter" unless isVidda1 or isVidda2, and education and shopping give their
				// own names only on isVidda3OTA. Everything else, including an empty name, gives
				// "AppCenter"; for example, shopping on a non-OTA set gives "AppCenter".
				String silo = !TextUtils.isEmpty(packageName) ? (packageName
						.equalsIgnoreCase("com.jamdeo.tv.vod") ? new String(
								"OnDemand")
								: (packageName
										.equalsIgnoreCase("com.zalmevik.tv.gamecenter") ? (!CheckTVType
												.isVidda1()
												&& !CheckTVType.isVidda2() ? new String(
														"GameCenter")
														: new String("AppCenter"))
														: (packageName
																.equalsIgnoreCase("com.zalmevik.hicloud.edca") ? (CheckTVType
																		.isVidda3OTA() ? new String(
																				"Education")
																				: new String(
																						"AppCenter"))
																						: (packageName
																								.equalsIgnoreCase("com.zalmevik.hitv.shopping") ? (CheckTVType
																										.isVidda3OTA() ? new String(
																												"Shopping")
																												: new String(
																														"AppCenter"))
																														: new String(
																																"AppCenter")))))
																																: new String("AppCenter");
																																
				// When the caller is itself the game-center package on isVidda3 or isVidda35, the
				// hosted-apps provider's silo for the package overrides the mapping; a missing row
				// or a failed query keeps the mapped name.
				if((CheckTVType.isVidda3() || CheckTVType.isVidda35()) 
						&& "com.zalmevik.tv.gamecenter".equals(context.getPackageName())){
					if(!TextUtils.isEmpty(packageName)){
						try (Cursor cursor = context.getContentResolver().query(
									Uri.parse("content://com.jamdeo.tv.provider.hostedapps/hosted_apps"),
										new String[]{"silo"},
										 "package=?", new String[]{packageName}, null)) {
							if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()){
								silo = cursor.getString(cursor.getColumnIndex("silo"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// When startupType was set, the broadcast carries only the silo name and the
				// prepared intent is not attached.
				if (intent.hasExtra("startupType")) {
					Log.d("StartAppUtil", "silo is " + silo);
					Intent silo_intent = new Intent();
					silo_intent.setAction("com.jamdeo.tv.policy.SILO_SWITCH_EVENT");
					silo_intent.putExtra("jamdeo_silo_name", silo);
					silo_intent.putExtra("silo_name", silo);
					context.sendBroadcast(silo_intent);
				} else {
					Log.d("StartAppUtil", "silo is " + silo);
					Intent silo_intent = new Intent();
					silo_intent.setAction("com.jamdeo.tv.policy.SILO_SWITCH_EVENT");

					// Otherwise the intent is wrapped in one PendingIntent and attached under
					// three extra keys alongside the silo name.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
					silo_intent.putExtra("jamdeo_silo_name", silo);
					silo_intent.putExtra("silo_name", silo);
					silo_intent.putExtra("com.jamdeo.tv.ui.internal.SiloConstants.PendingIntent", pendingIntent);
					silo_intent.putExtra("com.jamdeo.tv.ui.internal.KeyCodeIntentHandler.PendingIntent", pendingIntent);
					silo_intent.putExtra("com.jamdeo.tv.common.SiloConstants.PendingIntent", pendingIntent);
					context.sendBroadcast(silo_intent);
				}
			} else {
				// Newer TVs use the package name itself as silo_name; isVidda6 attaches the raw
				// intent, and other newer sets attach a PendingIntent.
				if (CheckTVType.afterVidda4()) {
					// VIDDA4.0以上的跳转silo
					if (CheckTVType.isVidda6()) {
						Log.d("StartAppUtil", "tv is isVidda6");
						Intent silo_intent = new Intent();
						silo_intent.setAction("com.jamdeo.tv.policy.SILO_SWITCH_EVENT");
						silo_intent.putExtra("silo_name", packageName);// silo_name
						silo_intent.putExtra("app_switch_intent", intent);
						context.sendBroadcast(silo_intent);
					} else {
						Log.d("StartAppUtil", "tv is afterVidda4");
						Intent silo_intent = new Intent();
						silo_intent.setAction("com.jamdeo.tv.policy.SILO_SWITCH_EVENT");
						silo_intent.putExtra("silo_name", packageName);// silo_name
						silo_intent.putExtra("com.jamdeo.tv.common.SiloConstants.PendingIntent", PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK));// pendingIntent
						context.sendBroadcast(silo_intent);
					}
				} else {
					// TVs outside both groups start the activity directly, and failures show the
					// toast.
					Log.d("StartAppUtil", "tv is vision");
					try {
						context.startActivity(intent);
					} catch (Exception e) {
						showToast(context, MSG_CANNOT_JUMP);
					}
				}
			}
		}else{
			// A null intent reaches here, for example a type-1 package with no launcher activity.
			showToast(context, MSG_CANNOT_JUMP);
		}
	}

	/**
	 * 判断包是否安装
	 * @return true 安装; false 没有安装.
	 */
	public static boolean checkPackageInfo(Context context,String packageName){
		// Null or empty names count as not installed without querying the PackageManager.
		if(packageName== null || "".equals(packageName))
			return false;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			if(packageInfo!= null){
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {}
		return false;
	}

	/**
	 * Returns versionName, or "" for a null or empty name or an unknown package; the flag also
	 * matches packages uninstalled with their data kept.
	 */
	public static String getPackageVersion(Context context,String packageName){
		if(packageName== null || "".equals(packageName))
			return "";

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			if(packageInfo != null)
				return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return "";
	}

	public static void backSilo(Context context) {
		Log.d("StartAppUtil", "backSilo:");
		// Acts only on isVidda3OTA and does nothing on other TVs; the event names the caller's
		// package as the back target, or on isPx530OTA a fixed previous-silo name.
		if (CheckTVType.isVidda3OTA()) {
			if(!CheckTVType.isPx530OTA()){
				Log.d("StartAppUtil", "isVidda3OTA:" + context.getPackageName());
				Intent intent = new Intent("com.jamdeo.tv.policy.SILO_EVENT");
				intent.putExtra("silo_prog_key", 88);
				intent.putExtra("silo_back_app_name",context.getPackageName());
				context.sendBroadcast(intent);
			}else{
				Log.d("StartAppUtil", "isPx530OTA:" + context.getPackageName());
				Intent intent = new Intent("com.jamdeo.tv.policy.SILO_EVENT");
				intent.putExtra("silo_prog_key", 88);
				intent.putExtra("jamdeo_previous_silo_back_app_name","OnDemand");
				context.sendBroadcast(intent);
			}
		}
	}
	/**
	 * 跳回silo
	 */
	public static void backSilo(Context context, String packageName) {
		// Uses the same silo mapping and game-center provider override as launch(), but sends only
		// the silo name, with no intent attached.
		if (CheckTVType.isVidda1() || CheckTVType.isVidda2() || CheckTVType.isVidda3() || CheckTVType.isVidda35()) {
			Log.d("StartAppUtil", "tv is vidaa 123");
			Log.d("StartAppUtil", "packageName is " + packageName);
			String silo = !TextUtils.isEmpty(packageName) ? (packageName
					.equalsIgnoreCase("com.jamdeo.tv.vod") ? new String(
							"OnDemand")
							: (packageName
									.equalsIgnoreCase("com.zalmevik.tv.gamecenter") ? (!CheckTVType
											.isVidda1()
											&& !CheckTVType.isVidda2() ? new String(
													"GameCenter")
													: new String("AppCenter"))
													: (packageName
															.equalsIgnoreCase("com.zalmevik.hicloud.edca") ? (CheckTVType
																	.isVidda3OTA() ? new String(
																			"Education")
																			: new String(
																					"AppCenter"))
																					: (packageName
																							.equalsIgnoreCase("com.zalmevik.hitv.shopping") ? (CheckTVType
																									.isVidda3OTA() ? new String(
																											"Shopping")
																											: new String(
																													"AppCenter"))
																													: new String(
																															"AppCenter")))))
																															: new String("AppCenter");
			if((CheckTVType.isVidda3() || CheckTVType.isVidda35()) 
					&& "com.zalmevik.tv.gamecenter".equals(context.getPackageName())){
				if(!TextUtils.isEmpty(packageName)){
					try (Cursor cursor = context.getContentResolver().query(
								Uri.parse("content://com.jamdeo.tv.provider.hostedapps/hosted_apps"),
									new String[]{"silo"},
									 "package=?", new String[]{packageName}, null)) {
						if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()){
							silo = cursor.getString(cursor.getColumnIndex("silo"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			Log.d("StartAppUtil", "silo is " + silo);
			Intent silo_intent = new Intent();
			silo_intent.setAction("com.jamdeo.tv.policy.SILO_SWITCH_EVENT");
			silo_intent.putExtra("jamdeo_silo_name", silo);
			silo_intent.putExtra("silo_name", silo);
			context.sendBroadcast(silo_intent);
		} else {
			// Newer TVs receive the package name as silo_name; any other TV shows the return-error
			// toast.
			if (CheckTVType.afterVidda4()) {
				Log.d("StartAppUtil", "afterVidda4");

				Intent silo_intent = new Intent();
				silo_intent.setAction("com.jamdeo.tv.policy.SILO_SWITCH_EVENT");
				silo_intent.putExtra("silo_name", packageName);
				context.sendBroadcast(silo_intent);
			} else {
				showToast(context, MSG_RETURN_ERROR);
			}
		}
	}
}
