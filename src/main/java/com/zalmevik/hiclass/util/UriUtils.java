package com.zalmevik.hiclass.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriUtils {

    /**
     * 把文件转换成Uri，兼容7.0
     *
     * @return Uri
     */
    public static Uri getUriFromFile(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            // The authority is the package name plus .fileProvider, so a FileProvider with that
            // authority must be declared in the manifest.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        }
        return uri;
    }

    /**
     * 根据文件获取uri
     */
    public static Uri getFileUri(Context context, String mimeType, File file) {
        Uri uri = null;
        if (context == null) return null;
        if (file != null && file.exists()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                if ("*/*".equals(TextUtils.isEmpty(mimeType) ? "*/*" : mimeType)) {
                    uri = forceGetFileUri(context, file);
                }
            }
            if (uri == null) {
                uri = forceGetFileUri(context, file);
            }
        }
        return uri;
    }

    /**
     * 关闭文件Uri暴露检查后获取file://形式的uri
     * When the check cannot be turned off (the hidden method is blocked), a file:// Uri would
     * throw once put in an intent, so the FileProvider content Uri is returned instead.
     *
     * @param file 要访问的文件
     * @return 返回uri
     */
    private static Uri forceGetFileUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {//android7.0以上uri要特殊处理
            try {
                // The hidden method is static, hence the null receiver; any failure to find or
                // call it lands in the catch.
                StrictMode.class.getDeclaredMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                Log.e("TAG", Log.getStackTraceString(e));
                return getUriFromFile(context, file.getAbsolutePath());
            }
        }
        uri = Uri.parse("file://" + file.getAbsolutePath());
        return uri;
    }
}
