/*
 * Deletes a file by path; true only when the path names a regular file and the deletion succeeds,
 * so directories give false.
 */
package com.gardavex.whiteboardsdk.utils;

import java.io.File;

public class FileUtils {

    //删除文件,路径为空或文件不存在时返回 false
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
