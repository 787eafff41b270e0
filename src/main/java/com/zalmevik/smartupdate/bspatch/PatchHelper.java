/*
 * Wraps a native patching library: a shared instance loads the library once, checks that the old
 * file and the patch file exist, runs the native applyPatch to build the new file, then sets that
 * output to mode 0755. getApkFilePath looks up an installed package's APK path through the
 * PackageManager of the most recently supplied Context, and its result fits the old-file argument
 * of patchFile. installApk hands a finished APK to the system installer with a VIEW intent.
 */
package com.zalmevik.smartupdate.bspatch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.FileUtils;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class PatchHelper {
	private static final String TAG = PatchHelper.class.getSimpleName() + "Tag";
	/**
	 * Created lazily by getInstance; sContext is shared by all callers and replaced on every
	 * getInstance call that has a non-null context.
	 */
	private static PatchHelper patchHelper = null;
	private static Context sContext = null;

	/**
	 * Returns null for a null context without touching the instance; otherwise creates the
	 * instance on first use, which also loads the native library, and then points sContext at the
	 * newest context.
	 */
	public static PatchHelper getInstance(Context context) {
		if (context == null) {
			return null;
		}

		if (patchHelper == null) {
			patchHelper = new PatchHelper(context);
		} 
		sContext = context;
		return patchHelper;
	}

	private PatchHelper(Context context) {
		sContext = context;
		System.loadLibrary("Patcher");
	}

	/**
	 * Get Apk file path by package name
	 * 
	 * @param packageName
	 *            包名
	 * @return apk路径，获取失败返回null
	 */
	public String getApkFilePath(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}
		try {	
			// A package that is not installed throws NameNotFoundException, which is printed and
			// turned into null rather than passed on.
			return getPackageInfo(packageName).applicationInfo.sourceDir;
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	private PackageInfo getPackageInfo(String packageName)
			throws PackageManager.NameNotFoundException {
		return sContext.getPackageManager().getPackageInfo(packageName, 0);
	}

	native public int applyPatch(String oldApkFile, String newApkFile,
			String patchFile);

	/**
	 * 
	 * @param oldApkPath
	 *            原来本地apk路径
	 * @param newApkPath
	 *            目标apk路径
	 * @param patchFilePath
	 *            差分包的路径
	 * @return applyPatch的结果，参数为空返回-101，文件不存在返回-102
	 */
	public int patchFile(String oldApkPath, String newApkPath, String patchFilePath) {
		Log.d(TAG, "patchFile(String oldApkPath = " + oldApkPath
				+ ", String newApkPath = " + newApkPath + ", String patchFile = "
				+ patchFilePath + ")");
		if (TextUtils.isEmpty(oldApkPath) || TextUtils.isEmpty(newApkPath)
				|| TextUtils.isEmpty(patchFilePath)) {
			return -101;
		}
		File oldFile = new File(oldApkPath);
		File patchFile = new File(patchFilePath);
		// 检查文件是否存在
		if (oldFile.exists() && patchFile.exists()) {
			// The native result code is returned as is; the permission change below runs whatever
			// that code is.
			int returnValue = applyPatch(oldApkPath, newApkPath, patchFilePath);
			Log.d(TAG, "applyPatch result = " + returnValue);
			chmodFile(new File(newApkPath));
			return returnValue;
		} else {
			return -102;
		}

	}

	public void installApk(Context context, String apkPath) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Tries the shell chmod first and falls back to FileUtils.setPermissions when the command
	 * exits non-zero or throws; returns false only for a null file and true otherwise, so the
	 * result does not show whether the mode was set.
	 */
	public static boolean chmodFile(File outputFile) {
		if (outputFile == null) {
			return false;
		}
		Process p = null;
		try {
			String cmd = "chmod 755 " + outputFile.getAbsolutePath();
			p = Runtime.getRuntime().exec(cmd);
			int status = p.waitFor();
			if (status == 0) {
				Log.d(TAG, "chmod success");
			} else {
				Log.d(TAG, "chmod fail & begin to use setPermissions");
				// 493 = 0755
				FileUtils.setPermissions(
						outputFile.getAbsolutePath(), 493, -1, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 493 = 0755
			FileUtils.setPermissions(outputFile.getAbsolutePath(),
					493, -1, -1);
		} finally {
			// destroy releases the child process even after waitFor has returned.
			if (p != null) {
				try {
					p.destroy();
				} catch (Exception e) {
					Log.d(TAG, "Unexpected error - " + e.getMessage());
				}
			}
		}
		return true;
	}

}
