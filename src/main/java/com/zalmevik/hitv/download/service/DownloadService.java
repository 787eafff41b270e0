/*
 * Declares the download operations: looking up tasks, writing task and thread progress to storage,
 * reporting each life-cycle event, and starting tasks either directly or through a prepare step.
 * It also covers pausing, cancelling and deleting tasks one at a time, in a batch, all at once or
 * only the upgrade tasks. The start methods return an int code.
 */
package com.zalmevik.hitv.download.service;

import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.PrepareDownloadListener;
import java.util.List;

public interface DownloadService {

    DownloadContext getDownloadContext();

    DownloadTask getFinishedDownloadTaskByPackNameAndVersionCode(String packName, String versionCode);

    DownloadTask getDownloadTaskByTaskId(String appId);

    /**
     * Thread progress is addressed here by task id and thread id, whereas DownloadThread writes it
     * by task id and start position through DbService.
     */
    void updateDownloadingThreadSize(long taskid, long threadid, long downloadSize);

    void updateDownloadStatus(long taskId, int status, Integer errorCode, Long endDate);

    void updateAllDownloadStatus(DownloadTask r);

    void updateDownloadApkVersion(long taskId, String apkVersion);

    /**
     * There are two deleteDownloadTask overloads: one takes an id and returns a boolean, the other
     * takes the task object and returns nothing.
     */
    boolean deleteDownloadTask(long appId);

    void deleteDownloadingThreadByTaskId(long taskId);

    boolean insertDownloadingThread(DownloadTask downloadTask);

    void finishDownloadDbProcess(long taskid);

    void reportDownloadStart(DownloadTask downloadTask);

    void reportDownloadResume(DownloadTask downloadTask);

    void reportDownloadPause(DownloadTask downloadTask);

    void reportDownloadCancel(DownloadTask downloadTask);

    void reportDownloadFinish(DownloadTask downloadTask);

    void reportDownloadFailed(DownloadTask downloadTask);

    void reportDownloadProgress(DownloadTask downloadTask);

    void reportDownloadInstallFinish(DownloadTask downloadTask);

    void reportDownloadPatching(DownloadTask downloadTask);

    void initDownloadTask();

    void clearDownloadTaskForExitAppStore();

    int doDownloadTask(DownloadTask r);

    /**
     * Takes the same task as doDownloadTask plus a PrepareDownloadListener, and also returns an
     * int code.
     */
    int prepareDoDownloadTask(DownloadTask r, PrepareDownloadListener pdl);

    int checkCreateSpaceAvailable(DownloadTask downloadTask);

    void startAllDownloadTask();

    void startBatchDownloadTask(List<DownloadTask> list);

    void pauseDownloadTask(DownloadTask downloadTask);

    void pauseAllDownloadTask();

    void pauseAllUpgradeDownloadTask();

    void cancelDownloadTask(DownloadTask downloadTask);

    void CancelAllDownloadTask();

    void CancelAllUpgradeDownloadTask();

    void deleteDownloadTask(DownloadTask downloadTask);

    void deleteAllDownloadTask();

    void deleteAllUpgradeDownloadTask();

    void deleteDownloadTaskAfterInstall(String packName, String versionCode);
}
