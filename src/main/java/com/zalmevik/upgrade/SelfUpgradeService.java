/*
 * Runs the app's self-upgrade as a chain of stages. Each stage is started by posting its id
 * through the static sendEmptyMessage, which also records the stage in Global. Stages that hit the
 * network, disk or installer run on new threads and post the next stage when they finish. The flow
 * checks the last install, loads the strategy, shows a reminder or prepares, downloads, verifies
 * and patches a diff or downloads the full apk, verifies its checksum and signing certificates,
 * then reminds and installs. Strategy values, paths and flags are shared through Global, and the
 * static sInstance decides whether stages get posted and handled at all.
 */
package com.zalmevik.upgrade;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppDiffUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppUpgradeReply;
import com.zalmevik.smartupdate.bspatch.PatchHelper;
import com.zalmevik.upgrade.ui.DownloadNotifer;
import com.zalmevik.upgrade.ui.SelfUpgradeActivity;
import com.zalmevik.upgrade.util.Blacklist;
import com.zalmevik.upgrade.util.CommonMethod;
import com.zalmevik.upgrade.util.FileUtil;
import com.zalmevik.upgrade.util.IgnoreList;
import com.zalmevik.upgrade.util.SUSConst;
import com.zalmevik.upgrade.util.SUSLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Started, unbound service; the live instance is published in sInstance so static callers such as
 * sendEmptyMessage and finish can reach its handler or stop it.
 */
public class SelfUpgradeService extends Service {

	private static final String TAG = SelfUpgradeService.class.getSimpleName()+"Tag";
	
	/**
	 * Creation gate: it starts true, so onCreate refuses any start not preceded by launch; launch
	 * sets it false and an accepted onCreate sets it back to true, so each launch admits one
	 * creation.
	 */
	private static boolean sDisableSelfUpgradeService = true;
	/**
	 * Set in onCreate once the gate passes and cleared first thing in onDestroy; static callers
	 * copy it into a local before the null check so a clear between check and use cannot cause a
	 * null dereference.
	 */
	public static SelfUpgradeService sInstance;
	
	/**
	 * Attempts per strategy request in getAppUpgradeInfo and getDiffAppUpgradeInfo.
	 */
	private final int RETRY_TIMES = 3;
	/**
	 * Reply value from the upgrade service that counts as success; any other value goes to the
	 * error-code check.
	 */
	private final int CORRECT_REPLY = 0;
	
	/**
	 * Stage ids; each maps to one case in mSelfUpgradeHandler and is removed in onDestroy, so a
	 * new stage needs both a case and a removeMessages call.
	 */
	public static final int CHECK_LAST_INSTALL_RESULT = 1;
	public static final int LOAD_STRATEGY = 2;
	public static final int SHOW_DOWNLOAD_REMINDER = 3;
	public static final int DOWNLOAD_PREPARE = 4;
	public static final int DOWNLOAD_DIFF = 5;
	public static final int CHECK_DIFF = 6;
	public static final int PATCH_DIFF = 7;
	public static final int DOWNLOAD_APK = 8;
	public static final int CHECK_APK = 9;
	public static final int SHOW_INSTALL_REMINDER = 10;
	public static final int INSTALL_APK = 11;
	
	/**
	 * Built without an explicit Looper, so it runs on the thread that constructs the service;
	 * short stages run directly here while blocking ones are moved to new threads.
	 */
	Handler mSelfUpgradeHandler = new Handler(){
		public void handleMessage(Message msg){
			try{
				SUSLog.d(TAG, "handleMessage(Message msg = " + msg + ")");
				// Drops any message handled after onDestroy has cleared sInstance, so no stage
				// starts on a service that is going away.
				if(null == sInstance){
					SUSLog.d(TAG, "sInstance was set to be null, we shouldn't handle any message util SelfUpgradeHandler create again");
					return;
				}
				
				switch(msg.what){
					case CHECK_LAST_INSTALL_RESULT:
						checkLastInstallResult();
						break;
					case LOAD_STRATEGY:
						// The outer try only covers starting the thread, so every worker catches
						// its own exceptions; an exception ends the chain without posting a next
						// stage.
						new Thread(new Runnable(){
							public void run(){
								try{
									loadStrategy();
								}catch(Exception e){
									SUSLog.d(TAG, "LOAD_STRATEGY exception");
									e.printStackTrace();
								}
							}
						}).start();
						break;
					case SHOW_DOWNLOAD_REMINDER:
						showUpgradeReminder();
						break;
					case DOWNLOAD_PREPARE:
						downloadPrepare();
						break;
					case DOWNLOAD_DIFF:
						new Thread(new Runnable(){
							public void run(){
								try{
									downloadDiff();
								}catch(Exception e){
									SUSLog.d(TAG, "DOWNLOAD_DIFF exception");
									e.printStackTrace();
								}
							}
						}).start();
						break;
					case CHECK_DIFF:
						new Thread(new Runnable(){
							public void run(){
								try{
									checkDiff();
								}catch(Exception e){
									SUSLog.d(TAG, "CHECK_DIFF exception");
									e.printStackTrace();
								}
							}
						}).start();
						break;
					case PATCH_DIFF:
						new Thread(new Runnable(){
							public void run(){
								try{
									patchDiff();
								}catch(Exception e){
									SUSLog.d(TAG, "PATCH_DIFF exception");
									e.printStackTrace();
								}
							}
						}).start();
						break;
					case DOWNLOAD_APK:
						new Thread(new Runnable(){
							public void run(){
								try{
									downloadApk();
								}catch(Exception e){
									SUSLog.d(TAG, "DOWNLOAD_APK exception");
									e.printStackTrace();
								}
							}
						}).start();
						break;
					case CHECK_APK:
						new Thread(new Runnable(){
							public void run(){
								try{
									checkApk();
								}catch(Exception e){
									SUSLog.d(TAG, "CHECK_APK exception");
									e.printStackTrace();
								}
							}
						}).start();
						break;
					case SHOW_INSTALL_REMINDER:
						showInstallReminder();
						break;
					case INSTALL_APK:
						new Thread(new Runnable(){
							public void run(){
								try{
									// In silent mode installApk blocks until the install observer
									// reports or times out, so the notification is cancelled and
									// stopSelf runs only after that result.
									installApk();
									DownloadNotifer.cancelNotification();
									// A forced upgrade keeps the service running after the install
									// call; any other flag stops it here.
									if(SUSConst.IUpdateFlag.FORCE_UPGRADE != Global.getUpdateFlag()){
										stopSelf();
									}
								}catch(Exception e){
									SUSLog.d(TAG, "INSTALL_APK exception");
									e.printStackTrace();
								}
							}
						}).start();
						break;
					default:
						SUSLog.d(TAG, "unknown msg id");
						break;
				}
			}catch(Exception e){
				SUSLog.d(TAG, "exception in handleMessage");
				e.printStackTrace();
			}
		}
	};

	public SelfUpgradeService() {
		super();
	}

	/**
	 * The gate is cleared before startService so the onCreate this call triggers is accepted; a
	 * failure to start is only printed.
	 */
	public static void launch(Context context){
		SUSLog.d(TAG, "launch(Context context = " + context + ")");
		Intent service = new Intent(context, SelfUpgradeService.class);
		sDisableSelfUpgradeService = false;
		
		try{
			context.startService(service);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate() {
	    
		try {
			SUSLog.d(TAG, "onCreate()");
	        
			// Checking and resetting the gate happen together under the class lock, so two
			// creations cannot both pass on one launch.
			synchronized(SelfUpgradeService.class){
				if(sDisableSelfUpgradeService){
					SUSLog.d(TAG, "refuse startService outside of SelfUpgadeService");
					// Only stop here when no running instance exists yet
					if(null == sInstance){
						stopSelf();
					}
					return;		
				}
				
				//SelfUpgadeService only can be started by launch method
				sDisableSelfUpgradeService = true;
			}			
			
			sInstance = this;
			// Starts the stage chain; each later stage is posted by the one before it.
			sendEmptyMessage(CHECK_LAST_INSTALL_RESULT);
		} catch (Exception e) {
			SUSLog.d(TAG, "onCreate exception");
			e.printStackTrace();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			SUSLog.d(TAG, "onStartCommand(Intent intent = " + intent + ", int flags = " + flags + ", int startId = " + startId + ")");
			// A redownload request restarts at DOWNLOAD_PREPARE and reuses the strategy already
			// held in Global instead of loading it again.
			if(null != intent && SUSConst.ACTION_REDOWNLOAD.equals(intent.getAction())){
				DownloadNotifer.clearPendingIntent();
				sendEmptyMessage(DOWNLOAD_PREPARE);
			}
		} catch (Exception e) {
			SUSLog.d(TAG, "onStartCommand exception");
			e.printStackTrace();
		}
		// START_NOT_STICKY means the system does not recreate the service after killing it; a new
		// run needs another launch.
		return Service.START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		SUSLog.d(TAG, "onBind(Intent intent = " + intent + ")");
		// Binding is not supported; all control goes through the static methods and start intents.
		return null;
	}

	@Override
	public void onDestroy() {
		try {
			SUSLog.d(TAG, "onDestroy()");

			// Clearing sInstance first stops worker threads from posting further stages; queued
			// stages are then removed and Global's parameters cleared, while threads already
			// running finish their current step.
			sInstance = null;
			mSelfUpgradeHandler.removeMessages(CHECK_LAST_INSTALL_RESULT);
			mSelfUpgradeHandler.removeMessages(LOAD_STRATEGY);
			mSelfUpgradeHandler.removeMessages(SHOW_DOWNLOAD_REMINDER);
			mSelfUpgradeHandler.removeMessages(DOWNLOAD_PREPARE);
			mSelfUpgradeHandler.removeMessages(DOWNLOAD_DIFF);
			mSelfUpgradeHandler.removeMessages(CHECK_DIFF);
			mSelfUpgradeHandler.removeMessages(PATCH_DIFF);
			mSelfUpgradeHandler.removeMessages(DOWNLOAD_APK);
			mSelfUpgradeHandler.removeMessages(CHECK_APK);
			mSelfUpgradeHandler.removeMessages(SHOW_INSTALL_REMINDER);
			mSelfUpgradeHandler.removeMessages(INSTALL_APK);
			
			Global.clearAllParams();
		} catch (Exception e) {
			SUSLog.d(TAG, "onDestroy exception");
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Records the stage in Global even when no instance exists, but posts it only to a live
	 * instance; Handler.sendEmptyMessage queues it onto the handler's thread, so worker threads
	 * can call this.
	 */
	public static void sendEmptyMessage(int what){
		SUSLog.d(TAG, "sendEmptyMessage(int what = " + what + ")");
		Global.setUpgradeStage(what);
		SelfUpgradeService instance = sInstance;
		if(null != instance){
			instance.mSelfUpgradeHandler.sendEmptyMessage(what);
		}
	}
	
	/**
	 * Stops the running instance, if any; cleanup then happens in onDestroy.
	 */
	public static void finish(){
		SUSLog.d(TAG, "finish() ");
		
		SelfUpgradeService instance = sInstance;
		if(null != instance){
			instance.stopSelf();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void checkLastInstallResult(){
		SUSLog.d(TAG, "checkLastInstallResult()");
		
		/**
		 * Upgrade file directory has changed, so we should clear old
		 * upgrade file directory
		 */
		SUSLog.d(TAG, "Upgrade file directory has changed, so we should clear old upgrade file directory");
		// Files under appupdate in the app's files directory are removed on every run before the
		// last install is checked.
		String oldUpgradeFileDir = Global.getContext().getFilesDir().getAbsolutePath();
		if(oldUpgradeFileDir != null){
			CommonMethod.clearDir(oldUpgradeFileDir + "/appupdate/");
		}
		
		SUSLog.d(TAG, "checkLastInstallResult() hasInstall:" + Global.hasInstall()
			+ " getCurrentVerCode:" + Global.getCurrentVerCode()
			+ " getTargetVerCode:" + Global.getTargetVerCode());
		// hasInstall is set by installApk, so on the next run the versions are compared: for
		// example with target 120, a current version of 120 reports INSTALL_SUCCESS and clears the
		// upgrade directory, while 110 reports nothing.
		if(Global.hasInstall()){
			SUSLog.d(TAG, "There was a upgrade operation last time, so we check its result here");
			if(Global.getCurrentVerCode() == Global.getTargetVerCode()){
				SUSLog.d(TAG, "last install success");
				Global.notify(SUSConst.IUpgradeEvent.INSTALL_SUCCESS);
				CommonMethod.clearDir(Global.getUpgradeFileDir());
			}
		}
		
		// Strategy loading follows whether or not a previous install was found.
		sendEmptyMessage(LOAD_STRATEGY);
	}
	
	/**
	 * Runs on a worker thread. Previous strategy data is cleared first, then every required field
	 * of the reply is validated in order; each failure reports LOAD_STRATEGY_FAIL and returns
	 * without posting another stage.
	 */
	private void loadStrategy(){
		SUSLog.d(TAG, "loadStrategy()");
		
		SUSLog.d(TAG, "clear strategy info about last upgrade");
		Global.clearPersistData();
		Global.notify(SUSConst.IUpgradeEvent.LOAD_STRATEGY_BEGIN);
		AppUpgradeReply appUpgradeReply = getAppUpgradeInfo();
		if(null == appUpgradeReply){
			SUSLog.d(TAG, "appUpgradeReply is null");
			Global.notify(SUSConst.IUpgradeEvent.LOAD_STRATEGY_FAIL);
			return;
		}
		SUSLog.d(TAG, "checking params of appUpgradeReply");
		int updateFlag = appUpgradeReply.getUpdateFlag();
		SUSLog.d(TAG, "updateFlag = " + updateFlag);
		// Only the normal and forced flags continue; any other flag value means no self-upgrade.
		if(SUSConst.IUpdateFlag.NORMAL_UPGRADE != updateFlag && SUSConst.IUpdateFlag.FORCE_UPGRADE != updateFlag){
			SUSLog.d(TAG, "not self upgrade strategy, not no need to upgrade");
			Global.notify(SUSConst.IUpgradeEvent.LOAD_STRATEGY_FAIL);
			return;
		}
		Global.setUpdateFlag(updateFlag);
		
		int targetVerCode = appUpgradeReply.getVersionCode();
		SUSLog.d(TAG, "targetVerCode = " + targetVerCode);
		// The target must be strictly newer: current 120 with target 120 or 119 fails, while
		// target 121 passes.
		if(targetVerCode <= Global.getCurrentVerCode()){
			SUSLog.d(TAG, "current version is up to date");
			Global.notify(SUSConst.IUpgradeEvent.LOAD_STRATEGY_FAIL);
			return;
		}
		Global.setTargetVerCode(targetVerCode);
		
		String apkURL = appUpgradeReply.getDownloadUrl();
		SUSLog.d(TAG, "apkURL = " + apkURL);
		if(TextUtils.isEmpty(apkURL)){
			SUSLog.d(TAG, "apkURL is null");
			Global.notify(SUSConst.IUpgradeEvent.LOAD_STRATEGY_FAIL);
			return;
		}
		Global.setApkURL(apkURL);
		
		long apkSize = appUpgradeReply.getSize();
		SUSLog.d(TAG, "apkSize = " + apkSize);
		// A positive size is required because it drives the free-space check in downloadPrepare
		// and the full apk download.
		if(apkSize <= 0){
			SUSLog.d(TAG, "apkSize exception");
			Global.notify(SUSConst.IUpgradeEvent.LOAD_STRATEGY_FAIL);
			return;
		}
		Global.setApkSize(apkSize);
		
		long ruleId = appUpgradeReply.getRuleId();
		SUSLog.d(TAG, "ruleId = " + ruleId);
		// Negative rule ids are rejected; zero is accepted.
		if(ruleId < 0){
			SUSLog.d(TAG, "ruleId illegal");
			Global.notify(SUSConst.IUpgradeEvent.LOAD_STRATEGY_FAIL);
			return;
		}
		// A blacklisted rule/version pair is not upgraded
		if(Blacklist.inList(ruleId, targetVerCode)){
			Global.notify(SUSConst.IUpgradeEvent.LOAD_STRATEGY_FAIL);
			return;
		}
		Global.setRuleId(ruleId);
		
		String UpgradeFileDir = Global.getUpgradeFileDir();
		// The file name is derived from the URL and the target version and joined to the upgrade
		// directory without an added separator.
		String apkFileName = CommonMethod.getDownloadFileName(apkURL, targetVerCode);
		if(TextUtils.isEmpty(apkFileName)){
			SUSLog.d(TAG, "apkFileName is empty");
			Global.notify(SUSConst.IUpgradeEvent.LOAD_STRATEGY_FAIL);
			return;
		}
		String apkStoragePath = UpgradeFileDir + apkFileName;
		Global.setApkStoragePath(apkStoragePath);
		
		// The checksum, version name, description and log level are stored without validation; an
		// empty checksum makes checkApk skip its MD5 step.
		String apkMd5 = appUpgradeReply.getCheckSum();
		Global.setApkMd5(apkMd5);
		
		String targetVerName = appUpgradeReply.getVersionName();
		Global.setTargetVerName(targetVerName);
		
		String targetVerDescribe = appUpgradeReply.getDesc();
		Global.setTargetVerDescribe(targetVerDescribe);

		int logLevel = appUpgradeReply.getLogLevel();
		Global.setLogLevel(logLevel);
		
		// The diff strategy is optional; failing to get it leaves only the full apk path and does
		// not fail the load.
		AppDiffUpgradeReply appDiffUpgradeReply = getDiffAppUpgradeInfo();
		if(null == appDiffUpgradeReply){
			SUSLog.d(TAG, "fail to get appDiffUpgradeReply");
		}else{
			SUSLog.d(TAG, "success to get appDiffUpgradeReply");
			
			int diffTargetVerCode = appDiffUpgradeReply.getVersionCode();
			long diffSize = appDiffUpgradeReply.getSize();
			String diffURL = appDiffUpgradeReply.getDownloadUrl();
			String diffMd5 = appDiffUpgradeReply.getCheckSum();
			
			// The diff file name uses the full apk's target version; since a diff is accepted only
			// when its version equals that target, the two are the same whenever the name is used.
			String diffFileName = CommonMethod.getDownloadFileName(diffURL, targetVerCode);
			SUSLog.d(TAG, "diffTargetVerCode = " + diffTargetVerCode + " diffSize = " + diffSize+ " diffURL = " + diffURL+
					" diffMd5 = " + diffMd5 + " diffFileName = " + diffFileName);
			// Diff fields are stored only when the diff targets the same version, has a positive
			// size and a non-empty URL and file name; diffMd5 may be empty and then checkDiff
			// skips its check.
			if(diffTargetVerCode == Global.getTargetVerCode() &&
				diffSize > 0 && !TextUtils.isEmpty(diffURL) && !TextUtils.isEmpty(diffFileName)){
				SUSLog.d(TAG, "all necessary params of diff strategy is legal");
				Global.setDiffSize(diffSize);
				Global.setDiffURL(diffURL);
				Global.setDiffMd5(diffMd5);
				Global.setDiffStoragePath(UpgradeFileDir + diffFileName);
			}
		}
		
		Global.notify(SUSConst.IUpgradeEvent.LOAD_STRATEGY_SUCCESS);
		//when the user has ignored this version 3 times we should not remind again
		if(SUSConst.IUpgradeMod.AUTO == Global.getUpgradeMod()
			&& SUSConst.IUpdateFlag.NORMAL_UPGRADE == updateFlag
			&& IgnoreList.getIgnoreTimes(ruleId, targetVerCode) >= IgnoreList.MAX_IGNORE_TIMES){
			// Reached only in AUTO mode under a normal upgrade, so a forced upgrade is never
			// suppressed by the ignore count; the service stops and any listener is told to hide
			// its dialog.
			SUSLog.d(TAG, "User ignore this version reach IgnoreList.MAX_IGNORE_TIMES, " +
					"we shouldn't remind user about this version any more!");
			stopSelf();
			if(Global.getUpdateFlagListener() != null) {
				Global.getUpdateFlagListener().UpdateDialogHide();
			}
			return;
		}
		
		// AUTO and BUTTON modes open the reminder UI, while SILENT goes straight to download
		// preparation; any other mode posts no stage, so the chain stops here.
		if(SUSConst.IUpgradeMod.AUTO == Global.getUpgradeMod() || SUSConst.IUpgradeMod.BUTTON == Global.getUpgradeMod()){
			SUSLog.d(TAG, "has UI");
			sendEmptyMessage(SHOW_DOWNLOAD_REMINDER);
		}else if(SUSConst.IUpgradeMod.SILENT == Global.getUpgradeMod()){
			SUSLog.d(TAG, "no UI, prepare to download directly");
			sendEmptyMessage(DOWNLOAD_PREPARE);
		}
	}
	
	/**
	 * Returns null at once when offline. Otherwise it makes up to RETRY_TIMES requests: success
	 * returns the reply, and a null reply or one of the listed error codes waits and retries. Any
	 * other error code stops the loop and returns null.
	 */
	private AppUpgradeReply getAppUpgradeInfo(){
		SUSLog.d(TAG, "getAppUpgradeInfo()");
		AppUpgradeReply appUpgradeReply = null;
		if(!CommonMethod.isNetworkConnected()){
			return null;
		}
		
		String isSupportDiff = null;
		String isSupportComplete = null;
		
		String pkgName = Global.getPkgName();
		String currentVerCode = "" + Global.getCurrentVerCode();
		SUSLog.d(TAG, "pkgName = " + pkgName + " currentVerCodeStr = " + currentVerCode);
		for(int i = 0; i < RETRY_TIMES; i++){
			SUSLog.d(TAG, "try times i = " + (i + 1));
			appUpgradeReply = Global.getUpgradeService().checkAppUpgrade(pkgName, currentVerCode, isSupportDiff, isSupportComplete);
			SUSLog.d(TAG, "appUpgradeReply = " + appUpgradeReply);
			if(null == appUpgradeReply){
				SUSLog.d(TAG, "appUpgradeReply is null");
			}else{
				int reply = appUpgradeReply.getReply();
				if(CORRECT_REPLY == reply){
					SUSLog.d(TAG, "success to get apk strategy");
					return appUpgradeReply;
				}
				
				SUSLog.d(TAG, "reply = " + reply);
				
				ErrorInfo errorInfo = appUpgradeReply.getError();
				String errorCode = null;
				if(null != errorInfo){
					errorCode = errorInfo.getErrorCode();
					String errorName = errorInfo.getErrorName();
					SUSLog.d(TAG, "errorCode = " + errorCode + " errorName = " + errorName);
				}
				
				// Only these error codes are worth a retry
				if(!"000000".equals(errorCode)
						&& !"000001".equals(errorCode)
						&& !"900001".equals(errorCode)){
					// A missing ErrorInfo leaves errorCode null, which matches none of the listed
					// codes and so also ends the retries.
					break;
				}
			}
			
			// The wait doubles each round: i = 0 gives 2^2 * 1000 = 4000 ms, i = 1 gives 8000 ms
			// and i = 2 gives 16000 ms.
			int millis = (int)(Math.pow(2, i + 2) * 1000);
			SUSLog.d(TAG, "sleep " + millis + " millisecond before retry next time");
			try{
				Thread.sleep(millis);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		
		return null;
	}

	/**
	 * Same request, retry and backoff scheme as getAppUpgradeInfo, applied to the diff strategy,
	 * with authVer passed as null.
	 */
	private AppDiffUpgradeReply getDiffAppUpgradeInfo(){
		SUSLog.d(TAG, "getDiffAppUpgradeInfo()");
		AppDiffUpgradeReply appDiffUpgradeReply = null;
		if(!CommonMethod.isNetworkConnected()){
			return null;
		}
		
		String isSupportDiff = null;
		String isSupportComplete = null;
		String authVer = null;
		
		String pkgName = Global.getPkgName();
		String currentVerCode = "" + Global.getCurrentVerCode();
		SUSLog.d(TAG, "pkgName = " + pkgName + "currentVerCodeStr = " + currentVerCode);
		for(int i = 0; i < RETRY_TIMES; i++){
			SUSLog.d(TAG, "try times i = " + (i + 1));
			appDiffUpgradeReply = Global.getUpgradeService().checkAppDiffUpgrade(pkgName, currentVerCode, isSupportDiff,
				isSupportComplete, authVer);
			SUSLog.d(TAG, "appDiffUpgradeReply = " + appDiffUpgradeReply);
			if(null == appDiffUpgradeReply){
				SUSLog.d(TAG, "appDiffUpgradeReply is null");
			}else{
				int reply = appDiffUpgradeReply.getReply();
				if(CORRECT_REPLY == reply){
					SUSLog.d(TAG, "success to get diff strategy");
					return appDiffUpgradeReply;
				}else{
					SUSLog.d(TAG, "reply = " + reply);
					ErrorInfo errorInfo = appDiffUpgradeReply.getError();
					String errorCode = null;
					if(null != errorInfo){
						errorCode = errorInfo.getErrorCode();
						String errorName = errorInfo.getErrorName();
						SUSLog.d(TAG, "errorCode = " + errorCode + " errorName = " + errorName);
					}
					
					// Only these error codes are worth a retry
					if(!"000000".equals(errorCode)
							&& !"000001".equals(errorCode)
							&& !"900001".equals(errorCode)){
						break;
					}
				}
			}
			
			int millis = (int)(Math.pow(2, i + 2) * 1000);
			SUSLog.d(TAG, "sleep " + millis + " millisecond before retry next time");
			try{
				Thread.sleep(millis);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Opens the reminder activity; the chain continues only when something else posts the next
	 * stage.
	 */
	private void showUpgradeReminder(){
		SUSLog.d(TAG, "showUpgradeReminder()");
		SelfUpgradeActivity.launch(this);
	}
	
	/**
	 * Resumes from files left by an earlier run: an existing full apk goes straight to CHECK_APK
	 * and an existing diff goes to CHECK_DIFF. Only when neither exists does it ensure the
	 * directory and free space, then pick the diff download if a diff URL is set.
	 */
	private void downloadPrepare(){
		SUSLog.d(TAG, "downloadPrepare()");
		
		String apkStoragePath = Global.getApkStoragePath();
		File apkFile = new File(apkStoragePath);
		if(apkFile.exists()){
			SUSLog.d(TAG, apkStoragePath + " already exist, so we enter check apk stage directly!");
			sendEmptyMessage(CHECK_APK);
			return;
		}
		
		String diffStoragePath = Global.getDiffStoragePath();
		if(!TextUtils.isEmpty(diffStoragePath)){
			File diffFile = new File(diffStoragePath);
			if(diffFile.exists()){
				SUSLog.d(TAG, diffStoragePath + " already exist, so we enter check diff stage directly");
				sendEmptyMessage(CHECK_DIFF);
				return;
			}
		}
		
		SUSLog.d(TAG, "both apk and diff file are not downloaded");
		boolean createFileDirSuccess = true;
		File dirFile = new File(Global.getUpgradeFileDir());
		// The directory is created only when missing; if it already exists, createFileDirSuccess
		// stays true.
		if(!dirFile.exists()){
			createFileDirSuccess = CommonMethod.createUpgradeFileDir(getApplicationContext());
			SUSLog.d(TAG, "dirFile not exist createFileDirSuccess" + createFileDirSuccess);
		}
		// The space check uses the full apk size even on the diff path, because patchDiff writes a
		// complete apk to the apk storage path.
		if(createFileDirSuccess && CommonMethod.hasSufficientSpace(Global.getApkSize(), Global.getUpgradeFileDir())){
			if(!TextUtils.isEmpty(Global.getDiffURL())){
				sendEmptyMessage(DOWNLOAD_DIFF);
			}else{
				sendEmptyMessage(DOWNLOAD_APK);
			}
		}else{
			SUSLog.d(TAG, "space no enough to excute upgrade");
			Global.notify(SUSConst.IUpgradeEvent.SPACE_INSUFFICIENT);
			// Stopping on low space ends the upgrade; a redownload intent can restart at
			// DOWNLOAD_PREPARE.
			stopSelf();
		}
	}
	
	private void downloadDiff(){
		SUSLog.d(TAG, "downloadDiff()");
		
		// Runs on a worker thread; any result other than SUCCESS falls back to the full apk
		// instead of retrying the diff.
		Global.notify(SUSConst.IUpgradeEvent.DOWNLOAD_DIFF_BEGIN);
		int diffDownloadResult = Downloader.download(Global.getDiffURL(), Global.getDiffSize(),
			Global.getDiffStoragePath(), Global.getTmpDiffStoragePath());
		SUSLog.d(TAG, "diffDownloadResult = " + diffDownloadResult);
		
		if(SUSConst.IDownloadResultCode.SUCCESS == diffDownloadResult){
			SUSLog.d(TAG, "diff download success");
			Global.notify(SUSConst.IUpgradeEvent.DOWNLOAD_DIFF_SUCCESS);
			sendEmptyMessage(CHECK_DIFF);
		}else{
			SUSLog.d(TAG, "diff download fail, download full apk");
			Global.notify(SUSConst.IUpgradeEvent.DOWNLOAD_DIFF_FAIL);
			// Clearing the diff URL marks the diff as abandoned, which checkApk reads to decide
			// whether a failed check ends the upgrade or retries with the full apk.
			Global.setDiffURL(null);
			CommonMethod.delete(Global.getDiffStoragePath());
			CommonMethod.delete(Global.getTmpDiffStoragePath());
			sendEmptyMessage(DOWNLOAD_APK);
		}
	}
	
	private void checkDiff(){
		SUSLog.d(TAG, "checkDiff()");
		String diffMd5 = Global.getDiffMd5();
		
		// An empty diff checksum skips verification; a bad patch is still caught later by
		// checkApk.
		if(!TextUtils.isEmpty(diffMd5)){
			if(CommonMethod.checkMd5(Global.getDiffStoragePath(), diffMd5)){
				SUSLog.d(TAG, "success to check diff MD5");
				Global.notify(SUSConst.IUpgradeEvent.CHECK_DIFF_SUCCESS);
				sendEmptyMessage(PATCH_DIFF);
			}else{
				SUSLog.d(TAG, "diff check fail, download full apk");
				Global.notify(SUSConst.IUpgradeEvent.CHECK_DIFF_FAIL);
				CommonMethod.delete(Global.getDiffStoragePath());
				CommonMethod.delete(Global.getTmpDiffStoragePath());
				Global.setDiffURL(null);
				sendEmptyMessage(DOWNLOAD_APK);
			}
		}else{
			SUSLog.d(TAG, "no diff MD5, pass check stage directly");
			sendEmptyMessage(PATCH_DIFF);
		}
	}
	
	private void patchDiff(){
		SUSLog.d(TAG, "patchDiff()");
		
		try{
			// The old apk is the currently installed package's file, and the patched output is
			// written to the full apk storage path.
			PatchHelper patchHelper = PatchHelper.getInstance(Global.getContext());
			String oldApkPath = patchHelper.getApkFilePath(Global.getPkgName());
			SUSLog.d(TAG, "oldApkPath = " + oldApkPath);
			int patchResult = patchHelper.patchFile(oldApkPath, Global.getApkStoragePath(), Global.getDiffStoragePath());
			// The patch result is only logged; checkApk then verifies the output with the checksum
			// and certificate checks.
			SUSLog.d(TAG, "patchResult = " + patchResult);
			sendEmptyMessage(CHECK_APK);
		}catch(Exception e){
			// Any exception while patching falls back to a full download by clearing the diff URL.
			SUSLog.d(TAG, "diff patch exception, download full apk");
			e.printStackTrace();
			Global.setDiffURL(null);
			sendEmptyMessage(DOWNLOAD_APK);
		}
	}
	
	private void downloadApk(){
		SUSLog.d(TAG, "downloadApk()");
		Global.notify(SUSConst.IUpgradeEvent.DOWNLOAD_APK_BEGIN);
		int apkDownloadResult = Downloader.download(Global.getApkURL(), Global.getApkSize(),
			Global.getApkStoragePath(), Global.getTmpApkStoragePath());
		SUSLog.d(TAG, "apkDownloadResult = " + apkDownloadResult);
		
		// A download ended because the service was destroyed returns quietly, with no event and no
		// next stage.
		if(SUSConst.IDownloadResultCode.SERVICE_DESTROYED == apkDownloadResult){
			SUSLog.d(TAG, "download fail by service destroyed");
			return;
		}
			
		if(SUSConst.IDownloadResultCode.SUCCESS == apkDownloadResult){
			SUSLog.d(TAG, "apk download success");
			Global.notify(SUSConst.IUpgradeEvent.DOWNLOAD_APK_SUCCESS);
			sendEmptyMessage(CHECK_APK);
		}else{
			SUSLog.d(TAG, "apk download fail");
			// A failed full download reports DOWNLOAD_APK_FAIL and posts nothing more; the chain
			// waits for a redownload intent.
			Global.notify(SUSConst.IUpgradeEvent.DOWNLOAD_APK_FAIL);
		}
	}
	
	/**
	 * Verifies the apk in two steps: the MD5 check when a checksum exists, then
	 * matchesInstalledPackage. On failure, a null diff URL means the apk was a full download and
	 * the upgrade ends. A set diff URL means it came from a patch, so the diff is dropped and the
	 * full apk is downloaded. The full download clears the diff URL, so a second failure ends the
	 * upgrade instead of looping.
	 */
	private void checkApk(){
		SUSLog.d(TAG, "checkApk()");
		
		String apkMd5 = Global.getApkMd5();
		boolean apkValid = true;
		if(!TextUtils.isEmpty(apkMd5)){
			if(CommonMethod.checkMd5(Global.getApkStoragePath(), apkMd5)){
				SUSLog.d(TAG, "success to check apk MD5");
				Global.notify(SUSConst.IUpgradeEvent.CHECK_APK_SUCCESS);
			}else{
				SUSLog.d(TAG, "fail to check apk MD5");
				apkValid = false;
			}
		}else{
			SUSLog.d(TAG, "no apk MD5, pass MD5 check");
		}
		
		if(apkValid && !matchesInstalledPackage(Global.getApkStoragePath())){
			SUSLog.d(TAG, "apk package name or signature does not match installed package");
			apkValid = false;
		}
		
		if(!apkValid){
			Global.notify(SUSConst.IUpgradeEvent.CHECK_APK_FAIL);
			CommonMethod.delete(Global.getApkStoragePath());
			CommonMethod.delete(Global.getTmpApkStoragePath());
			
			if(null == Global.getDiffURL()){
				SUSLog.d(TAG, "full apk download file check fail, upgrade end");
				stopSelf();
				SelfUpgradeActivity.finishUpgradeActivity();
				return;
			}else{
				SUSLog.d(TAG, "diff patched apk check fail, download full apk");
				Global.setDiffURL(null);
				CommonMethod.delete(Global.getDiffStoragePath());
				CommonMethod.delete(Global.getTmpDiffStoragePath());
				sendEmptyMessage(DOWNLOAD_APK);
				return;
			}
		}
		
		SUSLog.d(TAG, "apk is ready, enter install stage");
		FileUtil.chmodPath(Global.getApkStoragePath());
		
		int mod = Global.getUpgradeMod();
		// Silent mode installs at once, AUTO and BUTTON modes go through the install reminder, and
		// any other mode stops here.
		if(SUSConst.IUpgradeMod.SILENT == mod){
			SUSLog.d(TAG, "silent upgrade, install apk directly");
			sendEmptyMessage(INSTALL_APK);
		}else if(SUSConst.IUpgradeMod.AUTO == mod || SUSConst.IUpgradeMod.BUTTON == mod){
			SUSLog.d(TAG, "no silent upgrade, show reminder");
			sendEmptyMessage(SHOW_INSTALL_REMINDER);
		}
	}
	
	@SuppressWarnings("deprecation")
	private boolean matchesInstalledPackage(String apkPath){
		try{
			String pkgName = Global.getPkgName();
			PackageManager pm = Global.getContext().getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installedInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			if(null == archiveInfo || null == installedInfo || !pkgName.equals(archiveInfo.packageName)
					|| null == archiveInfo.signatures || null == installedInfo.signatures
					|| 0 == archiveInfo.signatures.length){
				return false;
			}
			return new HashSet<>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<>(Arrays.asList(installedInfo.signatures)));
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	private void showInstallReminder(){
		SUSLog.d(TAG, "showInstallReminder()");
		
		// For a forced upgrade the activity's install reminder is set up first; the install is
		// posted in both cases.
		if(SUSConst.IUpdateFlag.FORCE_UPGRADE == Global.getUpdateFlag()){
			SelfUpgradeActivity.initInstallReminder();
		}
		
		sendEmptyMessage(INSTALL_APK);
	}
	
	private void installApk(){
		SUSLog.d(TAG, "installApk()");
		
		Global.notify(SUSConst.IUpgradeEvent.INSTALL_BEGIN);
		
		// Set before the install starts so checkLastInstallResult can compare versions on the next
		// run, whatever the install's outcome.
		Global.setHasInstall(true);
		int upgradeMod = Global.getUpgradeMod();
		if(SUSConst.IUpgradeMod.AUTO == upgradeMod || SUSConst.IUpgradeMod.BUTTON == upgradeMod){
			SUSLog.d(TAG, "call system install UI");
			// A system app hands the file path to another package by broadcast; other apps open
			// the platform installer, and under a normal upgrade the service then stops itself.
			if(SelfUpgrader.getIsSystemApp()){
				Intent intent = new Intent();
				intent.setAction("com.bradalor.installpkg_system");
				intent.setPackage("com.bradalor.HmctService");
				intent.putExtra("filepath", Global.getApkStoragePath());
				sendBroadcast(intent);
			}else{
				launchSystemInstallUI();
				if(SUSConst.IUpdateFlag.NORMAL_UPGRADE == Global.getUpdateFlag()){
					finish();
				}
			}
		}else if(SUSConst.IUpgradeMod.SILENT == upgradeMod){
			// The silent install result is only logged.
			SUSLog.d(TAG, "call silent install interface from system result = " + silentInstall());
		}
	}
	
	/**
	 * The intent needs FLAG_ACTIVITY_NEW_TASK because it is started from a non-activity context.
	 * From API 24 on, the apk is passed as a FileProvider content URI under the authority package
	 * name plus ".fileProvider" with read permission granted, since file URIs exposed to other
	 * apps are rejected there. Older releases get a plain file URI.
	 */
	private void launchSystemInstallUI(){
		SUSLog.d(TAG, "launchSystemInstallUI()");
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Tells the receiving installer whether this is a forced upgrade.
		installIntent.putExtra("force_install", SUSConst.IUpdateFlag.FORCE_UPGRADE == Global.getUpdateFlag());

		
		Uri apkUri = null;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
			SUSLog.d(TAG, "is Android O");
			try{
	            String appPackageName;

	            SUSLog.d(TAG, "is Android O:getPermission");
	            Context context = Global.getContext();
	            appPackageName = Global.getPkgName();
	            String apkPath = Global.getApkStoragePath();
	            SUSLog.d(TAG, "context = " + context + " pkgName = " + appPackageName + " filePath = " + apkPath);
	            apkUri = FileProvider.getUriForFile(context, appPackageName + ".fileProvider", new File(apkPath));
	            SUSLog.d(TAG, "apkUri = " + apkUri.toString());
	            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			}catch(Exception e){
				SUSLog.d(TAG, "is Android O:error");
				e.printStackTrace();
			}
		}else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
			Context context = Global.getContext();
			String appPackageName = Global.getPkgName();
			String apkPath = Global.getApkStoragePath();
			SUSLog.d(TAG, "context = " + context + " pkgName = " + appPackageName + " filePath = " + apkPath);
			apkUri = FileProvider.getUriForFile(context, appPackageName + ".fileProvider", new File(apkPath));
			SUSLog.d(TAG, "apkUri = " + apkUri.toString());
			installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		}
		else{
			installIntent.setDataAndType(Uri.fromFile(new File(Global.getApkStoragePath())),
				"application/vnd.android.package-archive");
		}
		
		Global.getContext().startActivity(installIntent);	
	}

	/**
	 * Calls the hidden PackageManager.installPackage by reflection on the runtime class, then
	 * polls the observer once a second. A reflection failure returns 5. Each sleep adds 1000 ms to
	 * the timer, so the first check over 300000 comes after 301 sleeps and returns the overtime
	 * code. An interrupt returns the interrupted code; otherwise the result is the observer's
	 * returnCode.
	 */
	private int silentInstall(){
		SUSLog.d(TAG, "silentInstall()");

		String apkFilePath = Global.getApkStoragePath();
		
		String pkgName = Global.getPkgName();
		PackageManager pkgManager = Global.getContext().getPackageManager();
		Uri uri = Uri.fromFile(new File(apkFilePath));
		PackageInstallObserver observer = new PackageInstallObserver();
		try{
			Class<?> observerClass = Class.forName("android.content.pm.IPackageInstallObserver");
			Method method = pkgManager.getClass().getDeclaredMethod("installPackage", new Class<?>[]{Uri.class, observerClass, int.class, String.class});
			method.setAccessible(true);
			boolean openPermissionResult = FileUtil.chmodPath(apkFilePath);
			SUSLog.d(TAG, "open permission result = " + openPermissionResult);
			SUSLog.d(TAG, "pkgManager = " + pkgManager + " uri = " + uri + " observer = " + observer + 
					" installFlags = 2 pkgName = " + pkgName);

			method.invoke(pkgManager, uri, observer, 2, pkgName);
			SUSLog.d(TAG, "installPackage invoke end");
		}catch(Exception e){
			e.printStackTrace();
			return 5;
		}
		SUSLog.d(TAG, "waitInstallResult");
		long timer = 0;
		while(SUSConst.IInstallResult.INSTALLING == observer.mInstallStatus){
			try{
				SUSLog.d(TAG, "timer = " + timer + "ms");
				Thread.sleep(1000);
				timer += 1000;
				if(timer > 300 * 1000){
					SUSLog.d(TAG, "Install timeout!");
					return SUSConst.IInstallResult.INSTALL_FAILED_SYSTEM_RESPONSE_OVERTIME;
				}
			}catch(InterruptedException e){
				SUSLog.d(TAG, "InterruptedException ocurred");
				e.printStackTrace();
				return SUSConst.IInstallResult.INSTALL_FAILED_INTERRRUPTED_EXCEPTION;
			}
		}
		
		SUSLog.d(TAG, "install result has come");
		return observer.mInstallStatus;
	}
	
	private static class PackageInstallObserver extends IPackageInstallObserver.Stub{
		/**
		 * Written by the installer callback on another thread and read by the polling loop in
		 * silentInstall, hence volatile; it holds INSTALLING until packageInstalled stores the
		 * return code.
		 */
		volatile int mInstallStatus = SUSConst.IInstallResult.INSTALLING;
		
		public void packageInstalled(String packageName, int returnCode){
			SUSLog.d(TAG, "packageName = " + packageName + " returnCode = " + returnCode);
			
			synchronized(this){
				mInstallStatus = returnCode;
			}
		}
	}
	
	/**
	 * Polls every 50 ms on a new thread for up to 5 s, waiting for the package to stop running
	 * visibly. Once it does, it waits for the package to be visible again and then reports
	 * INSTALL_FAIL after a further 5 s. The 10 minute limit is measured from the same start time,
	 * so it includes the first wait. If the package never leaves the foreground within 5 s,
	 * nothing is reported.
	 */
	private void listenUserOperation(){
		SUSLog.d(TAG, "listenUserOperation()");
		new Thread(new Runnable(){
			public void run(){
				try{
					long currentTimeMillis = System.currentTimeMillis();
					
					String apkPkgName = Global.getPkgName();
					SUSLog.d(TAG, "startTime = " + currentTimeMillis + " pkgName = " + apkPkgName);
					while(true){
						if(!CommonMethod.isRunningVisible(SelfUpgradeService.this, apkPkgName)){
							SUSLog.d(TAG, apkPkgName + " run in background");
							while(true){
								if(CommonMethod.isRunningVisible(SelfUpgradeService.this, apkPkgName)){
									SUSLog.d(TAG, apkPkgName + " run in foregroundground");
									Thread.sleep(5000);
									SUSLog.d(TAG, "install fail");
									Global.notify(SUSConst.IUpgradeEvent.INSTALL_FAIL);
									break;
								}
								Thread.sleep(50);
								if(System.currentTimeMillis() - currentTimeMillis > 10 * 60 * 1000){
									SUSLog.d(TAG, "fail to get operation");
									break;
								}
							}
							break;
						}
						Thread.sleep(50);
						long now = System.currentTimeMillis();
						if(now - currentTimeMillis > 5 * 1000){
							SUSLog.d(TAG, "system install UI haven't started after 5 sec");
							break;
						}
					}
				}catch(Exception e){
					SUSLog.d(TAG, "listenUserOperation exception");
					e.printStackTrace();
				}
			}
		}).start();
	}

}
