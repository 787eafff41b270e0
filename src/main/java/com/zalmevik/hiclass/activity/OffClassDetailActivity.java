/*
 * Shows the detail page of an offline class and runs the check-in and check-out flow for its
 * sub-tasks. start() passes the train and task ids. onCreate reads them, initView binds the views
 * and adapters to shared lists, and initData fetches the class detail and refills those lists in
 * place. A tap on a sub-task reaches mClikcListener, which stores the task in mTask and checks its
 * time window. It then routes by duty type through location, a password overlay or an early
 * check-out reason overlay into postOnDuty. postOnDuty clears mTask and calls initData again to
 * refresh the page. While mTask is non-null a check-in attempt is in progress, and taps on other
 * tasks are refused.
 */
package com.zalmevik.hiclass.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.OffClassActionAdapter;
import com.zalmevik.hiclass.adapter.OffClassReferFilesAdapter;
import com.zalmevik.hiclass.adapter.OffClassSubTasksAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.constant.TrainingConstant;
import com.zalmevik.hiclass.model.OffClassDetailModel;
import com.zalmevik.hiclass.model.ScheduleResult;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.util.ImageUtil;
import com.zalmevik.hiclass.util.KeyboardUtil;
import com.zalmevik.hiclass.util.LocationUtil;
import com.zalmevik.hiclass.util.MediaUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SuperMediaManager;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.utils.FilletTransformation;
import com.zalmevik.hiclass.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class OffClassDetailActivity extends BaseCompatActivity implements View.OnClickListener{

    public static final String PIC_URL = "url";

    private RelativeLayout mRlHeader;

    private LinearLayout  mLlScoreModel;

    private Button  mBtnShowMore;

    private LinearLayout mLlReferModel;

    private LinearLayout mLlSubTaskModel;

    private LinearLayout mLlPageContent;

    private LinearLayout mLlPageEmpty;

    private TextView mTvExamScore;

    private TextView mTvClassPerformScore;

    private LinearLayout mLlCallOnDutyViaPassword;
    private EditText mEtPassword;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    private LinearLayout mLlClassReason;
    private LinearLayout mLlClassScore;
    private LinearLayout mLlCourseScore;

    private LinearLayout mLlReason;
    private EditText mEtReason;
    private TextView mTvReasonCancel;
    private TextView mTvReasonConfirm;

    private TextView mTvCourseName;
    private TextView mTvCourseDate;
    private TextView mTvCourseLocate;
    private TextView mTvCourseDuration;
    private TextView mTvCoursePoint;
    private TextView mTvCourseCredit;
    private TextView mTvCourseHours;
    private TextView mTvCourseTrainee;
    private TextView mTvLectureName;
    private TextView mTvLecturePosition;

    private ImageView mIvBack;
    private ImageView mIvLecturePic;
    private ImageView mIvCoursePass;


    private ExpandableTextView mEtvDesc;
    private ExpandableTextView mEtvLecture;

    private View mSplitLine;

    private RecyclerView mRvCourseAction;

    private RecyclerView mRvCourseTask;
    private RecyclerView mRvReferFiles;

    private OffClassActionAdapter  mActionAdapter;
    private OffClassReferFilesAdapter mReferFileAdapter;
    private OffClassSubTasksAdapter mSubTaskAdapter;

    /**
     * mClassPerformList is what the action adapter displays, while mActionList holds every class
     * performance item from the server; at most the first three are copied across until the "more"
     * button adds the rest.
     */
    private List<OffClassDetailModel.ClassPerform> mClassPerformList = new ArrayList<>();
    private List<OffClassDetailModel.ClassPerform> mActionList = new ArrayList<>();

    /**
     * Backing list of the reference file adapter; it is cleared and refilled in place so the
     * adapter keeps pointing at the same list object.
     */
    private List<OffClassDetailModel.ReferenceMaterial> mReferFilesList = new ArrayList<>();

    /**
     * Backing list of the sub-task adapter, refilled in place on every load like the reference
     * list.
     */
    private List<ScheduleResult.Task> mSubTaskList = new ArrayList<>();
    private OffClassDetailModel.Data mDetailData = null;

    /**
     * Server-side current time copied from each successful detail load.
     */
    private long mCurTime = 0L;

    /**
     * Lecturer id from the last load; onClick sends it as a string when the lecturer picture or
     * name is tapped, and it is 0 before any data arrives.
     */
    private long mLectureId = 0L;

    /**
     * Fallback ids, written by every start() call and read by onCreate only when the Intent lacks
     * the matching extra.
     */
    private static long sTrainId = 0;//大于0时显示培训相关信息
    private static long sTaskId = 0;
    private static final String EXTRA_TRAIN_ID = "train_id";
    private static final String EXTRA_TASK_ID = "task_id";
    /**
     * Per-instance ids; a train id above 0 selects the taller header, the date, location, score
     * and sub-task sections, and the start/end based duration text.
     */
    private long mTrainId;
    private long mTaskId;

    public SuperMediaManager mSuperMediaManager;

    /**
     * Task whose check-in or check-out is in progress, or null when idle; set by the sub-task
     * listener and cleared on cancel, rejection, or when the request finishes.
     */
    private ScheduleResult.Task mTask = null;
    /**
     * Early check-out reason sent with the request; reset to null at the start of each attempt, so
     * the request carries null unless the reason overlay was confirmed.
     */
    private String mReason = null;

    private View mVDividerTeacherRef;

    /**
     * Passes -1 as the train id, so the page treats the class as not belonging to a training.
     */
    public static void start(Context context, long taskId) {
        start(context, -1, taskId);
    }

    /**
     * Both ids go into the static fields and the Intent extras; onCreate takes the extras first.
     */
    public static void start(Context context, long trainId, long taskId) {
        sTrainId = trainId;
        sTaskId = taskId;

        context.startActivity(new Intent(context, OffClassDetailActivity.class)
                .putExtra(EXTRA_TRAIN_ID, trainId).putExtra(EXTRA_TASK_ID, taskId));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If an extra is missing, the value written by the last start() call is used instead.
        mTrainId = getIntent().getLongExtra(EXTRA_TRAIN_ID, sTrainId);
        mTaskId = getIntent().getLongExtra(EXTRA_TASK_ID, sTaskId);

        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_offline_course_detail);
        initView();
        initData();
    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_page_back);
        mIvCoursePass = findViewById(R.id.iv_course_pass);

        mBtnShowMore = findViewById(R.id.btn_more_action);

        mIvLecturePic = findViewById(R.id.iv_lecture_pic);
        mTvLectureName = findViewById(R.id.tv_lecture_name);

        mTvCourseName = findViewById(R.id.tv_course_name);
        mTvCourseLocate = findViewById(R.id.tv_course_location);
        mTvCoursePoint = findViewById(R.id.tv_course_integral);
        mTvCourseCredit = findViewById(R.id.tv_course_credit);
        mTvCourseHours = findViewById(R.id.tv_course_hours);
        mTvCourseTrainee = findViewById(R.id.tv_course_object);
        mTvLecturePosition = findViewById(R.id.tv_lecture_position);
        mTvCourseDuration = findViewById(R.id.tv_course_time);

        mRlHeader = findViewById(R.id.rl_header);
        mLlScoreModel = findViewById(R.id.ll_score_model);
        mTvExamScore = findViewById(R.id.tv_exam_score);
        mTvClassPerformScore = findViewById(R.id.tv_class_score);
        mTvCourseDate = findViewById(R.id.tv_course_date);

        mLlPageEmpty = findViewById(R.id.ll_page_empty);
        mLlPageContent = findViewById(R.id.ll_page_content);

        mVDividerTeacherRef = findViewById(R.id.v_divider_teacher_ref);

        mLlReferModel = findViewById(R.id.ll_refer_model);
        mLlSubTaskModel = findViewById(R.id.ll_task_model);

        mLlCallOnDutyViaPassword = findViewById(R.id.ll_call_on_duty_via_password);
        mEtPassword = findViewById(R.id.et_password);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);

        mLlReason = findViewById(R.id.ll_reason);
        mEtReason = findViewById(R.id.et_reason);
        mTvReasonCancel = findViewById(R.id.tv_reason_cancel);
        mTvReasonConfirm = findViewById(R.id.tv_reason_confirm);

        mLlCourseScore = findViewById(R.id.ll_course_score);
        mLlClassScore = findViewById(R.id.ll_class_score);
        mLlClassReason = findViewById(R.id.ll_class_reason);

        mSplitLine = findViewById(R.id.v_split_line);

        mEtvDesc = findViewById(R.id.etv_desc);
        mEtvLecture = findViewById(R.id.etv_lecture);

        mRvCourseAction = findViewById(R.id.rv_class_action);


        //调整头部高度
        ViewGroup.LayoutParams params = mRlHeader.getLayoutParams();
        // The header gets the larger dimension only when the class is part of a training, where
        // the date and location lines are shown as well.
        params.height = (int) getResources().getDimension(mTrainId > 0 ? R.dimen.webdemen_143 : R.dimen.webdemen_100);
        mRlHeader.setLayoutParams(params);

        if (mTrainId <= 0) {//不属于培训时不显示额外信息
            mTvCourseDate.setVisibility(View.GONE);
            mTvCourseLocate.setVisibility(View.GONE);
            mLlScoreModel.setVisibility(View.GONE);
            mLlSubTaskModel.setVisibility(View.GONE);
        } else {
            mLlScoreModel.setVisibility(View.VISIBLE);
        }

        //课堂表现项adapter
        mActionAdapter = new OffClassActionAdapter(this, mClassPerformList);
        // Each list gets its own vertical LinearLayoutManager, because a layout manager cannot be
        // shared between RecyclerViews.
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvCourseAction.setLayoutManager(manager);
        mRvCourseAction.setAdapter(mActionAdapter);

        //参考素材
        mRvReferFiles = findViewById(R.id.rv_refer_files);
        mReferFileAdapter = new OffClassReferFilesAdapter(this, mReferFilesList);
        LinearLayoutManager managerFile = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvReferFiles.setLayoutManager(managerFile);
        // Taps on a reference file open it by its position in mReferFilesList.
        mReferFileAdapter.setOnItemClickListener((view, position) -> showReferFile(position));
        mRvReferFiles.setAdapter(mReferFileAdapter);

        //课程任务
        mRvCourseTask = findViewById(R.id.rv_course_task);
        // The adapter receives mTrainId and mClikcListener; check-in taps on sub-tasks come back
        // through the listener's callOnDuty.
        mSubTaskAdapter = new OffClassSubTasksAdapter(this, mSubTaskList, mTrainId, mClikcListener);
        LinearLayoutManager managerTask = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvCourseTask.setLayoutManager(managerTask);
        mRvCourseTask.setAdapter(mSubTaskAdapter);

        // Every click below goes to onClick, which dispatches on the view id.
        mBtnShowMore.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvLecturePic.setOnClickListener(this);
        mTvLectureName.setOnClickListener(this);

        // Tapping the overlay background is handled like the cancel button, and the same holds for
        // the reason overlay below.
        mLlCallOnDutyViaPassword.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

        mLlReason.setOnClickListener(this);
        mTvReasonCancel.setOnClickListener(this);
        mTvReasonConfirm.setOnClickListener(this);
    }

    private void showReferFile(int position) {
        if(mReferFilesList == null) {
            return;
        }

        OffClassDetailModel.ReferenceMaterial model = mReferFilesList.get(position);

        switch (model.getType()) {
            case Const.OffClassFileType.TYPE_PIC://图片

                ArrayList<String> list = new ArrayList<>();
                list.add(model.getUrl());
                CourseImageLocalActivity.start(OffClassDetailActivity.this, model.getName(), list);

                break;
            case Const.OffClassFileType.TYPE_AUDIO://音频
                if(!TextUtils.isEmpty(model.getUrl())) {//播放音频链接
                    AudioPlayActivity.start(OffClassDetailActivity.this, model.getUrl());
                }

                break;
            case Const.OffClassFileType.TYPE_VIDEO://视频

                // Only the first transcoded file is played; an empty transcode list opens nothing.
                if(model.getTransFiles().size() > 0) {
                    MediaUtil.openMediaResource(model.getTransFiles().get(0).getFileUrl(), this,"video/*");
                }

                break;
            case Const.OffClassFileType.TYPE_DOC://转换后的多张图片

                ArrayList<String> listFile = new ArrayList<>();
                // The URLs keep the server order, so a document converted into three pages gives a
                // three-image list in page order.
                for(OffClassDetailModel.TransFile each : model.getTransFiles()) {
                    listFile.add(each.getFileUrl());
                }

                CourseImageLocalActivity.start(OffClassDetailActivity.this, model.getName(), listFile);
                break;
            default:

                break;
        }


    }

    /**
     * Loads the class detail for mTrainId and mTaskId and fills the page. A null result or a
     * failed request shows the empty view instead. It runs from onCreate and again after every
     * check-in request, so each list is cleared before it is refilled.
     */
    private void initData() {
        RequestUtil.getInstance().getOffClassDetail(this, mTrainId, mTaskId,new RequestUtil.RequestCallback<OffClassDetailModel.Data>() {
            @Override
            public void success(OffClassDetailModel.Data data) {

                mDetailData = data;

                if(mDetailData == null) {
                    mLlPageContent.setVisibility(View.GONE);
                    mLlPageEmpty.setVisibility(View.VISIBLE);
                    return;
                }

                // Content is shown again on success, in case an earlier load left the empty view
                // visible.
                mLlPageContent.setVisibility(View.VISIBLE);
                mLlPageEmpty.setVisibility(View.GONE);

                //显示header信息
                mTvCourseName.setText(mDetailData.getName());

                // initView hid the date and location when there is no training; with a training
                // they are made visible here and filled with the formatted time range and the
                // location.
                if (mTrainId > 0) {
                    mTvCourseDate.setVisibility(View.VISIBLE);
                    mTvCourseLocate.setVisibility(View.VISIBLE);
                    mTvCourseDate.setText(getResources().getString(R.string.class_time, ExamUtil.getDuration(OffClassDetailActivity.this, mDetailData.getStartTime(), mDetailData.getEndTime())));
                    mTvCourseLocate.setText(getResources().getString(R.string.offclass_location, mDetailData.getLocation()));
                }

                mEtvDesc.setText(TextUtils.isEmpty(mDetailData.getComment()) ? getResources().getString(R.string.offclass_no_info) : mDetailData.getComment());

                // Points and hours are turned into strings by concatenation, while the credit is
                // formatted through ExamUtil.getScoreString.
                mTvCoursePoint.setText(getResources().getString(R.string.offclass_integral, mDetailData.getRewardPoints() + ""));
                mTvCourseCredit.setText(getResources().getString(R.string.offclass_credit, ExamUtil.getScoreString(mDetailData.getRewardCredit())));
                mTvCourseHours.setText(getResources().getString(R.string.offclass_hours, mDetailData.getRewardCreditHours() + ""));
                mTvCourseTrainee.setText(TextUtils.isEmpty(mDetailData.getTrainees()) ? getResources().getString(R.string.cert_empty_text) : mDetailData.getTrainees());
                mTvLectureName.setText(mDetailData.getLecturerName());
                mTvLecturePosition.setText(mDetailData.getLecturerPost());
                mEtvLecture.setText(TextUtils.isEmpty(mDetailData.getLecturerInfo()) ? getResources().getString(R.string.offclass_no_info) : mDetailData.getLecturerInfo());

                if (mTrainId > 0) {
                    // Inside a training the duration comes from the start and end times, read as
                    // seconds; for example 5400 seconds gives 1 hour and 5400 % 3600 / 60 = 30
                    // minutes.
                    int hours = (int) ((mDetailData.getEndTime() - mDetailData.getStartTime()) / 3600L);
                    int minutes = (int) ((mDetailData.getEndTime() - mDetailData.getStartTime()) % 3600L / 60L);
                    mTvCourseDuration.setText(getResources().getString(R.string.offclass_course_duration, hours + "", minutes + ""));
                } else {
                    // Outside a training the class duration value is formatted from minutes by
                    // TimeUtil instead.
                    mTvCourseDuration.setText(getResources().getString(R.string.standard_class_hour_s, TimeUtil.getTimeLengthWordsFromMinutes(mDetailData.getClassDuration())));
                }


                mLectureId = mDetailData.getLecturerId();

                // A score group of 0 or below means the class is not graded, so both the score
                // block and the pass badge are hidden.
                int score = mDetailData.getScoreGroup();
                if(score <= 0) {
                    mLlScoreModel.setVisibility(View.GONE);
                    mIvCoursePass.setVisibility(View.GONE);
                } else {

                    mIvCoursePass.setVisibility(View.VISIBLE);

                    // A negative score means there is no exam score, so that row and the split
                    // line are hidden while the badge stays.
                    if(mDetailData.getScore() < 0) {

                        mLlScoreModel.setVisibility(View.GONE);
                        mLlCourseScore.setVisibility(View.GONE);
                        mSplitLine.setVisibility(View.GONE);
                    } else {
                        mLlScoreModel.setVisibility(View.VISIBLE);
                        mLlCourseScore.setVisibility(View.VISIBLE);
                        mSplitLine.setVisibility(View.VISIBLE);

                        mTvExamScore.setText(getResources().getString(R.string.offclass_point, ExamUtil.getScoreString(mDetailData.getScore())));
                    }

                    // The badge image is chosen by level; a positive group that matches none of
                    // the four levels keeps whatever drawable the view already has.
                    if (score == Const.OffClassLevel.LEVEL_FAILED) {
                        mIvCoursePass.setImageDrawable(getResources().getDrawable(R.drawable.icon_offclass_failed));
                    } else if (score == Const.OffClassLevel.LEVEL_PASS) {
                        mIvCoursePass.setImageDrawable(getResources().getDrawable(R.drawable.icon_offline_pass));
                    } else if (score == Const.OffClassLevel.LEVEL_GOOD) {
                        mIvCoursePass.setImageDrawable(getResources().getDrawable(R.drawable.icon_offclass_good));
                    } else if (score == Const.OffClassLevel.LEVEL_EXCELLENT) {
                        mIvCoursePass.setImageDrawable(getResources().getDrawable(R.drawable.icon_offclass_excellent));
                    }
                }



                FilletTransformation fillet = new FilletTransformation(4);
                // On error a default head built from the lecturer name is shown, and the memory
                // cache is skipped so each load fetches the picture again.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.shape_placeholder_bg)
                        .error(ImageUtil.getNameDefaultHead(mDetailData.getLecturerName()))
                        .skipMemoryCache(true)
                        .transform(fillet);

                Glide.with(OffClassDetailActivity.this).load(mDetailData.getLecturePicUrl()).apply(options).into(mIvLecturePic);

                // Class performance items and sub-tasks exist only for classes inside a training.
                if (mTrainId > 0) {
                    //课堂表现项目，已经评论原因
                    mClassPerformList.clear();
                    // mActionList is replaced with the list from the response, so the "more"
                    // button later reads from this same data.
                    mActionList = mDetailData.getClassPerformRating();
                    // With no items, the class score and reason rows and the split line are
                    // hidden, while the score block may stay visible for the exam score.
                    if (mActionList == null || mActionList.size() == 0) {
                        mLlClassScore.setVisibility(View.GONE);
                        mLlClassReason.setVisibility(View.GONE);
                        mSplitLine.setVisibility(View.GONE);
                    } else {
                        mLlScoreModel.setVisibility(View.VISIBLE);
                        mLlClassScore.setVisibility(View.VISIBLE);
                        mLlClassReason.setVisibility(View.VISIBLE);

                        // More than three items shows only the first three plus the "more" button;
                        // for example five items show three, and the button adds the other two.
                        if (mActionList.size() > 3) {
                            for (int i = 0; i < 3; i++) {
                                mClassPerformList.add(mActionList.get(i));
                            }

                            mBtnShowMore.setVisibility(View.VISIBLE);
                        } else {
                            mClassPerformList.addAll(mActionList);
                            mBtnShowMore.setVisibility(View.GONE);
                        }

                        mActionAdapter.notifyDataSetChanged();

                        // The class performance total sums the points of all items, not only the
                        // visible ones; for example 2.5, 3 and 4 give 9.5.
                        float scoreSum = 0;
                        for(int i = 0; i < mActionList.size(); i++) {
                            scoreSum += mActionList.get(i).getPoints();
                        }
                        mTvClassPerformScore.setText(getResources().getString(R.string.offclass_point, ExamUtil.getScoreString(scoreSum)));
                    }

                    mSubTaskList.clear();
                    mSubTaskList.addAll(mDetailData.getSubTasks());
                    mCurTime = mDetailData.getCurTime();

                    mSubTaskAdapter.notifyDataSetChanged();

                    // The sub-task section is shown only when the response contains at least one
                    // sub-task.
                    if (mSubTaskList.size() == 0) {
                        mLlSubTaskModel.setVisibility(View.GONE);
                    } else {
                        mLlSubTaskModel.setVisibility(View.VISIBLE);
                    }
                } 

                // Reference materials are loaded whether or not the class is part of a training.
                mReferFilesList.clear();
                mReferFilesList.addAll(mDetailData.getReferenceMaterials());
                mReferFileAdapter.notifyDataSetChanged();

                if(mReferFilesList.size() == 0) {
                    // An empty list also hides the divider between the lecturer section and the
                    // reference section.
                    mVDividerTeacherRef.setVisibility(View.GONE);
                    mLlReferModel.setVisibility(View.GONE);
                } else {
                    mLlReferModel.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void fail(int errorCode, String msg) {
                // A failed request shows the same empty view as a null response.
                mLlPageContent.setVisibility(View.GONE);
                mLlPageEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_more_action) {
            // Appends the items from index 3 onward, relying on mClassPerformList holding exactly
            // the first three, and hides the button so the append happens once per load.
            mBtnShowMore.setVisibility(View.GONE);
            for(int i = 3; i < mActionList.size(); i++) {
                mClassPerformList.add(mActionList.get(i));
            }
            mActionAdapter.notifyDataSetChanged();
        } else if (id == R.id.iv_page_back) {
            OffClassDetailActivity.this.onBackPressed();
        } else if (id == R.id.iv_lecture_pic || id == R.id.tv_lecture_name) {
            InstructorDetailsActivity.start(this, mLectureId + "");
        } else if (id == R.id.ll_call_on_duty_via_password || id == R.id.tv_cancel) {
            mTask = null;
            KeyboardUtil.hide(mLlCallOnDutyViaPassword);
            mLlCallOnDutyViaPassword.setVisibility(View.GONE);
            mLlPageContent.setVisibility(View.VISIBLE);
            mTask = null;
        } else if (id == R.id.tv_confirm) {
            // Confirming with no attempt in progress does nothing.
            if (mTask == null) {
                return;
            }
            String password = mEtPassword.getText().toString();
            // The checks run in order: empty input, missing attendance requirements, then a
            // comparison with the password stored in the task; only a match continues to
            // postOnDutyOrAskReason, which may still open the reason overlay.
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShortToast(R.string.input_code);
            } else if (mTask.getAttendanceRequires() == null) {
                ToastUtils.showShortToast(R.string.fail_to_obtain_call_on_duty_info);
            } else if (!password.equals(mTask.getAttendanceRequires().getPassword())) {
                ToastUtils.showShortToast(R.string.call_on_duty_pwd_error);
            } else {
                KeyboardUtil.hide(mLlCallOnDutyViaPassword);
                mLlCallOnDutyViaPassword.setVisibility(View.GONE);
                mLlPageContent.setVisibility(View.VISIBLE);
                postOnDutyOrAskReason();
            }
        } else if (id == R.id.ll_reason || id == R.id.tv_reason_cancel) {
            // Cancelling the reason overlay ends the whole attempt, so nothing is sent.
            mTask = null;
            KeyboardUtil.hide(mLlReason);
            mLlReason.setVisibility(View.GONE);
            mLlPageContent.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_reason_confirm) {
            // The reason is trimmed and sent even if it ends up empty; it stays in mReason until
            // the next task tap resets it.
            mReason = mEtReason.getText().toString().trim();
            KeyboardUtil.hide(mLlReason);
            mLlReason.setVisibility(View.GONE);
            mLlPageContent.setVisibility(View.VISIBLE);
            postOnDuty();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one used in startCallOnDuty. If access is denied, the automatic
        // mode falls back to the password overlay, and the location-only mode ends the attempt.
        if (requestCode == 1) {//定位权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callOnDutyViaLocation();
            } else {
                ToastUtils.showShortToast(R.string.location_permission_rejected);
                if (mTask.getDutyType() == TrainingConstant.DUTY_VIA_LOCATION_OR_PASSWORD) {//自动方式下改为弹窗输入密码
                    callOnDutyViaPassword();
                } else {
                    mTask = null;
                }
            }
        }
    }

    /**
     * Routes the attempt stored in mTask by duty type: no requirement submits directly, location
     * modes check permission then locate, and password mode opens the overlay. An unknown type
     * clears mTask so later taps are not blocked.
     */
    private void startCallOnDuty() {
        switch (mTask.getDutyType()) { //0:签到方式 无要求；1:签到方式 GPS；2:签到方式 输入密码；3:签到方式 自动（先用位置，无法拿到位置则再输入密码）
            case TrainingConstant.DUTY_VIA_NONE:
                postOnDutyOrAskReason();
                break;
            case TrainingConstant.DUTY_VIA_LOCATION:
            case TrainingConstant.DUTY_VIA_LOCATION_OR_PASSWORD://先尝试用GPS
                // Runtime permission is needed only from API 23; on older versions location is
                // requested directly. Coarse location is what is requested here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                } else {
                    callOnDutyViaLocation();
                }

                break;
            case TrainingConstant.DUTY_VIA_PASSWORD:
                callOnDutyViaPassword();
                break;
            default:
                mTask = null;
                break;
        }
    }

    private void callOnDutyViaLocation() {
        ToastUtils.showShortToast(R.string.locating);
        // The location arrives asynchronously. Inside the allowed range the attempt continues. Out
        // of range, or without attendance requirements, the automatic mode falls back to the
        // password overlay and the location-only mode shows a toast and ends the attempt.
        LocationUtil.getInstance().getCurrentLocation(aMapLocation -> {
            if (mTask.getAttendanceRequires() != null && mTask.getAttendanceRequires().inRange(aMapLocation.getLatitude(), aMapLocation.getLongitude())) {
                postOnDutyOrAskReason();
            } else {
                if (mTask.getDutyType() == TrainingConstant.DUTY_VIA_LOCATION_OR_PASSWORD) {
                    callOnDutyViaPassword();
                } else {
                    ToastUtils.showShortToast(R.string.not_in_duty_range);
                    mTask = null;
                }
            }
        });
    }

    /**
     * Opens the password overlay in place of the page content with an empty field; mTask stays set
     * until the confirm or cancel branch of onClick handles it.
     */
    private void callOnDutyViaPassword() {
        mLlCallOnDutyViaPassword.setVisibility(View.VISIBLE);
        mLlPageContent.setVisibility(View.GONE);
        mEtPassword.setText("");
    }

    /**
     * 签退早于开始时间时先填写早退原因，否则直接提交
     */
    private void postOnDutyOrAskReason() {
        // The current time is passed in seconds (milliseconds / 1000). When the reason overlay
        // opens, its confirm button later calls postOnDuty.
        if (mTask.isEarlyCheckOut(UtilTools.getTimeInMillis() / 1000)) {//早退，需填写原因
            mLlReason.setVisibility(View.VISIBLE);
            mEtReason.setText("");
        } else {
            postOnDuty();
        }
    }

    /**
     * Sends the check-in or check-out for mTask: the task id, true for a sign-in task and false
     * for a sign-out, and mReason. Both callbacks clear mTask and call initData, so the sub-task
     * states are refreshed from the server.
     */
    private void postOnDuty() {
        RequestUtil.getInstance().callOnDuty(this, mTask.getTaskId(),
                mTask.getTaskType() == Const.OffClassTaskType.TYPE_SIGN_IN,
                mReason,
                new RequestUtil.RequestCallback<Integer>() {

                    @Override
                    public void success(Integer status) {
                        // The toast reads mTask before it is cleared on the next line; reversing
                        // the order would dereference null.
                        ToastUtils.showShortToast(mTask.getTaskType() == Const.OffClassTaskType.TYPE_SIGN_IN ? R.string.success_to_call_on_duty : R.string.success_to_call_off_duty);
                        mTask = null;
                        initData();
                    }

                    @Override
                    public void fail(int error, String msg) {
                        // A failure prefers the server's message and falls back to a generic text
                        // chosen by the task type.
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.showShortToast(mTask.getTaskType() == Const.OffClassTaskType.TYPE_SIGN_IN ? R.string.fail_to_call_on_duty : R.string.fail_to_call_off_duty);
                        } else {
                            ToastUtils.showShortToast(msg);
                        }
                        mTask = null;
                        initData();
                    }
                });
    }

    /**
     * Created by a field initializer, so it already exists when initView hands it to the sub-task
     * adapter.
     */
    private OffClassSubTasksAdapter.ScheduleClickListener mClikcListener = new OffClassSubTasksAdapter.ScheduleClickListener() {
        @Override
        public void callOnDuty(ScheduleResult.Task task) {
            if (task == null) {
                return;
            }
            // Only one attempt can run at a time; while mTask is set, other taps just show which
            // kind of attempt is in progress.
            if (mTask != null) {
                ToastUtils.showShortToast(mTask.getTaskType() == Const.OffClassTaskType.TYPE_SIGN_IN ? R.string.calling_duty_on : R.string.calling_duty_off);
                return;
            }
            // The previous reason is cleared so it cannot be sent with a new attempt.
            mReason = null;
            mTask = task;
            // Time windows are checked only when the task has attendance requirements. A sign-in
            // is refused before the start time or after the end time plus the late threshold in
            // minutes; for example an end of 1000 and a threshold of 10 allows sign-in until 1600.
            // A sign-out is refused only after the end time.
            if (task.getAttendanceRequires() != null) {
                long now = UtilTools.getTimeInMillis() / 1000;
                if (task.getTaskType() == Const.OffClassTaskType.TYPE_SIGN_IN) {
                    if (now < task.getAttendanceRequires().getStartTime()) {
                        ToastUtils.showShortToast(R.string.duty_on_not_start);
                        mTask = null;
                        return;
                    } else if (now > task.getAttendanceRequires().getEndTime() + task.getAttendanceRequires().getLateArrivalThreshold() * 60L) {
                        ToastUtils.showShortToast(R.string.duty_on_end);
                        mTask = null;
                        return;
                    }
                } else  {
                    if (now > task.getAttendanceRequires().getEndTime()) {
                        ToastUtils.showShortToast(R.string.duty_off_end);
                        mTask = null;
                        return;
                    }
                }
            }
            startCallOnDuty();
        }

    };

    /**
     * The media manager is released only if one was assigned.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mSuperMediaManager != null) {
            mSuperMediaManager.destory();
        }
    }
}
