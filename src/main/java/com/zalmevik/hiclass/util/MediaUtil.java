/*
 * Opens a URL or a local file path in an external viewer through an ACTION_VIEW intent with the
 * given MIME type. Web URLs pass through as they are. On API 24 and above a local path becomes a
 * FileProvider content URI, with read and write grants to this app and to each activity that
 * resolves the intent. Below API 24 it becomes a plain file URI. Any exception, such as no
 * matching activity, is printed and swallowed, so callers get no failure signal.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

public class MediaUtil {
    public static void openMediaResource(String url, Context context, String type){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Only these two lowercase prefixes count as remote; any other string, including other
            // schemes, is treated as a file path.
            if(url.startsWith("http://") || url.startsWith("https://")){
                intent.setDataAndType(Uri.parse(url), type);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }else{
                File file = new File(url);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The authority is the package name plus ".fileProvider" and has to match the
                    // provider declared for the app. Otherwise getUriForFile throws, and the catch
                    // below swallows it.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                    intent.setDataAndType(uri, type);
                    context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Granting to each resolved package lets whichever handler the user picks read
                    // and write the URI; entries without activity info are skipped.
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resInfoList != null && resInfoList.size() > 0) {
                        for (ResolveInfo resolveInfo : resInfoList) {
                            if (resolveInfo == null || resolveInfo.activityInfo == null) {
                                continue;
                            }
                            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                }else{
                    intent.setDataAndType(Uri.fromFile(file), type);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
