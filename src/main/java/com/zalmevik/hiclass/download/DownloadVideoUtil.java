/*
 * Wraps the shared download service reached through HiCommonService so that course knowledge items
 * can be downloaded, tracked and opened. Every task is keyed by its knowledge id as the package
 * name, with version code 0. initDownload must run first: it prepares the download folder, creates
 * HiCommonService and the thread pool, loads stored tasks, and installs a LogService. That
 * LogService passes each download event to the task's own listeners and then to
 * DownloadNotifyController. The static WaitingTask map records tasks that are queued behind busy
 * pool threads, and checkLearningStatusDis reads it to tell waiting from paused.
 * jumpPageFromManage uses a finished task's type to pick the local image screen, an outside media
 * player or KnowledgeUtil.
 */
package com.zalmevik.hiclass.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.CourseImageLocalActivity;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.Learning;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.view.OrderDownloadDialog;
import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadListener;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.hicommonconst.HiCommonConst;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.CalculateDate;
import com.zalmevik.hitv.util.CommonTools;
import com.zalmevik.hitv.util.DownloadThreadPool;
import com.zalmevik.hitv.util.FileUtil;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DownloadVideoUtil
{
    private static final String TAG = "DownloadVideoUtil";
    /**
     * Parallel task count passed, with TINYDOWNLOADTASKNUM, to
     * DownloadThreadPool.initDownloadThreadPool in initDownload.
     */
    public static final int DOWNLOADTASKNUM = 3;
    public static final int THREAD_SIZE_SINGLE = 1;
    public static final int TINYDOWNLOADTASKNUM = 5;
    /**
     * Task id to task for downloads that were started or resumed while the pool still had queued
     * work. Every read and write in this class synchronizes on the map itself, because event
     * callbacks and UI status checks can reach it from different threads.
     */
    public static HashMap<Long, DownloadTask> WaitingTask = new HashMap<Long, DownloadTask>();

    /**
     * UI state for one knowledge item, produced only by checkLearningStatusDis from the task's
     * state value and from WaitingTask.
     */
    public enum KnowledgeStatus
    {
        Knowledge_Undownload,
        Knowledge_Continue,
        Knowledge_Pause,
        Knowledge_Retry,
        Knowledge_Waiting,
        Knowledge_Finish
    }

    /** 根据课程信息构建下载的DownloadTask */
    public static DownloadTask getDownloadTaskFromLearing(Learning learning)
    {
        // A null learning yields no task. If a task already exists under this knowledge id, it is
        // returned as is, so calling this twice never builds a duplicate for the same item.
        if (learning == null)
        {
            return null;
        }
        // The knowledge id as text is the lookup key used by every method here, always together
        // with version code 0.
        String packageName = String.valueOf(learning.getKnowledgeId());
        DownloadTask theTask = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(packageName, 0);
        if (theTask != null)
        {
            return theTask;
        }

        // Download types 0 and 3 carry a list of media items. It is stored in the extra info and
        // serialized as JSON into the task's last constructor argument. These are the same two
        // types that jumpPageFromManage opens in CourseImageLocalActivity.
        DownloadExtraInfo mExtraInfo = new DownloadExtraInfo(true);
        if (learning.getDownloadType() == 0 || learning.getDownloadType() == 3)
        {// 多课堂
            mExtraInfo.isMultiList = true;
            mExtraInfo.mediaInfoList = learning.getMediaInfoList();
            if (learning.getMediaInfoList() != null)
            {
                HiLog.d("learning.getMediaInfoList():" + learning.getMediaInfoList().size());
            }
        }
        // If the key does not parse as a number, the exception is printed and the task id, and the
        // file name built from it, fall back to 0.
        long id = 0;
        try
        {
            id = Long.parseLong(packageName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The task is only built and returned here, and starting it is left to doDownloadTask. The
        // arguments are positional, so their order must match the DownloadTask constructor
        // exactly.
        DownloadTask task = new DownloadTask(id,// 任务id
                learning.getKnowledgeName(),// 资源名称
                learning.getDownloadSize(),
                "0",
                packageName,// 资源id
                learning.getCoursePicUrl(),
                learning.getCourseName(),
                learning.getDownloadUrl(),// 下载地址
                "",
                "",
                FileUtil.getFileName(id),
                1,
                "",
                Long.valueOf(learning.getCourseId()),
                0L,
                0,
                learning.getDownloadFrom(),
                CalculateDate.today().getTime(), // 下载时间
                null,
                null,
                learning.getKnowledgePicUrl(),// 每个课件图片
                "0",
                0,
                false,
                "",
                "",
                "",
                0L,
                "",
                "",
                learning.getDownloadType(),
                false,
                0L,
                0L,
                "",
                "",
                mExtraInfo.toJsonString()// 多课堂扩展信息
        );
        return task;
    }

    /**
     * Uses the same knowledge-id key with version code 0 as getDownloadTaskFromLearing, so it is
     * true exactly when that method would return the stored task.
     */
    public static boolean checkDownloadTaskExists(long knowledgeId)
    {
        String packageName = String.valueOf(knowledgeId);
        DownloadTask theTask = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(packageName, 0);
        return theTask != null;
    }

    /**
     * 获取已经完成的任务
     */
    public static List<DownloadTask> getFinishedTask()
    {
        return HiCommonService.getInstance().getDownloadContext().getFinishedTasks();
    }

    /**
     * 获取正在下载的任务
     */
    public static List<DownloadTask> getDownloadingTask()
    {
        return HiCommonService.getInstance().getDownloadContext().getDownloadingTasks();
    }

    /**
     * 获取全部任务
     */
    public static List<DownloadTask> getAllTask()
    {
        return HiCommonService.getInstance().getDownloadContext().getAllTasks();
    }

    /**
     * 未完成的任务
     */
    public static List<DownloadTask> getUnfinishedTasks()
    {
        return HiCommonService.getInstance().getDownloadContext().getUnfinishedTasks();
    }
    /**
     * 开始下载
     */
    public static void doDownloadTask(final DownloadTask downloadTask, Context context)
    {
        // Both checks are read once, before deciding whether to ask the user first.
        boolean networkConnected = UtilTools.isNetworkConnected(context);
        boolean useWifi = UtilTools.isUseWifi(context);
        // Only a connected, non-Wi-Fi link shows the confirmation dialog. On Wi-Fi, or with no
        // connection at all, the task goes straight to the download service, which then reports
        // any network failure itself.
        if (networkConnected && !useWifi)
        {
            OrderDownloadDialog dialog = new OrderDownloadDialog(context, new OrderDownloadDialog.OnOrderClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Runs only when the user confirms in the dialog. If the dialog is dismissed,
                    // the task is never handed to the service.
                    HiCommonService.getInstance().getDownloadService().doDownloadTask(downloadTask);
                }
            }, downloadTask);
            dialog.show();
        }
        else
        {
            HiCommonService.getInstance().getDownloadService().doDownloadTask(downloadTask);
        }
    }

    /**
     * A null or empty list does nothing. Otherwise one dialog covers the whole batch, and the
     * tasks are started in list order.
     */
    public static void batchDoDownloadTask(final List<DownloadTask> downloadTasks, Context context){
        if (downloadTasks == null || downloadTasks.size() <= 0)
            return;
        boolean networkConnected = UtilTools.isNetworkConnected(context);
        boolean useWifi = UtilTools.isUseWifi(context);
        if (networkConnected && !useWifi)
        {
            OrderDownloadDialog dialog = new OrderDownloadDialog(context, new OrderDownloadDialog.OnOrderClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // All tasks of the batch start together on a single confirmation, so the user
                    // is never asked once per task.
                    for (int i = 0; i < downloadTasks.size(); i++) {
                        HiCommonService.getInstance().getDownloadService().doDownloadTask(downloadTasks.get(i));

                    }
                }
            }, downloadTasks);
            dialog.show();
        }
        else
        {
            for (int i = 0; i < downloadTasks.size(); i++) {
                HiCommonService.getInstance().getDownloadService().doDownloadTask(downloadTasks.get(i));
            }
        }
    }
    /**
     * 暂停下载
     */
    public static void pauseDownloadTask(final DownloadTask task)
    {
        // Hands the task to the service unchanged. The resulting reportDownloadPause callback
        // clears its WaitingTask entry.
        HiCommonService.getInstance().getDownloadService().pauseDownloadTask(task);
    }

    /** 从数据库和通知管理器中删除任务 */
    public static void deleteDownloadTask(final DownloadTask task)
    {
        HiCommonService.getInstance().getDownloadService().deleteDownloadTask(task);
    }

    /** 删除任务的下载文件、.tmp临时文件及下载目录中同名前缀的其他文件 */
    public static void deleteDownloadTaskFile(final DownloadTask downloadTask)
    {
        // A null task does nothing. The deletions run on a new background thread, so this returns
        // at once, and the files may still exist right after the call.
        if (downloadTask != null)
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        FileUtil.deleteDownloadFile(downloadTask.getSaveFile());
                        // The partial file sits beside the save file with ".tmp" appended to the
                        // full path.
                        FileUtil.deleteDownloadFile(new File(downloadTask.getSaveFile().getAbsolutePath() + ".tmp"));
                        File downloadFloder = new File(downloadTask.getSavePath());
                        if (downloadFloder.exists())
                        {
                            File[] listFiles = downloadFloder.listFiles();
                            if (listFiles != null && listFiles.length > 0)
                            {
                                // The prefix drops a trailing ".cipher" so that plain copies match
                                // too. For example, "abc.cipher" gives the prefix "abc", which
                                // matches "abc.mp4" and "abc.cipher.tmp". The cut is made at the
                                // first ".cipher", so "abc.cipher.cipher" also becomes "abc".
                                String packageString = downloadTask.getFileName();
                                if (packageString.endsWith(".cipher"))
                                {
                                    packageString = packageString.substring(0, packageString.indexOf(".cipher"));
                                }
                                for (int i = 0; i < listFiles.length; i++)
                                {
                                    if (listFiles[i].getName().startsWith(packageString))
                                    {
                                        // The save file itself was already handled above, so it is
                                        // skipped here.
                                        if (!downloadTask.getSaveFile().getAbsolutePath().equals(listFiles[i].getAbsolutePath()))
                                        {
                                            FileUtil.deleteDownloadFile(listFiles[i]);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    public static void deleteDownloadTaskByCourseId(long courseId)
    {
        // A course id of 0 counts as no course and deletes nothing.
        if (courseId == 0)
            return;
        List<DownloadTask> allTasks = getAllTask();
        // Walking from the end keeps the remaining indexes valid if deleting a task also removes
        // it from this list.
        for (int i = allTasks.size() - 1; i >= 0; i--)
        {
            // Tasks are matched on getSubscriberId. Only the task records are removed here,
            // because deleteDownloadTaskFile is not called.
            if (courseId == allTasks.get(i).getSubscriberId())
            {
                deleteDownloadTask(allTasks.get(i));
            }
        }
    }

    /**
     * Installs the single LogService for download events. Each callback clears or sets the task's
     * WaitingTask entry, then calls the task's listeners from last to first, then
     * DownloadNotifyController. An exception from one listener skips the listeners after it, but
     * the controller is still notified.
     */
    private static void processDownload()
    {
        LogUtil.getInstance().setLogService(new LogService()
        {
            @Override
            public void reportDownloadFailed(DownloadTask task)
            {
                // 下载失败
                if (task != null)
                {
                    // A failed task is no longer queued, so checkLearningStatusDis stops reporting
                    // it as waiting.
                    synchronized (WaitingTask) { WaitingTask.remove(task.getTaskId()); }
                    List<DownloadListener> downloadListeners = task.getDownloadListeners();
                    try
                    {
                        for (int i = downloadListeners.size() - 1; i >= 0; i--)
                        {
                            downloadListeners.get(i).reportDownloadFailed(task);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    DownloadNotifyController.getInstance().reportDownloadFailed(task);
                }
            }

            @Override
            public void reportDownloadStart(DownloadTask task)
            {
                // 下载开始
                if (task != null)
                {
                    // A start is reported as waiting when the pool still has queued work and this
                    // task's thread has not begun. For example, if getWaitingNum() returns 2 and
                    // isThreadStart() is false, the task goes into WaitingTask and listeners get
                    // reportDownloadWaiting instead of reportDownloadStart.
                    if (DownloadThreadPool.getWaitingNum() > 0 && !task.isThreadStart())
                    {
                        Log.d("hxyyzx", "DownloadThreadPool.getWaitingNum() > 0");
                        synchronized (WaitingTask) { WaitingTask.put(task.getTaskId(), task); }
                        List<DownloadListener> downloadListeners = task.getDownloadListeners();
                        try
                        {
                            for (int i = downloadListeners.size() - 1; i >= 0; i--)
                            {
                                downloadListeners.get(i).reportDownloadWaiting(task);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        DownloadNotifyController.getInstance().reportDownloadWaiting(task);
                    }
                    else
                    {
                        // Otherwise the task is really running, so any earlier waiting entry is
                        // dropped before listeners hear of the start.
                        synchronized (WaitingTask) { WaitingTask.remove(task.getTaskId()); }
                        List<DownloadListener> downloadListeners = task.getDownloadListeners();
                        try
                        {
                            for (int i = downloadListeners.size() - 1; i >= 0; i--)
                            {
                                downloadListeners.get(i).reportDownloadStart(task);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        DownloadNotifyController.getInstance().reportDownloadStart(task);
                    }
                }

            }

            @Override
            public void reportDownloadFinish(final DownloadTask downloadtask)
            {
                // 下载完成
                if (downloadtask != null)
                {
                    // Finish handling runs on a new thread. Listeners and DownloadNotifyController
                    // are therefore called off the reporting thread, and any listener that touches
                    // views must switch threads itself.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (WaitingTask) { WaitingTask.remove(downloadtask.getTaskId()); }
                            // The finish check runs before any listener is told that the download
                            // has finished.
                            CommonTools.isDownloadTaskFinish(downloadtask);

                            List<DownloadListener> downloadListeners = downloadtask.getDownloadListeners();
                            try
                            {
                                for (int i = downloadListeners.size() - 1; i >= 0; i--)
                                {
                                    downloadListeners.get(i).reportDownloadFinish(downloadtask);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            DownloadNotifyController.getInstance().reportDownloadFinish(downloadtask);
                        }
                    }.start();
                }
            }

            @Override
            public void reportDownloadCancel(DownloadTask task)
            {
                // 下载取消
                if (task != null)
                {
                    List<DownloadListener> downloadListeners = task.getDownloadListeners();
                    try
                    {
                        // Cancelling removes the waiting entry, so a cancelled task never shows as
                        // waiting afterwards.
                        synchronized (WaitingTask) { WaitingTask.remove(task.getTaskId()); }
                        for (int i = downloadListeners.size() - 1; i >= 0; i--)
                        {
                            downloadListeners.get(i).reportDownloadCancel(task);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    DownloadNotifyController.getInstance().reportDownloadCancel(task);
                }
            }

            @Override
            public void reportDownloadPause(DownloadTask task)
            {
                // 下载暂停
                if (task != null)
                {
                    List<DownloadListener> downloadListeners = task.getDownloadListeners();
                    try
                    {
                        // A paused task leaves WaitingTask. With state value 0,
                        // checkLearningStatusDis then shows it as Pause rather than Waiting.
                        synchronized (WaitingTask) { WaitingTask.remove(task.getTaskId()); }
                        for (int i = downloadListeners.size() - 1; i >= 0; i--)
                        {
                            downloadListeners.get(i).reportDownloadPause(task);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    DownloadNotifyController.getInstance().reportDownloadPause(task);
                }
            }

            @Override
            public void reportDownloadResume(DownloadTask task)
            {
                // 恢复下载
                if (task != null)
                {
                    List<DownloadListener> downloadListeners = task.getDownloadListeners();
                    // Resume follows the same queued-or-running rule as reportDownloadStart,
                    // sending reportDownloadWaiting when the pool has queued work and this task's
                    // thread has not started.
                    if (DownloadThreadPool.getWaitingNum() > 0 && !task.isThreadStart())
                    {
                        Log.d("hxyyzx", "reportDownloadResume.num> 0");
                        synchronized (WaitingTask) { WaitingTask.put(task.getTaskId(), task); }
                        try
                        {
                            for (int i = downloadListeners.size() - 1; i >= 0; i--)
                            {
                                downloadListeners.get(i).reportDownloadWaiting(task);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        DownloadNotifyController.getInstance().reportDownloadWaiting(task);
                    }
                    else
                    {
                        // Running again, so the task leaves the waiting map before listeners get
                        // reportDownloadResume.
                        synchronized (WaitingTask) { WaitingTask.remove(task.getTaskId()); }
                        try
                        {
                            for (int i = downloadListeners.size() - 1; i >= 0; i--)
                            {
                                downloadListeners.get(i).reportDownloadResume(task);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        DownloadNotifyController.getInstance().reportDownloadResume(task);
                    }
                }
            }

            @Override
            public void reportDownloadProgress(DownloadTask task)
            {
                // 下载进度
                if (task != null)
                {
                    List<DownloadListener> downloadListeners = task.getDownloadListeners();
                    try
                    {
                        // A task that reports progress is running, so its waiting entry is cleared
                        // on every update.
                        synchronized (WaitingTask) { WaitingTask.remove(task.getTaskId()); }
                        for (int i = downloadListeners.size() - 1; i >= 0; i--)
                        {
                            downloadListeners.get(i).reportDownloadProgress(task);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    DownloadNotifyController.getInstance().reportDownloadProgress(task);
                }
            }

            @Override
            public void reportDownloadInstallFinish(DownloadTask task)
            {
                // 安装完成
                if (task != null)
                {
                    List<DownloadListener> downloadListeners = task.getDownloadListeners();
                    try
                    {
                        // Install finish also ends any waiting state before listeners are called.
                        synchronized (WaitingTask) { WaitingTask.remove(task.getTaskId()); }
                        for (int i = downloadListeners.size() - 1; i >= 0; i--)
                        {
                            downloadListeners.get(i).reportDownloadInstallFinish(task);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    DownloadNotifyController.getInstance().reportDownloadInstallFinish(task);
                }
            }

            @Override
            public void reportDownloadPatching(DownloadTask task)
            {
                // 下载打patch中
                if (task != null)
                {
                    List<DownloadListener> downloadListeners = task.getDownloadListeners();
                    try
                    {
                        // Patching likewise clears the waiting entry first.
                        synchronized (WaitingTask) { WaitingTask.remove(task.getTaskId()); }
                        for (int i = downloadListeners.size() - 1; i >= 0; i--)
                        {
                            downloadListeners.get(i).reportDownloadPatching(task);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    DownloadNotifyController.getInstance().reportDownloadPatching(task);
                }
            }
        });
    }

    /**
     * Must run before any other method here, because they all use HiCommonService.getInstance()
     * without a context.
     */
    public static void initDownload(Context context)
    {
        // 创建下载路径
        try
        {
            // Without external storage the folder setup is skipped, and any exception is printed
            // while initialization carries on.
            File rootSDCultureNavi = Environment.getExternalStorageDirectory();
            if (rootSDCultureNavi != null && rootSDCultureNavi.exists())
            {
                File catDownloadPathNavi = null;
                String outPathDownNavi = rootSDCultureNavi.toString() + HiCommonConst.HICLASSDOWNPATH;
                catDownloadPathNavi = new File(outPathDownNavi);
                try
                {
                    if (!catDownloadPathNavi.exists())
                    {
                        // The mkdirs result is not checked, so the log line is written even if the
                        // folder could not be made.
                        catDownloadPathNavi.mkdirs();
                        HiLog.d("create download path in /mnt/sdcard:" + outPathDownNavi + " succ!");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // An empty ".nomedia" file is the Android convention that keeps the media scanner
                // from listing the downloaded files in galleries and players.
                File fileNavi = new File(outPathDownNavi, ".nomedia");
                if (!fileNavi.exists())
                {
                    fileNavi.createNewFile();
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        // The order matters. The service singleton is created with the context first, then the
        // thread pool, then the stored tasks are loaded, and the event listener is installed last.
        HiCommonService.getInstance(context, new HitvServiceCommService(1), new DownloadEnvironmentService());
        /**
         * 初始化下载线程池
         */
        DownloadThreadPool.initDownloadThreadPool(DOWNLOADTASKNUM, TINYDOWNLOADTASKNUM);
        /**
         * 初始化下载任务
         */
        HiCommonService.getInstance().getDownloadService().initDownloadTask();
        processDownload();
    }

    /**
     * Mapping from task state to UI status. A null task or null state gives Undownload. Value 6
     * gives Finish only if the file check passes, and Undownload otherwise. Value 0 gives Waiting
     * when the task is in WaitingTask and Pause when it is not. Value 1 gives Continue, 2 gives
     * Retry, and any other value keeps the Undownload default.
     */
    public static KnowledgeStatus checkLearningStatusDis(DownloadTask downloadTask)
    {
        KnowledgeStatus resultAppStatusDis = KnowledgeStatus.Knowledge_Undownload;
        if (downloadTask == null)
        {
            resultAppStatusDis = KnowledgeStatus.Knowledge_Undownload;
        }
        else if (downloadTask.getState() == null)
        {
            resultAppStatusDis = KnowledgeStatus.Knowledge_Undownload;
        }
        else if (downloadTask.getState().getStateValue() == 6)
        {
            // A finished state alone is not enough. The task also has to pass
            // CommonTools.isDownloadTaskFinish, so a finished record whose file fails the check
            // can be downloaded again.
            boolean downloadTaskFinish = CommonTools.isDownloadTaskFinish(downloadTask);
            if (downloadTaskFinish)
            {
                resultAppStatusDis = KnowledgeStatus.Knowledge_Finish;
            }
            else
            {
                resultAppStatusDis = KnowledgeStatus.Knowledge_Undownload; // 完成任务文件不合法，当做没有下载
            }
        }
        else
        {
            switch (downloadTask.getState().getStateValue())
            {
            case 0:
                // 在等待队列中的任务显示为等待，否则显示为暂停
                DownloadTask waitingTask;
                // Read under the map's lock, because the event callbacks may be changing it on
                // another thread.
                synchronized (WaitingTask) { waitingTask = WaitingTask.get(downloadTask.getTaskId()); }
                if (waitingTask == null)
                {
                    resultAppStatusDis = KnowledgeStatus.Knowledge_Pause;
                }
                else
                {
                    resultAppStatusDis = KnowledgeStatus.Knowledge_Waiting;
                }
                break;
            case 1:
                resultAppStatusDis = KnowledgeStatus.Knowledge_Continue;
                break;
            case 2:
                resultAppStatusDis = KnowledgeStatus.Knowledge_Retry;
                break;
            default:
                break;
            }
        }
        return resultAppStatusDis;
    }

    /**
     * Looks up the task by the same knowledge-id key with version code 0. A missing task becomes
     * null, which the overload above turns into Undownload.
     */
    public static DownloadVideoUtil.KnowledgeStatus checkLearningStatusDis(Learning learning)
    {
        if (learning == null)
            return KnowledgeStatus.Knowledge_Undownload;
        String packageName = String.valueOf(learning.getKnowledgeId());
        DownloadVideoUtil.KnowledgeStatus resultAppStatusDis = KnowledgeStatus.Knowledge_Undownload;
        DownloadTask downloadTask = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(packageName, 0);
        resultAppStatusDis = checkLearningStatusDis(downloadTask);
        HiLog.d("CEXX ---> checkAppStatusDis ---> resultAppStatusDis : " + resultAppStatusDis);
        return resultAppStatusDis;
    }

    /**
     * Success codes give an empty string. Codes 707 to 708 cover bad size or URL and append the
     * raw code to the message, so a failing code shows up as text after the item name. Every code
     * not listed falls into the network message.
     */
    public static String getDownloadErrorReason(final Context context, final int errorCode, String knowledgeName)
    {
        String errorReason = "";
        switch (errorCode)
        {
        case HiCommonConst.DownloadResult.DOWNLOADFINISHED:
        case HiCommonConst.DownloadResult.EXECSUCC:
            break;
        case HiCommonConst.DownloadResult.REACHTASKLIMIT:
            errorReason = context.getString(R.string.download_REACHTASKLIMIT);
            break;
        case HiCommonConst.DownloadResult.SDCARDERROR:
        case HiCommonConst.DownloadResult.NOLEFTSPACE:
        case HiCommonConst.DownloadResult.APPDOWNLOADPATHERROR:
        case HiCommonConst.DownloadResult.NODOWNLOADLEFTSPACE:
        case HiCommonConst.DownloadResult.FILEWRITEERROR:
        case HiCommonConst.DownloadResult.FLASHNOTENOUGHANDNOSDCARD:
        case HiCommonConst.DownloadResult.FLASHANDSDCARDNOTENOUGH:
            errorReason = context.getString(R.string.download_NOLEFTSPACE);
            break;
        case HiCommonConst.DownloadResult.LOCALFILEERROR:
        case HiCommonConst.DownloadResult.NETWORKSTATEERROR:
        case HiCommonConst.DownloadResult.NETWORKCONNECTERROR:
        case HiCommonConst.DownloadResult.RESOURCEFREE:
        case HiCommonConst.DownloadResult.DATABASEERROR:
        case HiCommonConst.DownloadResult.OTHERERROR:
            errorReason = context.getString(R.string.download_NETWORKSTATEERROR);
            break;
        case HiCommonConst.DownloadResult.EXISTAPPDOWNLOADPATHERROR:
        // The literal 404 shares its message with EXISTAPPDOWNLOADPATHERROR.
        case 404:
            errorReason = context.getString(R.string.download_EXISTAPPDOWNLOADPATHERROR, knowledgeName);
            break;
        case HiCommonConst.DownloadResult.ERRORAPPSIZE:
        case HiCommonConst.DownloadResult.NULLDOWNLOADURL:
        case HiCommonConst.DownloadResult.ERRORDOWNLOADURL:
            errorReason = context.getString(R.string.download_ERRORDOWNLOAD, knowledgeName) + errorCode;
            break;
        case HiCommonConst.DownloadResult.MD5_VERIFICATION_FAILED:
            errorReason = context.getString(R.string.download_md5_verification_failed, knowledgeName);
            break;
        case HiCommonConst.DownloadResult.DOWNLOAD_ERROR_DIFF_PACKAGENAME:
            errorReason = context.getString(R.string.DOWNLOAD_ERROR_DIFF_PACKAGENAME);
            break;
        case HiCommonConst.DownloadResult.DOWNLOAD_ERROR_DIFF_SIGNATURE:
            errorReason = context.getString(R.string.DOWNLOAD_ERROR_DIFF_SIGNATURE);
            break;
        case HiCommonConst.DownloadResult.DOWNLOAD_ERROR_MERGE_PATCH:
            errorReason = context.getString(R.string.download_patch_merge, knowledgeName);
            break;
        case HiCommonConst.DownloadResult.DOWNLOAD_ERROR_PATCH_GOALL:
            errorReason = context.getString(R.string.DOWNLOAD_ERROR_PATCH_GOALL, knowledgeName);
            break;
        default:
            errorReason = context.getString(R.string.download_NETWORKSTATEERROR);
            break;
        }

        // The message text is compared, not the code. Any code that produced the network-error
        // text, including the default branch, becomes the general hint while the device is online.
        // For example, OTHERERROR shows DOWNLOAD_ERROR_DEFAULT_HINT when connected and keeps the
        // network message when offline.
        boolean networkConnected = UtilTools.isNetworkConnected(context);
        if (networkConnected && !TextUtils.isEmpty(errorReason) && errorReason.equals(context.getString(R.string.download_NETWORKSTATEERROR)))
        {
            errorReason = context.getString(R.string.DOWNLOAD_ERROR_DEFAULT_HINT);
        }
        return errorReason;
    }

    public static DownloadTask findDownloadByKnowledgeId(long knowledgeId)
    {
        return HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(String.valueOf(knowledgeId), 0);
    }

    /**
     * Compares the state object by reference with DownloadContext.FINISHED and does not run the
     * file check that checkLearningStatusDis does.
     */
    public static boolean isDownloadFinishByKnowledgeId(long knowledgeId)
    {
        DownloadTask thetask = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(String.valueOf(knowledgeId), 0);
        if (thetask != null && thetask.getState() == DownloadContext.FINISHED)
        {
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless the task exists and its state is FINISHED. The business report is sent
     * before the jump, for every type including those that open nothing.
     */
    public static void jumpPageFromManage(Context mContext, long knowledgeId)
    {
        DownloadTask downloadTask = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(String.valueOf(knowledgeId), 0);
        if (downloadTask != null && downloadTask.getState() == DownloadContext.FINISHED)
        {
            // The long value is narrowed to int. Types 0 and 3 open the local image activity, 1
            // opens a video player and 2 an audio player, 4 to 6 go to KnowledgeUtil, and any
            // other type opens nothing.
            int type = Long.valueOf(downloadTask.getTargetApkPatchVersion()).intValue();

            // 跳转业务监控上报
            BusinessLogReport.reportDownloadToCourseKld(mContext, knowledgeId, type);

            switch (type)
            {
            case 0:
            case 3:
                CourseImageLocalActivity.start(mContext, knowledgeId);
                break;
            case 1: // 视频
                openLocalMedia(downloadTask, mContext, "video/*");
                break;
            case 2: // 音频
                openLocalMedia(downloadTask, mContext, "audio/*");
                break;
            case 4:
            case 5:
            case 6:
                KnowledgeUtil.jumpToTypeKnowledge(mContext, knowledgeId, type);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Decrypts the downloaded file (FileCipherUtil drops its ".cipher" name) and opens the plain file
     * in an outside player. Any exception is printed and swallowed, for example when no app can
     * handle the intent.
     */
    private static void openLocalMedia(DownloadTask downloadTask, Context mContext, String type)
    {
        try
        {
            // Decryption runs before the intent is built, so the player is handed the plain file.
            FileCipherUtil.decryptAndPlayVideo(downloadTask);
            // 跳转到播放器播放
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            // The save file path is read after decryptAndPlayVideo has run, so it gives whatever
            // path the task holds once decryption is done.
            String saveFileString = downloadTask.getSaveFile().getAbsolutePath();
            File file = new File(saveFileString);
            if (Build.VERSION.SDK_INT >= 24)
            {
                //设置读写授权
                mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The authority is the package name plus ".fileProvider", and it must match a
                // provider declared in the manifest, or getUriForFile throws and the exception is
                // swallowed below.
                Uri imageContentUri = FileProvider.getUriForFile(mContext,
                        mContext.getPackageName() + ".fileProvider",
                        file);
                mIntent.setDataAndType(imageContentUri, type);
                mContext.grantUriPermission(mContext.getPackageName(), imageContentUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                //遍历能处理这个Intent的应用列表
                List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resInfoList != null && resInfoList.size() > 0)
                {
                    for (ResolveInfo resolveInfo : resInfoList)
                    {
                        if (resolveInfo != null && resolveInfo.activityInfo != null)
                        {
                            String packageName = resolveInfo.activityInfo.packageName;
                            //赋予读和写的权限
                            mContext.grantUriPermission(packageName, imageContentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                    }
                }
            }
            else
            {
                // Before API 24, a plain file URI can be shared directly.
                mIntent.setDataAndType(Uri.fromFile(file), type);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // FLAG_ACTIVITY_NEW_TASK is set in both branches, which lets a context that is not an
            // activity start the player.
            mContext.startActivity(mIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
