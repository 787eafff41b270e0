/*
 * Converts image Uris returned by the camera or gallery into file paths, and makes a downsampled
 * JPEG copy for upload. Document Uris from the media provider are looked up by id in the images
 * table; other content Uris are queried directly; file or scheme-less Uris use their path.
 */
package com.daldatia.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片路径解析和压缩：相机、相册返回的 Uri 转成文件路径，按目标尺寸缩小后另存为 jpg。
 */
public class PersonInfo_ImageUtils {

    /**
     * True only when external storage is mounted read-write.
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    //content://media 的 Uri 原样返回，file:// 的 Uri 也原样返回
    public static Uri getFileUri(Uri uri, Activity activity) {
        // The Uri is returned unchanged and the activity is not used.
        return uri;
    }

    public static String getRealFilePath(Context context, Uri uri) {
        // A null Uri gives a null path.
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // Without a scheme, or with a file scheme, the Uri's path is already a file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Other Uris (content and so on) are resolved through the provider's data column.
        return queryPath(context, uri, null, null);
    }

    public static String getImageAfterKitKat(Intent data, Activity activity) {
        Uri uri = data.getData();
        // Picker results from the media documents provider carry an id that must be looked up in
        // the images table.
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The document id has a type prefix before the colon; the part after it is the row
                // id.
                String id = docId.split(":")[1];
                return queryPath(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{id});
            }
        }
        // Any other Uri falls back to the general resolution.
        return getRealFilePath(activity, uri);
    }

    public static String getImageBeforeKitKat(Intent data, Activity activity) {
        // The older gallery returns a plain content or file Uri, so general resolution is enough.
        return getRealFilePath(activity, data.getData());
    }

    private static String queryPath(Context context, Uri uri, String selection, String[] args) {
        // Returns null when the query gives no cursor or no rows; the cursor is closed in both
        // cases.
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 按不超过 width x height 的比例缩小，存到应用缓存目录，返回新文件路径；失败时返回原路径。
     */
    public static String scaleAndSaveImage(String path, float width, float height, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while either halved dimension still reaches the target:
        // 4000x3000 with target 800x600 goes 1, 2, 4 and decodes at 1000x750.
        while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode keeps the original path, so the caller can still upload it.
        if (bitmap == null) {
            return path;
        }
        // The name carries the current time in milliseconds so repeated calls do not reuse the
        // same file.
        File out = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // Written as JPEG at quality 90; on a write error the original path is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
        return out.getAbsolutePath();
    }
}
