/*
 * Shows a mixed training's schedule as expandable stages and lets the user check in (on duty) or
 * check out of a task. The schedule is reloaded through RequestUtil on every resume, on
 * pull-to-refresh, after a sync that changed something and after each attendance submission. A tap
 * handed up by the adapter first passes time-window checks. It then goes through location,
 * password or no verification according to the task's duty type, may ask for an early-checkout
 * reason, and ends in postOnDuty. mTask carries the task across these asynchronous steps and
 * blocks a second attempt until it is cleared.
 */
package com.zalmevik.hiclass.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.TrainingMixScheduleAdapter;
import com.zalmevik.hiclass.adapter.TrainingScheduleAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.constant.TrainingConstant;
import com.zalmevik.hiclass.model.ScheduleMixResult;
import com.zalmevik.hiclass.model.ScheduleResult;
import com.zalmevik.hiclass.model.SyncProgressResult;
import com.zalmevik.hiclass.util.KeyboardUtil;
import com.zalmevik.hiclass.util.LocationUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.view.SyncProgressTipDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click handler for every view wired in onCreate and as the pull-to-refresh listener,
 * so both input paths end up in the handlers below.
 */
public class TrainingMixScheduleActivity extends BaseCompatActivity implements View.OnClickListener, OnRefreshListener {

    private LinearLayout mLlTitle;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvSettings;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvContent;

    private CardView mCvMenu;
    private TextView mTvCallOffDuty;
    private TextView mTvTrainingDetail;
    private TextView mTvSync;
    private View mSyncView;

    private LinearLayout mLlCallOnDutyViaPassword;
    private EditText mEtPassword;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    private LinearLayout mLlReason;
    private EditText mEtReason;
    private TextView mTvReasonCancel;
    private TextView mTvReasonConfirm;

    private TrainingMixScheduleAdapter mAdapter;

    private SyncProgressTipDialog mSyncProgressTipDialog;

    /**
     * Backing list for the adapter: getData clears and refills this same instance, and showData
     * hands it to the adapter again.
     */
    private List<BaseNode> mList = new ArrayList<>();
    /**
     * Early-checkout reason sent with the attendance request; it is reset to null at the start of
     * each attempt and filled only from the reason panel.
     */
    private String mReason = null;
    /**
     * Static so start() can set it before the activity exists; onCreate then prefers the intent
     * extra and falls back to this value when the extra is missing.
     */
    private static long sTrainId;
    private static long sApplyId;
    /**
     * Task whose attendance flow is in progress; while non-null, callOnDuty rejects new taps, so
     * each branch that ends a flow (cancel, rejection, submit result) sets it back to null.
     */
    private ScheduleResult.Task mTask = null;
    /**
     * Taken from the first stage of the last successful load and passed to the adapter in showData
     * when the list is not empty.
     */
    private boolean mTerminated = false;

    /**
     * 开启页面
     *
     * @param context
     * @param trainId 培训id
     * @param applyId 申请id
     */
    public static void start(Context context, long trainId, long applyId) {
        sTrainId = trainId;
        sApplyId = applyId;
        Intent intent = new Intent(context, TrainingMixScheduleActivity.class);
        intent.putExtra("train_id", trainId);
        intent.putExtra("apply_id", applyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extra wins; the static value is used only as the default when the extra is
        // absent.
        sTrainId = getIntent().getLongExtra("train_id", sTrainId);
        sApplyId = getIntent().getLongExtra("apply_id", sApplyId);
        setContentView(R.layout.activity_training_mix_schedule);
        mLlTitle = findViewById(R.id.ll_title);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mIvSettings = findViewById(R.id.iv_settings);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRvContent = findViewById(R.id.rv_content);

        mCvMenu = findViewById(R.id.cv_menu);
        mTvCallOffDuty = findViewById(R.id.tv_call_off_duty);
        mTvTrainingDetail = findViewById(R.id.tv_training_detail);
        mTvSync = findViewById(R.id.tv_sync);
        mSyncView = findViewById(R.id.sync_view);
        mLlCallOnDutyViaPassword = findViewById(R.id.ll_call_on_duty_via_password);
        mEtPassword = findViewById(R.id.et_password);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);

        mLlReason = findViewById(R.id.ll_reason);
        mEtReason = findViewById(R.id.et_reason);
        mTvReasonCancel = findViewById(R.id.tv_reason_cancel);
        mTvReasonConfirm = findViewById(R.id.tv_reason_confirm);

        mTvTitle.setText(R.string.training_schedule);
        mIvBack.setOnClickListener(this);
        mIvSettings.setOnClickListener(this);

        // Only pull-to-refresh is used: the whole schedule is reloaded at once rather than paged.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);
        // The early-checkout reason is free text, so the field wraps onto several lines instead of
        // scrolling sideways.
        mEtReason.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
        mEtReason.setSingleLine(false);
        mEtReason.setHorizontallyScrolling(false);

        mTvCallOffDuty.setOnClickListener(this);
        mTvTrainingDetail.setOnClickListener(this);
        mLlCallOnDutyViaPassword.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

        mLlReason.setOnClickListener(this);
        mTvReasonCancel.setOnClickListener(this);
        mTvReasonConfirm.setOnClickListener(this);
        mTvSync.setOnClickListener(this);

        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        // Task taps inside the adapter call back into mListener, which starts the attendance flow.
        mAdapter = new TrainingMixScheduleAdapter(mListener);
        // Set once from the id resolved above; later loads do not update it.
        mAdapter.setTrainId(sTrainId);
        mAdapter.setNewData(mList);
        mRvContent.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows current task states after returning from the detail page
        // or from the background.
        getData();
    }

    /**
     * Replaces the list contents with the fetched stages and expands only index 0, so with three
     * stages only the first starts open. The first stage also sets the terminated flag and shows
     * the sync button and its divider when its sync progress equals 1. On failure the previous
     * list is kept and showData only stops the refresh animation.
     */
    public void getData() {
        RequestUtil.getInstance().getMixTrainSchedule(this, sTrainId, new RequestUtil.RequestCallback<List<ScheduleMixResult.Stage>>() {
            @Override
            public void success(List<ScheduleMixResult.Stage> result) {
                mList.clear();
                for (int i = 0; i < result.size(); i++) {
                    result.get(i).setExpanded(i == 0);
                }
                // An empty result leaves mTerminated and the sync views as the previous load set
                // them.
                if (result.size() > 0) {
                    mTerminated = result.get(0).isTerminated();
                    if (result.get(0).getSyncProgress() == 1) {
                        showSyncProgressGuide();
                        mSyncView.setVisibility(View.VISIBLE);
                        mTvSync.setVisibility(View.VISIBLE);
                    } else {
                        mTvSync.setVisibility(View.GONE);
                        mSyncView.setVisibility(View.GONE);
                    }
                }
                mList.addAll(result);
                showData();
            }

            @Override
            public void fail(int errorCode, String errorString) {
                showData();
            }
        });
    }

    /**
     * The tip appears only while the persisted first-use flag is set; the flag is cleared right
     * after showing it, so later loads with sync progress 1 skip the dialog.
     */
    public void showSyncProgressGuide() {
        if (SPUtil.getInstance().isFirstSyncProgressMix()) {  //第一次使用此功能
            showSyncProgressTipDialog();
            SPUtil.getInstance().setIsfirstsyncprogressMix(false);
        }
    }

    /**
     * Reuses one dialog instance, which the back key can close but a tap outside cannot. Its
     * window is placed at the top right, with offsets read from dimension resources.
     */
    private void showSyncProgressTipDialog() {
        if (mSyncProgressTipDialog == null) {
            mSyncProgressTipDialog = new SyncProgressTipDialog(this);
        }
        mSyncProgressTipDialog.setCanceledOnTouchOutside(false);
        mSyncProgressTipDialog.setCancelable(true);
        mSyncProgressTipDialog.setCustomDialogListener(new SyncProgressTipDialog.OnCustomDialogListener() {
            @Override
            public void cancle() {
            }
        });
        Window dialogWindow = mSyncProgressTipDialog.getWindow();
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = (int) getResources().getDimension(R.dimen.webdemen_13);
        lp.y = (int) getResources().getDimension(R.dimen.webdemen_33);
        mSyncProgressTipDialog.show();
    }


    /**
     * Runs for both success and failure so the refresh animation always stops; the terminated flag
     * is applied only when there is data.
     */
    private void showData() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
        mAdapter.setNewData(mList);
        if (mList.size() > 0) {
            mAdapter.setTerminated(mTerminated);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_settings:
                // Toggles the settings menu card on each tap of the settings icon.
                mCvMenu.setVisibility(mCvMenu.isShown() ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_call_off_duty:
                break;
            case R.id.tv_training_detail:
                OfflineTrainingDetailActivity.start(this, sTrainId, sApplyId);
                break;
            // Tapping the dimmed backdrop acts like Cancel: the panel closes and mTask is cleared
            // so another task can be tapped.
            case R.id.ll_call_on_duty_via_password:
            case R.id.tv_cancel:
                KeyboardUtil.hide(mLlCallOnDutyViaPassword);
                mLlCallOnDutyViaPassword.setVisibility(View.GONE);
                mTask = null;
                break;
            case R.id.tv_confirm:
                // Confirm without an active task, such as after the panel was dismissed, does
                // nothing.
                if (mTask == null) {
                    return;
                }
                String password = mEtPassword.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShortToast(R.string.input_code);
                    return;
                }
                if (mTask.getAttendanceRequires() == null) {
                    ToastUtils.showShortToast(R.string.fail_to_obtain_call_on_duty_info);
                    return;
                }
                // The entered code is checked locally against the password in the task's
                // attendance requirements. A wrong code keeps the panel open and mTask set so the
                // user can retry. A match continues to postOnDutyOrAskReason, so an early checkout
                // still asks for a reason.
                if (!password.equals(mTask.getAttendanceRequires().getPassword())) {
                    ToastUtils.showShortToast(R.string.call_on_duty_pwd_error);
                    return;
                }
                KeyboardUtil.hide(mLlCallOnDutyViaPassword);
                mLlCallOnDutyViaPassword.setVisibility(View.GONE);
                postOnDutyOrAskReason();
                break;
            case R.id.ll_reason:
            case R.id.tv_reason_cancel:
                KeyboardUtil.hide(mLlReason);
                mLlReason.setVisibility(View.GONE);
                mTask = null;
                break;
            case R.id.tv_reason_confirm:
                // The trimmed reason may be empty and is sent as it is.
                mReason = mEtReason.getText().toString().trim();
                KeyboardUtil.hide(mLlReason);
                mLlReason.setVisibility(View.GONE);
                postOnDuty();
                break;
            case R.id.tv_sync:
                // Asks the server to sync progress; the schedule is reloaded only when the result
                // reports that something was synced.
                RequestUtil.getInstance().syncProgress(this, sTrainId, new RequestUtil.RequestCallback<SyncProgressResult>() {
                    @Override
                    public void success(SyncProgressResult result) {
                        if (result.isSynced()) {
                            getData();
                            Toast.makeText(TrainingMixScheduleActivity.this, R.string.sync_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TrainingMixScheduleActivity.this, R.string.no_need_to_sync, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void fail(int errorCode, String errorString) {
                        Toast.makeText(TrainingMixScheduleActivity.this, R.string.failed_to_sync, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    /**
     * Entry point of an attendance attempt; times are compared in seconds. For a check-in (type 9)
     * the window runs from startTime to endTime plus the late-arrival threshold in minutes: with
     * endTime 36000 and threshold 10 the cutoff is 36000 + 600 = 36600. A check-out is bounded
     * only by endTime, and a task without attendance requirements skips these checks.
     */
    private TrainingScheduleAdapter.ScheduleClickListener mListener = new TrainingScheduleAdapter.ScheduleClickListener() {
        @Override
        public void callOnDuty(ScheduleResult.Task task) {
            if (task == null) {
                return;
            }
            // Another task is still mid-flow; the toast names the kind of that pending task, not
            // the one just tapped.
            if (mTask != null) {
                ToastUtils.showShortToast(mTask.getTaskType() == 9 ? R.string.calling_duty_on : R.string.calling_duty_off);
                return;
            }

            // Clearing mReason here keeps a reason typed for an earlier task from being sent with
            // this one.
            mReason = null;
            mTask = task;
            if (task.getAttendanceRequires() != null) {
                long currentTime = UtilTools.getTimeInMillis() / 1000;
                //task.getTaskType() == 9 表示是上班任务
                if (task.getTaskType() == 9) {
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

            startCallOnDuty();
        }
    };

    /**
     * Picks the verification step from the task's duty type: none goes straight to submission,
     * location types may need a permission first, and password opens the code panel.
     */
    private void startCallOnDuty() {
        switch (mTask.getDutyType()) {
            case TrainingConstant.DUTY_VIA_NONE:
                postOnDutyOrAskReason();
                break;
            case TrainingConstant.DUTY_VIA_LOCATION:
            case TrainingConstant.DUTY_VIA_LOCATION_OR_PASSWORD:
                // From Android 6.0 (M) on, location needs the coarse-location runtime permission.
                // Before that it is granted at install, so the location check runs at once.
                // Request code 1 is matched in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                } else {
                    callOnDutyViaLocation();
                }
                break;
            case TrainingConstant.DUTY_VIA_PASSWORD:
                callOnDutyViaPassword();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the permission is refused, a location-or-password task falls back to the password
        // panel, while a location-only task ends its flow.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callOnDutyViaLocation();
            } else {
                ToastUtils.showShortToast(R.string.location_permission_rejected);
                if (mTask.getDutyType() == TrainingConstant.DUTY_VIA_LOCATION_OR_PASSWORD) {
                    callOnDutyViaPassword();
                } else {
                    mTask = null;
                }
            }
        }
    }

    /**
     * Shows a locating toast, then waits for one location fix. The position must lie inside the
     * range the attendance requirements accept; otherwise the same fallback as for a refused
     * permission applies.
     */
    private void callOnDutyViaLocation() {
        ToastUtils.showShortToast(R.string.locating);
        LocationUtil.getInstance().getCurrentLocation(location -> {
            if (mTask.getAttendanceRequires() != null
                    && mTask.getAttendanceRequires().inRange(location.getLatitude(), location.getLongitude())) {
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
     * 签退早于开始时间时先填写早退原因，否则直接提交
     */
    private void postOnDutyOrAskReason() {
        if (mTask.isEarlyCheckOut(UtilTools.getTimeInMillis() / 1000)) {//早退，需填写原因
            // mTask stays set while the reason panel is open; the flow resumes in the
            // tv_reason_confirm branch, which calls postOnDuty directly.
            mLlReason.setVisibility(View.VISIBLE);
            mEtReason.setText("");
        } else {
            postOnDuty();
        }
    }

    /**
     * Submits the task id, an on-duty flag that is true for type 9, and mReason, which is null
     * unless the reason panel was confirmed. Success and failure both end the flow by clearing
     * mTask and reloading the schedule so the new task state shows. On failure, a non-empty server
     * message is shown instead of the generic text.
     */
    private void postOnDuty() {
        RequestUtil.getInstance().callOnDuty(this, mTask.getTaskId(), mTask.getTaskType() == 9, mReason, new RequestUtil.RequestCallback<Integer>() {
            @Override
            public void success(Integer result) {
                // The toast reads mTask before the next line clears it, so these two lines must
                // stay in this order.
                ToastUtils.showShortToast(mTask.getTaskType() == 9 ? R.string.success_to_call_on_duty : R.string.success_to_call_off_duty);
                mTask = null;
                getData();
            }

            @Override
            public void fail(int errorCode, String errorString) {
                if (TextUtils.isEmpty(errorString)) {
                    ToastUtils.showShortToast(mTask.getTaskType() == 9 ? R.string.fail_to_call_on_duty : R.string.fail_to_call_off_duty);
                } else {
                    ToastUtils.showShortToast(errorString);
                }
                mTask = null;
                getData();
            }
        });
    }

    /**
     * Opens the password panel with an empty field; mTask stays set until Confirm succeeds or the
     * panel is cancelled.
     */
    private void callOnDutyViaPassword() {
        mLlCallOnDutyViaPassword.setVisibility(View.VISIBLE);
        mEtPassword.setText("");
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Load more is disabled in onCreate, so a refresh is simply a full reload through getData,
        // and showData then ends the refresh animation.
        refreshLayout.resetNoMoreData();
        getData();
    }
}
