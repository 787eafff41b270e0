/*
 * Backs a list of course downloads, where each row is one inner list of DownloadTask items. A
 * one-task row shows that task's progress and a pause/resume button, and a click on it opens the
 * finished download. A row with several tasks stands for a course group: it shows the task count,
 * and a click opens CoursesDownloadActivity. Checkbox state is kept per row position in a shared
 * map, and edit mode shows the checkboxes and sets the swipe delete width to zero. Each view
 * holder attaches a DownloadListener to the single task it shows, and every download event posts
 * notifyDataSetChanged to the main thread, which rebinds the rows through getView and
 * refreshStatus.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.CoursesDownloadActivity;
import com.zalmevik.hiclass.download.DownloadVideoUtil;
import com.zalmevik.hiclass.utils.FilletTransformation;
import com.zalmevik.hiclass.utils.SwipeLayoutManager;
import com.zalmevik.hiclass.view.CircleView;
import com.zalmevik.hiclass.view.SwipeLayout;
import com.zalmevik.hitv.download.bean.DownloadListener;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程下载任务管理
 *
 */
public class MyDownloadAdapter extends ArrayAdapter {
    /**
     * Read only inside getView, so a change made through isListEdit shows on screen only after the
     * rows are bound again.
     */
    private boolean mIsEdit = false;
    private int mResourceId;
    private Context mContext;
    private CheckClickListener mListener;
    private DeleteSwipeListener mDeleteListener;
    /**
     * Checkbox state keyed by row position, not by task. initCheck fills positions 0..size-1,
     * getView adds false for any position that is missing, and getMap hands out this same map.
     * Keys at or beyond the list size are ignored by isAllChecked.
     */
    private Map<Integer, Boolean> mCheckStatus = new HashMap<Integer, Boolean>();
    /**
     * Outer list has one entry per row; each inner list is either one task or a group of tasks.
     * The same list object is passed to the superclass, and getCount/getItem read it directly.
     */
    private List<List<DownloadTask>> mDownloadSortList;
    /**
     * Download callbacks and refreshStatus post their work here so that view changes run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public MyDownloadAdapter(Context context, int resourceId, List<List<DownloadTask>> sortList) {
        super(context, resourceId, sortList);
        mContext = context;
        mResourceId = resourceId;
        mDownloadSortList = sortList;
        // Seeds every current position as unchecked. With an empty list nothing is seeded, and
        // isAllChecked then returns true.
        initCheck(false);
    }

    @Override
    public int getCount() {
        return mDownloadSortList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDownloadSortList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // One-task rows report as disabled, so ListView's own item click does not fire for them;
        // both kinds of row take their clicks through the SwipeLayout listener set in getView.
        if (mDownloadSortList.get(position).size() == 1){
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyDownloadViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResourceId, null);
            viewHolder = new MyDownloadViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (MyDownloadViewHolder) convertView.getTag();
        }
        // refreshStatus posts its work to mHandler, so the row content is filled on a later
        // main-loop turn, after getView has returned.
        viewHolder.refreshStatus(mDownloadSortList.get(position));
        // 监听CheckBox并根据原来的状态来设置新的状态
        final int mPosition = position;
        // The new listener is installed before setChecked below. A recycled view's old listener,
        // bound to its previous position, therefore cannot record this row's state under the wrong
        // key. If setChecked changes the box, this listener writes the same value back and
        // notifies mListener.
        viewHolder.getDownloadCheck().setOnCheckedChangeListener((buttonView, isChecked) -> {
            mCheckStatus.put(mPosition, isChecked);
            if(mListener != null) {
                mListener.onCheckChanged();
                mListener.onAllChecked(isAllChecked());
            }
        });
        // Positions added after initCheck have no entry yet. Without this default, unboxing the
        // null in setChecked would throw a NullPointerException.
        if(mCheckStatus.get(mPosition) == null) {
            mCheckStatus.put(mPosition, false);
        }
        viewHolder.getDownloadCheck().setChecked(mCheckStatus.get(mPosition));

        // The swipe width is set on every bind because a converted view may come from a row bound
        // in the other mode.
        if (mIsEdit) {
            viewHolder.getSwipeLayout().mDeleteViewWidth = 0;
            viewHolder.getDownloadCheck().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getSwipeLayout().mDeleteViewWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_66);
            viewHolder.getDownloadCheck().setVisibility(View.GONE);
        }
        // Single-task row: getAppPackName is parsed as the knowledge id, and the page opens only
        // if that download is finished. Group row: the course page opens instead.
        viewHolder.getSwipeLayout().setOnItemClickListener(new SwipeLayout.OnItemClickListener() {
            @Override
            public void onItemClick() {
                HiLog.d("onItemClick:" + mPosition);
                List<DownloadTask> subList = mDownloadSortList.get(mPosition);
                if(subList.size() == 1){
                    // For example, "12345" parses to 12345. A non-numeric value prints a stack
                    // trace and leaves the id at 0, which is still passed to the finish check.
                    long courseKnowLageId = 0;
                    try {
                        courseKnowLageId = Long.parseLong(subList.get(0).getAppPackName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (DownloadVideoUtil.isDownloadFinishByKnowledgeId(courseKnowLageId)) {
                        DownloadVideoUtil.jumpPageFromManage(mContext, courseKnowLageId);
                    }
                }else {
                    showNoteDetailPage(subList);
                }
            }
        });
        // Closes the open swipe through SwipeLayoutManager first, then reports the position. The
        // adapter removes nothing itself; removal is left to mDeleteListener.
        viewHolder.getSwipeLayout().getDeleteView().setOnClickListener(view -> {
            SwipeLayoutManager.getInstance().quickClose();
            if(mDeleteListener != null){
                mDeleteListener.onDeleteChanged(mPosition);
            }
        });
        return convertView;
    }

    /**
     * courseId comes from the first task's subscriber id. FLAG_ACTIVITY_NEW_TASK is required when
     * mContext is not an Activity, since Android refuses to start an activity from a non-Activity
     * context without it.
     */
    public void showNoteDetailPage(List<DownloadTask> objData) {
        Intent intent = new Intent(mContext, CoursesDownloadActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("courseId", objData.get(0).getSubscriberId().longValue());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * One holder per inflated row view, stored as the view's tag and reused when the view is
     * converted. Child views are looked up on first access and then cached.
     */
    private class MyDownloadViewHolder {
        private View mContentView;
        private CheckBox mDownloadCheck;
        private ImageView mDownloadPic;
        private TextView mDownloadTitle;
        private TextView mCoursesTag;
        private TextView mDownloadStatus;
        private ImageView mDownloadStatusPic;
        private CircleView mDownloadProgress;
        private FrameLayout mDownloadOperation;
        private SwipeLayout mSwipelayout;
        /** The single task this row was last bound to, which holds mDownloadListener. */
        private DownloadTask mBoundTask;
        /**
         * Every callback except install-finish ignores its task argument and posts a full
         * notifyDataSetChanged. Each progress report therefore rebinds all visible rows, not just
         * this one.
         */
        private DownloadListener mDownloadListener = new DownloadListener() {
            @Override
            public void reportDownloadStart(DownloadTask downloadObj) {
                HiLog.d("CEXX ---> reportDownloadStart");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyDownloadAdapter.this.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void reportDownloadResume(DownloadTask downloadObj) {
                HiLog.d("CEXX ---> reportDownloadResume");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyDownloadAdapter.this.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void reportDownloadProgress(DownloadTask downloadObj) {
                HiLog.d("CEXX ---> reportDownloadProgress");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyDownloadAdapter.this.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void reportDownloadPause(DownloadTask downloadObj) {
                HiLog.d("CEXX ---> reportDownloadPause");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyDownloadAdapter.this.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void reportDownloadFinish(DownloadTask downloadObj) {
                HiLog.d("CEXX ---> reportDownloadFinish");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyDownloadAdapter.this.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void reportDownloadFailed(DownloadTask downloadObj) {
                HiLog.d("CEXX ---> reportDownloadFailed");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyDownloadAdapter.this.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void reportDownloadCancel(DownloadTask downloadObj) {
                HiLog.d("CEXX ---> reportDownloadCancel");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyDownloadAdapter.this.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void reportDownloadPatching(DownloadTask downloadObj) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyDownloadAdapter.this.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void reportDownloadWaiting(DownloadTask downloadObj) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyDownloadAdapter.this.notifyDataSetChanged();
                    }
                });

            }

            // Install-finish is the one event that triggers no refresh.
            @Override
            public void reportDownloadInstallFinish(DownloadTask downloadTask) {
            }
        };

        public MyDownloadViewHolder(View view) {
            mContentView = view;
            // Only the operation FrameLayout is looked up eagerly; the other views are found on
            // their first getter call.
            getDownloadOperation();
        }
        public CheckBox getDownloadCheck() {
            if (mDownloadCheck == null) {
                mDownloadCheck = mContentView.findViewById(R.id.cb_download_choice);
            }
            return mDownloadCheck;
        }
        public ImageView getDownloadPic() {
            if (mDownloadPic == null) {
                mDownloadPic = mContentView.findViewById(R.id.iv_download_pic);
            }
            return mDownloadPic;
        }
        public TextView getDownloadTitle() {
            if (mDownloadTitle == null) {
                mDownloadTitle = mContentView.findViewById(R.id.tv_download_title);
            }
            return mDownloadTitle;
        }
        public TextView getCoursesTag() {
            if (mCoursesTag == null) {
                mCoursesTag = mContentView.findViewById(R.id.tv_courses_tag);
            }
            return mCoursesTag;
        }
        public TextView getDownloadStatus() {
            if (mDownloadStatus == null) {
                mDownloadStatus = mContentView.findViewById(R.id.tv_download_status);
            }
            return mDownloadStatus;
        }
        public CircleView getDownloadProgress() {
            if (mDownloadProgress == null) {
                mDownloadProgress = mContentView.findViewById(R.id.pb_download_progress);
            }
            return mDownloadProgress;
        }
        public ImageView getDownloadStatusPic() {
            if (mDownloadStatusPic == null) {
                mDownloadStatusPic = mContentView.findViewById(R.id.iv_download_status);
            }
            return mDownloadStatusPic;
        }
        public FrameLayout getDownloadOperation() {
            if (mDownloadOperation == null) {
                mDownloadOperation = mContentView.findViewById(R.id.fl_download_operation);
            }
            return mDownloadOperation;
        }
        public SwipeLayout getSwipeLayout() {
            if (mSwipelayout == null) {
                mSwipelayout = mContentView.findViewById(R.id.sl_delete_item);
            }
            return mSwipelayout;
        }
        /**
         * Binds one row from its task list: a one-task list gets the listener, the pause/resume
         * button and status display, while a longer list gets the group title, tag and count.
         */
        public void refreshStatus(List<DownloadTask> downloadTaskList) {
            FilletTransformation fillet = new FilletTransformation(4);
            // The same drawable serves as placeholder and error image, and skipMemoryCache(true)
            // keeps Glide's in-memory cache out of these loads.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.shape_placeholder_bg).skipMemoryCache(true).transform(fillet).error(R.drawable.shape_placeholder_bg);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener moves off the task this row showed before, if it now shows
                    // another task or a group.
                    DownloadTask singleTask = downloadTaskList.size() == 1 ? downloadTaskList.get(0) : null;
                    // Compared by identity. When the row still shows the same task, its listener
                    // is left in place and addDownloadListener below is called again for that
                    // task.
                    if (mBoundTask != null && mBoundTask != singleTask) {
                        mBoundTask.removeDownloadListener(mDownloadListener);
                    }
                    mBoundTask = singleTask;
                    if (downloadTaskList.size() == 1) {
                        /**如果该集合只有一条数据，则正常显示.*/
                        final DownloadTask downloadTask = downloadTaskList.get(0);
                        if(downloadTask != null){
                            downloadTask.addDownloadListener(mDownloadListener);
                        }
                        // Pause and Waiting are the states drawn with the pause icon, so a click
                        // on them pauses the task; Continue and Retry are drawn as paused, so a
                        // click on them starts the download again.
                        getDownloadOperation().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DownloadVideoUtil.KnowledgeStatus clickStatus = DownloadVideoUtil.checkLearningStatusDis(downloadTask);
                                if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Pause.equals(clickStatus) ||
                                        DownloadVideoUtil.KnowledgeStatus.Knowledge_Waiting.equals(clickStatus)) {
                                    DownloadVideoUtil.pauseDownloadTask(downloadTask);
                                } else if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Continue.equals(clickStatus) ||
                                        DownloadVideoUtil.KnowledgeStatus.Knowledge_Retry.equals(clickStatus)) {
                                    DownloadVideoUtil.doDownloadTask(downloadTask, mContext);
                                }
                            }
                        });
                        if(downloadTask != null){
                            getDownloadTitle().setText(downloadTask.getAppName());
                            getCoursesTag().setVisibility(View.GONE);
                            String url = downloadTask.getGenreInfo();
                            // The title's tag holds the last image URL loaded into this row, and
                            // String.valueOf turns a missing tag into "null". The image is
                            // reloaded only when the URL differs or is empty, so a recycled row
                            // with the same URL skips the load and a row without a URL does not
                            // keep an old picture.
                            String tag = String.valueOf(getDownloadTitle().getTag());
                            if(TextUtils.isEmpty(url) || !url.equals(tag)){
                                getDownloadTitle().setTag(url);
                                Glide.with(mContext).load(url).apply(options).into(getDownloadPic());
                            }
                        }
                        DownloadVideoUtil.KnowledgeStatus keyStatus = DownloadVideoUtil.checkLearningStatusDis(downloadTask);
                        if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Undownload.equals(keyStatus)) {
                            /**还未有下载动作，什么都不显示.*/
                            getDownloadOperation().setVisibility(View.GONE);
                            getDownloadStatus().setText("");
                            getDownloadProgress().setProgress(0);
                        } else if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Pause.equals(keyStatus) ||
                                DownloadVideoUtil.KnowledgeStatus.Knowledge_Waiting.equals(keyStatus)) {
                            /**下载中*/
                            if(downloadTask != null){
                                // The progress value is cast to int before formatting, so 42.9 is
                                // shown as 42, followed by the appended "%".
                                getDownloadStatus().setText(mContext.getString(R.string.my_download_progress, (int)downloadTask.getProgress()) + "%");
                                getDownloadOperation().setVisibility(View.VISIBLE);
                                getDownloadStatusPic().setImageResource(R.drawable.icon_download_pause);
                                getDownloadProgress().setProgress((int)downloadTask.getProgress());
                            }
                        } else if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Continue.equals(keyStatus) ||
                                DownloadVideoUtil.KnowledgeStatus.Knowledge_Retry.equals(keyStatus)){
                            /**暂停状态*/
                            getDownloadOperation().setVisibility(View.VISIBLE);
                            // Paused display: the status text says paused, the icon switches to
                            // the process drawable, and the ring keeps the current progress.
                            getDownloadStatus().setText(mContext.getResources().getString(R.string.download_task_pause));
                            getDownloadStatusPic().setImageResource(R.drawable.icon_download_process);
                            getDownloadProgress().setProgress((int)downloadTask.getProgress());
                        } else if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Finish.equals(keyStatus)){
                            /**下载完成*/
                            getDownloadStatus().setText(mContext.getResources().getString(R.string.download_task_finished));
                            getDownloadOperation().setVisibility(View.GONE);
                            // A finished task always shows a full ring, whatever value getProgress
                            // holds.
                            getDownloadProgress().setProgress(100);
                        }
                    } else {
                        /**如果该集合有多条数据，则隐藏下载按钮.*/
                        getDownloadOperation().setVisibility(View.GONE);
                        // Group rows take their title from the first task's getIconCachePath and
                        // their image from its getAppIconUrl. The status text carries the task
                        // count; for example, three tasks pass 3 to download_course_num.
                        getDownloadTitle().setText(downloadTaskList.get(0).getIconCachePath());
                        getCoursesTag().setVisibility(View.VISIBLE);
                        getDownloadStatus().setText(mContext.getString(R.string.download_course_num, downloadTaskList.size()));
                        String url = downloadTaskList.get(0).getAppIconUrl();
                        String tag = String.valueOf(getDownloadTitle().getTag());
                        if(TextUtils.isEmpty(url) || !url.equals(tag)){
                            getDownloadTitle().setTag(url);
                            // The image loads only when mContext is an Activity that is not
                            // finishing. The tag is set before this check, so a later bind with
                            // the same URL skips the load even if it was skipped here.
                            if (mContext instanceof Activity) {
                                if (((Activity) mContext).isFinishing()) {
                                    return;
                                }
                                Glide.with(mContext).load(url).apply(options).into(getDownloadPic());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Only stores the flag; rows switch mode when getView next runs, for example after
     * notifyDataSetChanged.
     */
    public void isListEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }
    /**
     * Overwrites positions 0..size-1 with one value, for example to check or clear every row. It
     * does not notify the list and does not remove keys beyond the current size.
     */
    public void initCheck(boolean isAllChecked) {
        for (int i = 0; i < mDownloadSortList.size(); i++) {
            mCheckStatus.put(i, isAllChecked);
        }
    }
    /**
     * A position missing from the map counts as unchecked. An empty list returns true because the
     * loop never runs.
     */
    public boolean isAllChecked() {
        for (int i = 0; i < mDownloadSortList.size(); i++) {
            if(!Boolean.TRUE.equals(mCheckStatus.get(i))){
                return false;
            }
        }
        return true;
    }
    /**
     * Returns the live map, so any change the caller makes shows on the next bind.
     */
    public Map<Integer, Boolean> getMap() {
        return mCheckStatus;
    }
    public void setCheckListener(CheckClickListener listener) {
        mListener = listener;
    }

    public void setDeteteListener(DeleteSwipeListener listener) {
        mDeleteListener = listener;
    }

    /**
     * Both methods are called, in order, from the checkbox listener, including when setChecked
     * changes a box during binding.
     */
    public interface CheckClickListener {
        void onCheckChanged();
        void onAllChecked(boolean isChecked);
    }
    public interface DeleteSwipeListener {
        /**
         * Receives the row position in mDownloadSortList at the time the row was bound.
         */
        void onDeleteChanged(int position);
    }
}
