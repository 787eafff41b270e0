/*
 * Shows a list of DownloadTask rows, each with a title, a cover image, a checkbox used in edit
 * mode, a swipe-out delete button and a download progress control. getView reuses rows through a
 * holder. The holder moves its DownloadListener to whichever task the row now shows and redraws
 * the status button on the main thread. Download events post notifyDataSetChanged, so every
 * visible row rebinds. Checkbox state is kept in mCheckStatus by position and is shared by
 * getView, initCheck, isAllChecked and getMap. Callers hear about toggles through
 * CheckClickListener and about delete clicks through DeleteSwipeListener.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevik.hiclass.R;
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

public class CoursesDownloadAdapter extends ArrayAdapter {

    private Context mContext;
    private List<DownloadTask> mDownloadTaskList;
    private CheckClickListener mListener;
    private boolean mIsEdit = false;
    /**
     * Checked state by row position. Every index from 0 to size-1 is filled with false by the
     * constructor, and getView fills any index it meets that has no entry yet, because
     * isAllChecked and setChecked unbox these values.
     */
    private Map<Integer, Boolean> mCheckStatus = new HashMap<>();
    /**
     * Main-thread handler used to post notifyDataSetChanged from download callbacks and to post
     * refreshDownloadBtn from refreshStatus.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The constructor's textViewResourceId is stored here and inflated as the whole row layout in
     * getView.
     */
    private int mResourceId;
    private DeleteSwipeListener mDeleteListener;

    public CoursesDownloadAdapter(Context context, int textViewResourceId, List<DownloadTask> objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.mResourceId = textViewResourceId;
        this.mDownloadTaskList = objects;

        // Gives every starting position an unchecked entry, so isAllChecked finds a value for each
        // index.
        initCheck(false);
    }

    @Override
    public int getCount() {
        return mDownloadTaskList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDownloadTaskList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot, not the task, when the list
        // changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final KnowledgeDownloadViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResourceId, null);
            viewHolder = new KnowledgeDownloadViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (KnowledgeDownloadViewHolder) convertView.getTag();
        }

        // Options are rebuilt on each bind: the same shape drawable serves as placeholder and
        // error image, and the memory cache is skipped for every load.
        FilletTransformation filletTransformation = new FilletTransformation(4);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.shape_placeholder_bg).skipMemoryCache(true).transform(filletTransformation).
                error(R.drawable.shape_placeholder_bg);

        final DownloadTask downloadTask = mDownloadTaskList.get(position);
        viewHolder.getDownloadTitle().setText(downloadTask.getAppName());
        String tempUrl = downloadTask.getGenreInfo();
        // The title view's tag remembers the image URL this recycled row last loaded;
        // String.valueOf turns a missing tag into the text "null" for the comparison below.
        String url = String.valueOf(viewHolder.getDownloadTitle().getTag());

        // A row that already shows this same non-empty URL is not reloaded; a null or empty URL
        // always takes the else branch.
        if (!TextUtils.isEmpty(tempUrl) && tempUrl.equals(url)) {
            // 图片路径相同不刷新
        } else {
            viewHolder.getDownloadTitle().setTag(tempUrl);
            // Glide rejects loads for a destroyed Activity, so the load only runs when the context
            // is an Activity that isn't finishing; a non-Activity context never loads. The tag is
            // already set, so a later bind with the same URL won't retry.
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                Glide.with(mContext).load(tempUrl).apply(options).into(viewHolder.getDownloadPic());
            }
        }

        viewHolder.refreshStatus(downloadTask);

        // The listener is replaced before setChecked below, so when restoring the saved state
        // fires it, it writes to this bind's position. Example: a row moves from position 3
        // (checked) to position 7 (unchecked); setChecked(false) stores false under 7, and entry 3
        // stays true.
        viewHolder.getDownloadCheck().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mCheckStatus.put(position, b);

                if (mListener != null) {
                    mListener.onCheckChanged();
                    mListener.onAllChecked(isAllChecked());
                }
            }
        });

        // Covers positions past the size seen at construction or at the last initCheck, so
        // setChecked never unboxes a null.
        if (mCheckStatus.get(position) == null) {
            mCheckStatus.put(position, false);
        }
        viewHolder.getDownloadCheck().setChecked(mCheckStatus.get(position));

        // Edit mode shows the checkbox and sets the swipe layout's delete width to 0; otherwise
        // the width comes from the dimension resource and the checkbox is hidden.
        if (mIsEdit) {
            viewHolder.getSwipeLayout().mDeleteViewWidth = 0;
            viewHolder.getDownloadCheck().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getSwipeLayout().mDeleteViewWidth = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.webdemen_66);
            viewHolder.getDownloadCheck().setVisibility(View.GONE);
        }

        viewHolder.getSwipeLayout().setOnItemClickListener(new SwipeLayout.OnItemClickListener() {
            @Override
            public void onItemClick() {
                // The task is looked up again by the captured position when the click happens.
                DownloadTask downloadTask = mDownloadTaskList.get(position);
                // The task's package-name field is parsed as a decimal knowledge id; if the text
                // isn't a number, the id stays 0 and is still passed to the check below.
                long knowledgeId = 0;
                try {
                    knowledgeId = Long.parseLong(downloadTask.getAppPackName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a finished download opens its page; a click on an unfinished row does
                // nothing.
                if (DownloadVideoUtil.isDownloadFinishByKnowledgeId(knowledgeId)) {
                    DownloadVideoUtil.jumpPageFromManage(mContext, knowledgeId);
                }
            }
        });

        viewHolder.getSwipeLayout().getDeleteView().setOnClickListener(v -> {
            // Closes the open swipe menu first, then only reports the position; this adapter
            // removes nothing itself.
            SwipeLayoutManager.getInstance().quickClose();
            if (mDeleteListener != null) {
                mDeleteListener.onDeleteChanged(position);
            }
        });

        return convertView;
    }

    /**
     * Only stores the flag; existing rows change mode at their next getView, for example after
     * notifyDataSetChanged.
     */
    public void isListEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    /**
     * Sets indexes 0 to size-1 to isCheck. It neither refreshes rows nor calls mListener, and
     * entries above size-1 left from a longer list stay as they were.
     */
    public void initCheck(boolean isCheck) {
        for (int i = 0; i < mDownloadTaskList.size(); i++) {
            mCheckStatus.put(i, isCheck);
        }
    }

    /**
     * Returns false at the first unchecked index and true when none is unchecked, which includes
     * an empty list. It needs an entry for every index below size, because each value is unboxed.
     */
    public boolean isAllChecked() {
        for (int i = 0; i < mDownloadTaskList.size(); i++) {
            if (!mCheckStatus.get(i)) {
                return mCheckStatus.get(i);
            }
        }
        return true;
    }

    /**
     * Returns the live map, not a copy, so a caller's edits change what getView restores.
     */
    public Map<Integer, Boolean> getMap() {
        return mCheckStatus;
    }

    public void setCheckListener(CheckClickListener listener) {
        this.mListener = listener;
    }

    public void setDeteteListener(DeleteSwipeListener deteteListener) {
        this.mDeleteListener = deteteListener;
    }

    /**
     * On every checkbox toggle, onCheckChanged is called first, then onAllChecked with the result
     * of isAllChecked.
     */
    public interface CheckClickListener {
        void onCheckChanged();

        void onAllChecked(boolean isCheck);
    }

    /**
     * Receives the row position when a row's delete view is clicked.
     */
    public interface DeleteSwipeListener {
        void onDeleteChanged(int position);
    }

    /**
     * Finds each row view once, on first use, and owns one DownloadListener that is attached to at
     * most one task at a time, the one tracked in mBoundTask.
     */
    private class KnowledgeDownloadViewHolder {

        private View mContentView;
        private CheckBox mDownloadCheck;
        private ImageView mDownloadPic;
        private TextView mDownloadTitle;
        private TextView mDownloadStatus;
        private CircleView mDownloadProgress;
        private ImageView mDownloadStatusPic;
        private FrameLayout mDownloadOperation;
        private SwipeLayout mSwipelayout;
        /** The task this row was last bound to, which holds mDownloadListener. */
        private DownloadTask mBoundTask;

        /**
         * Start, resume, progress, pause, finish, failed, patching and waiting events post
         * notifyDataSetChanged to the main thread, so all rows rebind and refreshStatus redraws
         * them. Cancel posts a runnable that does nothing, and install-finish does nothing at all.
         */
        private DownloadListener mDownloadListener = new DownloadListener() {
            @Override
            public void reportDownloadStart(DownloadTask downloadTask) {
                HiLog.d("CEXX ---> reportDownloadStart");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void reportDownloadResume(DownloadTask downloadTask) {
                HiLog.d("CEXX ---> reportDownloadResume");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void reportDownloadProgress(DownloadTask downloadTask) {
                HiLog.d("CEXX ---> reportDownloadProgress");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void reportDownloadPause(DownloadTask downloadTask) {
                HiLog.d("CEXX ---> reportDownloadPause");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void reportDownloadFinish(DownloadTask downloadTask) {
                HiLog.d("CEXX ---> reportDownloadFinish");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void reportDownloadFailed(DownloadTask downloadTask) {
                HiLog.d("CEXX ---> reportDownloadFailed");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void reportDownloadCancel(DownloadTask downloadTask) {
                HiLog.d("CEXX ---> reportDownloadCancel");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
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
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void reportDownloadWaiting(DownloadTask downloadTask) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        };

        public KnowledgeDownloadViewHolder(View contentView) {
            this.mContentView = contentView;
        }

        /**
         * Each lookup runs findViewById only once per holder; a holder always stays with the same
         * convertView.
         */
        public CheckBox getDownloadCheck() {
            if (mDownloadCheck == null) {
                mDownloadCheck = mContentView.findViewById(R.id.cb_knowledge_choice);
            }
            return mDownloadCheck;
        }

        public ImageView getDownloadPic() {
            if (mDownloadPic == null) {
                mDownloadPic = mContentView.findViewById(R.id.iv_knowledge_pic);
            }
            return mDownloadPic;
        }

        public TextView getDownloadTitle() {
            if (mDownloadTitle == null) {
                mDownloadTitle = mContentView.findViewById(R.id.tv_knowledge_title);
            }
            return mDownloadTitle;
        }

        public TextView getDownloadStatus() {
            if (mDownloadStatus == null) {
                mDownloadStatus = mContentView.findViewById(R.id.tv_download_status);
            }
            return mDownloadStatus;
        }

        public CircleView getDownloadProgress() {
            if (mDownloadProgress == null) {
                mDownloadProgress = mContentView.findViewById(R.id.pb_knowledge_progress);
            }
            return mDownloadProgress;
        }

        public ImageView getDownloadStatusPic() {
            if (mDownloadStatusPic == null) {
                mDownloadStatusPic = mContentView.findViewById(R.id.iv_knowledge_status);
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
         * Runs on every bind, including the rebinds triggered by this holder's own listener. The
         * listener moves from the task last bound to this row to the new one (addDownloadListener
         * ignores a repeat on the same task).
         */
        public void refreshStatus(DownloadTask downloadTask) {
            if (mBoundTask != null && mBoundTask != downloadTask) {
                mBoundTask.removeDownloadListener(mDownloadListener);
            }
            mBoundTask = downloadTask;
            if (downloadTask != null) {
                downloadTask.addDownloadListener(mDownloadListener);
            }
            // The button redraw is posted, so it runs after getView returns and reads the task
            // state at that later moment.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshDownloadBtn(downloadTask);
                }
            });
        }

        private void refreshDownloadBtn(DownloadTask downloadTask) {
            // The status is read once and captured by the click listener, so a click acts on the
            // status seen at the last redraw.
            DownloadVideoUtil.KnowledgeStatus mDownloadTaskStatus = DownloadVideoUtil.checkLearningStatusDis(downloadTask);
            getDownloadOperation().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For Pause or Waiting a click pauses the task, and for Continue or Retry it
                    // starts the download; for any other status a click does nothing.
                    if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Pause.equals(mDownloadTaskStatus) ||
                            DownloadVideoUtil.KnowledgeStatus.Knowledge_Waiting.equals(mDownloadTaskStatus)) {
                        DownloadVideoUtil.pauseDownloadTask(downloadTask);
                    } else if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Continue.equals(mDownloadTaskStatus) ||
                            DownloadVideoUtil.KnowledgeStatus.Knowledge_Retry.equals(mDownloadTaskStatus)) {
                        DownloadVideoUtil.doDownloadTask(downloadTask, mContext);
                    }
                }
            });
            // Undownload hides the button and resets progress to 0; the status text is left as it
            // was.
            if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Undownload.equals(mDownloadTaskStatus)) {
                getDownloadOperation().setVisibility(View.GONE);
                getDownloadProgress().setProgress(0);
            } else if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Pause.equals(mDownloadTaskStatus) ||
                    DownloadVideoUtil.KnowledgeStatus.Knowledge_Waiting.equals(mDownloadTaskStatus)) {
                getDownloadOperation().setVisibility(View.VISIBLE);
                getDownloadStatusPic().setImageResource(R.drawable.icon_download_pause);
                //判断当前状态是否是完成
                DownloadVideoUtil.KnowledgeStatus currentStatus = DownloadVideoUtil.checkLearningStatusDis(downloadTask);
                if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Finish.equals(currentStatus)) {
                    getDownloadOperation().setVisibility(View.INVISIBLE);
                } else {
                    getDownloadOperation().setVisibility(View.VISIBLE);
                }

                if (downloadTask != null) {
                    // The formatted progress string gets "%" appended. The (int) cast drops any
                    // fraction, so a progress of 42.9 would show as 42.
                    getDownloadStatus().setText(mContext.getString(R.string.my_download_progress, (int) downloadTask.getProgress()) + "%");
                    getDownloadProgress().setProgress((int) downloadTask.getProgress());
                }
            } else if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Continue.equals(mDownloadTaskStatus)
                    || DownloadVideoUtil.KnowledgeStatus.Knowledge_Retry.equals(mDownloadTaskStatus)) {
                getDownloadOperation().setVisibility(View.VISIBLE);
                getDownloadStatus().setText(mContext.getResources().getString(R.string.download_task_pause));
                getDownloadStatusPic().setImageResource(R.drawable.icon_download_process);

                //判断当前状态是否是完成
                DownloadVideoUtil.KnowledgeStatus currentStatus = DownloadVideoUtil.checkLearningStatusDis(downloadTask);
                if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Finish.equals(currentStatus)) {
                    getDownloadOperation().setVisibility(View.INVISIBLE);
                } else {
                    getDownloadOperation().setVisibility(View.VISIBLE);
                }
                if (downloadTask != null) {
                    getDownloadProgress().setProgress((int) downloadTask.getProgress());
                }
            } else if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Finish.equals(mDownloadTaskStatus)) {
                // Finish shows the finished text, removes the button and sets progress to 100,
                // whatever getProgress returns.
                getDownloadStatus().setText(mContext.getResources().getString(R.string.download_task_finished));
                getDownloadOperation().setVisibility(View.GONE);
                getDownloadProgress().setProgress(100);
            }
        }

        /**
         * Lighter redraw: the button is invisible for Undownload or Finish and visible otherwise,
         * then the percentage text and progress are written.
         */
        private void refreshProgress(DownloadTask downloadTask) {
            DownloadVideoUtil.KnowledgeStatus status = DownloadVideoUtil.checkLearningStatusDis(downloadTask);
            if (DownloadVideoUtil.KnowledgeStatus.Knowledge_Undownload.equals(status)
                    || DownloadVideoUtil.KnowledgeStatus.Knowledge_Finish.equals(status)) {
                getDownloadOperation().setVisibility(View.INVISIBLE);
            } else {
                getDownloadOperation().setVisibility(View.VISIBLE);
            }
            if (downloadTask != null) {
                getDownloadStatus().setText(mContext.getString(R.string.my_download_progress, (int) downloadTask.getProgress()) + "%");
                getDownloadProgress().setProgress((int) downloadTask.getProgress());
            }
        }
    }
}
