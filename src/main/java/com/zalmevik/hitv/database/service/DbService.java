/*
 * Declares storage operations for download tasks, their per-thread progress records (read back as
 * lists of Part) and notify tasks. Most operations take a taskId. Thread progress can be updated
 * either by thread id or by task id plus start position. Bulk calls set downloading or failed
 * tasks to pause and delete every task.
 */
package com.zalmevik.hitv.database.service;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.remoteservice.bean.NotifyTask;
import java.util.List;

public interface DbService {

    long insertDownloadTask(DownloadTask downloadTask);

    int insertDownloadTaskAndDownloadingThreads(DownloadTask downloadTask);

    boolean updateDownloadTaskInstallStaus(long taskId, int installStatus);

    boolean updateDownloadStatus(long taskId, int downloadStatus, Integer errorCode, Long endDate);

    boolean updateAllDownloadStatus(DownloadTask downloadTask);

    void updateDownloadingToPause();

    void updateFailTaskToPause();

    void realCloseDatabase();

    boolean updateDownloadTaskApkVersion(long taskId, String apkVersion);

    boolean updateDownloadTaskSavePath(long taskId, String savePath);

    void deleteDownloadingThreadAndDownloadTask(long taskId);

    int deleteDownloadTask(long taskId);

    int deleteDownloadTask();

    void finishDownloadDbProcess(long taskId);

    DownloadTask getFinishedDownloadTaskByPackNameAndAppVersion(String packageName, String tempAppVersion);

    DownloadTask getDownloadTaskByTaskId(String taskIdValue);

    List<DownloadTask> getDownloadTasks();

    DownloadTask getFinishedDownloadTaskByPackNameAndApkVersion(String packageName, String apkVer);

    boolean insertDownloadingThread(DownloadTask downloadTask);

    boolean updateDownloadingThreadSize(long threadId, long downloadSize);

    /**
     * Finds the thread record by task id and start position instead of by thread id.
     * DownloadThread uses this form, passing Part.getBegin().
     */
    void updateDownloadingThreadSize(long taskId, long startPos, long downloadSize);

    void deleteDownloadingThreadByTaskId(long taskId);

    /**
     * Returns the stored ranges and their progress for one task, which is the data a resumed
     * download starts from.
     */
    List<Part> getPartsByTaskId(long downloadTaskId);

    long insertNotifyTask(NotifyTask notifyTask);

    int deleteNotifyTask(long taskId);

    List<NotifyTask> getNotifyTasks();

}
