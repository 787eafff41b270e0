/*
 * Builds the bottom-anchored "more actions" dialog for a course or knowledge item, whose grid of
 * action cells covers download, content toggle, practice, recommendations, share, add note and
 * read notes. onCreate inflates the layout, initView binds the cells and empties the grid,
 * initData picks which cells to keep from the model's flags and lists, and refreshPage re-adds
 * them in a four-column grid. For knowledge items, KnowledgeStatusManager finds the DownloadTask
 * for the `videos` record and keeps the download cell in step through mDownloadListener; other
 * types drive the same views through mCourseDownloadListener on DownloadNotifyController. Every
 * listener callback posts its view work to a main-looper Handler, and dismiss unregisters both
 * listeners.
 */
package com.zalmevik.hiclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.KnowledgeExerciseActivity;
import com.zalmevik.hiclass.activity.KnowledgeRecommendActivity;
import com.zalmevik.hiclass.download.CourseDownloadListener;
import com.zalmevik.hiclass.download.DownloadNotifyController;
import com.zalmevik.hiclass.download.DownloadVideoUtil;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.model.Learning;
import com.zalmevik.hiclass.model.LearningNoteResult;
import com.zalmevik.hiclass.util.LearningRecordUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.ShareUtil;
import com.zalmevik.hitv.download.bean.DownloadListener;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dialog itself is the click listener for all eight clickable views; onClick tells them apart
 * by identity.
 */
public class MoreActionDialog extends Dialog implements View.OnClickListener {

    /**
     * Compared with the base info type: only TYPE_KNOWLEDGE uses the per-item task path, while any
     * other type registers the course listener in initData.
     */
    private static final int TYPE_COURSE = 6;
    private static final int TYPE_KNOWLEDGE = 7;

    /**
     * Compared with the base info resource type: RAR hides download, PIC and DOC copy the media
     * list into `videos`, and PIC, DOC, HTML and SCORM keep the content cell for knowledge items.
     */
    private static final int DOWNLOAD_TYPE_PIC = 0;
    private static final int DOWNLOAD_TYPE_DOC = 3;
    private static final int DOWNLOAD_TYPE_RAR = 4;
    private static final int DOWNLOAD_TYPE_SCORM = 5;
    private static final int DOWNLOAD_TYPE_HTML = 6;
    /**
     * Only the knowledge value is written, via videos.setDownloadFrom in initData.
     */
    private static final int DOWNLOAD_FROM_COURSE = 0;
    private static final int DOWNLOAD_FROM_KNOWLEDGE = 1;
    /**
     * Only the close value is tested in initData, so any other download flag keeps the download
     * cell unless the resource is RAR.
     */
    private static final int DOWNLOAD_CLOSE_FLAG = 0;
    private static final int DOWNLOAD_OPEN_FLAG = 1;
    /**
     * Close removes the share cell and open builds mShareContent; any other value keeps the cell
     * without building share text.
     */
    private static final int SHARE_OPEN_FLAG = 1;
    private static final int SHARE_CLOSE_FLAG = 0;

    /**
     * Base of the shared link; initData appends the query string to it.
     */
    private static final String mShareBaseUrl ="https://web.example/mweb/index.html";

    /**
     * Sent as the "type" query parameter of the share link.
     */
    private static final int SHARE_COURSE_KNOWLEDGE = 2;

    /**
     * Package names checked in initView; when neither is installed the share cell is hidden,
     * though an open share flag in initData makes it visible again.
     */
    private static final String XINHONG = "com.zalmevik.kdweibo.client";
    private static final String WEIXIN = "com.tencent.mm";

    private Context mContext ;
    private CourseDetailModel.Data mData;
    private LearningRecordUtil mRecordUtil;
    private FrameLayout mDownloadControl;
    private ImageView mContentDisplay;
    private ImageView mMyPractice;
    private ImageView mRelevantIntroduction;
    private ImageView mShareAction;
    private ImageView mAddNotes;
    private ImageView mReadNotes;
    private ImageView mDownloadStatusImage;
    private View mKnowledgeInfoView;
    /**
     * Bound to the main looper so view updates posted from download callbacks run on the UI
     * thread, whatever thread the callback arrives on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mDownloadStatusText;
    private TextView mTvReadNote;
    private CircleView mDownloadProgress;
    private Button mCancelButton;
    private GridLayout mMoreActionGrid;
    private RelativeLayout mDownloadTable;
    private RelativeLayout mContentTable;
    private RelativeLayout mPracticeTable;
    private RelativeLayout mIntroductionTable;
    private RelativeLayout mAddNoteTable;
    private RelativeLayout mNoteDetailTable;
    private RelativeLayout mShareTable;

    /**
     * Holds the current DownloadTask and the last computed status, which the refresh methods and
     * the click handler share.
     */
    private KnowledgeStatusManager mKnowledgeStatusManager = new KnowledgeStatusManager();

    private String mShareContent;
    private long mId;
    private int mType;
    /**
     * Padding values in pixels, read at the end of initData; the posted button refresh runs after
     * that, so they are set by then.
     */
    private int mWidthFinished;
    private int mWidthDownloading;
    private int mWidthPause;
    /**
     * The image's padding from the layout, captured in initView before any state overwrites it, so
     * the undownloaded state can restore it.
     */
    private int[] mUndownloadPadding;
    /**
     * Learning record describing this knowledge item; initData fills it and refreshStatus uses it
     * to look up the download task.
     */
    public Learning videos = new Learning();

    /**
     * Status logic for knowledge downloads: refreshStatus finds the task, refreshDownloadBtn maps
     * its status to label, icon, padding and ring, and downloadBtnClick acts on the cached status.
     */
    private class KnowledgeStatusManager {

        public DownloadTask mDownloadTask = null;
        public DownloadVideoUtil.KnowledgeStatus mDownloadStatus;

        /**
         * 刷新底层状态
         */
        public void refreshStatus() {
            HiLog.d("CEXX ---> refreshStatus:" + videos);

            // The result may be null; then no listener is attached and the status is computed from
            // null.
            mDownloadTask = DownloadVideoUtil.getDownloadTaskFromLearing(videos);
            if (mDownloadTask != null) {
                // The task object can change between refreshes, so the listener is attached to
                // whichever task is current at each refresh.
                mDownloadTask.addDownloadListener(mDownloadListener);  //每次刷新数据状态,在Dialog关闭前都要注册监听...
            }
            mDownloadStatus = DownloadVideoUtil.checkLearningStatusDis(mDownloadTask);
            HiLog.d("CEXX ---> refreshStatus ---> mDownloadStatus : " + mDownloadStatus);
            // Posted rather than called directly; when reached from initData it runs after
            // initData returns and the padding widths are read.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    //根据refreshStatus,刷新下载按钮状态
                    refreshDownloadBtn();
                }
            });
        }
        /**
         * 刷新下载按钮状态
         */
        private void refreshDownloadBtn() {
            HiLog.d("CEXX ---> refreshDownloadBtn");

            // Recomputed here so the button reflects the task's state when the posted runnable
            // actually runs, not when it was posted.
            mDownloadStatus = DownloadVideoUtil.checkLearningStatusDis(mDownloadTask);
            HiLog.d("CEXX ---> refreshDownloadBtn ---> mDownloadStatus : " + mDownloadStatus);
            // Undownloaded: start label and the layout's own padding; the ring is hidden and reset
            // to 0 so a later download starts from empty.
            if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Undownload.equals(mDownloadStatus)) {
                mDownloadStatusText.setText(mContext.getString(R.string.download_unStarted));
                mDownloadStatusImage.setImageResource(R.drawable.icon_download_action);
                mDownloadStatusImage.setPadding(
                        mUndownloadPadding[0],
                        mUndownloadPadding[1],
                        mUndownloadPadding[2],
                        mUndownloadPadding[3]);
                mDownloadProgress.setVisibility(View.GONE);
                mDownloadProgress.setProgress(0);
            } else if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Pause.equals(mDownloadStatus)
                    || DownloadVideoUtil.KnowledgeStatus.Knowledge_Waiting .equals(mDownloadStatus)) {
                mDownloadStatusText.setText(mContext.getString(R.string.download_progressing));
                mDownloadStatusImage.setImageResource(R.drawable.icon_download_pause);
                mDownloadStatusImage.setPadding(
                        mWidthDownloading,
                        mWidthDownloading,
                        mWidthDownloading,
                        mWidthDownloading);
                mDownloadProgress.setVisibility(View.VISIBLE);
                refreshProgress();
            } else if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Continue.equals(mDownloadStatus)
                    || DownloadVideoUtil.KnowledgeStatus.Knowledge_Retry.equals(mDownloadStatus)) {
                mDownloadStatusText.setText(mContext.getString(R.string.download_suspend));
                mDownloadStatusImage.setImageResource(R.drawable.icon_download_process);
                mDownloadStatusImage.setPadding(
                        mWidthPause,
                        mWidthPause,
                        mWidthPause,
                        mWidthPause);
                mDownloadProgress.setVisibility(View.VISIBLE);
                refreshProgress();
            } else if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Finish.equals(mDownloadStatus)) {
                mDownloadStatusText.setText(mContext.getString(R.string.download_completed));
                mDownloadStatusImage.setImageResource(R.drawable.icon_download_finished);
                mDownloadStatusImage.setPadding(
                        mWidthFinished,
                        mWidthFinished,
                        mWidthFinished,
                        mWidthFinished);
                mDownloadProgress.setVisibility(View.VISIBLE);
                mDownloadProgress.setProgress(100);
            }
        }

        /**
         * 刷新进度条
         */
        public void refreshProgress() {
            HiLog.d("CEXX ---> refreshProgress");
            mDownloadStatus = DownloadVideoUtil.checkLearningStatusDis(mDownloadTask);
            HiLog.d("CEXX ---> refreshProgress ---> mDownloadStatus : " + mDownloadStatus);

            // Visibility is set here as well, because progress callbacks call this method without
            // going through refreshDownloadBtn.
            if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Undownload.equals(mDownloadStatus)) {
                mDownloadProgress.setVisibility(View.GONE);
            } else {
                mDownloadProgress.setVisibility(View.VISIBLE);
            }
            if (mDownloadTask != null) {

                // The cast drops any fraction, e.g. 42.7 shows as 42; with no task the ring keeps
                // its last value.
                mDownloadProgress.setProgress((int) mDownloadTask.getProgress());
            }
        }

        /**
         * 下载按钮点击事件
         */
        public void downloadBtnClick(LearningRecordUtil recordUtil) {
            // Acts on the status cached by the last refresh; the listener callbacks then refresh
            // the views once the task reports its new state.
            if(mType == TYPE_KNOWLEDGE){
                if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Undownload.equals(mDownloadStatus)) {
                    DownloadVideoUtil.doDownloadTask(mDownloadTask, mContext);
                    // The click is reported only on the first start, and only when a
                    // LearningRecordUtil was supplied.
                    if (recordUtil!=null) RequestUtil.getInstance().reportDownloadBtnClick(null, recordUtil.getRecord());
                } else if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Pause.equals(mDownloadStatus)
                        || DownloadVideoUtil.KnowledgeStatus.Knowledge_Waiting .equals(mDownloadStatus)) { //包括了下载中,等待下载操作
                    DownloadVideoUtil.pauseDownloadTask(mDownloadTask);
                } else if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Continue.equals(mDownloadStatus)
                        || DownloadVideoUtil.KnowledgeStatus.Knowledge_Retry.equals(mDownloadStatus)) { //包括了继续下载,重试
                    DownloadVideoUtil.doDownloadTask(mDownloadTask, mContext);
                } // finish状态不做操作
            }else if (mType == TYPE_COURSE){
                // Course downloads are handled by a separate dialog that gets the whole model.
                new CoursesDownloadDialog(mContext, mData).show();
            }
        }
    }

    /**
     * Start, resume, pause, finish and failure trigger a full status refresh, and progress updates
     * only the ring; cancel, patching and waiting clear the cached task first. Install finish is
     * ignored.
     */
    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void reportDownloadStart(DownloadTask downloadTask) {
            HiLog.d("CEXX ---> reportDownloadStart");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mKnowledgeStatusManager.refreshStatus();
                }
            });
        }

        @Override
        public void reportDownloadResume(DownloadTask downloadTask) {
            HiLog.d("CEXX ---> reportDownloadResume");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mKnowledgeStatusManager.refreshStatus();
                }
            });
        }

        @Override
        public void reportDownloadProgress(DownloadTask downloadTask) {
            // The progress read here is only logged; refreshProgress reads it again from the
            // cached task on the UI thread.
            HiLog.d("CEXX ---> reportDownloadProgress:" + downloadTask.getProgress());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mKnowledgeStatusManager.refreshProgress();
                }
            });
        }

        @Override
        public void reportDownloadPause(DownloadTask downloadTask) {
            HiLog.d("CEXX ---> reportDownloadPause");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mKnowledgeStatusManager.refreshStatus();
                }
            });
        }

        @Override
        public void reportDownloadFinish(DownloadTask downloadTask) {
            HiLog.d("CEXX ---> reportDownloadFinish");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mKnowledgeStatusManager.refreshStatus();
                }
            });
        }

        @Override
        public void reportDownloadFailed(DownloadTask downloadTask) {
            HiLog.d("CEXX ---> reportDownloadFailed");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mKnowledgeStatusManager.refreshStatus();
                }
            });
        }

        @Override
        public void reportDownloadCancel(DownloadTask downloadTask) {
            HiLog.d("CEXX ---> reportDownloadCancel");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the refresh; refreshStatus assigns it again from the lookup
                    // on `videos`.
                    mKnowledgeStatusManager.mDownloadTask = null;
                    mKnowledgeStatusManager.refreshStatus();
                }
            });
        }

        @Override
        public void reportDownloadInstallFinish(DownloadTask downloadTask) {
        }

        @Override
        public void reportDownloadPatching(DownloadTask downloadTask) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mKnowledgeStatusManager.mDownloadTask = null;
                    mKnowledgeStatusManager.refreshStatus();
                }
            });
        }

        @Override
        public void reportDownloadWaiting(DownloadTask downloadTask) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mKnowledgeStatusManager.mDownloadTask = null;
                    mKnowledgeStatusManager.refreshStatus();
                }
            });
        }
    };

    /**
     * Course callbacks set the views straight from the event type without asking a task for its
     * status; progress comes in as the callback argument.
     */
    private CourseDownloadListener mCourseDownloadListener = new CourseDownloadListener() {
        @Override
        public void reportDownloadResume(long courseId) {
            HiLog.d("CEXX ---> reportCourseDownloadResume");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Resume uses the same look as the knowledge Pause/Waiting branch: progressing
                    // label, pause icon and visible ring.
                    mDownloadStatusText.setText(mContext.getString(R.string.download_progressing));
                    mDownloadStatusImage.setImageResource(R.drawable.icon_download_pause);
                    mDownloadStatusImage.setPadding(
                            mWidthDownloading,
                            mWidthDownloading,
                            mWidthDownloading,
                            mWidthDownloading);
                    mDownloadProgress.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void reportDownloadPause(long courseId) {
            HiLog.d("CEXX ---> reportCourseDownloadPause");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Pause uses the same look as the knowledge Continue/Retry branch.
                    mDownloadStatusText.setText(mContext.getString(R.string.download_suspend));
                    mDownloadStatusImage.setImageResource(R.drawable.icon_download_process);
                    mDownloadStatusImage.setPadding(
                            mWidthPause,
                            mWidthPause,
                            mWidthPause,
                            mWidthPause);
                    mDownloadProgress.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void reportDownloadCancel(long courseId) {
            HiLog.d("CEXX ---> reportCourseDownloadCancel");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Cancel resets the label, icon and ring visibility; the padding is not
                    // changed here.
                    mDownloadStatusText.setText(mContext.getString(R.string.download_unStarted));
                    mDownloadStatusImage.setImageResource(R.drawable.icon_download_action);
                    mDownloadProgress.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void reportDownloadFinish(long courseId) {
            HiLog.d("CEXX ---> reportCourseDownloadFinish");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Finish shows the finished look, but the ring value stays whatever the last
                    // progress callback set.
                    mDownloadStatusText.setText(mContext.getString(R.string.download_completed));
                    mDownloadStatusImage.setImageResource(R.drawable.icon_download_finished);
                    mDownloadStatusImage.setPadding(
                            mWidthFinished,
                            mWidthFinished,
                            mWidthFinished,
                            mWidthFinished);
                    mDownloadProgress.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void reportDownloadProgress(long courseId, final int progress) {
            HiLog.d("CEXX ---> reportCourseDownloadProgress");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the ring value changes; the ring becomes visible through resume, pause,
                    // finish or waiting callbacks.
                    mDownloadProgress.setProgress(progress);
                }
            });
        }

        @Override
        public void reportDownloadWaiting(long courseId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A waiting course shows the same suspended look as a paused one.
                    mDownloadStatusText.setText(mContext.getString(R.string.download_suspend));
                    mDownloadStatusImage.setImageResource(R.drawable.icon_download_process);
                    mDownloadStatusImage.setPadding(
                            mWidthPause,
                            mWidthPause,
                            mWidthPause,
                            mWidthPause);
                    mDownloadProgress.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    /**
     * Only stores its arguments, because views exist only after onCreate. data must be non-null
     * since initData dereferences it, while recordUtil and knowledgeInfoView are null-checked
     * where they are used.
     */
    public MoreActionDialog(Context context, LearningRecordUtil recordUtil,
            CourseDetailModel.Data data, View knowledgeInfoView) {
        super(context, R.style.updateall_dialog);
        mContext = context;
        mRecordUtil = recordUtil;
        mData = data;
        mKnowledgeInfoView = knowledgeInfoView;
    }

    /**
     * 初始化View
     */
    private void initView() {
        mCancelButton = findViewById(R.id.btn_cancel_dialog);
        mDownloadControl = findViewById(R.id.fl_download_action);
        mDownloadStatusImage = findViewById(R.id.iv_download_action);
        // Read before any status refresh changes the padding, which keeps the undownloaded look
        // restorable.
        mUndownloadPadding = new int[]{mDownloadStatusImage.getPaddingLeft(), mDownloadStatusImage.getPaddingTop(),
                mDownloadStatusImage.getPaddingRight(), mDownloadStatusImage.getPaddingBottom()};
        mDownloadStatusText = findViewById(R.id.tv_download_action);
        mContentDisplay = findViewById(R.id.iv_content_display);
        mMyPractice = findViewById(R.id.iv_practice_question);
        mRelevantIntroduction = findViewById(R.id.iv_relevant_introduction);
        mShareAction = findViewById(R.id.iv_share_function);
        mDownloadProgress = findViewById(R.id.pb_download_progress);
        mShareTable = findViewById(R.id.rl_share_function);
        mAddNotes = findViewById(R.id.iv_add_notes);
        mReadNotes = findViewById(R.id.iv_read_notes);
        mDownloadTable = findViewById(R.id.rl_download_action);
        mContentTable = findViewById(R.id.rl_content_display);
        mPracticeTable = findViewById(R.id.rl_practice_question);
        mIntroductionTable = findViewById(R.id.rl_relevant_introduction);
        mAddNoteTable = findViewById(R.id.rl_add_notes);
        mNoteDetailTable = findViewById(R.id.rl_read_notes);
        mMoreActionGrid = findViewById(R.id.gl_more_action);
        mTvReadNote = findViewById(R.id.tv_read_notes);
        // Detaches every cell the layout placed in the grid; the fields still hold them, so
        // refreshPage can re-add only the chosen ones in its own order.
        mMoreActionGrid.removeAllViews();
        if(!ShareUtil.isInstallApplicaton(mContext,WEIXIN)
                && !ShareUtil.isInstallApplicaton(mContext,XINHONG)){
            mShareTable.setVisibility(View.GONE);
        }
        // Clicks are wired to the icons and the download frame, not to the cell layouts.
        mCancelButton.setOnClickListener(this);
        mDownloadControl.setOnClickListener(this);
        mContentDisplay.setOnClickListener(this);
        mMyPractice.setOnClickListener(this);
        mRelevantIntroduction.setOnClickListener(this);
        mShareAction.setOnClickListener(this);
        mAddNotes.setOnClickListener(this);
        mReadNotes.setOnClickListener(this);
    }

    /**
     * 加载选项
     */
    private void initData() {
        // Requires getBaseInfo() and getControlInfo() to be non-null.
        mType = mData.getBaseInfo().getType();
        mId = mData.getBaseInfo().getId();
        int shareFlag = mData.getControlInfo().getShareFlag();
        int downloadFlag = mData.getControlInfo().getDownloadFlag();
        final int resourceType = mData.getBaseInfo().getResourceType();
        // The array order is the display order: download, content, practice, introduction, add
        // note, read notes, share.
        final RelativeLayout[] rlArray={mDownloadTable,mContentTable
                ,mPracticeTable,mIntroductionTable,mAddNoteTable,mNoteDetailTable,mShareTable};
        List<RelativeLayout> list= Arrays.asList(rlArray);
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList to allow the
        // removals below.
        List<View> rlList = new ArrayList<>(list);
        if(shareFlag == SHARE_CLOSE_FLAG){
            rlList.remove(mShareTable);
        }else if(shareFlag == SHARE_OPEN_FLAG){
            mShareTable.setVisibility(View.VISIBLE);
            // Example: type 7, id 123 and resource type 3 give the base link followed by
            // ?type=2&objectType=7&objectId=123&kldType=3.
            mShareContent = mShareBaseUrl;
            mShareContent += "?type="+SHARE_COURSE_KNOWLEDGE;
            mShareContent += "&objectType="+mType;
            mShareContent += "&objectId="+mId;
            mShareContent += "&kldType="+mData.getBaseInfo().getResourceType();
        }
        // The download cell goes when downloading is closed or the resource is a RAR.
        if (downloadFlag == DOWNLOAD_CLOSE_FLAG || resourceType == DOWNLOAD_TYPE_RAR) {
            rlList.remove(mDownloadTable);
        }
        if(mData.getExerciseList() == null
                || mData.getExerciseList().size() == 0){
            rlList.remove(mPracticeTable);
        }
        if(mData.getRecommendList() == null
                || mData.getRecommendList().size() == 0){
            rlList.remove(mIntroductionTable);
        }
        // For knowledge items `videos` is filled from the base info, with the course fields set to
        // 0 and empty strings.
        if (mType == TYPE_KNOWLEDGE) {
            videos.setKnowledgeName(mData.getBaseInfo().getName());
            videos.setKnowledgePicUrl(mData.getBaseInfo().getCoverPic());
            videos.setKnowledgeId(mData.getBaseInfo().getId());
            videos.setDownloadType(mData.getBaseInfo().getResourceType());
            // Only the first media entry supplies the URL and size; with a null or empty list both
            // keep the Learning object's defaults.
            if(mData.getBaseInfo().getMediaInfoList()!=null && mData.getBaseInfo().getMediaInfoList().size()>0){
                videos.setDownloadUrl(mData.getBaseInfo().getMediaInfoList().get(0).getUrl());
                videos.setDownloadSize(mData.getBaseInfo().getMediaInfoList().get(0).getSize());
            }
            videos.setDownloadFrom(DOWNLOAD_FROM_KNOWLEDGE);
            videos.setCourseId(0L);
            videos.setCourseName("");
            videos.setCoursePicUrl("");
            if (resourceType == DOWNLOAD_TYPE_PIC || resourceType == DOWNLOAD_TYPE_DOC) {
                videos.setMediaInfoList(mData.getBaseInfo().getMediaInfoList());
            }

            // Starts the task lookup; the button refresh it posts runs after the widths below are
            // read.
            mKnowledgeStatusManager.refreshStatus();
        } else {
            // Course progress is keyed by the item id; dismiss removes this listener again.
            DownloadNotifyController.getInstance().addDownloadListener(mId, mCourseDownloadListener);
        }

        // Runs for both types, so course items of these resource types also get the media list.
        if (resourceType == DOWNLOAD_TYPE_PIC || resourceType == DOWNLOAD_TYPE_DOC) {
            videos.setMediaInfoList(mData.getBaseInfo().getMediaInfoList());
        }
        // True for the resource types that have displayable content.
        boolean flag = resourceType == DOWNLOAD_TYPE_PIC || resourceType == DOWNLOAD_TYPE_DOC ||
                resourceType == DOWNLOAD_TYPE_HTML || resourceType == DOWNLOAD_TYPE_SCORM;

        // Content, practice and introduction stay only for knowledge items of those types;
        // List.remove on a cell already removed just returns false.
        if(mType == TYPE_COURSE || !flag){
            rlList.remove(mContentTable);
            rlList.remove(mPracticeTable);
            rlList.remove(mIntroductionTable);
        }

        refreshPage(rlList);

        // Notes are fetched asynchronously; with no notes the read-notes icon is disabled and
        // dimmed to half alpha, and null data changes nothing.
        RequestUtil.getInstance().getLearningNoteList(null,""+mType,""+mId, new RequestUtil.RequestCallback<LearningNoteResult.Data>() {
            @Override
            public void success(LearningNoteResult.Data object) {
                LearningNoteResult result = new LearningNoteResult();
                result.setData(object);
                if(result.getData() != null){
                    List<LearningNoteResult.LearningNotes> learningNotesList = result.getData().getLearningNotesList();
                    if(learningNotesList == null || learningNotesList.size() == 0){
                        mReadNotes.setEnabled(false);
                        mReadNotes.setAlpha(0.5f);
                        mTvReadNote.setAlpha(0.5f);
                    }else {
                        mReadNotes.setEnabled(true);
                        mReadNotes.setAlpha(1.0f);
                        mTvReadNote.setAlpha(1.0f);
                    }
                }
            }

            @Override
            public void fail(int retcode, String msg) {
                // On failure the read-notes cell is taken out of the grid after it was laid out.
                mMoreActionGrid.removeView(mNoteDetailTable);
            }
        });

        // getDimensionPixelSize rounds and returns at least 1 px for a non-zero size, while
        // getDimensionPixelOffset truncates.
        mWidthFinished = mContext.getResources().getDimensionPixelSize(R.dimen.webdemen_21);
        mWidthDownloading = mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_23);
        mWidthPause = mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_24);
    }

    /**
     * Places the kept cells: indices 0 to 3 in row 1 at columns 0 to 3, later ones in row 2 at
     * column i-4 with a top margin. With at most seven cells, row 2 gets up to three; e.g. six
     * cells put indices 4 and 5 at row 2, columns 0 and 1.
     */
    private void refreshPage(List<View> rlList) {
        int rlLength = rlList.size();  //现在有几个需要显示
        mMoreActionGrid.setColumnCount(4);

        for (int i = 0;i < rlLength; i++){
            if(i < 4){
                GridLayout.Spec rowSpec;
                GridLayout.Spec columnSpec;
                // The weighted spec overload exists from API 21, so weight 1f spreads the columns
                // evenly there, and older versions use unweighted specs.
                if (Build.VERSION.SDK_INT >= 21) {
                    rowSpec = GridLayout.spec(1 ,1f);
                    columnSpec = GridLayout.spec(i ,1f);
                } else {
                    rowSpec = GridLayout.spec(1);
                    columnSpec = GridLayout.spec(i);
                }
                GridLayout.LayoutParams params = new GridLayout.LayoutParams( rowSpec, columnSpec);
                mMoreActionGrid.addView(rlList.get(i),params);
            }else{
                GridLayout.Spec rowSpec;
                GridLayout.Spec columnSpec;
                if (Build.VERSION.SDK_INT >= 21) {
                    rowSpec = GridLayout.spec(2 ,1f);
                    columnSpec = GridLayout.spec(i-4 ,1f);
                } else {
                    rowSpec = GridLayout.spec(2);
                    columnSpec = GridLayout.spec(i-4);
                }
                // Top margin separating the second row from the first.
                int space = mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_20);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                params.setMargins(0,space,0,0);
                mMoreActionGrid.addView(rlList.get(i),params);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_more_action_gl);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // initView has to run first, because initData reads and removes the views it binds.
        initView();
        initData();
    }

    @Override
    public void show() {
        super.show();
        // Gravity and width are applied again after super.show, which runs onCreate on the first
        // show.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        HiLog.d("MoreActionDialog dialog show");

    }

    @Override
    public void dismiss() {
        // Also reached from the click handlers that close the dialog.
        super.dismiss();
        // Removes the listener from the task currently cached by the manager.
        if (mKnowledgeStatusManager.mDownloadTask != null) {    //如果有注册则移除监听
            mKnowledgeStatusManager.mDownloadTask.removeDownloadListener(mDownloadListener);
        }

        // Removed for both item types; for knowledge items it was never added.
        DownloadNotifyController.getInstance().removeDownloadListener(mCourseDownloadListener);
        HiLog.d("MoreActionDialog dialog dismiss");
    }

    @Override
    public void onClick(View v) {
        // View does not override equals, so this compares identity with the bound fields.
        if (v.equals(mDownloadControl)) {
            BusinessLogReport.reportCourseKldBtn(getContext(), mData.getBaseInfo().getId(), mData.getBaseInfo().getResourceType(), mData.getBaseInfo().getType(), BusinessLogReport.ButtonName.DOWNLOAD);
            mKnowledgeStatusManager.downloadBtnClick(mRecordUtil);
        } else if(v.equals(mContentDisplay)){
            // isShown is also false when an ancestor is hidden, and in that case this sets the
            // view to VISIBLE.
            if (mKnowledgeInfoView != null) {
                mKnowledgeInfoView.setVisibility(mKnowledgeInfoView.isShown() ? View.GONE : View.VISIBLE);
            }
            dismiss();
        } else if(v.equals(mMyPractice)){
            // Practice and recommendations open activities and leave the dialog open.
            KnowledgeExerciseActivity.start(mContext,mData.getBaseInfo().getType(),mData.getBaseInfo().getId());
        } else if(v.equals(mRelevantIntroduction)){
            KnowledgeRecommendActivity.start(mContext,mData.getBaseInfo().getType(),mData.getBaseInfo().getId());
        } else if(v.equals(mShareAction)){
            BusinessLogReport.reportCourseKldBtn(getContext(), mData.getBaseInfo().getId(), mData.getBaseInfo().getResourceType(), mData.getBaseInfo().getType(), BusinessLogReport.ButtonName.SHARE);
            // Shares the link built in initData.
            mContext.startActivity(ShareUtil.shareTextIntent(mContext,mShareContent));
            dismiss();
        } else if(v.equals(mAddNotes)){
            BusinessLogReport.reportCourseKldBtn(getContext(), mData.getBaseInfo().getId(), mData.getBaseInfo().getResourceType(), mData.getBaseInfo().getType(), BusinessLogReport.ButtonName.NOTE);
            // Note dialogs get the item type and id, and this dialog closes after opening them.
            new AddNotesDialog(mContext, mType, mId).show();
            dismiss();
        } else if(v.equals(mReadNotes)){
            new MyNotesDialog(mContext, mType ,mId).show();
            dismiss();
        } else if(v.equals(mCancelButton)){
            dismiss();
        }
    }
}
