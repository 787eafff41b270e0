package com.zalmevik.hiclass.download;

import java.io.Serializable;

/**
 * Callbacks receive the course id tracked by DownloadNotifyController, not a single task id.
 * Progress is averaged over that course's tasks.
 */
public interface CourseDownloadListener extends Serializable {

    /**
     * 取消下载
     *
     * @param subscriberId  任务id
     */
    void reportDownloadCancel(long subscriberId);

    /**
     * 下载等待
     *
     * @param subscriberId  任务id
     */
    void reportDownloadWaiting(long subscriberId);

    /**
     * 下载进度回调
     *
     * @param subscriberId  任务id
     * @param progress  进度
     */
    void reportDownloadProgress(long subscriberId, int progress);

    /**
     * 下载完成
     *
     * @param subscriberId  任务id
     */
    void reportDownloadFinish(long subscriberId);

    /**
     * 暂停下载
     *
     * @param subscriberId  任务id
     */
    void reportDownloadPause(long subscriberId);

    /**
     * 恢复下载
     *
     * @param subscriberId  任务id
     */
    void reportDownloadResume(long subscriberId);
}
