/*
 * Shows one application item by id and reloads it from the server on every resume. loadData stores
 * the result in mData and calls showData, or shows a no-auth overlay when the server denies
 * access. showData fills the text views, reduces six of the item's fields to one display status
 * through RegisterUtil.getRegisterStatus, and sets the visibility of the info and action rows and
 * the action button's text and enabled state for that status. The same button serves to apply and
 * to abandon; onClick picks the action by comparing its current text, and both success paths call
 * loadData to redraw.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.constant.ApplyConstant;
import com.zalmevik.hiclass.model.ApplyDetailResult;
import com.zalmevik.hiclass.model.AuditResult;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.util.RegisterUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;
import com.zalmevik.hiclass.view.PopupWindows;

public class ApplyDetailActivity extends BaseCompatActivity implements View.OnClickListener {

    private CommonTitleWhiteView mCtContent;
    private TextView mTvName;
    private TextView mTvPrincipal;
    private TextView mTvDesc;
    private LinearLayout mLlInfo;
    private ImageView mIvInfo;
    private TextView mTvInfo;
    private TextView mTvDateTime;
    private TextView mTvRegisteredCount;
    private TextView mTvEnrollCount;
    private TextView mTvRequest;
    private TextView mTvRequestNotMatch;
    private LinearLayout mLlAction;
    private TextView mTvAction;
    private TextView mTvProgress;
    private RelativeLayout mRlNoAuth;

    /**
     * The id stored by the last start call. Each instance reads its own id from the Intent.
     */
    private static long sId;

    private static final String EXTRA_ID = "id";

    /**
     * Used as the item id for the detail, apply and abolish requests.
     */
    private long mId;

    /**
     * Null until the first successful load. showData and both click branches return early while it
     * is null.
     */
    private ApplyDetailResult.Apply mData;

    public static void start(Context context, long id) {
        sId = id;
        context.startActivity(new Intent(context, ApplyDetailActivity.class).putExtra(EXTRA_ID, id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_detail);
        // sId is used only when the Intent has no id extra.
        mId = getIntent().getLongExtra(EXTRA_ID, sId);

        mCtContent = findViewById(R.id.ct_content);
        mTvName = findViewById(R.id.tv_name);
        mTvPrincipal = findViewById(R.id.tv_principal);
        mTvDesc = findViewById(R.id.tv_desc);
        mLlInfo = findViewById(R.id.ll_info);
        mIvInfo = findViewById(R.id.iv_info);
        mTvInfo = findViewById(R.id.tv_info);
        mTvDateTime = findViewById(R.id.tv_date_time);
        mTvRegisteredCount = findViewById(R.id.tv_registered_count);
        mTvEnrollCount = findViewById(R.id.tv_enroll_count);
        mTvRequest = findViewById(R.id.tv_request);
        mTvRequestNotMatch = findViewById(R.id.tv_request_not_match);
        mLlAction = findViewById(R.id.ll_action);
        mTvAction = findViewById(R.id.tv_action);
        mTvProgress = findViewById(R.id.tv_progress);
        mRlNoAuth = findViewById(R.id.rl_no_auth);

        mCtContent.setTitle(R.string.apply_detail);
        mTvAction.setOnClickListener(this);
        // Set up once; what a tap on mTvAction does depends on the text that showData last gave
        // it.
        mTvProgress.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets the page reflect changes made elsewhere, such as after
        // returning from the approval form or the progress page.
        loadData();
    }

    private void loadData() {
        RequestUtil.getInstance().getApplyDetail(this, mId,
                new RequestUtil.RequestCallback<ApplyDetailResult.Apply>() {
                    @Override
                    public void success(ApplyDetailResult.Apply apply) {
                        // Hides an overlay left from an earlier no-auth failure.
                        mRlNoAuth.setVisibility(View.GONE);
                        mData = apply;
                        showData();
                    }

                    @Override
                    public void fail(int errorCode, String errorMsg) {
                        // Any other failure redraws from the previous mData, which does nothing if
                        // no load has succeeded yet.
                        if (errorCode == ApplyConstant.NO_AUTH) {
                            mRlNoAuth.setVisibility(View.VISIBLE);
                        } else {
                            showData();
                        }
                    }
                });
    }

    private void showData() {
        if (mData == null) {
            return;
        }
        mTvName.setText(mData.getName());
        mTvPrincipal.setText(getString(R.string.principal_s, mData.getPersonInCharge()));
        // An empty or null description shows a placeholder string instead.
        mTvDesc.setText(TextUtils.isEmpty(mData.getDescription()) ? getString(R.string.no_descriptions_for_now) : mData.getDescription());
        // The date line is first filled with the start-to-end duration. The formal and abandon
        // cases below replace it with another time.
        mTvDateTime.setText(getString(R.string.apply_time_s, ExamUtil.getDuration(this, mData.getStartTime(), mData.getEndTime())));
        mTvRegisteredCount.setText(getString(R.string.applied_count_s, mData.getRegisterApplyNum() + ""));
        // An enrollment number of 0 or less means no limit and shows the no-limit string. For
        // example, 0 shows that string and 30 shows 30.
        mTvEnrollCount.setText(getString(R.string.enroll_count_s,
                mData.getEnrollmentNumber() <= 0 ? getString(R.string.no_enroll_limit)
                        : mData.getEnrollmentNumber()));
        mTvRequest.setText(getString(R.string.apply_requirement_s,
                TextUtils.isEmpty(mData.getLimit()) ? getString(R.string.nothing) : mData.getLimit()));

        // Each case sets only the views it names. The count, date and requirement views are shown
        // again first, since showData runs again on every resume.
        mTvRegisteredCount.setVisibility(View.VISIBLE);
        mTvDateTime.setVisibility(View.VISIBLE);
        mTvRequest.setVisibility(View.VISIBLE);
        // The display status comes from six fields: item status, register status, the user's
        // register status, start time, applications number and applied count. Only the cases
        // listed below change the views; any other value falls to default and keeps the text set
        // above.
        switch (RegisterUtil.getRegisterStatus(mData.getStatus(),
                mData.getRegisterStatus(), mData.getUserRegisterStatus(),
                mData.getStartTime(), mData.getApplicationsNumber(), mData.getRegisterApplyNum())) {
            case ApplyConstant.STATUS_SHOW_ONGOING: // 报名中
                mLlInfo.setVisibility(View.GONE);
                mLlAction.setVisibility(View.VISIBLE);
                mTvProgress.setVisibility(View.GONE);
                mTvAction.setEnabled(true);
                mTvAction.setText(R.string.apply_now);
                break;
            case ApplyConstant.STATUS_SHOW_FULL: // 名额已满
                mLlInfo.setVisibility(View.GONE);
                mLlAction.setVisibility(View.VISIBLE);
                mTvProgress.setVisibility(View.GONE);
                mTvAction.setEnabled(false);
                mTvAction.setText(R.string.seats_remain_none);
                break;
            case ApplyConstant.STATUS_SHOW_OUTDATED: // 已失效
                mLlInfo.setVisibility(View.GONE);
                mLlAction.setVisibility(View.VISIBLE);
                mTvAction.setEnabled(false);
                mTvAction.setText(R.string.outdated);
                mTvProgress.setVisibility(View.GONE);
                break;
            case ApplyConstant.STATUS_SHOW_READY: // 未开始
                // Before the start, the applied count line is hidden as well.
                mTvRegisteredCount.setVisibility(View.GONE);
                mLlInfo.setVisibility(View.GONE);
                mLlAction.setVisibility(View.VISIBLE);
                mTvProgress.setVisibility(View.GONE);
                mTvAction.setEnabled(false);
                mTvAction.setText(R.string.job_unstarted);
                break;
            case ApplyConstant.STATUS_SHOW_PAUSE: // 暂停/待定
                mLlInfo.setVisibility(View.GONE);
                mLlAction.setVisibility(View.VISIBLE);
                mTvAction.setEnabled(false);
                mTvAction.setText(R.string.apply_paused);
                mTvProgress.setVisibility(View.GONE);
                break;
            case ApplyConstant.STATUS_SHOW_TERMINATED: // 已终止
                mLlAction.setVisibility(View.VISIBLE);
                mTvAction.setEnabled(false);
                // The info row shows only text here, in orange, with the icon hidden.
                mLlInfo.setVisibility(View.VISIBLE);
                mIvInfo.setVisibility(View.GONE);
                mTvInfo.setText(R.string.apply_terminated_by_admin);
                mTvInfo.setTextColor(getResources().getColor(R.color.color_FF8500));
                mTvAction.setText(R.string.terminated);
                mTvProgress.setVisibility(View.GONE);
                break;
            case ApplyConstant.STATUS_SHOW_AUDITING: // 申请中
                mLlInfo.setVisibility(View.GONE);
                mLlAction.setVisibility(View.VISIBLE);
                mTvAction.setEnabled(false);
                mTvAction.setText(R.string.approving);
                // Only while the request is being approved does the progress link show; onClick
                // opens it with the audit process instance id.
                mTvProgress.setVisibility(View.VISIBLE);
                break;
            case ApplyConstant.STATUS_SHOW_FORMAL: // 已申请
                // For a submitted application, the date line shows the submit time from the
                // created time instead of the apply window, and the requirement line is hidden.
                mTvDateTime.setText(getResources().getString(R.string.apply_submit_time_s, TimeUtil.getYearMonthDateHourMinute(mData.getCreatedTime())));
                mTvRequest.setVisibility(View.GONE);
                mLlInfo.setVisibility(View.VISIBLE);
                mIvInfo.setVisibility(View.VISIBLE);
                mTvInfo.setText(R.string.success_to_apply);
                mTvInfo.setTextColor(getResources().getColor(R.color.color_14BE6E));
                // Only items that allow it get an abandon button. Otherwise the whole action row
                // is hidden.
                if (mData.canAbandon()) {
                    mLlAction.setVisibility(View.VISIBLE);
                    // The abandon end time is in seconds and is compared with the current
                    // milliseconds divided by 1000; 0 or less means no deadline. For example, with
                    // an end of 1000 and a current time of 999500 ms, 999 < 1000, so the button
                    // stays enabled.
                    mTvAction.setEnabled(mData.getAbandonEndTime() <= 0 || UtilTools.getTimeInMillis() / 1000 < mData.getAbandonEndTime());
                    // The deadline suffix is added only when a deadline is set; otherwise the
                    // format gets an empty string.
                    mTvAction.setText(getString(R.string.apply_abandon_s, mData.getAbandonEndTime() > 0 ?
                            getString(R.string.end_s, TimeUtil.getMonthDateHourMinute(mData.getAbandonEndTime())) : ""));
                    mTvProgress.setVisibility(View.GONE);
                } else {
                    mLlAction.setVisibility(View.GONE);
                }
                break;
            case ApplyConstant.STATUS_SHOW_SUBSTITUTE: // 已报名
                // While waiting to be added, the date line is hidden and the requirement line is
                // shown.
                mTvDateTime.setVisibility(View.GONE);
                mTvRequest.setVisibility(View.VISIBLE);
                mLlInfo.setVisibility(View.VISIBLE);
                mIvInfo.setVisibility(View.GONE);
                mTvInfo.setText(R.string.waiting_for_admin_to_add);
                mTvInfo.setTextColor(getResources().getColor(R.color.color_FF8500));
                mLlAction.setVisibility(View.VISIBLE);
                mTvAction.setEnabled(false);
                mTvAction.setText(R.string.waiting);
                mTvProgress.setVisibility(View.GONE);
                break;
            case ApplyConstant.STATUS_SHOW_ABANDON: // 已放弃
                mTvRequest.setVisibility(View.GONE);
                mLlInfo.setVisibility(View.VISIBLE);
                mIvInfo.setVisibility(View.GONE);
                mTvInfo.setText(R.string.abandon_check_in);
                mTvInfo.setTextColor(getResources().getColor(R.color.color_FF8500));
                // After abandoning, the date line shows the give-up time and no action is offered.
                mTvDateTime.setText(getString(R.string.abandon_time_s, TimeUtil.getYearMonthDateHourMinute(mData.getGiveUpTime())));
                mLlAction.setVisibility(View.GONE);
                break;
            case ApplyConstant.STATUS_SHOW_CANCEL: // 已被移除
                String reason = mData.getExpelReason();
                // The removal reason is shown in red only when the server gives one; otherwise the
                // info row is hidden.
                if (TextUtils.isEmpty(reason)) {
                    mLlInfo.setVisibility(View.GONE);
                } else {
                    mLlInfo.setVisibility(View.VISIBLE);
                    mIvInfo.setVisibility(View.GONE);
                    mTvInfo.setText(reason);
                    mTvInfo.setTextColor(getResources().getColor(R.color.color_FF4B4B));
                }
                mLlAction.setVisibility(View.GONE);
                break;
            case ApplyConstant.STATUS_SHOW_FAIL: // 申请失败
                mLlInfo.setVisibility(View.VISIBLE);
                mIvInfo.setVisibility(View.GONE);
                String approverName = mData.getCurApproverName();
                // A missing approver name becomes an empty argument. A removal reason, if present,
                // is added on a new line under the approver line.
                String info = getResources().getString(R.string.disapproved_by_s,
                        TextUtils.isEmpty(approverName) ? "" : approverName);
                if (!TextUtils.isEmpty(mData.getExpelReason())) {
                    info += "\n" + getResources().getString(R.string.reason_s, mData.getExpelReason());
                }
                mTvInfo.setText(info);
                mTvInfo.setTextColor(getResources().getColor(R.color.color_FF4B4B));
                mTvAction.setEnabled(false);
                mTvAction.setText(R.string.fail_to_apply);
                mTvProgress.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // This runs after the switch and takes precedence over it: when the user doesn't meet the
        // requirements, the reason is shown and the action row is hidden whatever the status.
        if (mData.isMatchRequest()) {
            mTvRequestNotMatch.setVisibility(View.GONE);
        } else {
            mTvRequestNotMatch.setVisibility(View.VISIBLE);
            mTvRequestNotMatch.setText(mData.getNoPassReason());
            mLlAction.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_action) {
            if (mData == null) {
                return;
            }
            // The button's text decides the action. Any text other than "apply now" is taken as
            // abandon; among the cases in showData, only the ongoing and formal ones can leave the
            // button enabled.
            if (TextUtils.equals(mTvAction.getText().toString(), getString(R.string.apply_now))) {
                apply();
            } else {
                // The deadline is checked again at tap time, since the page can stay open past it.
                // Because the test is a strict >, a tap in the deadline second itself still goes
                // on to the popup.
                if (mData.getAbandonEndTime() > 0 && UtilTools.getTimeInMillis() / 1000 > mData.getAbandonEndTime()) {
                    ToastUtils.showShortToast(R.string.abandon_end);
                    return;
                }
                // abandon
                PopupWindows.getInstance().showCommonContentTwoButton(mCtContent, getString(R.string.abandon_msg),
                        getString(R.string.cancel), getString(R.string.abandon_to_check_in), new PopupWindows.ConfirmCancelCallback() {
                            @Override
                            public void confirm() {
                                // After a successful abolish, loadData reloads the item so the
                                // page redraws in its abandoned state.
                                RequestUtil.getInstance().abolish(ApplyDetailActivity.this, mId, 0, mData.getName(),
                                        new RequestUtil.RequestCallback<Integer>() {
                                            @Override
                                            public void success(Integer data) {
                                                ToastUtils.showShortToast(R.string.success_to_unapply);
                                                loadData();
                                            }

                                            @Override
                                            public void fail(int errorCode, String errorMsg) {
                                                // A server message is shown when present; otherwise
                                                // a generic failure string is shown.
                                                if (TextUtils.isEmpty(errorMsg)) {
                                                    ToastUtils.showShortToast(R.string.fail_to_unapply);
                                                } else {
                                                    ToastUtils.showShortToast(errorMsg);
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void cancel() {

                            }
                        });
            }
        } else if (id == R.id.tv_progress) {
            if (mData == null) {
                return;
            }
            // Opens the approval progress for this application by its audit process instance id.
            AuthorizeCommitActivity.showProgress(this, mData.getAuditProcessInstanceId());
        }
    }

    /**
     * If approval is needed, the audit template is fetched first. An open template goes to the
     * approval form; otherwise the application is sent directly. A failed template request shows
     * a failure message.
     */
    private void apply() {
        if (mData.needApproval()) {
            RequestUtil.getInstance().getAuditTemplate(ApplyDetailActivity.this, mData.getAcceptAuditProcessId(),
                    new RequestUtil.RequestCallback<AuditResult.Data>() {
                        @Override
                        public void success(AuditResult.Data data) {
                            // An open template sends the user to the approval form with this
                            // item's id and name. A closed one skips the form and applies
                            // directly.
                            if (data.isOpen()) {
                                AuthorizeCommitActivity.startApply(ApplyDetailActivity.this, mId, mData.getName(), 0, data);
                            } else {
                                sendApply();
                            }
                        }

                        @Override
                        public void fail(int errorCode, String errorMsg) {
                            if (TextUtils.isEmpty(errorMsg)) {
                                ToastUtils.showShortToast(R.string.fail_to_apply);
                            } else {
                                ToastUtils.showShortToast(errorMsg);
                            }
                        }
                    });
        } else {
            sendApply();
        }
    }

    private void sendApply() {
        // A direct application with no approval data; on success the item is reloaded to show its
        // new status.
        RequestUtil.getInstance().apply(this, mId, 0, mData.getName(), 0
                , null, new RequestUtil.RequestCallback<Integer>() {
                    @Override
                    public void success(Integer data) {
                        ToastUtils.showShortToast(R.string.succeed_to_register);
                        loadData();
                    }

                    @Override
                    public void fail(int errorCode, String errorMsg) {
                        // An empty error message falls back to the generic apply failure string.
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.showShortToast(R.string.fail_to_apply);
                        } else {
                            ToastUtils.showShortToast(errorMsg);
                        }
                    }
                });
    }
}
