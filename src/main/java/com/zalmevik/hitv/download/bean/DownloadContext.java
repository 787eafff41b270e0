/*
 * Keeps download tasks in memory, keyed by task id, and answers queries over them by status and
 * download type. A static table maps integer status values to shared TaskState objects, but every
 * filter reads each task's current state value and compares integers, so tasks are grouped by
 * value rather than by object identity. Tasks enter only through addDownloadTask, after the shared
 * download service recognises their id, and leave through removeDownloadTask. Each list query
 * builds a new ArrayList from the concurrent map, so callers get a copy they can change without
 * touching the map.
 */
package com.zalmevik.hitv.download.bean;

import android.text.TextUtils;

import com.zalmevik.hitv.download.bean.state.Downloading;
import com.zalmevik.hitv.download.bean.state.Failed;
import com.zalmevik.hitv.download.bean.state.Finished;
import com.zalmevik.hitv.download.bean.state.Patching;
import com.zalmevik.hitv.download.bean.state.Pause;
import com.zalmevik.hitv.download.bean.state.Ready;
import com.zalmevik.hitv.download.bean.state.TaskState;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class  DownloadContext implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms of this class readable as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = 1001668043133633463L;
    public static final int MAX_THREAD_COUNT = 5;

    /**
     * These state objects are static and shared by every DownloadContext instance; they are not
     * final, so reassigning one changes what getTaskStateByStateValue returns everywhere.
     */
    public static Ready READY = new Ready();      //准备就绪
    public static Downloading DOWNLOADING = new Downloading();      //下载中
    public static Failed FAILED = new Failed();  //下载失败
    public static Finished FINISHED = new Finished();  //已下载
    public static Pause PAUSE = new Pause();      //暂停
    public static Patching PATCHING = new Patching();      //升级
    public static final String DEFAULTPACKNAME = "packName";
    public static final String DEFAULTAPPVERSION = "appVersion";
    public static String DOWNLOADFINISHEDBROADCAST = "com.zalmevik.hitv.appstore.client.action.DOWNLOADFINISHEDBROADCAST";
    /**
     * Keyed by DownloadTask.getTaskId(). The concurrent map lets one thread iterate in the query
     * methods while others add or remove tasks without a ConcurrentModificationException;
     * iteration sees a weakly consistent view.
     */
    public ConcurrentHashMap<Long, DownloadTask> downloadTasks = new ConcurrentHashMap<Long, DownloadTask>();

    /**
     * 通过taskState的状态来得到TaskState对象，未知状态值返回READY
     */
    public static TaskState getTaskStateByStateValue(int stateValue) {
        // The values matched here are the same DownloadTask status values that the filters below
        // test directly, so changing one mapping means updating those checks too.
        TaskState state = READY;
        // Example: STATUSPENDING yields PAUSE, not a separate pending state. Any integer not
        // listed keeps the initial READY value through the default branch.
        switch (stateValue) {
            case DownloadTask.STATUSDOWNLOADING:
                state = DOWNLOADING;
                break;
            case DownloadTask.STATUSPENDING:
                state = PAUSE;
                break;
            case DownloadTask.STATUSFAIL:
                state = FAILED;
                break;
            case DownloadTask.STATUSFINISH:
                state = FINISHED;
                break;
            case DownloadTask.STATUSPATCHING:
                state = PATCHING;
                break;
            default:
                break;
        }
        return state;
    }

    /**
     * 获取下载失败的任务集合
     */
    public List<DownloadTask> getFailedTasks() {
        return getDownloadTasksByState(FAILED);
    }

    /**
     *  获取下载中的任务集合
     */
    public List<DownloadTask> getDownloadingTasks() {
        // Matches every download type. getUpgradeDownloadingTasks is the variant restricted to
        // upgrade types.
        return getDownloadTasksByState(DOWNLOADING);
    }

    /**
     *  获取升级下载中的任务集合
     */
    public List<DownloadTask> getUpgradeDownloadingTasks() {
        // Same DOWNLOADING status as getDownloadingTasks, but a task also counts only if its
        // download type is one of the three upgrade types.
        return getUpgradeDownloadTasksByState(DOWNLOADING);
    }

    /**
     * 获取暂停的任务集合
     */
    public List<DownloadTask> getPauseTasks() {
        return getDownloadTasksByState(PAUSE);
    }

    /**
     * 获取下载完成的任务集合
     */
    public List<DownloadTask> getFinishedTasks() {
        return getDownloadTasksByState(FINISHED);
    }

    /**
     * 获取升级下载完成的任务集合
     */
    public List<DownloadTask> getUpgradeFinishedTasks() {
        return getUpgradeDownloadTasksByState(FINISHED);
    }
    /**
     * 获取全部的下载任务集合
     */
    public List<DownloadTask> getAllTasks() {
        // Copies the map's values as they are seen during iteration, so the result can be sorted
        // or cleared without affecting the stored tasks. An empty map gives an empty list, not
        // null.
        List<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>();
        if (null != downloadTasks && downloadTasks.size() > 0) {
            for (Map.Entry<Long, DownloadTask> entry : downloadTasks.entrySet()) {
                downloadTaskList.add(entry.getValue());
            }
        }
        return downloadTaskList;
    }

    /**
     * 获取未完成的下载任务集合
     */
    public List<DownloadTask> getUnfinishedTasks() {
        List<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>();
        if (null != downloadTasks && downloadTasks.size() > 0) {
            for (Map.Entry<Long, DownloadTask> entry : downloadTasks.entrySet()) {
                DownloadTask downloadTask = entry.getValue();
                // Anything whose value is not STATUSFINISH counts here, including READY and
                // PATCHING. That is wider than isDownloadTaskUnfinished, which accepts only
                // STATUSDOWNLOADING, STATUSPENDING and STATUSFAIL.
                if (downloadTask.getState().getStateValue() != DownloadTask.STATUSFINISH) {
                    downloadTaskList.add(downloadTask);
                }
            }
        }
        return downloadTaskList;
    }

    /**
     * 获取未完成的升级下载任务集合
     */
    public List<DownloadTask> getUnfinishedUpgradeTasks() {
        List<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>();
        if (null != downloadTasks && downloadTasks.size() > 0) {
            for (Map.Entry<Long, DownloadTask> entry : downloadTasks.entrySet()) {
                DownloadTask downloadTask = entry.getValue();
                // Only the three upgrade download types count here.
                // getUpgradeDownloadTasksByState checks the same set, so keep both in step.
                if (downloadTask.getState().getStateValue() != DownloadTask.STATUSFINISH &&
                        (downloadTask.getDownloadType() == DownloadTask.DOWNLOADTYPE_UPGRADE ||
                        downloadTask.getDownloadType() == DownloadTask.DOWNLOADTYPE_UPGRADE_ASSISTANT ||
                        downloadTask.getDownloadType() == DownloadTask.DOWNLOADTYPE_UPGRADE_WEIXIN)) {
                    downloadTaskList.add(downloadTask);
                }
            }
        }
        return downloadTaskList;
    }

    /**
     * 获取暂停或下载失败的任务集合
     */
    public List<DownloadTask> getPauseAndFailedTasks() {
        List<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>();
        if (null != downloadTasks && downloadTasks.size() > 0) {
            for (Map.Entry<Long, DownloadTask> entry : downloadTasks.entrySet()) {
                DownloadTask downloadTask = entry.getValue();
                // Only the paused (STATUSPENDING) and failed values qualify, so a task that is
                // actively downloading is left out.
                if (downloadTask.getState().getStateValue() == DownloadTask.STATUSPENDING ||
                        downloadTask.getState().getStateValue() == DownloadTask.STATUSFAIL) {
                    downloadTaskList.add(downloadTask);
                }
            }
        }
        return downloadTaskList;
    }

    /**
     * 添加下载任务，仅当下载服务中已存在该任务时添加
     *
     * @param downloadTask
     */
    public void addDownloadTask(DownloadTask downloadTask) {
        // The service is queried with the long id converted to its decimal string, for example 12
        // becomes "12". If the service returns null, the task is dropped silently. If the id is
        // already present, put replaces the stored task with the new object.
        if (downloadTask != null && HiCommonService.getInstance().getDownloadService().getDownloadTaskByTaskId(String.valueOf(downloadTask.getTaskId())) != null) {
            downloadTasks.put(downloadTask.getTaskId(), downloadTask);
        }
    }

    /**
     * 移除下载任务
     *
     * @param taskId
     */
    public void removeDownloadTask(long taskId) {
        // Removing an id that is not in the map does nothing.
        downloadTasks.remove(taskId);
    }

    /**
     * 通过状态来获取DownLoadTask任务。
     *
     * @param state 任务状态
     * @return List<DownloadTask>
     */
    private List<DownloadTask> getDownloadTasksByState(TaskState state) {
        // The result is always a new list, possibly empty.
        List<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>();
        if (null != downloadTasks && downloadTasks.size() > 0) {
            for (Map.Entry<Long, DownloadTask> entry : downloadTasks
                    .entrySet()) {
                DownloadTask downloadTask = entry.getValue();
                // Compares the integer values, so any TaskState whose getStateValue equals the
                // argument's value matches, not only the shared static instance.
                if (state.getStateValue() == downloadTask.getState()
                        .getStateValue()) {
                    downloadTaskList.add(downloadTask);
                }
            }
        }
        return downloadTaskList;
    }

    /**
     * 通过状态来获取升级DownLoadTask任务。
     *
     * @param state 任务状态
     * @return List<DownloadTask>
     */
    private List<DownloadTask> getUpgradeDownloadTasksByState(TaskState state) {
        List<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>();
        if (null != downloadTasks && downloadTasks.size() > 0) {
            for (Map.Entry<Long, DownloadTask> entry : downloadTasks
                    .entrySet()) {
                DownloadTask downloadTask = entry.getValue();
                // The status must match and the type must be one of the three upgrade types. A
                // finished task of another type is excluded.
                if (state.getStateValue() == downloadTask.getState().getStateValue()
                        && (downloadTask.getDownloadType() == DownloadTask.DOWNLOADTYPE_UPGRADE
                            || downloadTask.getDownloadType() == DownloadTask.DOWNLOADTYPE_UPGRADE_WEIXIN
                            || downloadTask.getDownloadType() == DownloadTask.DOWNLOADTYPE_UPGRADE_ASSISTANT)) {
                    downloadTaskList.add(downloadTask);
                }
            }
        }
        return downloadTaskList;
    }

    /**
     * 通过taskId来得到DownLoadTask任务。
     *
     * @param taskId 任务ID
     */
    public DownloadTask getDownloadTaskByTaskId(long taskId) {
        // Returns null when no task with this id has been added, or after it was removed.
        return downloadTasks.get(taskId);
    }

    /**
     * 通过包名和版本号来得到DownLoadTask任务。
     * @return DownloadTask
     */
    public DownloadTask getDownloadTaskByPackageNameAndVersionCode(String pName, long versionCode){
        // The version code is turned into its decimal string, for example 305 becomes "305", and
        // compared with the task's session id, not with a version field.
        String sVersionCode = String.valueOf(versionCode);
        if(null != downloadTasks && downloadTasks.size()>0){
            for(Map.Entry<Long, DownloadTask> entry: downloadTasks.entrySet()){
                DownloadTask downloadTask = entry.getValue();
                // Tasks with an empty or null package name are skipped. A null pName never
                // matches, so the method then returns null. When several tasks match, which one is
                // returned depends on the map's iteration order.
                if(!TextUtils.isEmpty(downloadTask.getAppPackName()) && downloadTask.getAppPackName().equals(pName)
                        && sVersionCode.equals(downloadTask.getSessionId())){
                    return downloadTask;
                }
            }
        }
        return null;
    }

    /**
     * 判断下载任务是否未完成状态（下载中、暂停或失败）。
     * @param downloadTask
     */
    public boolean isDownloadTaskUnfinished(DownloadTask downloadTask) {
            // The argument must not be null, and getState() must return a state, since both are
            // dereferenced. READY, FINISHED and PATCHING values all return false here.
            return downloadTask.getState().getStateValue() == DownloadTask.STATUSDOWNLOADING
                || downloadTask.getState().getStateValue() == DownloadTask.STATUSPENDING
                || downloadTask.getState().getStateValue() == DownloadTask.STATUSFAIL;
    }

    /**
     * 判断是否存在下载中的任务
     */
    public boolean isDownloadingTaskExist() {
        // Returns false when the map is empty, so a caller can use it to tell whether any download
        // is still running.
        if (null != downloadTasks && downloadTasks.size() > 0) {
            for (Map.Entry<Long, DownloadTask> entry : downloadTasks
                    .entrySet()) {
                DownloadTask downloadTask = entry.getValue();
                // Stops at the first task whose value is STATUSDOWNLOADING.
                if (downloadTask.getState().getStateValue() == DownloadTask.STATUSDOWNLOADING) {
                    return true;
                }
            }
        }
        return false;
    }
}
