/*
 * Static helpers for the upgrade flow: package lookup, network state, storage paths and free
 * space, directory size and listing, deleting files, MD5 checking and naming of downloaded files,
 * and process visibility. Methods that need a context either take one as a parameter or read
 * Global.getContext. Failure is mostly reported through return values: null for lookups, negative
 * codes for sizes and false for checks. The delete and clear helpers treat absent input as already
 * done and return true. createUpgradeFileDir ties several of these together: it picks a storage
 * root, creates the upgrade folder, stores its path in Global and opens its permissions through
 * FileUtil.
 */
package com.zalmevik.upgrade.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.zalmevik.upgrade.Global;

import java.io.File;
import java.util.List;

public class CommonMethod {
    private static final String TAG = CommonMethod.class.getSimpleName() + "Tag";

    /**
     * get specific pkgInfo at runtime
     *
     * @return pkgInfo, null if it cannot be found
     */
    public static PackageInfo getPkgInfo(Context context, String pkgName) {
        SUSLog.d(TAG, "getPkgInfo(Context context = " + context + ", String pkgName = " + "" +
                ")");
        // Callers only need a null check. A missing manager, a null or empty name and
        // NameNotFoundException all end in null, and flags 0 asks for no extra package details.
        PackageManager pkgManager = context.getPackageManager();
        if (pkgManager == null) {
            SUSLog.d(TAG, "pkgManager is null");
            return null;
        }
        if (pkgName == null) {
            SUSLog.d(TAG, "pkgName is null");
            return null;
        }
        if (pkgName.isEmpty()) {
            SUSLog.d(TAG, "pkgName is empty");
            return null;
        }
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pkgManager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            SUSLog.d(TAG, pkgName + " no found");
            e.printStackTrace();
            return null;
        }
        if (pkgInfo == null) {
            SUSLog.d(TAG, pkgName + " 's pkgInfo is null");
            return null;
        }
        SUSLog.d(TAG, "pkgInfo = " + pkgInfo);
        return pkgInfo;
    }

    /**
     * @return get innerSDCard path, null means fail
     */
    public static String getInnerSDCardPath() {
        SUSLog.d(TAG, "getInnerSDCardPath()");
        // A null root makes this return null, and createUpgradeFileDir then falls back to the
        // app's internal files directory.
        File innerSDCardFile = Environment.getExternalStorageDirectory();
        if (innerSDCardFile == null) {
            SUSLog.d(TAG, "fail to get innerSDCardFile");
            return null;
        } else {
            String innerSDCardPath = innerSDCardFile.getAbsolutePath();
            SUSLog.d(TAG, "innerSDCardPath = " + innerSDCardPath + " innerSDCardFile = "
                    + innerSDCardFile);
            return innerSDCardPath;
        }
    }

    public static boolean isNetworkConnected() {

        Context context = Global.getContext();
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        // Only the active network is consulted. With no active network info, the result is false.
        NetworkInfo info = connManager.getActiveNetworkInfo();
        boolean result = false;
        if (info != null) {
            result = info.isConnected();
        }
        SUSLog.d(TAG, "isNetworkConnected() returns " + result);
        return result;

    }

    public static boolean isWifi() {
        Context context = Global.getContext();
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        boolean result = false;
        // Only the network type is tested, not whether it is connected, so an active Wi-Fi network
        // that is still connecting also counts.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            result = true;
        }
        SUSLog.d(TAG, "isWifi() returns " + result);
        return result;
    }


    /**
     * @param path path of directory
     * @return size of directory, negative number means something wrong
     */
    public static long getDirSize(String path) {
        SUSLog.d(TAG, "getDirSize(String path = " + path + ")");
        // These codes overlap with those of the File overload, where -2 and -3 mean an unlistable
        // or empty directory. A caller cannot tell the cases apart by value alone.
        if (path == null) {
            SUSLog.d(TAG, "path is null");
            return -3;
        }
        if (path.isEmpty()) {
            SUSLog.d(TAG, "path is empty");
            return -2;
        }
        File dirFile = new File(path);
        long size = getDirSize(dirFile);
        SUSLog.d(TAG, "size = " + size);
        return size;
    }

    /**
     * @param dirFile directory file
     * @return size of directory, negative number means something wrong
     */
    public static long getDirSize(File dirFile) {
        // The codes are -1 for a missing path, -2 when listFiles returns null and -3 for an empty
        // directory. A plain file returns its length.
        if (!dirFile.exists()) {
            SUSLog.d(TAG, "file not exist");
            return -1;
        }
        long size = 0;
        if (dirFile.isDirectory()) {
            File[] children = dirFile.listFiles();
            if (children == null) {
                SUSLog.d(TAG, "children is null");
                return -2;
            }
            if (children.length == 0) {
                SUSLog.d(TAG, "children is empty");
                return -3;
            }
            // Children that report zero or a negative code are skipped. For example, a folder
            // holding a 100-byte file and an empty subfolder (-3) totals 100, while an empty
            // top-level folder returns -3, not 0.
            for (File child : children) {
                long childSize = getDirSize(child);
                if (childSize > 0) {
                    size += childSize;
                }
            }
        } else {
            SUSLog.d(TAG, "file path = " + dirFile.getAbsolutePath());
            size = dirFile.length();
        }
        return size;
    }

    /**
     * get size and name of files in directiry
     *
     * @param dir path of our target directory
     * @return string including file information
     */
    public static String getFileList(String dir) {
        SUSLog.d(TAG, "getFileList dir = " + dir);
        if (dir == null) {
            SUSLog.d(TAG, "dir is null");
            return null;
        }
        if (dir.isEmpty()) {
            SUSLog.d(TAG, "dir is empty");
            return null;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            SUSLog.d(TAG, "dirFile not exist");
            return null;
        } else {
            if (!dirFile.isDirectory()) {
                SUSLog.d(TAG, "dirFile not a directory!");
                return null;
            }
        }
        // Only direct children are listed. The size shown for a subdirectory is whatever
        // File.length reports for it, not the size of its contents.
        File[] children = dirFile.listFiles();
        if (children == null) {
            SUSLog.d(TAG, "children is null");
            return null;
        }
        int fileCount = children.length;
        SUSLog.d(TAG, "fileCount = " + fileCount);
        if (children.length == 0) {
            SUSLog.d(TAG, "there is nothing in " + dir);
            return null;
        }
        // The result looks like "/dir\nfileName\tfileSize\napp_5.apk\t2048", with one
        // tab-separated line per child.
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append(dir);
        String head = "fileName\tfileSize";
        infoBuilder.append("\n" + head);
        for (File child : children) {
            infoBuilder.append("\n" + child.getName() + "\t" + child.length());
        }
        return infoBuilder.toString();
    }

    /**
     * clear certain directory
     *
     * @param dir target directory
     * @return true if success, else false
     */
    public static boolean clearDir(String dir) {
        SUSLog.d(TAG, "clearDir dir = " + dir);
        // A null, empty, missing or unlistable path counts as already cleared.
        if (dir == null) {
            SUSLog.d(TAG, "dir is null");
            return true;
        }
        if (dir.isEmpty()) {
            SUSLog.d(TAG, "dir is empty");
            return true;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            SUSLog.d(TAG, dir + " does not exist");
            return true;
        }
        File[] children = dirFile.listFiles();
        if (children == null) {
            SUSLog.d(TAG, "children is null");
            return true;
        }
        int fileCount = children.length;
        SUSLog.d(TAG, "fileCount = " + fileCount);
        if (children.length == 0) {
            SUSLog.d(TAG, dir + " contain nothing");
            return true;
        }
        boolean success = true;
        // Only direct children are deleted. File.delete fails on a non-empty directory, so a
        // nested folder with content makes the result false, but the other children are still
        // deleted.
        for (File child : children) {
            if (child.delete()) {
                SUSLog.d(TAG, "success to delete this file : " + child.getAbsolutePath());
                SUSLog.d(TAG, "file.exists() = " + child.exists());
            } else {
                SUSLog.d(TAG, "fail to delete this file : " + child.getAbsolutePath());
                success = false;
            }
        }
        return success;
    }

    /**
     * judge if the partition has enough space for task
     *
     * @param requestSize request size of task
     * @param path        partition path we wanna check
     * @return true if success, else false
     */
    public static boolean hasSufficientSpace(long requestSize, String path) {
        SUSLog.d(TAG, "hasSufficientSpace requestSize = " + requestSize);
        // On API 21 and up, a 50 MB request needs 100 MB + 50 MB = 157286400 bytes free.
        long necessarySpace = getReservedSpace(path) + requestSize;
        SUSLog.d(TAG, " necessarySpace = " + necessarySpace + " requestSize = " + requestSize);
        long availableSpace = getAvailableSize(path);
        SUSLog.d(TAG, "availableSpace = " + availableSpace);
        // A negative error code from getAvailableSize is below any non-negative requirement, so
        // the result is false.
        return availableSpace >= necessarySpace;
    }

    /**
     * @return reserved space: 100MB above API 20, else a tenth of the available space, at most
     * 500MB
     */
    private static long getReservedSpace(String path) {
        SUSLog.d(TAG, "getReservedSpace(String dir = " + path + ")");
        long reservedSpace;
        int androidVersion = Build.VERSION.SDK_INT;
        SUSLog.d(TAG, "androidVersion = " + androidVersion);
        // On API 20 and below, the reserve is a tenth of the free space, capped at 500 MB. For
        // example, 2147483648 bytes free reserves 214748364, and 8 GiB free hits the 524288000
        // cap.
        if (androidVersion > 20) {
            reservedSpace = 104857600L;
        } else {
            reservedSpace = Math.min(getAvailableSize(path) / 10, 524288000L);
        }
        SUSLog.d(TAG, "reservedSpace = " + reservedSpace);
        return reservedSpace;
    }


    /**
     * @return available size of the given directory, negative number means something wrong
     */
    public static long getAvailableSize(String dir) {
        SUSLog.d(TAG, "getAvailableSize dir = " + dir);
        // The codes run from -5 for null, -4 for empty and -3 for missing, to -2 for a plain file
        // and -1 for a StatFs failure.
        if (dir == null) {
            SUSLog.d(TAG, "dir is null");
            return -5;
        }
        if (dir.isEmpty()) {
            SUSLog.d(TAG, "dir is empty");
            return -4;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            SUSLog.d(TAG, "dirFile not exist");
            return -3;
        }
        if (!dirFile.isDirectory()) {
            SUSLog.d(TAG, "dirFile not a directory! It is a file, for download cache, delete " +
                    "it!");
            // The plain file at this path is deleted as a side effect. If that succeeds, a later
            // call on the same path reports -3.
            dirFile.delete();
            return -2;
        }
        try {
            // get available space
            StatFs stat = new StatFs(dir);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // The block values are held as long before multiplying, so 1000000 blocks of 4096
            // bytes give 4096000000 without exceeding the int range.
            long availableSpace = availableBlocks * blockSize;
            SUSLog.d(TAG, "availableSpace = " + availableSpace + " blockSize = " + blockSize
                    + " availableBlocks = " + availableBlocks);
            return availableSpace;
        } catch (Exception e) {
            SUSLog.d(TAG, "getAvailableSize Exception");
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * @param downloadURL downloadURL we wanna download
     * @param apkIndex    version code of apk
     * @return apk file name made of the last url segment and apkIndex, so the name is unique
     * <p>
     * http://127.0.0.1:8000/dir1/dir2/app.apk, 12345 -> app_12345.apk
     * http://127.0.0.1:8000/dir1/dir2/app, 12345 -> app_12345
     */
    public static String getDownloadFileName(String downloadURL, int apkIndex) {
        SUSLog.d(TAG, "getDownloadFileName(String downloadURL = " + downloadURL + ", int " +
                "versionCode = " + apkIndex + ")");
        String downloadFileName = "";
        // A null or empty URL yields an empty name.
        if (TextUtils.isEmpty(downloadURL)) {
            return downloadFileName;
        } else {
            // The name is the text after the last slash. A URL ending in "/" gives an empty name,
            // so index 5 produces "_5".
            String fileName = downloadURL.substring(downloadURL.toString().lastIndexOf("/") + 1,
                    downloadURL.toString().length());
            if (fileName.lastIndexOf(".") == -1) {
                downloadFileName = fileName + '_' + apkIndex;
                return downloadFileName;
            }
            // The split is at the last dot, so "app.v2.apk" with index 5 becomes "app.v2_5.apk".
            String name = fileName.substring(0, fileName
                    .lastIndexOf("."));
            String suffix = fileName.substring(fileName
                    .lastIndexOf(".") + 1, fileName.length());
            downloadFileName = name + '_' + apkIndex + '.' + suffix;
        }
        return downloadFileName;
    }

    /**
     * @param filePath file we need to check
     * @param md5      remoter md5
     * @return check md5 sum
     */
    public static boolean checkMd5(String filePath, String md5) {
        SUSLog.d(TAG, "checkMd5 filePath = " + filePath + " md5 = " + md5);
        if (filePath == null) {
            SUSLog.d(TAG, "filePath is null");
            return false;
        }
        if (filePath.isEmpty()) {
            SUSLog.d(TAG, "filePath is empty");
            return false;
        }
        if (md5 == null) {
            SUSLog.d(TAG, "md5 is null");
            return false;
        }
        if (md5.isEmpty()) {
            SUSLog.d(TAG, "md5 is empty");
            return false;
        }

        File checkFile = new File(filePath);
        if (!checkFile.exists()) {
            SUSLog.d(TAG, filePath + " not exists");
            return false;
        }

        // A null checksum counts as a mismatch. The comparison ignores case, so hex digits may be
        // upper or lower case on either side.
        String fileMD5 = Md5.md5sum(filePath);
        SUSLog.d(TAG, "fileMd5 = " + fileMD5);
        if (fileMD5 == null) {
            SUSLog.d(TAG, "fail to generate fileMd5");
            return false;
        }
        if (!fileMD5.equalsIgnoreCase(md5)) {
            return false;
        }
        return true;

    }


    public static boolean delete(String filePath) {
        SUSLog.d(TAG, "delete filePath = " + filePath);
        if (filePath == null) {
            SUSLog.d(TAG, "filePath is null");
            return true;
        }
        if (filePath.isEmpty()) {
            SUSLog.d(TAG, "filePath is empty");
            return true;
        }
        File deleteFile = new File(filePath);
        // A directory is left untouched and reported as success.
        if (deleteFile.isDirectory()) {
            SUSLog.d(TAG, filePath + " is directory");
            return true;
        }
        if (!deleteFile.exists()) {
            SUSLog.d(TAG, "file not exist, no need not delete");
            return true;
        }
        // The return value of delete is not used; success is judged by whether the file still
        // exists afterwards.
        deleteFile.delete();
        if (deleteFile.exists()) {
            SUSLog.d(TAG, "fail to delete " + filePath);
            return false;
        }
        return true;
    }

    /**
     * check whether a certain process is running in foreground or visible
     *
     * @param processName name of our target process
     * @return true if it is foreground or visible, else false
     */
    public static boolean isRunningVisible(Context context, String processName) {
        boolean bRunning = false;
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> amProcesses = am
                    .getRunningAppProcesses();
            // The loop stops at the first process with a matching name. Importance 100 and 200 are
            // ActivityManager's foreground and visible levels, and any other level returns false,
            // as does any exception.
            for (ActivityManager.RunningAppProcessInfo info : amProcesses) {
                if (processName.equals(info.processName)) {
                    int iVal = info.importance;
                    if (100 == iVal || 200 == iVal) {
                        bRunning = true;
                    }
                    return bRunning;
                }
            }

        } catch (Exception e) {
            SUSLog.d(TAG, "isRunningVisible exception");
            e.printStackTrace();
        }
        return bRunning;
    }

    /**
     * create upgrade directory on sdcard, or in the app's files dir if sdcard is unavailable
     *
     * @return true if the directory exists and its permission is opened, else false
     */
    public static boolean createUpgradeFileDir(Context context) {
        String fileDir = getInnerSDCardPath();
        if (TextUtils.isEmpty(fileDir)) {
            // This falls back to the app's internal files directory when the external storage path
            // is unavailable.
            fileDir = context.getFilesDir().getAbsolutePath();
            SUSLog.d(TAG, "fileDir = " + fileDir);
        }
        if (TextUtils.isEmpty(fileDir)) {
            SUSLog.d(TAG, "fail to get fileDir");
            return false;
        }
        String upgradeFileDir = fileDir + "/updatefile/upgrade/";
        // The path is stored in Global before the folder is created, so it is set even when this
        // method later returns false.
        Global.setUpgradeFileDir(upgradeFileDir);
        File cacheDir = new File(upgradeFileDir);
        if (!(cacheDir.exists())) {
            SUSLog.d(TAG, "directory not exist, mkdirs");
            // mkdirs creates the whole updatefile/upgrade chain, and success is judged by
            // existence rather than by the return value of mkdirs.
            cacheDir.mkdirs();
            if (!(cacheDir.exists())) {
                SUSLog.d(TAG, "fail to create apk cache dir");
                return false;
            }
        }

        // Only the final upgrade folder gets mode 775, and parent folders keep their modes.
        // chmodPath returns false only for a null, empty or missing path.
        boolean hasPermission = FileUtil.chmodPath(upgradeFileDir);
        SUSLog.d(TAG, "hasPermission = " + hasPermission);
        if (!hasPermission) {
            SUSLog.d(TAG, "fail to open permission of path" + upgradeFileDir);
            return false;
        }

        return true;
    }
}
