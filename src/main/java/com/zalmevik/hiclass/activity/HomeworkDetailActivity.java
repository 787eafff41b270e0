/*
 * Shows one homework job and, once it has been submitted, the student's answer, the review and the
 * attachments. start() keeps the job and its ids both in static fields and in intent extras, and
 * onCreate takes them back, binds the views and takes the status and name from the job. Each
 * onResume first sets which sections are visible for mJobStatus and then requests the job detail,
 * which fills the prize, requirements, time line, score tag, answer text, reviewer comment and
 * attachment grid. Tapping a picture attachment opens a zoom pager over the pictures only. Recall
 * and do-homework both open DoHomeworkActivity, and a submit result from it changes mJobStatus,
 * which the following onResume draws.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.JobAttachAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.AttachModel;
import com.zalmevik.hiclass.model.HomeworkDetailResult;
import com.zalmevik.hiclass.model.HomeworkListResult;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.GsonUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.view.ImageZoomViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 作业详情
 */
public class HomeworkDetailActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Request code for DoHomeworkActivity; onActivityResult only reacts to results that carry this
     * code.
     */
    public static final int RESULT_JOB_DETAIL = 0x01;

    /**
     * Job status codes as read from the job; onCreate maps any value outside 1..5 to
     * JOB_STATUS_WORK, and refleshPage only changes views for statuses 2 to 5.
     */
    private static final int JOB_STATUS_UNSTART = 1;
    private static final int JOB_STATUS_WORK = 2;
    private static final int JOB_STATUS_UNREVIEW = 3;
    private static final int JOB_STATUS_REVIEWING = 4;
    private static final int JOB_STATUS_FINISHED = 5;
    /**
     * Extra that DoHomeworkActivity puts in its result; onActivityResult reads it with 0 as the
     * default.
     */
    private static final String RETURN_STATUS = "returnStatus";

    /**
     * Launch arguments are kept in static fields, and in intent extras that onCreate takes them
     * back from, so they are there after the process is recreated. The next start() call
     * overwrites them, and every read checks sJob for null first.
     */
    private static HomeworkListResult.JobRet sJob;
    private static long sTrainId;
    private static long sWorkId;
    private static long sEndTime;
    private static boolean sResetEdit;
    /**
     * Extra holding the job serialized to JSON by Gson.
     */
    private static final String EXTRA_JOB = "extra_job";
    private ImageView mPageBack;
    private Button mDoHomework;
    private TextView mResetEdit;
    private TextView mHomeWorkContent;
    private TextView mDeadlineTime;
    private TextView mPrizeContent;
    private TextView mHomeworkRequest;
    private LinearLayout mHomeworkContentModel;
    private LinearLayout mTeacherComment;
    private LinearLayout mReViewModel;
    private TextView mJobContentText;
    private TextView mTeacherCommentText;
    private TextView mCommentTime;
    private TextView mTeacherName;

    private GridView mJobAttach;
    private JobAttachAdapter mAdapter;

    /**
     * Attachment type codes from the detail response; a list whose only entry has type 0 means
     * there are no attachments, and only video, audio and picture entries reach the grid.
     */
    private static final int ATTACH_EMPTY = 0;
    private static final int ATTACH_TYPE_VIDEO = 1;
    private static final int ATTACH_TYPE_AUDIO = 2;
    private static final int ATTACH_TYPE_TEXT = 3;
    private static final int ATTACH_TYPE_PIC = 4;

    private ImageZoomViewPager mImageZoom;

    private ImageView mStatusTag;

    private FrameLayout mStatusModel;

    private String mJobContent;

    /**
     * Id of the submitted answer from the detail response, sent with the recall request; it stays
     * 0 until a detail request has succeeded.
     */
    private long mJobRetId;

    private TextView mJobScore;

    /**
     * Formats in the default locale and time zone; the deadline, submit and review times all
     * arrive in seconds and are multiplied by 1000 first.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    private HomeworkDetailResult mHomeworkDetailResult = new HomeworkDetailResult();

    /**
     * Status that refleshPage and the time line in initData switch on; it stays JOB_STATUS_WORK
     * when no job was given.
     */
    private int mJobStatus = JOB_STATUS_WORK;

    /**
     * Returns without launching when job is null. endTime is in seconds; 0 makes the page show the
     * limit-time text instead of a date.
     */
    public static void start(Context context, HomeworkListResult.JobRet job, long trainId, long workId, long endTime, boolean resetEdit) {
        if (job == null) {
            return;
        }
        sJob = job;
        sTrainId = trainId;
        sWorkId = workId;
        sEndTime = endTime;
        sResetEdit = resetEdit;
        Intent intent = new Intent(context, HomeworkDetailActivity.class);
        intent.putExtra(EXTRA_JOB, GsonUtil.getInstance().toJson(job)).putExtra(TRAIN_ID, trainId)
                .putExtra(WORK_ID, workId).putExtra(JOB_END_TIME, endTime).putExtra(JOB_RESET, resetEdit);
        context.startActivity(intent);
    }

    /**
     * Keys used for the launch intent here and for the bundle handed to DoHomeworkActivity, so a
     * change must match on the reading side.
     */
    public static final String JOB_ID = "jobId";
    public static final String WORK_ID = "workId";
    public static final String TRAIN_ID = "trainId";
    public static final String JOB_CONTENT = "jobContent";
    public static final String JOB_RESET = "jonReset";
    public static final String JOB_STATUS = "jobStatus";
    public static final String JOB_END_TIME = "jobEndTime";

    /**
     * The same list instance is given to JobAttachAdapter and later cleared and refilled in place,
     * which is why notifyDataSetChanged is enough to update the grid.
     */
    private List<AttachModel.Attachments> mAttachments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a launch through start() carries these extras; the job is rebuilt from JSON, and
        // each primitive falls back to its current static value when its extra is missing.
        if (getIntent().hasExtra(EXTRA_JOB)) {
            sJob = GsonUtil.getInstance().toObject(getIntent().getStringExtra(EXTRA_JOB), HomeworkListResult.JobRet.class);
            sTrainId = getIntent().getLongExtra(TRAIN_ID, sTrainId);
            sWorkId = getIntent().getLongExtra(WORK_ID, sWorkId);
            sEndTime = getIntent().getLongExtra(JOB_END_TIME, sEndTime);
            sResetEdit = getIntent().getBooleanExtra(JOB_RESET, sResetEdit);
        }
        setContentView(R.layout.activity_homework_detail);
        mPageBack = findViewById(R.id.iv_page_back);
        mDoHomework = findViewById(R.id.btn_do_homework);
        mResetEdit = findViewById(R.id.tv_reset_edit);
        mHomeWorkContent = findViewById(R.id.tv_homework_content);
        mDeadlineTime = findViewById(R.id.tv_update_time);
        mPrizeContent = findViewById(R.id.tv_prize_content);
        mHomeworkRequest = findViewById(R.id.tv_homework_target);
        mHomeworkContentModel = findViewById(R.id.ll_my_homework);
        mTeacherComment = findViewById(R.id.ll_teacher_comment);
        mReViewModel = findViewById(R.id.ll_review_model);
        mJobContentText = findViewById(R.id.tv_job_content);
        mTeacherCommentText = findViewById(R.id.tv_teather_comment);
        mCommentTime = findViewById(R.id.tv_comment_time);
        mTeacherName = findViewById(R.id.tv_teacher_name);
        mJobAttach = findViewById(R.id.gv_attach_list);
        mImageZoom = findViewById(R.id.vp_pic_content);
        mStatusTag = findViewById(R.id.iv_status_tag);
        mStatusModel = findViewById(R.id.fl_status_tag);
        mJobScore = findViewById(R.id.tv_job_score);

        mAdapter = new JobAttachAdapter(this, mAttachments);
        mJobAttach.setAdapter(mAdapter);
        mResetEdit.setOnClickListener(this);
        mPageBack.setOnClickListener(this);
        mDoHomework.setOnClickListener(this);

        if (null != sJob) {
            mJobStatus = sJob.getJobStatus();
            mJobContent = sJob.getName();
            // For example, a status of 0 or 7 is displayed as JOB_STATUS_WORK (2).
            if (mJobStatus > JOB_STATUS_FINISHED|| mJobStatus < JOB_STATUS_UNSTART) {
                mJobStatus = JOB_STATUS_WORK;
            }
            mHomeWorkContent.setText(mJobContent);
        }
        // The adapter reports the index in the full attachment list, which showZoom converts to a
        // picture-only index.
        mAdapter.setItemClickListener(position -> showZoom(position));
    }

    /**
     * Sets visibility only: work shows the do-homework button and hides the review section;
     * unreviewed shows the review section plus the recall link; reviewing hides the recall link;
     * finished also shows the status tag frame, while initData sets the teacher comment visibility
     * from the evaluation.
     */
    private void refleshPage() {
        if (mJobStatus == JOB_STATUS_WORK) {
            mReViewModel.setVisibility(View.GONE);
            mDoHomework.setVisibility(View.VISIBLE);
            mResetEdit.setVisibility(View.INVISIBLE);
            mStatusModel.setVisibility(View.GONE);
        } else if (mJobStatus == JOB_STATUS_UNREVIEW) {
            mReViewModel.setVisibility(View.VISIBLE);
            mDoHomework.setVisibility(View.GONE);
            mHomeworkContentModel.setVisibility(View.VISIBLE);
            mTeacherComment.setVisibility(View.GONE);
            mStatusModel.setVisibility(View.GONE);
            mResetEdit.setVisibility(View.VISIBLE);
        } else if (mJobStatus == JOB_STATUS_REVIEWING) {
            mReViewModel.setVisibility(View.VISIBLE);
            mDoHomework.setVisibility(View.GONE);
            mHomeworkContentModel.setVisibility(View.VISIBLE);
            mTeacherComment.setVisibility(View.GONE);
            mStatusModel.setVisibility(View.GONE);
            mResetEdit.setVisibility(View.INVISIBLE);
        } else if (mJobStatus == JOB_STATUS_FINISHED) {
            mReViewModel.setVisibility(View.VISIBLE);
            mDoHomework.setVisibility(View.GONE);
            mHomeworkContentModel.setVisibility(View.VISIBLE);
            mStatusModel.setVisibility(View.VISIBLE);
            mResetEdit.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The pager holds only pictures, so each non-picture before the tapped index moves the index
     * down by one; with types [audio, pic, video, pic] and position 3, the two non-pictures at 0
     * and 2 leave positionReal 1, the second picture.
     */
    private void showZoom(int position) {
        List<AttachModel.Attachments> picAttachments = new ArrayList<>();
        int positionReal = position;
        if (mAttachments != null) {
            for (int i = 0; i < mAttachments.size(); i ++) {
                if (mAttachments.get(i).getType() == ATTACH_TYPE_PIC) {
                    picAttachments.add(mAttachments.get(i));
                } else {
                    if (i < position) {
                        positionReal --;
                    }
                }
            }
        }
        mImageZoom.setVisibility(View.VISIBLE);
        // A fresh adapter is set on each tap; each page is a PhotoView, which supports zoom
        // gestures.
        mImageZoom.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return picAttachments.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView imageView = new PhotoView(container.getContext());
                if (!isFinishing()) {
                    Glide.with(imageView).load(picAttachments.get(position).getUrl()).into(imageView);
                }
                // Tapping the open picture closes the whole pager.
                imageView.setOnClickListener(view -> {
                    mImageZoom.setVisibility(View.GONE);
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        mImageZoom.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        // positionReal can equal the picture count when the tapped item is not a picture and no
        // picture follows it; the pager then keeps its default page.
        if (positionReal < picAttachments.size()) {
            mImageZoom.setCurrentItem(positionReal);
        }
    }

    private void initData() {

        if (null != sJob) {
                // The train id is sent as a string; the callback runs on every resume, since
                // initData is called from onResume.
                RequestUtil.getInstance().getJobDetail(this, sJob.getJobId(), "" + sTrainId, new RequestUtil.RequestCallback<HomeworkDetailResult.Data>() {
                    @Override
                    public void success(HomeworkDetailResult.Data data) {
                        // Cleared first so that repeated resumes do not add the same attachments
                        // again.
                        if (mAttachments != null) {
                            mAttachments.clear();
                        }
                        mHomeworkDetailResult.setData(data);
                        HomeworkDetailResult.Data dataTemp = mHomeworkDetailResult.getData();
                        mJobRetId = dataTemp.getJobRetId();
                        mPrizeContent.setText(getResources().getString(R.string.job_prize, dataTemp.getRewardPoints()));
                        mHomeworkRequest.setText(dataTemp.getRequires());
                        StringBuilder timer = new StringBuilder();
                        // In the work state the line is the deadline label plus the end time, or
                        // the limit-time text when sEndTime is 0; every other status shows the
                        // submit label with the commit time from the response.
                        if (mJobStatus == JOB_STATUS_WORK) {
                            timer.append(getResources().getString(R.string.deadline_time));
                            if (sEndTime != 0) {
                                timer.append(mSimpleDateFormat.format(new Date(sEndTime * 1000L)));
                            } else {
                                timer.append(getResources().getString(R.string.limit_time));
                            }
                        } else {
                            timer.append(getResources().getString(R.string.summit_time));
                            timer.append(mSimpleDateFormat.format(new Date(dataTemp.getCommitTime() * 1000L)));
                        }
                        mDeadlineTime.setText(timer.toString());

                        // Order of precedence for the tag: essence, then not passed, then score
                        // type 2, then full marks, then a plain score. Full marks means the score
                        // lies within 0.01 of the maximum, so 99.995 against 100 still counts.
                        float scoreFloat = sJob.getScore();
                        if (sJob.isEssence()) {
                            mJobScore.setVisibility(View.GONE);
                            mStatusTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_marrow_tag));
                        } else if (sJob.isPassed() == false) {
                            mJobScore.setVisibility(View.GONE);
                            mStatusTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_disqualified_tag));
                        } else if (sJob.getScoreType() == 2) {
                            mJobScore.setVisibility(View.GONE);
                            mStatusTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_job_score));
                        } else  if ((Math.abs(scoreFloat - dataTemp.getMaxScore())) < 0.01) {
                            mJobScore.setVisibility(View.GONE);
                            mStatusTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_full_marks));
                        } else {
                            mJobScore.setVisibility(View.VISIBLE);
                            mStatusTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_job_score));
                            // The score is cut toward zero, so 87.6 shows "87"; a negative score
                            // leaves the text unchanged.
                            if (scoreFloat >= 0) {
                                mJobScore.setText(String.valueOf((int)scoreFloat));
                            }
                        }
                        String mContentText = UtilTools.stringCovert(dataTemp.getTextContent());
                        mJobContentText.setText(mContentText);
                        if (TextUtils.isEmpty(dataTemp.getEvaluation())) {
                            mTeacherComment.setVisibility(View.GONE);
                        } else {
                            mTeacherComment.setVisibility(View.VISIBLE);
                            mTeacherCommentText.setText(UtilTools.stringCovert(dataTemp.getEvaluation()));
                            mCommentTime.setText(mSimpleDateFormat.format(new Date(dataTemp.getReviewTime() * 1000L)));
                            // Only the first character of the reviewer's name is shown, followed
                            // by the reviewer_name string; an empty name leaves the view's
                            // previous text.
                            if (dataTemp.getReviewerName().length() != 0) {
                                String name = dataTemp.getReviewerName().substring(0, 1);
                                String reviewerName = getResources().getString(R.string.reviewer_name);
                                mTeacherName.setText(name + reviewerName);
                            }
                        }

                        List<HomeworkDetailResult.Attachment> attachmentsTemp = dataTemp.getAttachments();
                        if (attachmentsTemp != null) {
                            // A single entry of type 0 hides the grid and returns before
                            // notifyDataSetChanged.
                            if (attachmentsTemp.size() == 1 && attachmentsTemp.get(0).getType() == ATTACH_EMPTY) {
                                mJobAttach.setVisibility(View.GONE);
                                return;
                            }
                            // Each entry is copied into an AttachModel.Attachments with the same
                            // type and URL; text and unknown types are skipped.
                            for (int i = 0; i < attachmentsTemp.size(); i ++) {
                                int type = attachmentsTemp.get(i).getType();
                                if (type == ATTACH_TYPE_AUDIO) {
                                    AttachModel.Attachments attachment = new AttachModel.Attachments();
                                    attachment.setType(ATTACH_TYPE_AUDIO);
                                    attachment.setUrl(attachmentsTemp.get(i).getUrl());
                                    mAttachments.add(attachment);
                                } else if (type == ATTACH_TYPE_VIDEO) {
                                    AttachModel.Attachments attachment = new AttachModel.Attachments();
                                    attachment.setType(ATTACH_TYPE_VIDEO);
                                    attachment.setUrl(attachmentsTemp.get(i).getUrl());
                                    mAttachments.add(attachment);
                                } else if (type == ATTACH_TYPE_PIC) {
                                    AttachModel.Attachments attachment = new AttachModel.Attachments();
                                    attachment.setType(ATTACH_TYPE_PIC);
                                    attachment.setUrl(attachmentsTemp.get(i).getUrl());
                                    mAttachments.add(attachment);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void fail(int code, String msg) {

                    }
                });
        }
    }

    @Override
    protected void onResume() {
        // Visibility is set before the request is made, so a status set by onActivityResult shows
        // at once, and the detail is fetched again after every return to this page.
        refleshPage();
        initData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closes the adapter's player before the activity goes away.
        mAdapter.closePlayer();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mResetEdit)) {
            if (sJob != null) {
                // On success sResetEdit becomes true, so the bundle built by showDoHomework tells
                // the editor to open in reset mode; this page then finishes.
                RequestUtil.getInstance().postJonRecall(this, sJob.getJobId(), sWorkId, mJobRetId, new RequestUtil.RequestCallback<Integer>() {
                    @Override
                    public void success(Integer result) {
                        sResetEdit = true;
                        ToastUtils.showShortToast(getResources().getString(R.string.unreset_success));
                        showDoHomework();
                        finish();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        ToastUtils.showShortToast(getResources().getString(R.string.unreset_warning));
                    }
                });
            }
        } else if (v.equals(mDoHomework)) {
            showDoHomework();
        } else if (v.equals(mPageBack)) {
            // Closes the player before going back.
            mAdapter.closePlayer();
            onBackPressed();
        }
    }

    /**
     * Does nothing without a job; the ids and the reset flag go to DoHomeworkActivity in a Bundle
     * under the shared keys.
     */
    private void showDoHomework() {
        if (sJob != null) {
            Intent intent = new Intent(HomeworkDetailActivity.this, DoHomeworkActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong(JOB_ID, sJob.getJobId());
            bundle.putLong(WORK_ID, sWorkId);
            bundle.putLong(TRAIN_ID, sTrainId);
            bundle.putBoolean(JOB_RESET, sResetEdit);
            intent.putExtras(bundle);
            startActivityForResult(intent, RESULT_JOB_DETAIL);
        }
    }

    @Override

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a submit result for RESULT_JOB_DETAIL is handled: a returned status of 5 sets
        // unreviewed, and any other value sets reviewing, including a missing extra or a null
        // intent, both of which read as 0. The onResume that follows redraws the page.
        if (resultCode == Const.JobKey.RESULT_CODE_SUMMIT) {
            if (requestCode == RESULT_JOB_DETAIL) {
                int returnStatus = data != null ? data.getIntExtra(RETURN_STATUS, 0) : 0;
                if (returnStatus == JOB_STATUS_FINISHED) {
                    mJobStatus = JOB_STATUS_UNREVIEW;
                } else {
                    mJobStatus = JOB_STATUS_REVIEWING;
                }
            }
        }
    }
}
