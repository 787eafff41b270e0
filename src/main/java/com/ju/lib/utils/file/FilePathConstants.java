/*
 * Resolves the absolute path of the app's cache or files directory; any type other than CACHE,
 * null included, gives the files directory.
 */
package com.ju.lib.utils.file;

import android.content.Context;

/**
 * 默认保存路径
 */
public final class FilePathConstants {

    public enum Type {
        /** 应用缓存目录 */
        CACHE,
        /** 应用文件目录 */
        FILES
    }

    private FilePathConstants() {
    }

    public static String getDirectory(Context context, Type type) {
        return (type == Type.CACHE ? context.getCacheDir() : context.getFilesDir()).getAbsolutePath();
    }
}
