/*
 * Builds chooser intents that offer sharing only to activities whose package names contain one of
 * two hard-coded fragments. Each method asks the PackageManager for the ACTION_SEND handlers of
 * one MIME type and makes one explicit intent per matching activity. It then passes the first of
 * these to Intent.createChooser and adds the rest as EXTRA_INITIAL_INTENTS. The chooser is
 * returned, not started.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.zalmevik.hiclass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享工具类
 */
public class ShareUtil {

    public static Intent shareTextIntent(Context context, String mContentText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfo = context.getPackageManager()
                .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        List<Intent> targetShareIntents = new ArrayList<>();
        for (ResolveInfo info : resInfo) {
            Intent targetIntent = new Intent(Intent.ACTION_SEND);
            targetIntent.setType("text/plain");
            // Only packages containing one of the two fragments are kept; within those, activities
            // whose names contain either of two fragments are skipped.
            if (info.activityInfo.packageName.contains("tencent.mm")
                    || info.activityInfo.packageName.contains("com.zalmevik.kdweibo.client")) {
                if (info.activityInfo.name.contains("CollectionToCloudDisk") || info.activityInfo.name.contains("AddFavoriteUI")) {
                    continue;
                }
                // setClassName together with setPackage pins each intent to exactly that activity.
                targetIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            } else {
                continue;
            }
            targetIntent.putExtra(Intent.EXTRA_TEXT, mContentText);
            targetIntent.setPackage(info.activityInfo.packageName);
            targetShareIntents.add(targetIntent);
        }

        // The first target is removed from the list so it is not offered twice: with three
        // matches, one becomes the chooser's main intent and two go into EXTRA_INITIAL_INTENTS.
        Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), context.getString(R.string.share_title));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
        return chooserIntent;
    }

    public static Intent shareImageIntent(Context context, String mContentText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        List<ResolveInfo> resInfo = context.getPackageManager()
                .queryIntentActivities(shareIntent, 0);
        List<Intent> targetShareIntents = new ArrayList<>();
        for (ResolveInfo info : resInfo) {
            Intent targetIntent = new Intent(Intent.ACTION_SEND);
            targetIntent.setType("image/*");
            // Unlike the text variant, the package name is lower-cased before matching, the query
            // uses flags 0 instead of MATCH_DEFAULT_ONLY, and no activity names are excluded.
            if (info.activityInfo.packageName.toLowerCase().contains("tencent.mm")
                    || info.activityInfo.packageName.toLowerCase().contains("hisense.kdweibo")) {
                targetIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            } else {
                continue;
            }
            targetIntent.putExtra(Intent.EXTRA_STREAM, mContentText);
            targetShareIntents.add(targetIntent);
        }
        Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), context.getString(R.string.share_title));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
        return chooserIntent;
    }

    /**
     * Returns true only when getPackageInfo finds the package; a NameNotFoundException leads to
     * false.
     */
    public static boolean isInstallApplicaton(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

}
