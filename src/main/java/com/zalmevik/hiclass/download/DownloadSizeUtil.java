/*
 * Reports download storage sizes, either as byte counts or as short strings with a unit. Free
 * space prefers external storage and falls back to the data partition. The downloaded total sums
 * the sizes of all tasks in the download manager.
 */
package com.zalmevik.hiclass.download;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.environment.EnvironmentService;

import java.text.DecimalFormat;
import java.util.List;

public class DownloadSizeUtil {

    /**
     * 获取空间剩余大小
     *
     */
    public static String getAvailableSizeStr() {
        return getSizeByStr(getAvailableSize());
    }

    /**
     * 获取空间剩余大小
     *
     */
    public static long getAvailableSize() {
        long availSize = EnvironmentService.getAvailableExternalMemorySize();
        // A zero or negative reading from external storage falls back to the app data partition.
        if (availSize <= 0) {
            availSize = EnvironmentService.getAndroidDataAvailableMemorySize();
        }
        return availSize;
    }

    /**
     * 已下载文件大小
     *
     */
    public static String getTotalDownloadedSizeStr() {
        long size = getTotalDownloadedSize();
        return getSizeByStr(size);
    }

    public static String getSizeByStr(long size) {
        String sizeStr;
        // Each step divides by 1024 and truncates, and the largest nonzero step picks the unit.
        // For example, 1610612736 bytes gives K = 1572864, M = 1536 and G = 1, so the text is 1536
        // / 1024 = 1.5 plus G.
        long K = size / 1024;
        long M = K / 1024;
        long G = M / 1024;
        // The #.# pattern keeps at most one decimal and drops a trailing zero, so 2.0 prints as 2.
        DecimalFormat format = new DecimalFormat("#.#");
        if (G > 0) {
            sizeStr = format.format(M / 1024D) + "G";
        } else if (M > 0) {
            sizeStr = format.format(K / 1024D) + "M";
        } else {
            // Below one MiB the count is a whole, truncated number of KiB, so 1023 bytes shows as
            // 0K.
            sizeStr = K + "K";
        }
        return sizeStr;
    }

    /**
     * 已下载文件大小
     *
     */
    public static long getTotalDownloadedSize() {
        List<DownloadTask> tasks = DownloadVideoUtil.getAllTask();
        long size = 0L;
        for (DownloadTask task : tasks) {
            // Adds each task's downloaded size whatever its course or state.
            size += task.getDownloadSize();
        }
        return size;
    }

}
