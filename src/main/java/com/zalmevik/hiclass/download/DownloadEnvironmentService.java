/*
 * Supplies fixed download space limits by overriding the environment service. Every override
 * returns a constant. The directory cap is 2147483648 bytes (2 GiB), and both left-space values
 * are 31457280 bytes (30 × 1048576, 30 MiB). Available storage reads as 0, and downloads are not
 * sent to data files.
 */
package com.zalmevik.hiclass.download;

import com.zalmevik.hitv.environment.EnvironmentService;

public class DownloadEnvironmentService extends EnvironmentService {

    /** APP默认下载目录最大空间 **/
    public static final long DEFAULT_DOWNLOADSPACE = 2147483648L;
    /** 下载剩余空间默认值 30M **/
    public static final long DEFAULT_LEFT_DOWNLOAD_STORAGESPACE = 31457280L;


    @Override
    public long getAvailableStorageSizeForAppDownload() {
        return 0;
    }

    @Override
    public boolean isDownloadToDataFiles() {
        return false;
    }

    @Override
    public long getAppDownloadDirMaxSize() {
        return DEFAULT_DOWNLOADSPACE;
    }

    @Override
    public long getAppDownloadDirLeftSize() {
        return DEFAULT_LEFT_DOWNLOAD_STORAGESPACE;
    }

    @Override
    public long getAppDownloadStorageLeftSize() {
        return DEFAULT_LEFT_DOWNLOAD_STORAGESPACE;
    }

}
