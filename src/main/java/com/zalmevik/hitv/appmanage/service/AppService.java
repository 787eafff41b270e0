/*
 * Declares a lookup of PackageInfo for an APK file at a given path.
 */
package com.zalmevik.hitv.appmanage.service;

import android.content.Context;
import android.content.pm.PackageInfo;

public interface AppService {

    PackageInfo getPackageInfoFromApkFile(Context context, String apkFilePath);
}
