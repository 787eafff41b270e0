/*
 * Shows one training's tasks in eight tabbed lists and runs the attendance check-in and check-out
 * flow for duty tasks. start stores the ids both in static fields and in intent extras; onCreate
 * builds eight list fragments, each sharing one task list owned by this activity, and onResume
 * calls getData to refill those lists and redraw each fragment. Tapping a duty task in a fragment
 * calls mListener.callOnDuty, which checks the attendance time window and records the task in
 * mTask. startCallOnDuty then picks a path by duty type: direct, location (after the permission
 * request) or password. These paths reach postOnDutyOrAskReason, which may ask for an early-leave
 * reason before postOnDuty submits, clears mTask and reloads.
 */
package com.zalmevik.hiclass.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.TrainingScheduleAdapter.ScheduleClickListener;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.constant.TrainingConstant;
import com.zalmevik.hiclass.fragment.TrainingScheduleListFragment;
import com.zalmevik.hiclass.model.ScheduleResult.Task;
import com.zalmevik.hiclass.util.KeyboardUtil;
import com.zalmevik.hiclass.util.LocationUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.util.UtilTools;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训计划列表界面
 */
public class TrainingScheduleActivity extends BaseCompatActivity implements View.OnClickListener {

    // 控件
    private LinearLayout mLlTitle;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvSettings;
    private SlidingTabLayout mStlContent;
    private ViewPager mVpContent;

    /**
     * Menu card shown and hidden by the settings icon in onClick.
     */
    private CardView mCvMenu;
    private TextView mTvCallOffDuty;
    private TextView mTvTrainingDetail;

    /**
     * Password panel opened by callOnDutyViaPassword; tapping its background or cancel closes it
     * and drops mTask, while confirm checks the typed password.
     */
    private LinearLayout mLlCallOnDutyViaPassword;
    private EditText mEtPassword;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    /**
     * Early-leave reason panel opened by postOnDutyOrAskReason; confirm stores the trimmed text in
     * mReason and submits, while background or cancel drops mTask.
     */
    private LinearLayout mLlReason;
    private EditText mEtReason;
    private TextView mTvReasonCancel;
    private TextView mTvReasonConfirm;

    /**
     * Static as well as passed in the intent, so onCreate falls back to the last value given to
     * start when an extra is absent; the value is shared by every instance of this activity.
     */
    private static long sTrainId;
    /**
     * Tab to select on open; onCreate ignores values outside 0 to mFragments.size() - 1.
     */
    private static int sIndex;
    /**
     * Only forwarded to OfflineTrainingDetailActivity from the menu.
     */
    private static long sApplyId;

    // 数据
    private ArrayList<Task> mListAll = new ArrayList<>();
    /**
     * These lists are handed to the fragments in onCreate; getData clears and refills the same
     * objects instead of creating new ones, then calls showData on each fragment, which takes no
     * data argument. mListAll gets only top-level tasks, while the others also receive subtasks of
     * offline courses.
     */
    private ArrayList<Task> mListCourse = new ArrayList<>();
    private ArrayList<Task> mListDuty = new ArrayList<>();
    private ArrayList<Task> mListExam = new ArrayList<>();
    private ArrayList<Task> mListHomework = new ArrayList<>();
    private ArrayList<Task> mListQuiz = new ArrayList<>();
    private ArrayList<Task> mListComment = new ArrayList<>();
    private ArrayList<Task> mListScore = new ArrayList<>();
    /**
     * Early-leave reason sent with the request; null unless the reason panel was confirmed, and
     * reset to null at the start of each callOnDuty.
     */
    private String mReason = null;

    /**
     * Page order here is the tab order: position 0 is the all-tasks page, matching the titles
     * array and the index passed to start.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles;
    /**
     * Task whose check-in or check-out is in progress; while it is non-null, callOnDuty refuses
     * new attempts. It is cleared when a flow ends by success, failure, cancel or a rejected time,
     * range or permission.
     */
    private Task mTask = null;

    /**
     * Kept as fields so both getData callbacks can call showData on each page.
     */
    private TrainingScheduleListFragment mFragmentAll;
    private TrainingScheduleListFragment mFragmentCourse;
    private TrainingScheduleListFragment mFragmentDuty;
    private TrainingScheduleListFragment mFragmentExam;
    private TrainingScheduleListFragment mFragmentHomework;
    private TrainingScheduleListFragment mFragmentQuiz;
    private TrainingScheduleListFragment mFragmentComment;
    private TrainingScheduleListFragment mFragmentScore;

    // FragmentPagerAdapter
    private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        // Pages come straight from mFragments, so the adapter's count and order follow that list;
        // with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is moved to the
        // resumed state.
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A titles array shorter than mFragments gives the extra tabs an empty title instead
            // of throwing.
            if (mTitles != null && position < mTitles.length) {
                return mTitles[position];
            }
            return "";
        }
    };

    /**
     * activity的启动方法
     *
     * @param context 启动界面的上下文
     * @param trainId 培训id
     */
    public static void start(Context context, long trainId, long applyId) {
        // Index 0 opens the first tab, the all-tasks page.
        start(context, trainId, 0, applyId);
    }

    /**
     * activity的启动方法
     *
     * @param context 启动界面的上下文
     * @param trainId 培训id
     * @param index   打开后第几个页签会被选中
     */
    public static void start(Context context, long trainId, int index) {
        // Passes 0 as the apply id.
        start(context, trainId, index, 0);
    }

    /**
     * activity的启动方法
     *
     * @param context 启动界面的上下文
     * @param trainId 培训id
     * @param index   打开后第几个页签会被选中
     */
    public static void start(Context context, long trainId, int index, long applyId) {
        // Statics are written before the intent is sent, so they hold these values even when
        // onCreate reads extras that are missing.
        sTrainId = trainId;
        sIndex = index;
        sApplyId = applyId;
        Intent intent = new Intent(context, TrainingScheduleActivity.class);
        intent.putExtra("train_id", trainId);
        intent.putExtra("index", index);
        intent.putExtra("apply_id", applyId);
        context.startActivity(intent);
    }

    /**
     * 生命周期方法，在activity启动时被调用
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra defaults to the static field; for example, an intent without "train_id"
        // reuses the train id from the last call to start.
        sTrainId = getIntent().getLongExtra("train_id", sTrainId);
        sIndex = getIntent().getIntExtra("index", sIndex);
        sApplyId = getIntent().getLongExtra("apply_id", sApplyId);
        setContentView(R.layout.activity_training_schedule);

        // 选择控件
        mLlTitle = findViewById(R.id.ll_title);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mIvSettings = findViewById(R.id.iv_settings);
        mStlContent = findViewById(R.id.stl_content);
        mVpContent = findViewById(R.id.vp_content);
        mCvMenu = findViewById(R.id.cv_menu);
        mTvCallOffDuty = findViewById(R.id.tv_call_off_duty);
        mTvTrainingDetail = findViewById(R.id.tv_training_detail);
        mLlCallOnDutyViaPassword = findViewById(R.id.ll_call_on_duty_via_password);
        mEtPassword = findViewById(R.id.et_password);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mLlReason = findViewById(R.id.ll_reason);
        mEtReason = findViewById(R.id.et_reason);
        mTvReasonCancel = findViewById(R.id.tv_reason_cancel);
        mTvReasonConfirm = findViewById(R.id.tv_reason_confirm);
        // Text input with the multi-line flag, no single-line mode and no horizontal scrolling, so
        // a long reason wraps onto new lines.
        mEtReason.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEtReason.setSingleLine(false);
        mEtReason.setHorizontallyScrolling(false);

        // All clicks go through onClick; the two panel containers are registered too, so a tap on
        // a panel's background closes it like its cancel button.
        mIvBack.setOnClickListener(this);
        mIvSettings.setOnClickListener(this);
        mTvCallOffDuty.setOnClickListener(this);
        mTvTrainingDetail.setOnClickListener(this);
        mLlCallOnDutyViaPassword.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        mLlReason.setOnClickListener(this);
        mTvReasonCancel.setOnClickListener(this);
        mTvReasonConfirm.setOnClickListener(this);

        // Each fragment gets the train id, a type number, the list it will display and the shared
        // mListener; types 6 and 7 are passed as literals and match the literal cases in getData.
        mFragmentAll = TrainingScheduleListFragment.getInstance(sTrainId, TrainingConstant.TYPE_ALL, mListAll, mListener);
        mFragmentCourse = TrainingScheduleListFragment.getInstance(sTrainId, TrainingConstant.TYPE_COURSE_OFFLINE, mListCourse, mListener);
        mFragmentDuty = TrainingScheduleListFragment.getInstance(sTrainId, TrainingConstant.TYPE_DUTY, mListDuty, mListener);
        mFragmentExam = TrainingScheduleListFragment.getInstance(sTrainId, TrainingConstant.TYPE_EXAM, mListExam, mListener);
        mFragmentHomework = TrainingScheduleListFragment.getInstance(sTrainId, TrainingConstant.TYPE_HOMEWORK, mListHomework, mListener);
        mFragmentQuiz = TrainingScheduleListFragment.getInstance(sTrainId, 6, mListQuiz, mListener);
        mFragmentComment = TrainingScheduleListFragment.getInstance(sTrainId, 7, mListComment, mListener);
        mFragmentScore = TrainingScheduleListFragment.getInstance(sTrainId, TrainingConstant.TYPE_SCORE, mListScore, mListener);
        mFragments.add(mFragmentAll);
        mFragments.add(mFragmentCourse);
        mFragments.add(mFragmentDuty);
        mFragments.add(mFragmentExam);
        mFragments.add(mFragmentHomework);
        mFragments.add(mFragmentQuiz);
        mFragments.add(mFragmentComment);
        mFragments.add(mFragmentScore);
        // After a recreation the fragment manager restores the pages without their lists, train id
        // and listener, so those are removed and the pager shows the pages built above.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof TrainingScheduleListFragment) {
                getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
            }
        }
        // Titles are set before the adapter is attached so getPageTitle can return them when the
        // tab layout builds its tabs.
        mTitles = getResources().getStringArray(R.array.training_schedule_titles);
        mVpContent.setAdapter(mAdapter);
        mStlContent.setViewPager(mVpContent);
        // Notifying both after setViewPager makes the tab strip rebuild from the adapter's current
        // count and titles.
        mAdapter.notifyDataSetChanged();
        mStlContent.notifyDataSetChanged();

        // 选中相应的列表
        if (sIndex >= 0 && sIndex < mFragments.size()) {
            mVpContent.setCurrentItem(sIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from another screen shows fresh task states; null
        // means no refresh spinner needs finishing.
        getData(null);
    }

    /**
     * 获取培训计划中各个列表的数据
     */
    public void getData(RefreshLayout refreshLayout) {
        // When a pull-to-refresh layout is passed in, both callbacks finish it before touching the
        // lists.
        RequestUtil.getInstance().getTrainSchedule(this, sTrainId, new RequestUtil.RequestCallback<List<Task>>() {
            @Override
            public void success(List<Task> responseInfo) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                mListAll.clear();
                mListCourse.clear();
                mListDuty.clear();
                mListExam.clear();
                mListHomework.clear();
                mListQuiz.clear();
                mListComment.clear();
                mListScore.clear();

                // Each top-level task goes into mListAll and into the list for its type; an
                // offline course also places each of its subtasks into the list for that subtask's
                // type. For example, a course with one homework and one exam subtask adds the
                // course to the all and course lists, the homework to the homework list and the
                // exam to the exam list, but neither subtask to mListAll.
                for (Task task : responseInfo) {
                    addDateItem(mListAll, task);
                    switch (task.getTaskType()) {
                        case TrainingConstant.TYPE_COURSE_OFFLINE:
                            addDateItem(mListCourse, task);
                            if (task.getSubTasks() != null) {
                                for (Task subtask : task.getSubTasks()) {
                                    switch (subtask.getTaskType()) {
                                        case 7:
                                            addDateItem(mListComment, subtask);
                                            break;
                                        case TrainingConstant.TYPE_HOMEWORK:
                                            addDateItem(mListHomework, subtask);
                                            break;
                                        case 6:
                                            addDateItem(mListQuiz, subtask);
                                            break;
                                        case TrainingConstant.TYPE_EXAM:
                                            addDateItem(mListExam, subtask);
                                            break;
                                        // Check-in and check-out tasks share the duty list.
                                        case TrainingConstant.TYPE_DUTY_ON:
                                        case TrainingConstant.TYPE_DUTY_OFF:
                                            addDateItem(mListDuty, subtask);
                                            break;
                                        case TrainingConstant.TYPE_SCORE:
                                            addDateItem(mListScore, subtask);
                                        default:
                                            break;
                                    }
                                }
                            }
                            break;
                        case 7:
                            addDateItem(mListComment, task);
                            break;
                        case TrainingConstant.TYPE_HOMEWORK:
                            addDateItem(mListHomework, task);
                            break;
                        case 6:
                            addDateItem(mListQuiz, task);
                            break;
                        case TrainingConstant.TYPE_EXAM:
                            addDateItem(mListExam, task);
                            break;
                        case TrainingConstant.TYPE_DUTY_ON:
                        case TrainingConstant.TYPE_DUTY_OFF:
                            addDateItem(mListDuty, task);
                            break;
                        case TrainingConstant.TYPE_SCORE:
                            addDateItem(mListScore, task);
                        default:
                            break;
                    }
                }
                // Fragments redraw only after every list is filled, so no page shows a partial
                // grouping.
                mFragmentAll.showData();
                mFragmentCourse.showData();
                mFragmentDuty.showData();
                mFragmentExam.showData();
                mFragmentHomework.showData();
                mFragmentQuiz.showData();
                mFragmentComment.showData();
                mFragmentScore.showData();
            }

            @Override
            public void fail(int code, String message) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // A failed load empties every list, so the pages show nothing rather than old
                // tasks.
                mListAll.clear();
                mListCourse.clear();
                mListDuty.clear();
                mListExam.clear();
                mListHomework.clear();
                mListQuiz.clear();
                mListComment.clear();
                mListScore.clear();
                mFragmentAll.showData();
                mFragmentCourse.showData();
                mFragmentDuty.showData();
                mFragmentExam.showData();
                mFragmentHomework.showData();
                mFragmentQuiz.showData();
                mFragmentComment.showData();
                mFragmentScore.showData();
            }
        });
    }

    /**
     * Inserts a date header before the task when the list is empty or the task's time string
     * differs from the last item, which is always the previous real task since the task is
     * appended after its header. For example, time strings A, A, B give header, A, A, header, B. A
     * task with a null time string in a non-empty list gets no header. The header copies curTime
     * and startTime and is marked with setDateItem(true).
     */
    private void addDateItem(ArrayList<Task> list, Task task) {
        if (list.size() == 0 || (task.getTimeStr() != null && !task.getTimeStr().equals(list.get(list.size() - 1).getTimeStr()))) {
            Task dateItem = new Task();
            dateItem.setCurTime(task.getCurTime());
            dateItem.setStartTime(task.getStartTime());
            dateItem.setDateItem(true);
            list.add(dateItem);
        }
        list.add(task);
    }

    /**
     * 用于按钮点击
     *
     * @param view 被点击的view
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id, since this activity is the listener for every clickable control
        // set up in onCreate.
        int id = view.getId();
        if (id == R.id.iv_back) {
            // 返回
            onBackPressed();
        } else if (id == R.id.iv_settings) {
            // 设置
            mCvMenu.setVisibility(mCvMenu.isShown() ? View.GONE : View.VISIBLE);
        } else if (id == R.id.tv_call_off_duty) {
            // 销假
        } else if (id == R.id.tv_training_detail) {
            // 培训详情
            OfflineTrainingDetailActivity.start(this, sTrainId, sApplyId);
        } else if (id == R.id.ll_call_on_duty_via_password || id == R.id.tv_cancel) {
            // 取消通过密码签到
            KeyboardUtil.hide(mLlCallOnDutyViaPassword);
            // The keyboard is hidden before the panel goes away; clearing mTask lets the next tap
            // start a new attempt.
            mLlCallOnDutyViaPassword.setVisibility(View.GONE);
            mTask = null;
        } else if (id == R.id.tv_confirm) {
            // 确认密码签到
            if (mTask == null) {
                return;
            }
            // Checks run in order: empty input, missing attendance info, then a mismatch with the
            // password from the task's attendance requirements; on any failure mTask stays set and
            // the panel stays open, so the user can retry.
            String password = mEtPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShortToast(R.string.input_code);
                return;
            }
            if (mTask.getAttendanceRequires() == null) {
                ToastUtils.showShortToast(R.string.fail_to_obtain_call_on_duty_info);
                return;
            }
            if (!password.equals(mTask.getAttendanceRequires().getPassword())) {
                ToastUtils.showShortToast(R.string.call_on_duty_pwd_error);
                return;
            }
            KeyboardUtil.hide(mLlCallOnDutyViaPassword);
            mLlCallOnDutyViaPassword.setVisibility(View.GONE);
            // A correct password still goes through the early-leave check before submitting.
            postOnDutyOrAskReason();
        } else if (id == R.id.ll_reason || id == R.id.tv_reason_cancel) {
            // 取消请假
            KeyboardUtil.hide(mLlReason);
            mLlReason.setVisibility(View.GONE);
            mTask = null;
        } else if (id == R.id.tv_reason_confirm) {
            // 请假
            mReason = mEtReason.getText().toString().trim();
            KeyboardUtil.hide(mLlReason);
            mLlReason.setVisibility(View.GONE);
            // Submits even when the trimmed reason is empty.
            postOnDuty();
        }
    }

    /**
     * 通过定位或密码签到
     *
     * @param task 被点击的任务
     */
    private ScheduleClickListener mListener = new ScheduleClickListener() {
        // Entry point from the list fragments when a duty task is tapped.
        @Override
        public void callOnDuty(final Task task) {
            if (task == null) {
                return;
            }
            // Only one attempt at a time; the toast names the type of the task already in
            // progress, not the newly tapped one.
            if (mTask != null) {
                ToastUtils.showShortToast(mTask.getTaskType() == TrainingConstant.TYPE_DUTY_ON ? R.string.calling_duty_on : R.string.calling_duty_off);
                return;
            }

            mReason = null;
            mTask = task;
            if (task.getAttendanceRequires() != null) {
                // Current time in seconds, compared with the attendance window. Check-in is
                // refused before the start time and after the end time plus the late threshold in
                // minutes; for example, end 1000 with a threshold of 10 accepts up to 1000 + 600 =
                // 1600. Check-out is only refused after the end time. Without attendance
                // requirements these checks are skipped.
                long currentTime = UtilTools.getTimeInMillis() / 1000;
                if (task.getTaskType() == TrainingConstant.TYPE_DUTY_ON) {
                    if (currentTime < task.getAttendanceRequires().getStartTime()) {
                        ToastUtils.showShortToast(R.string.duty_on_not_start);
                        mTask = null;
                        return;
                    }
                    if (currentTime > task.getAttendanceRequires().getEndTime() + task.getAttendanceRequires().getLateArrivalThreshold() * 60L) {
                        ToastUtils.showShortToast(R.string.duty_on_end);
                        mTask = null;
                        return;
                    }
                } else {
                    if (currentTime > task.getAttendanceRequires().getEndTime()) {
                        ToastUtils.showShortToast(R.string.duty_off_end);
                        mTask = null;
                        return;
                    }
                }
            }
            // Relies on mTask having just been set above.
            startCallOnDuty();
        }
    };

    private void startCallOnDuty() {
        // Chooses how attendance is verified; any other duty type matches no case and nothing
        // happens.
        switch (mTask.getDutyType()) {
            case TrainingConstant.DUTY_VIA_NONE: // 无限制
                postOnDutyOrAskReason();
                break;
            case TrainingConstant.DUTY_VIA_LOCATION_OR_PASSWORD: // 范围和密码
            case TrainingConstant.DUTY_VIA_LOCATION: // 限制范围
                // Runtime permission checks apply only on API 23 and above; request code 1 is the
                // one matched in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // 没有定位权限，先申请权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                } else {
                    callOnDutyViaLocation();
                }
                break;
            case TrainingConstant.DUTY_VIA_PASSWORD: // 密码
                callOnDutyViaPassword();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strings, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, strings, grantResults);
        // On denial, the location-or-password type falls back to the password panel, while
        // location-only ends the attempt by clearing mTask.
        if (requestCode == 1) {
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                ToastUtils.showShortToast(R.string.location_permission_rejected);
                if (mTask.getDutyType() == TrainingConstant.DUTY_VIA_LOCATION_OR_PASSWORD) {
                    callOnDutyViaPassword();
                } else {
                    mTask = null;
                }
            } else {
                callOnDutyViaLocation();
            }
        }
    }

    /**
     * 定位签到
     */
    private void callOnDutyViaLocation() {
        // The toast is shown before the asynchronous lookup; the callback runs later and reads
        // mTask at that time.
        ToastUtils.showShortToast(R.string.locating);
        LocationUtil.getInstance().getCurrentLocation(new com.amap.api.location.AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (mTask.getAttendanceRequires() == null) {
                    ToastUtils.showShortToast(R.string.fail_to_obtain_call_on_duty_info);
                    mTask = null;
                    return;
                }
                // 在位置范围内才能签到
                if (mTask.getAttendanceRequires().inRange(location.getLatitude(), location.getLongitude())) {
                    postOnDutyOrAskReason();
                } else {
                    if (mTask.getDutyType() == TrainingConstant.DUTY_VIA_LOCATION_OR_PASSWORD) {
                        callOnDutyViaPassword();
                    } else {
                        ToastUtils.showShortToast(R.string.not_in_duty_range);
                        mTask = null;
                    }
                }
            }
        });
    }

    /**
     * 签退早于开始时间时先填写早退原因，否则直接提交
     */
    private void postOnDutyOrAskReason() {
        // Passes the current time in seconds; when the task reports an early check-out, the blank
        // reason panel is shown and submission waits for its confirm button.
        if (mTask.isEarlyCheckOut(UtilTools.getTimeInMillis() / 1000)) {//早退，需填写原因
            mLlReason.setVisibility(View.VISIBLE);
            mEtReason.setText("");
        } else {
            postOnDuty();
        }
    }

    /**
     * 向服务器发送签到请求
     */
    private void postOnDuty() {
        // The boolean says check-in (true) or check-out; mReason is null unless the reason panel
        // was confirmed.
        RequestUtil.getInstance().callOnDuty(this, mTask.getTaskId(), mTask.getTaskType() == TrainingConstant.TYPE_DUTY_ON, mReason, new RequestUtil.RequestCallback<Integer>() {
            @Override
            public void success(Integer responseInfo) {
                // The toast reads mTask before it is cleared, because it needs the task type.
                ToastUtils.showShortToast(mTask.getTaskType() == TrainingConstant.TYPE_DUTY_ON ? R.string.success_to_call_on_duty : R.string.success_to_call_off_duty);
                mTask = null;
                getData(null);
            }

            @Override
            public void fail(int code, String message) {
                // A server message is shown when present, otherwise a generic failure text for the
                // task type.
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToast(mTask.getTaskType() == TrainingConstant.TYPE_DUTY_ON ? R.string.fail_to_call_on_duty : R.string.fail_to_call_off_duty);
                } else {
                    ToastUtils.showShortToast(message);
                }
                // Both outcomes end the attempt and reload the lists, so a changed task state is
                // shown.
                mTask = null;
                getData(null);
            }
        });
    }

    /**
     * 通过密码签到
     */
    private void callOnDutyViaPassword() {
        // Clears any previous input; the typed password is checked when tv_confirm is tapped.
        mLlCallOnDutyViaPassword.setVisibility(View.VISIBLE);
        mEtPassword.setText("");
    }
}
