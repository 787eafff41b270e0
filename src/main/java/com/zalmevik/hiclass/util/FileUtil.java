package com.zalmevik.hiclass.util;

import java.io.File;

public class FileUtil {

    /**
     * Size of a file, or of all files under a folder, in MB.
     */
    public static double getAutoFileOrFilesSize(String filePath) {
        return getSize(new File(filePath)) / 1024.0 / 1024.0;
    }

    private static long getSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    size += getSize(f);
                }
            }
            return size;
        }
        return file.length();
    }
}
