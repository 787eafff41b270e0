package com.zalmevik.hitv.remoteservice.service;

import android.content.Context;
import android.content.Intent;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.remoteservice.bean.NotifyTask;
import com.zalmevik.hitv.util.HiCommonService;

import java.util.List;

/**
 * 把下载、安装状态通知给远端服务（以广播发出）。以NotifyTask补发的通知发出后从数据库中删除。
 */
public abstract class RemoteService {

    public static final String ACTION_REPORT = "com.zalmevik.hitv.remoteservice.action.REPORT";

    public void reportDownloadStart(DownloadTask task) {
        send("downloadStart", task);
    }

    public void reportDownloadStart(NotifyTask task) {
        send("downloadStart", task);
    }

    public void reportDownloadFinish(DownloadTask task) {
        send("downloadFinish", task);
    }

    public void reportDownloadFinish(NotifyTask task) {
        send("downloadFinish", task);
    }

    public void reportDownloadCancel(DownloadTask task) {
        send("downloadCancel", task);
    }

    public void reportDownloadCancel(NotifyTask task) {
        send("downloadCancel", task);
    }

    public void reportDownloadPause(DownloadTask task) {
        send("downloadPause", task);
    }

    public void reportDownloadPause(NotifyTask task) {
        send("downloadPause", task);
    }

    public void reportDownloadResume(DownloadTask task) {
        send("downloadResume", task);
    }

    public void reportDownloadResume(NotifyTask task) {
        send("downloadResume", task);
    }

    public void reportDownloadInstallFinish(DownloadTask task) {
        send("downloadInstallFinish", task);
    }

    public void reportDownloadPatching(DownloadTask task) {
        send("downloadPatching", task);
    }

    public void reportDownloadFailed(DownloadTask task) {
        send("downloadFailed", task);
    }

    public void reportDownloadProgress(DownloadTask task) {
        send("downloadProgress", task);
    }

    public void reportAppInstallStart(DownloadTask task) {
        send("appInstallStart", task);
    }

    public void reportAppInstallStart(NotifyTask task) {
        send("appInstallStart", task);
    }

    public void reportAppInstallFinish(DownloadTask task) {
        send("appInstallFinish", task);
    }

    public void reportAppInstallFinish(NotifyTask task) {
        send("appInstallFinish", task);
    }

    public void reportAppUninstalled(Object task) {
        if (task instanceof NotifyTask) {
            send("appUninstalled", (NotifyTask) task);
        } else if (task instanceof DownloadTask) {
            send("appUninstalled", (DownloadTask) task);
        }
    }

    /**
     * 补发数据库中积压的通知
     */
    public abstract void retryNotifyHitvService();

    /**
     * 记下一条待补发的通知
     */
    protected void insertNotifyTask(NotifyTask task) {
        HiCommonService.getInstance().getDbService().insertNotifyTask(task);
    }

    protected List<NotifyTask> getNotifyTasks() {
        return HiCommonService.getInstance().getDbService().getNotifyTasks();
    }

    private void send(String event, DownloadTask task) {
        if (task == null) {
            return;
        }
        send(event, task.getTaskId(), task.getAppPackName(), task.getAppVersion(), task.getDownloadSize());
    }

    private void send(String event, NotifyTask task) {
        send(event, task.getTaskId(), task.getAppPackName(), task.getAppVersion(), 0);
        HiCommonService.getInstance().getDbService().deleteNotifyTask(task.getTaskId());
    }

    private void send(String event, long taskId, String packName, String appVersion, long downloadSize) {
        Context context = HiCommonService.getInstance().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_REPORT);
        intent.putExtra("event", event);
        intent.putExtra("taskId", taskId);
        intent.putExtra("packName", packName);
        intent.putExtra("appVersion", appVersion);
        intent.putExtra("downloadSize", downloadSize);
        context.sendBroadcast(intent);
    }
}
