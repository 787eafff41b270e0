/*
 * Static helpers for a download module's files and for spawned child processes. A task's part
 * files are located by joining its save path with each part name. Deletion tries one plain delete,
 * then falls back to a retrying, recursive delete. Sizes are summed over directory trees, with -1
 * for a missing path, and download paths are sorted into internal or external storage by substring
 * match. Permission changes run a shell command through Runtime.exec, and the spawned Process is
 * then released by closing its three streams and, when it exited non-zero or is still running,
 * killing it by a pid parsed from its text form.
 */
package com.zalmevik.hitv.util;

import android.os.FileUtils;
import android.text.TextUtils;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.hicommonconst.HiCommonConst;
import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * Description: Mainly used to deal with the file's read and write.
 * </p>
 */
public class FileUtil
{
    private static final String TAG = "FileUtil";

    /* delete all downloaded files. */
    public static void deletePartFiles(DownloadTask task)
    {
        // Each part gets one plain delete first; only if that fails does the retrying delete run,
        // which can block for about 1.8 seconds per file.
        for (Part part : task.getParts()) {
            File file = new File(getPartFilePath(task, part));
            if (file.exists()) {
                if (!file.delete())
                    deleteDownloadFile(file);
            }
        }
    }

    /**
     * Deletes a file or a whole directory tree, returning at once for null or missing input.
     * Failures and exceptions, an interrupted sleep included, are only logged, so the caller
     * cannot tell whether anything was removed.
     */
    public static void deleteDownloadFile(File delFile)
    {
        if (null == delFile || !delFile.exists()) {
            return;
        }

        try {
            // Children go first because File.delete cannot remove a directory that still has
            // entries.
            if (delFile.isDirectory()) {
                print("******delFile.delete() delete Directory :" + delFile.getAbsolutePath());
                File files[] = delFile.listFiles();
                if (null != files) {
                    for (int i = 0; i < files.length; i++) {
                        deleteDownloadFile(files[i]);
                    }
                }
            }

            int i = 0;
            // i runs 0, 1, 2, giving three attempts with a 600 ms sleep after each failure, the
            // last one included.
            while (i <= 2) {
                if (delFile.delete()) {
                    print("******delFile.delete() exec successfully! DelteFile:" + delFile.getAbsolutePath());
                    return;
                }

                i++;
                print("******delFile.delete() return false! RetryTimes:" + i + "**********");
                Thread.sleep(600);
            }
            print("*******delFile.delete() return false and try 3 times! Delete Failed!");
        } catch (Exception e) {
            e.printStackTrace();
            print("--------Exception happans in deleteDownloadFile function! Reason:" + e.toString());
            print("--------Quit for deleteDownloadFile------------");
        }
    }

    /**
     * Returns true when the file is already absent or a delete succeeds, else false. delFile must
     * not be null, and directories are not emptied first, so a directory with entries keeps
     * failing.
     */
    public static boolean deleteDownloadFileWithResult(File delFile)
    {
        boolean result = false;
        if (!delFile.exists()) {
            return true;
        }

        try {
            int i = 0;
            // i runs 0 to 5, so up to six attempts, each failure followed by a 600 ms sleep; an
            // exception ends the loop with false.
            while (i <= 5) {
                if (delFile.delete()) {
                    print("******delFile.delete() exec successfully! DelteFile:" + delFile.getAbsolutePath());
                    result = true;
                    break;
                }

                i++;
                print("******delFile.delete() return false! RetryTimes:" + i + "**********");
                Thread.sleep(600);
            }
            if (!result) {
                print("*******delFile.delete() return false and try 3 times! Delete Failed!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            print("--------Exception happans in deleteDownloadFile function! Reason:" + e.toString());
            print("--------Quit for deleteDownloadFile------------");
        }

        return result;
    }

    /* to get the file's name by the task. */
    public static String getFileName(String url)
    {
        String fileName = null;
        if (!TextUtils.isEmpty(url) && (url.indexOf("/") != -1)) {
            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        } else {
            fileName = String.valueOf(CalculateDate.today().getTime());
        }
        return fileName;
    }

    /**
     * Joins the given number and the current time value with no separator, e.g. 5 and 1700 give
     * "51700".
     */
    public static String getFileName(long date)
    {
        return String.valueOf(date) + String.valueOf(CalculateDate.today().getTime());
    }

    /* to get the file's path of given part. */
    public static String getPartFilePath(DownloadTask task, Part part)
    {
        return task.getSavePath() + File.separator + part.getPartName();
    }

    /**
     * Returns -1 for a missing path and the length for a file. For a directory it returns the
     * recursive sum over its children, starting from 0, so an empty directory gives 0.
     */
    public static long getFileSizeInDir(File fileDir)
    {
        long totalSize = -1;
        if (fileDir.exists()) {
            if (fileDir.isFile()) {
                totalSize = fileDir.length();
            } else {
                File[] childs = fileDir.listFiles();
                totalSize = 0;
                for (File file : childs) {
                    totalSize += getFileSizeInDir(file);
                }
            }
        }
        return totalSize;
    }

    public static long getAppDownloadSizeInDir(File fileDir)
    {
        long totalSize = -1;
        if (fileDir.exists()) {
            if (fileDir.isFile()) {
                totalSize = fileDir.length();
            } else {
                totalSize = 0;
                File[] childs = fileDir.listFiles();
                for (File file : childs) {
                    // Children whose name is empty are left out of the sum; otherwise this matches
                    // getFileSizeInDir.
                    if (file.getName() != null && !file.getName().equals("")) {
                        totalSize += getAppDownloadSizeInDir(file);
                    }
                }
            }
        }
        return totalSize;
    }

    /**
     * mode must hold the whole command and its arguments, because it is put before the path and
     * run as one exec line, e.g. "chmod 777" and "/data/x" run "chmod 777 /data/x". The call
     * blocks until the command ends, and the result is only logged.
     */
    public static void changeMode(String dirPath, String mode)
    {
        print("==================chmod dir path: " + dirPath);
        if (new File(dirPath).exists()) {
            try {
                Process p = Runtime.getRuntime().exec(mode + " " + dirPath);
                int result = p.waitFor();
                // Streams are closed before destroy so the child's pipes are released.
                closeAllStream(p);
                p.destroy();
                if (result == 0) {
                    print("==================chmod " + dirPath + "(" + mode + ") succ!!!");
                } else {
                    print("==================chmod " + dirPath + "(" + mode + ") failed!!!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                print("===============chmod " + dirPath + "(" + mode + ") exception! Reason:" + e.toString());
            }
        } else {
            print("================changeMode dir(" + dirPath + ") failed, File/Dir not exist!");
        }
    }

    // ChangePermission for File
    public static boolean chmodFile(File file)
    {
        boolean bRet = false;
        Process p = null;
        try {
            if (file == null) {
                return bRet;
            }

            // The 0775 below is an octal literal, the same mode this command sets.
            String cmd = "chmod 775 " + file.getAbsolutePath();
            p = Runtime.getRuntime().exec(cmd);
            // A non-zero exit, or any exception from exec or waitFor, falls back to
            // FileUtils.setPermissions, where a zero return counts as success.
            if (p.waitFor() == 0) {
                print("chmod success");
                bRet = true;
            } else {
                print("chmod fail & begin to use setPermissions");
                bRet = FileUtils.setPermissions(file.getAbsolutePath(), 0775, -1, -1) == 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bRet = FileUtils.setPermissions(file.getAbsolutePath(), 0775, -1, -1) == 0;
        } finally {
            // Runs on every path where exec returned a process, whether the change succeeded or
            // not.
            if (p != null) {
                try {
                    processDestroy(p);
                } catch (Exception e) {
                    print("Unexpected error - " + e.getMessage());
                }
            }
        }

        return bRet;
    }

    /**
     * Kills by the pid parsed from the process's text. When no pid can be parsed (0), nothing is
     * done, and destroy is used only if the kill call throws.
     */
    public static void killProcess(Process process)
    {
        int pid = getProcessId(process.toString());
        if (pid != 0) {
            try {
                android.os.Process.killProcess(pid);
            } catch (Exception ex) {
                try {
                    process.destroy();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Any string without '=' before ']', or with non-numeric text between them, returns 0; e.g.
     * "Process[pid=42]" gives 42.
     */
    public static int getProcessId(String process)
    {
        int pid = 0;
        try {
            // the process id sits between '=' and ']' in the process string
            int start = process.indexOf("=") + 1;
            int end = process.indexOf("]");
            String pks = process.substring(start, end);
            pid = Integer.parseInt(pks.trim());
        } catch (Exception e) {
        }
        return pid;
    }

    /**
     * Each stream is closed in its own try, so one failure does not leave the others open.
     */
    public static void closeAllStream(Process process)
    {
        try {
            InputStream input = process.getInputStream();
            if (input != null) {
                input.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            InputStream input = process.getErrorStream();
            if (input != null) {
                input.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            OutputStream output = process.getOutputStream();
            if (output != null) {
                output.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * A process that exited with 0 only has its streams closed. A non-zero exit, or a process
     * still running, is also killed.
     */
    public static void processDestroy(Process process)
    {
        try {
            if (process != null) {
                int exit = process.exitValue();
                closeAllStream(process);
                if (exit != 0) {
                    killProcess(process);
                }
            }
        } catch (Exception e) {
            // exitValue() throws while the process is still running
            closeAllStream(process);
            killProcess(process);
        }
    }

    /**
     * Runs processDestroy on a daemon thread, so the caller does not wait and the thread does not
     * keep the VM alive.
     */
    public static void asyncProcessDestroy(final Process process)
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                processDestroy(process);
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Classifies a path by substring match. The internal checks run first, so a path matching both
     * an internal and an external marker counts as DATA_INTERNAL, and no match gives ERROR.
     */
    public static int getAppDownloadMode(String downloadPath)
    {
        int download_mode = HiCommonConst.DownloadLocation.ERROR;
        File appData = null;
        // If the service or its context cannot be reached, appData stays null and only the
        // ANDROIDDATAPATH constant decides the internal case.
        try {
            appData = HiCommonService.getInstance().getContext().getFilesDir();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((downloadPath.indexOf(HiCommonConst.ANDROIDDATAPATH) >= 0)
                || ((appData != null) && (downloadPath.indexOf(appData.getAbsolutePath()) >= 0))) {
            download_mode = HiCommonConst.DownloadLocation.DATA_INTERNAL;
        } else if ((downloadPath.indexOf(HiCommonConst.ANDROIDSDCARDPATH) >= 0) || (downloadPath.indexOf(HiCommonConst.APPDOWNPATH) >= 0)
                || (downloadPath.indexOf(HiCommonConst.VIDEODOWNPATH) >= 0)
                || (downloadPath.indexOf(HiCommonConst.HICLASSDOWNPATH) >= 0)) { // external
            download_mode = HiCommonConst.DownloadLocation.SDCARD_EXTERNAL;
        } else {
            download_mode = HiCommonConst.DownloadLocation.ERROR;
        }

        return download_mode;
    }

    private static void print(String msg)
    {
        HiLog.i(TAG, msg);
    }
}
