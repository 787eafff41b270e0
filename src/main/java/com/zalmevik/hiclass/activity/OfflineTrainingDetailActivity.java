/*
 * Shows an offline training's details and, when the training is not assigned, fetches the user's
 * apply record with the actions it allows. start stores the ids, and onResume restores them from
 * the intent and calls loadTrain. loadTrain fetches the training and, unless it is already
 * assigned, chains into loadApply; both paths end in showData, which fills every view from
 * mTraining and mApply. showData maps the apply record to one display status and sets the action
 * and progress views for it. Clicks on those views apply, abandon or open progress, and a
 * successful apply or abandon reloads through loadTrain.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.constant.ApplyConstant;
import com.zalmevik.hiclass.constant.TrainingConstant;
import com.zalmevik.hiclass.model.ApplyDetailResult;
import com.zalmevik.hiclass.model.AuditResult;
import com.zalmevik.hiclass.model.OfflineTrainDetailDataModel;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.util.RegisterUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.view.ExpandableTextView;
import com.zalmevik.hiclass.view.PopupWindows;

/**
 * Shows one offline training and, when an apply record exists, its sign-up panel with apply,
 * abandon and progress actions. The ids travel as intent extras and are copied into the static
 * fields on every resume, so each instance works with its own ids.
 */
public class OfflineTrainingDetailActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Intent extra keys under which start stores both ids; onResume reads them back, with the
     * current static value as the default.
     */
    private static final String EXTRA_TRAIN_ID = "train_id";
    private static final String EXTRA_APPLY_ID = "apply_id";
    /**
     * Every request and navigation call in this class reads these two ids instead of taking them
     * as parameters, so they must hold this screen's ids whenever a click or callback runs.
     */
    private static long sTrainId;
    private static long sApplyId;
    /**
     * Set only by start, and cleared by loadTrain after the assigned toast; nothing restores it on
     * resume.
     */
    private static boolean sShowToast;

    /**
     * Null until the first training request succeeds; while it is null, showData shows the empty
     * page and onClick ignores the plan button.
     */
    private OfflineTrainDetailDataModel.Data mTraining;
    private NestedScrollView mNsvContent;
    private TextView mTvTrainingName;
    private TextView mTvTrainingTime;
    private TextView mTvTrainingType;
    private TextView mTvTrainingPrincipal;
    private TextView mTvTrainingLevel;
    private TextView mTvTrainingProjectScore;
    private LinearLayout mLlApply;
    private LinearLayout mLlInfo;
    private LinearLayout mLlPageEmpty;
    private ImageView mIvInfo;
    private TextView mTvInfo;
    private TextView mTvDateTime;
    private TextView mTvRegisteredCount;
    private TextView mTvEnrollCount;
    private TextView mTvRequest;
    private TextView mTvAction;
    private TextView mTvProgress;
    private LinearLayout mLlNoAuth;
    private ExpandableTextView mExpandTextView;
    private TextView mTvTarget;
    private TextView mTvObject;
    private TextView mTvCredit;
    private TextView mTvPeriod;
    private TextView mTvCertificate;

    private View mVTitleBg;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvMore;
    private TextView mTvOfflineTrainingPlan;

    /**
     * Set only when an apply-detail request succeeds and never cleared, so a later failed or
     * skipped lookup keeps the earlier record for showData.
     */
    private ApplyDetailResult.Apply mApply;
    /**
     * True once showData has rendered the formal-registration status; onClick then routes the plan
     * button to the schedule instead of the pre-apply page.
     */
    private boolean mApplySuccess = false;

    /**
     * Starts without the one-time assigned toast.
     */
    public static void start(Context context, long trainId, long applyId) {
        start(context, trainId, applyId, false);
    }

    /**
     * Ids are stored in static fields and in intent extras. onResume copies the extras back into
     * the static fields, which are read by the click handlers and the requests.
     */
    public static void start(Context context, long trainId, long applyId, boolean showToast) {
        sTrainId = trainId;
        sApplyId = applyId;
        sShowToast = showToast;
        Intent intent = new Intent(context, OfflineTrainingDetailActivity.class);
        intent.putExtra(EXTRA_TRAIN_ID, trainId);
        intent.putExtra(EXTRA_APPLY_ID, applyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds views and listeners only; data loading starts in onResume, so it also reruns after
        // returning from any screen opened from here.
        setContentView(R.layout.activity_offline_training_detail);
        mNsvContent = findViewById(R.id.nsv_content);
        mTvTrainingName = findViewById(R.id.tv_training_name);
        mTvTrainingTime = findViewById(R.id.tv_training_time);
        mTvTrainingType = findViewById(R.id.tv_top_left);
        mTvTrainingPrincipal = findViewById(R.id.tv_training_principal);
        mTvTrainingLevel = findViewById(R.id.tv_training_level);
        mTvTrainingProjectScore = findViewById(R.id.tv_training_project_score);
        mLlApply = findViewById(R.id.ll_apply);
        mLlInfo = findViewById(R.id.ll_info);
        mIvInfo = findViewById(R.id.iv_info);
        mTvInfo = findViewById(R.id.tv_info);
        mTvDateTime = findViewById(R.id.tv_date_time);
        mTvRegisteredCount = findViewById(R.id.tv_registered_count);
        mTvEnrollCount = findViewById(R.id.tv_enroll_count);
        mTvRequest = findViewById(R.id.tv_request);
        mTvAction = findViewById(R.id.tv_action);
        mTvProgress = findViewById(R.id.tv_progress);
        mLlNoAuth = findViewById(R.id.ll_no_auth);
        mExpandTextView = findViewById(R.id.expand_text_view);
        mTvTarget = findViewById(R.id.tv_target);
        mTvObject = findViewById(R.id.tv_object);
        mTvCredit = findViewById(R.id.tv_credit);
        mTvPeriod = findViewById(R.id.tv_period);
        mTvCertificate = findViewById(R.id.tv_certificate);
        mVTitleBg = findViewById(R.id.v_title_bg);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mIvMore = findViewById(R.id.iv_more);
        mTvOfflineTrainingPlan = findViewById(R.id.tv_offline_training_plan);
        mLlPageEmpty = findViewById(R.id.ll_page_empty);
        mIvBack.setOnClickListener(this);
        mTvOfflineTrainingPlan.setOnClickListener(this);
        mTvAction.setOnClickListener(this);
        mTvProgress.setOnClickListener(this);
        // The cast picks View's scroll-change listener overload, which exists only from API 23;
        // older devices get a fully opaque title background instead of the fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mVTitleBg.setAlpha(0.0f);

            // Fade the title background in over the first 100px of scrolling
            mNsvContent.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // Alpha follows the current scroll offset, clamped to 100px. For example,
                // scrollY 40 gives alpha 0.4, and anything from 100 up gives 1.0.
                float scrollYF = scrollY > 100 ? 100 : scrollY;
                float alpha = 1.0f * scrollYF / 100.0f;
                mVTitleBg.setAlpha(alpha);
            });
        } else {
            mVTitleBg.setAlpha(1.0f);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the current static value is the fallback, an intent without the extra keeps
        // whatever ids start or an earlier resume stored.
        sTrainId = getIntent().getLongExtra(EXTRA_TRAIN_ID, sTrainId);
        sApplyId = getIntent().getLongExtra(EXTRA_APPLY_ID, sApplyId);
        // Cleared so that the plan button follows the status showData renders after this reload.
        mApplySuccess = false;
        loadTrain();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_offline_training_plan) {
            // There is nothing to route on until a training has loaded.
            if (mTraining == null) {
                return;
            }
            // An assigned training or a formal registration opens the schedule for its type:
            // offline training gets the plain schedule, and other types get the mixed schedule
            // when classic and the breakthrough screen otherwise. Anyone else sees the pre-apply
            // schedule, which takes only the training id.
            if (mTraining.isAssigned() || mApplySuccess) {
                if (mTraining.getTrainType() == TrainingConstant.TYPE_OFFLINE) {
                    TrainingScheduleActivity.start(this, sTrainId, sApplyId);
                } else {
                    if (mTraining.isClassic()) {
                        TrainingMixScheduleActivity.start(this, sTrainId, sApplyId);
                    } else {
                        BreakthroughActivity.start(this, sTrainId, sApplyId);
                    }
                }
            } else {
                TrainingScheduleToApplyActivity.start(this, sTrainId);
            }
        } else if (id == R.id.tv_action) {
            if (mApply == null) {
                return;
            }

            // The mode is read from the button's label. Only the ongoing status sets apply_now, so
            // any other enabled label, which in showData is the formal-registration abandon label,
            // reaches the abandon branch. Disabled states set enabled to false, and Android does
            // not dispatch clicks to a disabled view.
            if (TextUtils.equals(mTvAction.getText().toString(), getString(R.string.apply_now))) {
                apply();
            } else {
                // The abandon deadline is in seconds and is compared with the current millis
                // divided by 1000; zero or below means no deadline. For example, with endTime 5000
                // and a clock of 5000500 ms, the clock gives 5000 s, which is not greater, so
                // abandoning proceeds; at 5001000 ms it is blocked.
                long endTime = mApply.getAbandonEndTime();
                if (endTime > 0 && UtilTools.getTimeInMillis() / 1000 > endTime) {
                    ToastUtils.showShortToast(R.string.abandon_end);
                    return;
                }
                // The confirmation popup is anchored to the apply panel; only confirm sends the
                // abolish request.
                PopupWindows.getInstance().showCommonContentTwoButton(mLlApply, getString(R.string.abandon_msg), getString(R.string.cancel), getString(R.string.abandon_to_check_in), new PopupWindows.ConfirmCancelCallback() {
                    @Override
                    public void confirm() {
                        RequestUtil.getInstance().abolish(OfflineTrainingDetailActivity.this, sApplyId, sTrainId, mApply.getName(), new RequestUtil.RequestCallback<Integer>() {
                            @Override
                            public void success(Integer integer) {
                                ToastUtils.showShortToast(R.string.success_to_unapply);
                                // Refetches the training and apply record so that the panel
                                // reflects the new server state.
                                loadTrain();
                            }

                            @Override
                            public void fail(int statusCode, String error) {
                                // An empty server message falls back to the generic failure text.
                                if (TextUtils.isEmpty(error)) {
                                    ToastUtils.showShortToast(R.string.fail_to_unapply);
                                } else {
                                    ToastUtils.showShortToast(error);
                                }
                            }
                        });
                    }

                    @Override
                    public void cancel() {
                        // do nothing
                    }
                });
            }
        } else if (id == R.id.tv_progress) {
            if (mApply == null) {
                return;
            }
            // Opens the audit progress for the record's process instance. The progress view also
            // shows in the full and failed states, where a tap takes this same path.
            AuthorizeCommitActivity.showProgress(this, mApply.getAuditProcessInstanceId());
        }
    }

    private void loadTrain() {
        RequestUtil.getInstance().getOfflineTrainDetailData(this, sTrainId, new RequestUtil.RequestCallback<OfflineTrainDetailDataModel.Data>() {
            @Override
            public void success(OfflineTrainDetailDataModel.Data data) {
                mTraining = data;
                // An assigned training skips the apply lookup, so showData reuses whatever mApply
                // already holds, which is null on a first load.
                if (mTraining.isAssigned()) {
                    // sShowToast is cleared once the toast is shown, so it appears only once.
                    if (sShowToast) {
                        ToastUtils.showShortToast(R.string.already_assigned);
                        sShowToast = false;
                    }
                    showData();
                } else {
                    loadApply();
                }
            }

            @Override
            public void fail(int statusCode, String error) {
                // On failure, mTraining keeps its previous value, so a first failure shows the
                // empty page while a failed reload leaves the last data on screen.
                showData();
            }
        });
    }

    private void loadApply() {
        // Without an apply id above zero only the training is drawn, with no apply panel.
        if (sApplyId <= 0) {
            showData();
            return;
        }
        // Both callbacks end in showData, so the training part is drawn whether or not the apply
        // lookup succeeds.
        RequestUtil.getInstance().getApplyDetail(this, sApplyId, new RequestUtil.RequestCallback<ApplyDetailResult.Apply>() {
            @Override
            public void success(ApplyDetailResult.Apply model) {
                mApply = model;

                showData();
            }

            @Override
            public void fail(int statusCode, String error) {
                // On no-auth, the no-auth panel replaces the apply panel. showData hides it again
                // only when mApply is set, which happens if an earlier lookup succeeded.
                if (statusCode == ApplyConstant.NO_AUTH) {
                    mLlNoAuth.setVisibility(View.VISIBLE);
                    mLlApply.setVisibility(View.GONE);
                }
                showData();
            }
        });
    }

    private void showData() {
        // Without a training, only the empty page is shown, and every other view keeps its
        // previous content.
        if (mTraining == null) {
            mLlPageEmpty.setVisibility(View.VISIBLE);
            return;
        }
        mLlPageEmpty.setVisibility(View.GONE);

        mTvTrainingType.setText(ExamUtil.getTrainTypePlusTitle(this, mTraining.getTrainType()));
        int trainConclusion = mTraining.getTrainConclusion();
        double trainResult = mTraining.getTrainResult();
        String trainComment = mTraining.getTrainComment();
        String trainGoal = mTraining.getTrainGoal();
        String trainAudience = mTraining.getTrainAudience();
        mTvTrainingName.setText(mTraining.getTrainName());
        mTvTrainingTime.setText(ExamUtil.getTrainingDetailDuration(this, mTraining.getStartTime(), mTraining.getEndTime(), false));
        mTvTrainingLevel.setText(ExamUtil.getTrainLevelPlusTitle(this, mTraining.getTrainLevel()));
        mTvTrainingPrincipal.setText(getString(R.string.principal_s, TextUtils.isEmpty(mTraining.getTrainManager()) ? getResources().getString(R.string.lecture_no_post) : mTraining.getTrainManager()));
        String score;
        // A conclusion of 0 shows the dropped text whatever the result; otherwise a negative
        // result means there is no score and shows "--".
        if (trainConclusion == 0) {
            score = getResources().getString(R.string.offclass_drop_up);
        } else {
            if (trainResult < 0) {
                score = "--";
            } else {
                score = getResources().getString(R.string.s_score, ExamUtil.getScoreString(trainResult));
            }
        }
        mTvTrainingProjectScore.setText(getString(R.string.project_score_s, score));
        mExpandTextView.setText(TextUtils.isEmpty(trainComment) ? getResources().getString(R.string.lecture_no_info) : trainComment);
        mTvTarget.setText(TextUtils.isEmpty(trainGoal) ? getResources().getString(R.string.no_data_offline) : trainGoal);
        mTvObject.setText(TextUtils.isEmpty(trainAudience) ? getResources().getString(R.string.no_data_offline) : trainAudience);
        mTvCredit.setText(getString(R.string.score_s, ExamUtil.getScoreString(mTraining.getRewardCredit())));
        mTvPeriod.setText(getString(R.string.score_time_d, mTraining.getRewardCreditHours()));
        // Names are joined by appending the separator resource after each one.
        StringBuilder certificateName = new StringBuilder();
        if (mTraining.getCertificateList() != null) {
            for (OfflineTrainDetailDataModel.Certificate certificate : mTraining.getCertificateList()) {
                certificateName.append(certificate.getCertName()).append(getResources().getString(R.string.string_connect));
            }
        }
        // deleteCharAt drops only the final character of the joined text; for names A and B with a
        // one-character separator s, AsBs becomes AsB. With a null or empty list, "--" is shown.
        if (certificateName.length() > 0) {
            certificateName.deleteCharAt(certificateName.length() - 1);
        } else {
            certificateName.append("--");
        }
        mTvCertificate.setText(getString(R.string.certificate_s, certificateName.toString()));

        // With no apply record, the apply panel is hidden and the method stops here; the no-auth
        // panel keeps whatever visibility loadApply gave it.
        if (mApply == null) {
            mLlApply.setVisibility(View.GONE);
            return;
        } else {
            mLlNoAuth.setVisibility(View.GONE);
            mLlApply.setVisibility(View.VISIBLE);
        }
        mTvDateTime.setText(getString(R.string.apply_time_s, ExamUtil.getDuration(this, mApply.getStartTime(), mApply.getEndTime())));
        mTvRegisteredCount.setText(getString(R.string.apply_count_s, "" + mApply.getRegisterApplyNum()));
        // An enrollment limit of zero or below is shown as no limit.
        mTvEnrollCount.setText(getString(R.string.enroll_count_s, mApply.getEnrollmentNumber() <= 0 ? getString(R.string.no_enroll_limit) : mApply.getEnrollmentNumber()));
        mTvRequest.setText(getString(R.string.apply_requirement_s, TextUtils.isEmpty(mApply.getLimit()) ? getString(R.string.nothing) : mApply.getLimit()));
        // RegisterUtil folds the record's status fields, start time and two counts into one
        // display status. Each case sets which of the info row, action button and progress line
        // show, and with what text and colour.
        int registerStatus = RegisterUtil.getRegisterStatus(mApply.getStatus(),
                mApply.getRegisterStatus(), mApply.getUserRegisterStatus(), mApply.getStartTime(),
                mApply.getApplicationsNumber(), mApply.getRegisterApplyNum());
        // Because the views are reused across reloads, a case that does not set a view's
        // visibility leaves it as the previous render or the layout set it. For example,
        // terminated and outdated do not touch the action or progress visibility.
        switch (registerStatus) {
            case ApplyConstant.STATUS_SHOW_PAUSE:
                mLlInfo.setVisibility(View.GONE);
                mTvAction.setVisibility(View.VISIBLE);
                mTvAction.setEnabled(false);
                mTvAction.setText(R.string.apply_paused);
                mTvProgress.setVisibility(View.GONE);
                break;
            // Before the window opens, the registered count is hidden, and no case in this method
            // shows it again.
            case ApplyConstant.STATUS_SHOW_READY:
                mTvRegisteredCount.setVisibility(View.GONE);
                mLlInfo.setVisibility(View.GONE);
                mTvAction.setVisibility(View.VISIBLE);
                mTvAction.setEnabled(false);
                mTvAction.setText(R.string.job_unstarted);
                mTvProgress.setVisibility(View.GONE);
                break;
            case ApplyConstant.STATUS_SHOW_FULL:
                mLlInfo.setVisibility(View.GONE);
                mTvAction.setVisibility(View.GONE);

                mTvProgress.setVisibility(View.VISIBLE);
                mTvProgress.setText(R.string.seats_remain_none_to_apply);
                mTvProgress.setTextColor(getResources().getColor(R.color.color_FF4B4B));
                break;
            case ApplyConstant.STATUS_SHOW_ONGOING:
                mTvProgress.setVisibility(View.GONE);
                mLlInfo.setVisibility(View.GONE);
                mTvAction.setVisibility(View.VISIBLE);
                mTvAction.setEnabled(true);
                mTvAction.setText(R.string.apply_now);
                break;
            case ApplyConstant.STATUS_SHOW_AUDITING:
                mLlInfo.setVisibility(View.GONE);
                mTvAction.setVisibility(View.GONE);

                mTvProgress.setVisibility(View.VISIBLE);
                mTvProgress.setText(R.string.applied_view_progress);
                mTvProgress.setTextColor(getResources().getColor(R.color.color_00BED7));
                break;
            // Formal registration is the only status that sets mApplySuccess, which unlocks the
            // schedule from the plan button. It replaces the apply window with the submit time and
            // hides the requirement line for later renders too. Abandoning is offered only while
            // canAbandon holds, and the deadline shows the limit_time text when the end time is
            // zero or below.
            case ApplyConstant.STATUS_SHOW_FORMAL:
                mApplySuccess = true;
                mTvDateTime.setText(getResources().getString(R.string.apply_submit_time_s, TimeUtil.getYearMonthDateHourMinute(mApply.getCreatedTime())));
                mTvRequest.setVisibility(View.GONE);
                mLlInfo.setVisibility(View.VISIBLE);
                mIvInfo.setVisibility(View.VISIBLE);
                mTvInfo.setText(R.string.success_to_apply);
                mTvInfo.setTextColor(getResources().getColor(R.color.color_14BE6E));
                if (mApply.canAbandon()) {
                    mTvAction.setVisibility(View.VISIBLE);
                    mTvAction.setEnabled(true);
                    mTvAction.setText(R.string.abandon_to_check_in);

                    mTvProgress.setVisibility(View.VISIBLE);
                    mTvProgress.setText(getString(R.string.deadline_s, mApply.getAbandonEndTime() <= 0 ? getString(R.string.limit_time) : TimeUtil.getMonthDateHourMinute(mApply.getAbandonEndTime())));
                    mTvProgress.setTextColor(getResources().getColor(R.color.color_666666));
                } else {
                    mTvAction.setVisibility(View.GONE);
                    mTvProgress.setVisibility(View.GONE);
                }
                break;
            // When an expel reason is present, it shows in the info row without the icon.
            case ApplyConstant.STATUS_SHOW_CANCEL:
                String s = mApply.getExpelReason();
                if (TextUtils.isEmpty(s)) {
                    mLlInfo.setVisibility(View.GONE);
                } else {
                    mLlInfo.setVisibility(View.VISIBLE);
                    mIvInfo.setVisibility(View.GONE);
                    mTvInfo.setText(s);
                    mTvInfo.setTextColor(getResources().getColor(R.color.color_FF4B4B));
                }
                mTvInfo.setTextColor(getResources().getColor(R.color.color_FF4B4B));
                break;
            case ApplyConstant.STATUS_SHOW_FAIL:
                mLlInfo.setVisibility(View.GONE);
                mTvAction.setVisibility(View.GONE);

                mTvProgress.setVisibility(View.VISIBLE);
                // The approver name falls back to empty, and the expel reason adds a second line
                // when present.
                String name = mApply.getCurApproverName();
                String progress = getResources().getString(R.string.disapproved_by_s, TextUtils.isEmpty(name) ? "" : name);
                if (!TextUtils.isEmpty(mApply.getExpelReason())) {
                    progress += "\n" + getResources().getString(R.string.reason_s, mApply.getExpelReason());
                }
                mTvProgress.setText(progress);
                mTvProgress.setTextColor(getResources().getColor(R.color.color_FF4B4B));
                break;
            case ApplyConstant.STATUS_SHOW_SUBSTITUTE:
                mLlInfo.setVisibility(View.VISIBLE);
                mIvInfo.setVisibility(View.GONE);
                mTvInfo.setText(R.string.waiting_for_admin_to_add);
                mTvInfo.setTextColor(getResources().getColor(R.color.color_FF8500));

                mTvAction.setVisibility(View.VISIBLE);
                mTvAction.setEnabled(false);
                mTvAction.setText(R.string.waiting);

                mTvProgress.setVisibility(View.GONE);
                break;
            case ApplyConstant.STATUS_SHOW_TERMINATED:
                mTvAction.setEnabled(false);
                mLlInfo.setVisibility(View.VISIBLE);
                mIvInfo.setVisibility(View.GONE);
                mTvInfo.setText(R.string.apply_terminated_by_admin);
                mTvInfo.setTextColor(getResources().getColor(R.color.color_FF8500));

                mTvAction.setText(R.string.terminated);
                break;
            case ApplyConstant.STATUS_SHOW_OUTDATED:
                mTvAction.setEnabled(false);
                mLlInfo.setVisibility(View.GONE);

                mTvAction.setText(R.string.outdated);
                break;
            case ApplyConstant.STATUS_SHOW_ABANDON:
                mLlInfo.setVisibility(View.VISIBLE);
                mIvInfo.setVisibility(View.GONE);
                mTvInfo.setText(R.string.abandon_check_in);
                mTvInfo.setTextColor(getResources().getColor(R.color.color_FF8500));

                // The apply-time line is replaced by the time the user gave up.
                mTvDateTime.setText(getString(R.string.abandon_time_s, TimeUtil.getYearMonthDateHourMinute(mApply.getGiveUpTime())));

                mTvAction.setVisibility(View.GONE);
                mTvProgress.setVisibility(View.GONE);
                break;
        }

        // A record that fails the request check overrides whatever the status set: the no-pass
        // reason shows in the info row and the action button is hidden.
        if (!mApply.isMatchRequest()) {
            mLlInfo.setVisibility(View.VISIBLE);
            mIvInfo.setVisibility(View.GONE);
            mTvInfo.setText(mApply.getNoPassReason());
            mTvInfo.setTextColor(getResources().getColor(R.color.color_FF4B4B));
            mTvAction.setVisibility(View.GONE);
        }
    }

    private void apply() {
        // When approval is needed, the audit template decides the path. An open template goes to
        // the commit screen with that template; otherwise the plain request is sent. If the
        // template request fails, a failure message is shown and the user can tap again.
        if (mApply.needApproval()) {
            RequestUtil.getInstance().getAuditTemplate(this, mApply.getAcceptAuditProcessId(), new RequestUtil.RequestCallback<AuditResult.Data>() {
                @Override
                public void success(AuditResult.Data data) {
                    // An open template hands off to the commit screen with this screen's ids, the
                    // record name and the template; this screen reloads only when onResume runs on
                    // return.
                    if (data.isOpen()) {
                        AuthorizeCommitActivity.startApply(OfflineTrainingDetailActivity.this, sApplyId, mApply.getName(), sTrainId, data);
                    } else {
                        sendApply();
                    }
                }

                @Override
                public void fail(int statusCode, String error) {
                    if (TextUtils.isEmpty(error)) {
                        ToastUtils.showShortToast(R.string.fail_to_apply);
                    } else {
                        ToastUtils.showShortToast(error);
                    }
                }
            });
        } else {
            // Without approval, the apply is sent straight away.
            sendApply();
        }
    }

    /**
     * Success shows a toast and reloads through loadTrain, so the panel redraws from the server's
     * new state; failure shows the server message or the generic failure text.
     */
    private void sendApply() {
        RequestUtil.getInstance().apply(this, sApplyId, sTrainId, mApply.getName(), 0L, null, new RequestUtil.RequestCallback<Integer>() {
            @Override
            public void success(Integer integer) {
                ToastUtils.showShortToast(R.string.succeed_to_register);
                loadTrain();
            }

            @Override
            public void fail(int statusCode, String error) {
                if (TextUtils.isEmpty(error)) {
                    ToastUtils.showShortToast(R.string.fail_to_apply);
                } else {
                    ToastUtils.showShortToast(error);
                }
            }
        });
    }
}
