/*
 * Turns per-file download task events into per-course notices for registered listeners. It is a
 * lazily created singleton that tracks one course id, set by the latest addDownloadListener call.
 * It ignores events from other courses and from tasks whose store type is not 0. For finish,
 * cancel, pause and resume, it scans every task in the download manager and notifies only when the
 * whole course has reached that state. For progress, it sends the mean progress of the course's
 * tasks. A failure shows a toast through a main-thread handler, and listeners are not told of it.
 */
package com.zalmevik.hiclass.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.state.Downloading;
import com.zalmevik.hitv.download.bean.state.Finished;
import com.zalmevik.hitv.logging.HiLog;

import java.util.ArrayList;
import java.util.List;

public class DownloadNotifyController {

    /**
     * Bound to the main looper, so anything posted here, such as the failure toast, runs on the
     * main thread.
     */
    private Handler mHandler;
    /**
     * Every listener hears about the single tracked course. The notify loops walk this list from
     * the end, so a listener that removes itself during a callback does not shift the listeners
     * still to be called.
     */
    private List<CourseDownloadListener> downloadListeners = new ArrayList<>();
    private static DownloadNotifyController downloadNotifyController;
    /**
     * The only course whose events are forwarded. It is 0 until a listener is added.
     */
    private long mCourseId;

    private DownloadNotifyController() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds the controller on the first call and returns the same instance afterwards.
     */
    public static DownloadNotifyController getInstance() {
        if (downloadNotifyController == null) {
            downloadNotifyController = new DownloadNotifyController();
        }
        return downloadNotifyController;
    }

    public void addDownloadListener(long courseId, CourseDownloadListener courseDownloadListener) {
        // Overwrites the tracked course even when the listener is null or already registered. The
        // last caller therefore decides which course all listeners hear about.
        this.mCourseId = courseId;
        // Duplicates are skipped, so each listener gets each notice once.
        if (courseDownloadListener != null && !downloadListeners.contains(courseDownloadListener)) {
            downloadListeners.add(courseDownloadListener);
        }
    }

    public void removeDownloadListener(CourseDownloadListener courseDownloadListener) {
        if (courseDownloadListener != null) {
            downloadListeners.remove(courseDownloadListener);
        }
    }

    public void reportDownloadFailed(DownloadTask downloadTask) {
        // Without an application context no error text can be built, so nothing is shown.
        if (HiClassApp.getInstance().getApplicationContext() == null) {
            return;
        }
        String toastTxt = DownloadVideoUtil.getDownloadErrorReason(
                HiClassApp.getInstance().getApplicationContext(),
                downloadTask.getErrorCode(), downloadTask.getAppName() );
        // An empty reason shows no toast.
        if (!TextUtils.isEmpty(toastTxt)) {
            // Posted through mHandler, so the toast runs on the main thread whichever thread
            // reported the failure.
            mHandler.post(() -> ToastUtils.showShortToast(toastTxt));
        }
    }

    public void reportDownloadStart(DownloadTask downloadTask) {

    }

    public void reportDownloadFinish(DownloadTask downloadTask) {
        // Filter shared by the report methods: only store type 0 and the tracked course get
        // through, and anything else is dropped silently.
        if (downloadTask.getStoreType() != 0
                || downloadTask.getSubscriberId().longValue() != mCourseId) {
            return;
        }
        // Finish is announced once per course: if any task of the course is not in the Finished
        // state, the course still counts as downloading.
        List<DownloadTask> listDownloadTask = DownloadVideoUtil.getAllTask();
        for (int i = 0; i < listDownloadTask.size(); i++) {
            DownloadTask dwTask = listDownloadTask.get(i);
            if (dwTask.getSubscriberId().longValue() == mCourseId
                    && !(dwTask.getState() instanceof Finished)) {
                HiLog.d(" unfinisd not to notify:" + dwTask.getAppName()
                        + " getAppPackName:" + dwTask.getAppPackName());
                try {
                    // Even when the course is incomplete, the file that just finished is passed to
                    // FileCipherUtil.encryptAndPauseVideo, so each file is handled as it
                    // completes.
                    FileCipherUtil.encryptAndPauseVideo(downloadTask);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        try {
            // Listeners are notified first, and then the last file is handled. An exception from a
            // listener skips the encryptAndPauseVideo call for this file, since both sit in one
            // try.
            for(int i = downloadListeners.size() - 1; i >= 0; i--) {
                downloadListeners.get(i).reportDownloadFinish(mCourseId);
            }
            FileCipherUtil.encryptAndPauseVideo(downloadTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportDownloadCancel(DownloadTask downloadTask) {
        if (downloadTask.getStoreType() != 0
                || downloadTask.getSubscriberId().longValue() != mCourseId) {
            return;
        }
        // Any task still listed for the course, whatever its state, holds back the cancel notice.
        // Listeners hear of a cancel only once no task of the course remains.
        List<DownloadTask> listDownloadTask = DownloadVideoUtil.getAllTask();
        for (int i = 0; i < listDownloadTask.size(); i++) {
            DownloadTask dwTask = listDownloadTask.get(i);
            if (dwTask.getSubscriberId().longValue() == mCourseId ) {
                HiLog.d(" not cancel all task not to notify:" + dwTask.getAppName()
                        + " getAppPackName:" + dwTask.getAppPackName());
                return;
            }
        }
        try {
            for(int i = downloadListeners.size() - 1; i >= 0; i--) {
                downloadListeners.get(i).reportDownloadCancel(mCourseId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportDownloadPatching(DownloadTask downloadTask) {

    }

    public void reportDownloadPause(DownloadTask downloadTask) {
        if (downloadTask.getStoreType() != 0
                || downloadTask.getSubscriberId().longValue() != mCourseId) {
            return;
        }

        // Pause is announced only when no task of the course is in the Downloading state. A
        // sibling in any other state does not hold it back.
        List<DownloadTask> listDownloadTask = DownloadVideoUtil.getAllTask();
        for (int i = 0; i < listDownloadTask.size(); i++) {
            DownloadTask dwTask = listDownloadTask.get(i);
            if (dwTask.getSubscriberId().longValue() == mCourseId
                    && dwTask.getState() instanceof Downloading ) {
                HiLog.d(" exists downloading task not to notify:" + dwTask.getAppName()
                        + " getAppPackName:" + dwTask.getAppPackName());
                return;
            }
        }

        try {
            for(int i = downloadListeners.size() - 1; i >= 0; i--) {
                downloadListeners.get(i).reportDownloadPause(mCourseId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportDownloadResume(DownloadTask downloadTask) {
        if (downloadTask.getStoreType() != 0
                || downloadTask.getSubscriberId().longValue() != mCourseId) {
            return;
        }

        // Resume needs every task of the course to be Downloading. One task in any other state
        // holds the notice back.
        List<DownloadTask> listDownloadTask = DownloadVideoUtil.getAllTask();
        for (int i = 0; i < listDownloadTask.size(); i++) {
            DownloadTask dwTask = listDownloadTask.get(i);
            if (dwTask.getSubscriberId().longValue() == mCourseId
                    && !(dwTask.getState() instanceof Downloading)) {
                HiLog.d(" not exists downloading task not to notify:" + dwTask.getAppName()
                        + " getAppPackName:" + dwTask.getAppPackName());
                return;
            }
        }

        try {
            for(int i = downloadListeners.size() - 1; i >= 0; i--) {
                downloadListeners.get(i).reportDownloadResume(mCourseId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportDownloadProgress(DownloadTask downloadTask) {
        if (downloadTask.getStoreType() != 0
                || downloadTask.getSubscriberId().longValue() != mCourseId) {
            return;
        }
        List<DownloadTask> listDownloadTask = DownloadVideoUtil.getAllTask();
        // Held as a long so that summing many task progress values cannot overflow an int before
        // the average is taken.
        long progressSum = 0;
        int count = 0;
        int progressSumAve = 0;

        for (int i = 0; i < listDownloadTask.size(); i++) {
            DownloadTask dwTask = listDownloadTask.get(i);
            if (dwTask.getSubscriberId().longValue() == mCourseId) {
                progressSum += dwTask.getProgress();
                count++;
            }
        }

        // With no tasks for the course, count stays 0 and listeners get 0 instead of a division by
        // zero.
        if (count != 0) {
        	// Integer division truncates. For example, two tasks reporting 5000 and 10000 give
        	// 15000 / (100 × 2) = 75.
        	progressSum = progressSum / (100 * count);
        	progressSumAve = (int) progressSum;
        }

        HiLog.d(" reportDownloadProgress to notify:" + progressSumAve + " mCourseId:" + mCourseId);

        try {
            for(int i = downloadListeners.size() - 1; i >= 0; i--) {
                // Listeners get the course average, not the progress of the task that raised the
                // event.
                downloadListeners.get(i).reportDownloadProgress(mCourseId, progressSumAve);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportDownloadInstallFinish(DownloadTask downloadTask) {

    }

    /**
     * 等待中的任务按恢复下载通知
     *
     * @param downloadTask
     */
    public void reportDownloadWaiting(DownloadTask downloadTask) {
        // reportDownloadResume applies this same filter again, so here it only returns early.
        if (downloadTask.getStoreType() != 0
                || downloadTask.getSubscriberId().longValue() != mCourseId) {
            return;
        }
        // A waiting task is reported as a resume. Listeners therefore see it only if every task of
        // the course is Downloading at that moment.
        reportDownloadResume(downloadTask);
    }
}
