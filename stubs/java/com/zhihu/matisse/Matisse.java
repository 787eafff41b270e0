// Stand-in for Matisse (com.zhihu.matisse.Matisse): the selection is made in the system's picker;
// the result gives local file paths, checked by the selection's filters and cut to its maximum.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    // 当前一次选择的设置(与原库的 SelectionSpec 一样只有一份)
    static final List<Filter> sFilters = new ArrayList<>();
    static int sMaxSelectable = 1;
    static boolean sOriginalEnable;
    static WeakReference<Activity> sActivity = new WeakReference<>(null);

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(mActivity, mimeTypes);
    }

    /**
     * Unlike Matisse, which reads the result intent's extras, this reads the intent's ClipData or
     * data URI through the activity kept by the last forResult, and gives an empty list without
     * that activity.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        resolve(data, uris, new ArrayList<>());
        return uris;
    }

    /** 系统选择器给出的就是原图: 选择时允许原图即为原图 */
    public static boolean obtainOriginalState(Intent data) {
        // Ignores data and returns the flag from the last forResult, whereas Matisse reads an
        // extra of the result intent.
        return sOriginalEnable;
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        resolve(data, new ArrayList<>(), paths);
        return paths;
    }

    // 选中的内容及其本地路径, 经过滤器检查, 最多 maxSelectable 个
    private static void resolve(Intent data, List<Uri> result, List<String> paths) {
        Activity activity = sActivity.get();
        if (data == null || activity == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ContentResolver resolver = activity.getContentResolver();
        for (Uri uri : uris) {
            if (paths.size() >= sMaxSelectable) {
                break;
            }
            String path = null;
            long size = 0;
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                path = uri.getPath();
                size = new File(path).length();
            } else {
                try (Cursor c = resolver.query(uri, null, null, null, null)) {
                    if (c != null && c.moveToFirst()) {
                        int data_ = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                        int size_ = c.getColumnIndex(OpenableColumns.SIZE);
                        path = data_ >= 0 ? c.getString(data_) : null;
                        size = size_ >= 0 ? c.getLong(size_) : 0;
                    }
                } catch (RuntimeException ignored) {
                }
                if (path == null || !new File(path).exists()) {
                    path = copyToCache(activity, uri);
                    size = path == null ? 0 : new File(path).length();
                }
            }
            if (path == null) {
                continue;
            }
            Item item = new Item(resolver.getType(uri), uri, size);
            boolean accepted = true;
            for (Filter filter : sFilters) {
                // Filters run on the returned items and silently drop rejected ones, whereas
                // Matisse runs them when an item is tapped in its own grid.
                if (filter.filter(activity, item) != null) {
                    accepted = false;
                    break;
                }
            }
            if (accepted) {
                result.add(uri);
                paths.add(path);
            }
        }
    }

    // 没有本地路径的内容先复制到缓存目录
    private static String copyToCache(Activity activity, Uri uri) {
        File dir = new File(activity.getCacheDir(), "matisse");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + uri.getLastPathSegment().replace('/', '_'));
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
