/*
 * Sets a path's mode to 775 (owner and group read, write and execute; others read and execute). It
 * first runs the chmod command. If chmod exits non-zero or throws, it falls back to
 * android.os.FileUtils.setPermissions. chmodPath checks the string and hands a File to chmodFile,
 * which does both steps.
 */
package com.zalmevik.upgrade.util;

import android.os.FileUtils;

import java.io.File;

public class FileUtil {
    private static final String TAG = "FileUtilTag";

    public static boolean chmodPath(String path) {
        SUSLog.d(TAG, "chmodPath(String path) path = " + path);
        if (path == null) {
            SUSLog.d(TAG, "path is null");
            return false;
        }
        if (path.isEmpty()) {
            SUSLog.d(TAG, "path is empty");
            return false;
        }
        File file = new File(path);
        return chmodFile(file);
    }

    private static boolean chmodFile(File file) {
        SUSLog.d(TAG, "chmodFile file = " + file);
        if (file == null) {
            SUSLog.d(TAG, "file is null");
            return false;
        }
        if (!file.exists()) {
            SUSLog.d(TAG, "file not exist");
            return false;
        }

        // use shell first

        Process process = null;
        try {
            // chmod 775
            String[] arg = {"chmod", "775", file.getAbsolutePath()};
            // The argument array runs chmod without a shell, so the path is passed as one argument
            // and spaces need no quoting. waitFor blocks until chmod exits.
            process = Runtime.getRuntime().exec(arg);
            int result = process.waitFor();
            if (result == 0) {
                SUSLog.d(TAG, "chmod success");
            } else {
                SUSLog.d(TAG, "chmod fail & begin to use setPermissions");
                FileUtils.setPermissions(file.getAbsolutePath(), 0775, -1, -1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            //if shell not ok, use setPermissions
            FileUtils.setPermissions(file.getAbsolutePath(), 0775, -1, -1);
        } finally {
            // Destroying the child process in finally releases it whether chmod succeeded, failed
            // or threw.
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Any existing file returns true, whatever chmod or setPermissions did. Only a null, empty
        // or missing path gives false.
        return true;
    }
}
