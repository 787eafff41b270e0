/*
 * Serves as the base of the download task states. Each subclass fixes its stored status value in
 * its constructor. init and destory only log the task id together with the state's class name,
 * with an arrow showing entry or exit.
 */
package com.zalmevik.hitv.download.bean.state;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;

import java.io.Serializable;

/**
 * 下载任务的状态。stateValue 即数据库中 DOWNLOADSTATUS 的取值：
 * 0 下载中，1 暂停，2 失败，3 就绪，6 已下载，9 升级（打补丁）中
 */
public abstract class TaskState implements Serializable {

    private final int stateValue;

    protected TaskState(int stateValue) {
        this.stateValue = stateValue;
    }

    public int getStateValue() {
        return stateValue;
    }

    /** 任务进入本状态 */
    public void init(DownloadTask task) {
        // For example, task 7 entering Pause logs "7 -> Pause".
        HiLog.d("TaskState", task.getTaskId() + " -> " + getClass().getSimpleName());
    }

    /** 任务离开本状态 */
    public void destory(DownloadTask task) {
        HiLog.d("TaskState", task.getTaskId() + " <- " + getClass().getSimpleName());
    }
}
