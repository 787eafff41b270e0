/*
 * Hands APK files and packages to the system installer, uninstaller and launcher through intents,
 * and reads package metadata from installed apps or from archive files. The install path runs
 * appInstall, which reports the start remotely and builds the file path, then
 * installOrUpdateApkByApkPath, which checks the path and file, then apkUri, which chooses the URI
 * form for the Android version. Most public methods return an int status from the private
 * constants at the bottom, where 0 means the intent was started, not that the user finished
 * installing, uninstalling or launching.
 */
package com.zalmevik.hitv.appmanage.service.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.zalmevik.hitv.appmanage.service.AppService;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.File;

public class AppServiceImpl implements AppService {

	private static final String TAG = "AppManageDebug";

	/**
	 * Synchronized, so calls on this instance write the install status one at a time; any database
	 * exception is printed and logged here and never reaches the caller.
	 */
	private synchronized void updateDownloadTaskInstallStatus(long taskId ,int installStatus){
		try{
			HiCommonService.getInstance().getDbService()
					.updateDownloadTaskInstallStaus(taskId, installStatus);
			print("!!!!*****updateDownloadTaskInstallStatus succ! taskId:"
					+taskId+"   installStatus:"+installStatus);
		}catch(Exception e){
			e.printStackTrace();
			print("********!!!!!!!!Sqlite update downloadTask installStatus error! Reason:"+ e.toString());
		}
	}
	
	
	/**
	 * Builds the same install intent as installOrUpdateApkByApkPath but with no checks on the file
	 * and no catch, so an exception from apkUri or startActivity goes to the caller.
	 */
	public void installOrUpdateApkByApkFile(Context context ,File newApk){
		
		Intent intent = new Intent();
		// Needed because the context may not be an Activity, and starting an activity from a
		// non-Activity context without this flag throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);  
        // apkUri may add a grant flag to this same intent, so it must be called on the intent
        // before startActivity.
        intent.setDataAndType(apkUri(context, intent, newApk), "application/vnd.android.package-archive");  
        context.startActivity(intent);
		
	}

	/**
	 * From Android 7.0 on, a file:// URI handed to another app throws, so the installer gets a
	 * content URI from the app's FileProvider (package name + ".fileProvider"), with the intent
	 * granting it read access.
	 */
	private static Uri apkUri(Context context, Intent intent, File apk) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return Uri.fromFile(apk);
		}
		// Without this read grant the installer could not open the content URI; the authority must
		// match a provider declared in the manifest, or getUriForFile throws
		// IllegalArgumentException.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
	}
	
	/**
	 * The remote report is sent before any path check, so it goes out even when the install then
	 * returns 1 or 2; a save path "/sdcard/dl" and file name "a.apk" become "/sdcard/dl/a.apk" on
	 * a system whose separator is "/".
	 */
	public int appInstall(Context context ,DownloadTask task){
		print("appInstall begin......");

		HiCommonService.getInstance().getRemoteService()
				.reportAppInstallStart(task);
		print("update downloadTask install status succ!");
		
		return installOrUpdateApkByApkPath(context, task.getSavePath() +File.separator +task.getFileName());

	}
	
	public int installOrUpdateApkByApkPath(Context context, String apkFilePath){
		
		boolean isAPKExistAtSrc = false;
		int returnCode = APKINSTALL_NORMAL;
		
		print("installOrUpdateApkByApkPath execute!!!");
		if(apkFilePath!=null)
			print("apkFilePath:"+apkFilePath);
		else 
			print("apkFilePath is null!");
		
		// Null or empty path returns 1 before any File is built.
		if(apkFilePath == null || apkFilePath.equals("")){
			return APKINSTALL_FILEPATHERROR;
		}
		
		print(" install start!!! ");
		File freshSrcFile = new File(apkFilePath);
		// A zero-length file counts as missing and returns 2, so an empty file is never passed to
		// the installer.
		isAPKExistAtSrc = freshSrcFile.exists() && freshSrcFile.length() > 0;
		
//		***** File not exist or file length is 0 !
		if(isAPKExistAtSrc != true){
			return APKINSTALL_FILENOTEXIST;
		}
			
//		****** APK EXISTS, DO INSTALL NOW!
		try{
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setAction(android.content.Intent.ACTION_VIEW);  
	        intent.setDataAndType(apkUri(context, intent, freshSrcFile), "application/vnd.android.package-archive");  
	        print("begin to start install activity!");
	        context.startActivity(intent);
		}catch(Exception e){
			print("!!!!!!!!!!!!!!"+e.toString());
			// Any exception from building the URI or starting the installer becomes 3.
			returnCode = APKINSTALL_EXCEPTION;
		}
		return returnCode;
	}
	
	/**
	 * Opens the system uninstall screen for the package; returns 0 once it is started, 1 for a
	 * null or empty name, 2 if starting throws.
	 */
	public int uninstallApkByPackName(Context context, String packageName){
		int returnCode = APKUNINSTALL_NORMAL;
		
		if(packageName ==null||packageName.equals("") ){
			return APKUNINSTALL_PACKAGENAMEERROR;
		}
		
        try{
        	Uri packageuri = Uri.parse("package:"+packageName);
        	Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageuri);
            context.startActivity(uninstallIntent);
        }catch(Exception e){
        	print("!!!!!!!!!!!!! "+e.toString());
        	returnCode = APKUNINSTALL_EXCEPTION;
        }
        return returnCode;
	}

	
	public void uninstallApkByApkPath(Context context, String apkFilePath){
		
		PackageManager pm = context.getPackageManager();
		// The package name comes from the archive's manifest, so this targets the installed app
		// that has the same package name as the file.
		PackageInfo info = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
		String packageName = info.applicationInfo.packageName;
		
		Uri packageuri = Uri.parse("package:"+packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageuri);
		context.startActivity(uninstallIntent);
		
	}

	
	/**
	 * Tries the package's launch intent first, then the first enabled, exported activity in
	 * declared order; returns 2 when neither works and 1 when any exception is thrown in the
	 * fallback, including a package that is not installed.
	 */
	public int runApk(Context context, String packageName){
		
		int runCode = APKRUN_NORMAL;

		PackageManager pm = context.getPackageManager();

		PackageInfo pi = null;
		// Null when the package declares no main launch activity, which sends control to the
		// fallback search below.
		Intent runIntnet = pm.getLaunchIntentForPackage(packageName);
		if (runIntnet != null) {
			try{
				context.startActivity(runIntnet);
			}catch(Exception e){
				e.printStackTrace();
				return APKRUN_FAIL;
			}
			print("Run APK(" + packageName + ") By Lanucher Intent Mode Succ!");
			return runCode;
		}
		try {
			pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			//因为一个APP中可能有很多activity，但其中可执行的可能只有一个。所以必须找到该activity。枚举所有Activity找到它。
			if(pi.activities != null && pi.activities.length > 0){
				for(int i = 0 ; i < pi.activities.length ; i ++){
					ActivityInfo ai = pi.activities[i];
					if(ai != null){
						// Exported is required because starting a non-exported activity of another
						// app throws a SecurityException.
						if((ai.isEnabled()) && ai.exported== true){
							String activityName = ai.name;
							Intent intent = new Intent();
							ComponentName componentName = new ComponentName(packageName, activityName);
							intent.setComponent(componentName);
							// An exception here is caught by the outer handler and returns 1, not
							// 2.
							context.startActivity(intent);
							
							print("Run APK(" + packageName + ") By First Activity Mode Succ!");
							return runCode;
						}
					}
				}
				print("Run APK(" + packageName + ") By First Activity Mode Fail! activitys[] is null or length is 0!");
				return APKRUN_FAIL;
			}else{
				print("Run APK(" + packageName + ") By First Activity Mode Fail! activitys[] is null or length is 0!");
				return APKRUN_FAIL;
			}
		} catch (Exception e) {
			return APKRUN_NOPACKNAME;
		}
	}

	
	public PackageInfo getPackageInfoByPackageName(Context context,
			String packageName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try{
			// GET_SIGNATURES fills the signatures field; a package that is not installed makes
			// getPackageInfo throw, so this returns null.
			pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		}catch(Exception e){
		}
		return pi;
	}

	
	public PackageInfo getPackageInfoFromApkFile(Context context ,String apkFilePath){
		
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try{
			// Flags 0 read only the basic fields such as package name and version code.
			pi = pm.getPackageArchiveInfo(apkFilePath ,0);
			HiLog.d("!!!!!!***get packInfo from APK, exception:"+pi);
		}catch(Exception e){
			e.printStackTrace();
			HiLog.d("!!!!!!***Cannot get packInfo from APK, exception:"+e.toString());
			return null;
		}catch(OutOfMemoryError e){//catch addassets outofmemory error !
		    e.printStackTrace();
            HiLog.d("!!!!!!***Cannot get packInfo from APK, exception:"+e.toString());
            return null;
		}
		return pi;
	}

	
	/**
	 * Returns the version code as decimal text, for example 42 becomes "42", or "" when the
	 * archive cannot be read.
	 */
	public String getVersionCodeFromApkFile (Context context ,String apkFilePath ){
		PackageInfo pi = null;
		long versionCode = 0;
		
		pi = getPackageInfoFromApkFile(context , apkFilePath);
		if(pi !=null){
			if (Build.VERSION.SDK_INT < 28) {
				versionCode = pi.versionCode;
			}else{
				// From API 28 getLongVersionCode also holds the major version in its high 32 bits,
				// so the text can exceed the int range.
				versionCode = pi.getLongVersionCode();
			}
			print("!!!!!!*** Get PackInfo From "+apkFilePath+", VersionCode is:"+versionCode);
			return String.valueOf(versionCode);
		}else{
			print("!!!!!!*** Get NULL PackInfo From "+apkFilePath);
			return "";
		}
	}
	
	
	public PackageManager getPackageManager(Context context){
		return context.getPackageManager();
	}
	
	/**
	 * Each group starts at 0 for success, and equal numbers mean different things across groups: 1
	 * is a bad path for install, a bad name for uninstall and an unknown package for run.
	 */
	private static final int APKINSTALL_NORMAL = 0;
	private static final int APKINSTALL_FILEPATHERROR = 1;
	private static final int APKINSTALL_FILENOTEXIST = 2;
	private static final int APKINSTALL_EXCEPTION = 3;
	
	private static final int APKUNINSTALL_NORMAL = 0;
	private static final int APKUNINSTALL_PACKAGENAMEERROR =1;
	private static final int APKUNINSTALL_EXCEPTION = 2;
	
	private static final int APKRUN_NORMAL = 0;
	private static final int APKRUN_NOPACKNAME = 1;
	private static final int APKRUN_FAIL = 2;

	private static void print(String text){
		HiLog.i(TAG, text);
	}

}
