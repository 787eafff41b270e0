/*
 * Declares callbacks for each change in a download task's life: start, waiting, resume, progress,
 * pause, cancel, finish, failure, patching and install finish. Each callback receives the task
 * itself.
 */
package com.zalmevik.hitv.download.bean;

/**
 * 下载任务状态的监听
 */
public interface DownloadListener {

    void reportDownloadStart(DownloadTask task);

    void reportDownloadWaiting(DownloadTask task);

    void reportDownloadResume(DownloadTask task);

    void reportDownloadProgress(DownloadTask task);

    void reportDownloadPause(DownloadTask task);

    void reportDownloadCancel(DownloadTask task);

    void reportDownloadFinish(DownloadTask task);

    void reportDownloadFailed(DownloadTask task);

    void reportDownloadPatching(DownloadTask task);

    void reportDownloadInstallFinish(DownloadTask task);
}
