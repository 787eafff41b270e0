/*
 * Validates the caller's arguments and the device state, stores each accepted value in Global, and
 * then starts SelfUpgradeService to carry out the upgrade. The two overloads with an extra
 * argument first store the update-flag listener or the system-app flag, then delegate to the
 * seven-argument upgrade. Each failed validation logs, calls dialogHideCallback so a registered
 * UpdateFlagListener can hide its dialog, and returns without starting the service. All three
 * entry points are static synchronized, so calls in one process run one at a time under the class
 * lock.
 */
package com.zalmevik.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.service.UpgradeService;
import com.zalmevik.upgrade.ui.HisenseToast;
import com.zalmevik.upgrade.ui.SelfUpgradeActivity;
import com.zalmevik.upgrade.util.CommonMethod;
import com.zalmevik.upgrade.util.FileUtil;
import com.zalmevik.upgrade.util.SUSConst;
import com.zalmevik.upgrade.util.SUSLog;

import java.io.File;

public class SelfUpgrader {
	/**
	 * 自升级标应用标识
	 */
	private static final String TAG = SelfUpgrader.class.getSimpleName() + "Tag";
	/**
	 * Written only by the boolean overload and never reset, so a later call through another
	 * overload keeps whatever value was last set; it starts as false.
	 */
	private static boolean mIsSystemApp = false;
	
	public static boolean getIsSystemApp()
	{
		return mIsSystemApp;
	}
	
	/**
	 * 独立式升级引擎 将监听更新标志flag的接口传递给升级引擎
	 * @param context 应用上下文
	 * @param token 开发者Token
	 * @param upgradeMod 升级模式
	 * @param appIconId 自升级标题icon id
	 * @param appNameId 自升级标题name id
	 * @param domainName 域名
	 */
	public static synchronized void upgrade(Context context, String token, int upgradeMod, 
			int appIconId, int appNameId, String domainName, UpgradeEventHandler extEventHandler, UpdateFlagListener upgradeListener) {
		// The listener is stored before delegating, so it is already registered when a failed
		// check in the main overload calls dialogHideCallback.
		Global.setUpdateFlagListener(upgradeListener);
		upgrade(context, token, upgradeMod, appIconId, appNameId, domainName, extEventHandler);
	}
	/**
	 * 独立式升级引擎 将监听更新标志flag的接口传递给升级引擎同时标记是否为系统应用（安静升级）
	 * @param context 应用上下文
	 * @param token 开发者Token
	 * @param upgradeMod 升级模式
	 * @param appIconId 自升级标题icon id
	 * @param appNameId 自升级标题name id
	 * @param domainName 域名
	 */
	public static synchronized void upgrade(Context context, String token, int upgradeMod, 
			int appIconId, int appNameId, String domainName, UpgradeEventHandler extEventHandler, 
			final boolean isSystemApp) {
		// This value stays set for later upgrades started through the other overloads.
		mIsSystemApp = isSystemApp;
		upgrade(context, token, upgradeMod, appIconId, appNameId, domainName, extEventHandler);
	}
	
	/**
	 * 独立式升级引擎 第三方应用触发升级操作入口方法。自升级由SDK内部的Service来实现
	 * @param context 应用上下文
	 * @param token 开发者Token
	 * @param upgradeMod 升级模式
	 * @param appIconId 自升级标题icon id
	 * @param appNameId 自升级标题name id
	 * @param domainName 域名
	 */
	public static synchronized void upgrade(Context context, String token, int upgradeMod, 
			int appIconId, int appNameId, String domainName, UpgradeEventHandler extEventHandler) {
		try {
			SUSLog.d(TAG, "upgrade(Context context = " + context + ", String token = " + token + ", int upgradeMod = " + upgradeMod 
					+ ", int appIconId = " + appIconId + ", int appNameId = " + appNameId + ", String domainName = " + domainName + ", Handler extEventHandler = " + extEventHandler + ")");
			
			
			// The TIMEOUT message is queued before the concurrency check, so it is sent even when this
			// call then returns because the service is running.
			if(SUSConst.IUpgradeMod.BUTTON==upgradeMod && null!=Global.getInnerEventHandler()) {
			    /**
			     * 向内部handler发送5s延时消息
			     */
			    Global.getInnerEventHandler().sendEmptyMessageDelayed(SUSConst.IUpgradeEvent.TIMEOUT, 5000);
			}
			
			/**
			 * 防止多进程同时调用自升级模块
			 */
			if (null!=SelfUpgradeService.sInstance) {
				SUSLog.d(TAG, "SelfUpgradeService already running, do not run concurrently"
									+" getDownloadedPercent "+Global.getDownloadedPercent());
				// The progress screen is reopened only once some download progress exists; at 0
				// percent the call returns with no visible effect and without calling
				// dialogHideCallback.
				if (0 < Global.getDownloadedPercent()) {
					SelfUpgradeActivity.launch(context);
				}
				return;
			}
			
			// The context reaches Global before the null check below, so a null context is stored
			// as well.
			Global.setContext(context);

			if (null==context) {
				SUSLog.d(TAG, "context is null");

				dialogHideCallback();
				return;
			}
			
			// TextUtils.isEmpty rejects both null and "".
			if (TextUtils.isEmpty(token)) {
				SUSLog.d(TAG, "token is empty!");

				dialogHideCallback();
				return;
			}
			Global.setToken(token);
			
			/**
			 * 设置升级模式
			 */
			if(SUSConst.IUpgradeMod.BUTTON!=upgradeMod && SUSConst.IUpgradeMod.SILENT!=upgradeMod) {
			    /**
			     * 不识别的模式当作模式0处理
			     */
			    upgradeMod = SUSConst.IUpgradeMod.AUTO;
			}
			// Any value other than BUTTON or SILENT is stored as AUTO, so later mode checks only
			// ever see these three.
			Global.setUpgradeMod(upgradeMod);
			
			// Only negative ids are rejected; 0 passes.
			if (appIconId<0) {
				SUSLog.d(TAG, "appIconId illegal");

				dialogHideCallback();
				return;
			}
			Global.setAppIconId(appIconId);
			
			if (appNameId<0) {
				SUSLog.d(TAG, "appNameId illegal");

				dialogHideCallback();
				return;
			}
			Global.setAppNameId(appNameId);
			
			HiSDKInfo hiSDKInfo = new HiSDKInfo();
			hiSDKInfo.setToken(token);
			// With a null or empty domain name, HiSDKInfo keeps its own default domain.
			if (!TextUtils.isEmpty(domainName)) {
				hiSDKInfo.setDomainName(domainName);
			}
	        UpgradeService upgradeService = HiCloudServiceFactory.getUpgradeService(hiSDKInfo);
	        SUSLog.d(TAG, "upgradeService = "+upgradeService);
	        if (null==upgradeService) {
	        	SUSLog.d(TAG, "upgradeService is null");

				dialogHideCallback();
	        	return;
	        }
	        Global.setUpgradeService(upgradeService);
	        
			// A plain UpgradeEventHandler is substituted for null, so events always have a
			// handler, whose base hooks only log or toast.
			if(null==extEventHandler) {
			    Global.setExtEventHandler(new UpgradeEventHandler());
			}
			else {
			    Global.setExtEventHandler(extEventHandler);
			}
			
			/**
			 * 检查网络是否已连接
			 */
			if (!CommonMethod.isNetworkConnected()) {
				SUSLog.d(TAG, "Network is not connected! Cancel upgrade");

				// Only BUTTON mode tells the user; AUTO and SILENT give up quietly.
				if(SUSConst.IUpgradeMod.BUTTON==upgradeMod) {
					HisenseToast.show(context, R.string.no_network);
				}
				dialogHideCallback();
				return;
			}
			
			/**
			 * 检查网络是否WIFI
			 */
			if (SUSConst.IUpgradeMod.SILENT==upgradeMod && !CommonMethod.isWifi()) {
				// The WIFI requirement applies to SILENT mode only; the other modes proceed on any
				// connected network.
				SUSLog.d(TAG, "Not connected by WIFI. Cancel upgrade");
				
				dialogHideCallback();
				return;
			}
			
			String pkgName = context.getPackageName();
			if (TextUtils.isEmpty(pkgName)) {
				SUSLog.d(TAG, "fail to get pkgName");

				dialogHideCallback();
				return;
			}
			Global.setPkgName(pkgName);
			
			PackageInfo pkgInfo = CommonMethod.getPkgInfo(context, pkgName);
			SUSLog.d(TAG, "pkgInfo = "+pkgInfo);
			if (null==pkgInfo
					) {
				SUSLog.d(TAG, "fail to get pkgInfo");
								
				dialogHideCallback();
				return;
			}
			Global.setCurrentVerCode(pkgInfo.versionCode);
			Global.setCurrentVerName(pkgInfo.versionName);
			
			String fileDir = CommonMethod.getInnerSDCardPath();
			/**
			 * 如果无法获取内置SD路径，则使用内部存储空间/data/data/packagename/... 的方式
			 */
			if (TextUtils.isEmpty(fileDir)) {
				// Falls back to the app's private files directory when no inner SD card path is
				// available.
				fileDir = context.getFilesDir().getAbsolutePath();
				SUSLog.d(TAG, "fileDir = "+fileDir);
			}
			
			// Reached empty only when both the SD path and the files-directory path are empty.
			if (TextUtils.isEmpty(fileDir)) {
				SUSLog.d(TAG, "fail to get fileDir");

				dialogHideCallback();
				return;
			}
			// For example, fileDir "/mnt/sdcard" becomes "/mnt/sdcard/updatefile/upgrade/",
			// trailing slash included, and that string is what Global stores.
			String newFileDir = fileDir + "/updatefile/upgrade/";
			fileDir = newFileDir;
			
			Global.setUpgradeFileDir(fileDir);
			
			File dir = new File(fileDir);
			/**
			 * 建立文件存放目录
			 */
			if (!dir.exists()) {
				SUSLog.d(TAG, "directory not exist, mkdirs");
				
				// The boolean result of mkdirs is not used; the exists() check below decides
				// success instead.
				dir.mkdirs();
				if (!dir.exists()) {
					SUSLog.d(TAG, "fail to create apk cache dir");

					dialogHideCallback();
					return;
				}
			}
			
			/**
			 * 开放"fileDir"目录权限
			 */
			boolean hasPermission = FileUtil.chmodPath(fileDir);
			// Permission is changed on the upgrade directory only; a false result stops the
			// upgrade.
			SUSLog.d(TAG, "hasPermission = "+hasPermission);
			if (!hasPermission) {
				SUSLog.d(TAG, "fail to open permission of path"+fileDir);

				dialogHideCallback();
				return;
			}

			/**
			 * 检查存储空间是否充足
			 */
			if (CommonMethod.hasSufficientSpace(0L, fileDir)
					&& CommonMethod.getDirSize(fileDir)<=104857600L
					) {
				/**
				 * 注意这里的long型
				 */
			}
			else {
				// Reached when free space is insufficient or the directory holds more than
				// 104857600 bytes (100 MiB). After clearing, only free space is checked again, so
				// a 150 MiB directory on a disk with room is cleared and the upgrade continues.
				SUSLog.d(TAG, "available storage space insufficient or file too much, clear cache");
				
				CommonMethod.clearDir(fileDir);
				
				if (!CommonMethod.hasSufficientSpace(0L, fileDir)) {
					SUSLog.d(TAG, "still insufficient!");
					
					if (SUSConst.IUpgradeMod.BUTTON==upgradeMod) {
						// As with the network check, only BUTTON mode shows a message.
						HisenseToast.show(context, context.getResources().getString(R.string.space_insufficient_alert));
					}
					dialogHideCallback();
					return;
				}
			}
			
			SUSLog.d(TAG, "create SelfUpgradeService to deal with upgrade operation");
			
			// Reached only after every check above has passed.
			SelfUpgradeService.launch(context);
		}
		catch (Exception e) {
			// Exceptions are logged and swallowed; dialogHideCallback is not called on this path.
			SUSLog.d(TAG, "upgrade exception");
			
			e.printStackTrace();
		}
	}
		
	/**
	 * Callbacks for the caller's upgrade UI; UpdateDialogHide is invoked through
	 * dialogHideCallback whenever the upgrade stops early.
	 */
	public static interface UpdateFlagListener{
		void UpdateFlagCallback(int flag);
		void UpdateDialogHide();
	}
	
	/**
	 * Does nothing when no listener has been registered.
	 */
	private static void dialogHideCallback(){
		if(Global.getUpdateFlagListener()!=null)
		{
			Global.getUpdateFlagListener().UpdateDialogHide();
		}
	}
}
