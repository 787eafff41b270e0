/*
 * Binds each task of a training schedule into one RecyclerView row. Each row gets a tag, a time
 * line, a status label, colours and tap actions, chosen from the task's type and, for timed tasks,
 * from the current time in seconds. onBindViewHolder reads one ScheduleResult.Task, and its type
 * picks one of five branches. Homework, questionnaire and evaluation rows open their content
 * through jump, which checks the time window again at tap time before handing a learning record to
 * KnowledgeUtil. Sign-in and check-out rows pass the task to the ScheduleClickListener or open
 * MapActivity for the attendance area. Holders are recycled, so each branch sets visibility and
 * listeners itself instead of relying on a freshly inflated view.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.MapActivity;
import com.zalmevik.hiclass.model.ScheduleResult;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.util.LearningRecordUtil;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.util.UtilTools;

import java.util.List;

// 培训计划下的所有任务
public class OffClassSubTasksAdapter extends RecyclerView.Adapter<OffClassSubTasksAdapter.MyViewHolder> {
    /**
     * The caller's task list, stored as passed. getItemCount and every bind read it directly, so
     * the caller's changes appear only after the adapter is notified.
     */
    private List<ScheduleResult.Task> mList;
    private Context mContext;
    /**
     * Current time in seconds, refreshed at the start of every bind. Only the questionnaire and
     * evaluation branches read it; the other checks read the clock again themselves.
     */
    private long mCurrentTime;
    /**
     * Training id, passed with the task to LearningRecordUtil when jump opens a task.
     */
    private long mTrainId;
    /**
     * Receives sign-in and check-out taps. Every call site checks it for null first, so with a
     * null listener those taps do nothing.
     */
    private ScheduleClickListener mClickListener;

    /**
     * Only stores its arguments; no view or data work happens until RecyclerView asks for holders
     * and binds.
     */
    public OffClassSubTasksAdapter(Context context, List<ScheduleResult.Task> data, long trainId, ScheduleClickListener listener) {
        mContext = context;
        mList = data;
        mClickListener = listener;
        mTrainId = trainId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets the parent's layout params, but attachToRoot is
        // false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_offclass_tasks, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The clock reading is divided by 1000, the scale of the task's start, end and commit
        // times that it is compared with.
        mCurrentTime = UtilTools.getTimeInMillis() / 1000;
        ScheduleResult.Task task = mList.get(position);
        int taskType = task.getTaskType();
        long commitTime; // 提交时间
        long startTime = task.getStartTime();
        long endTime = task.getEndTime();
        int workStatus = task.getWorkStatus();
        // Attendance window of a sign-in or check-out task. Both stay 0 when the task has no
        // attendance requirements, and then the branches below show the no-time-limit text
        // instead.
        long callOnStartTime;
        long callOnEndTime;
        if (task.getAttendanceRequires() != null) {
            callOnStartTime = task.getAttendanceRequires().getStartTime();
            callOnEndTime = task.getAttendanceRequires().getEndTime();
        } else {
            callOnStartTime = 0;
            callOnEndTime = 0;
        }
        holder.mTvTaskName.setText(task.getTaskName());
        // The task type decides which views are shown, what the status says and whether the row,
        // the status label or the range view reacts to taps.
        switch (taskType) {
            case Const.OffClassTaskType.TYPE_WORK: // 作业
                commitTime = task.getCommitTime();
                holder.mTvTaskTag.setText(mContext.getResources().getString(R.string.offclass_work));
                // Homework hides the attendance-only views and makes the status label inert,
                // because the whole row is the tap target here.
                holder.mTvTaskLocation.setVisibility(View.GONE);
                holder.mTvAttendanceTime.setVisibility(View.GONE);
                holder.mTvRange.setVisibility(View.GONE);
                holder.mTvTaskStatus.setOnClickListener(null);
                holder.mTvTaskStatus.setClickable(false);
                // Homework status comes from the task's workStatus, not from comparing the clock
                // with start and end times.
                if (workStatus == Const.OffClassWorkStatus.WORK_UNSTART) {
                    holder.mTvTaskStatus.setText(mContext.getResources().getString(R.string.job_unstarted));
                    holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                    holder.mTvTaskTime.setText(mContext.getResources().getString(R.string.offclass_work_endtime, TimeUtil.getMonthDateHourMinute(endTime)));
                } else if (workStatus == Const.OffClassWorkStatus.WORK_PROGRESS) {
                    holder.mTvTaskStatus.setText(mContext.getResources().getString(R.string.job_doing));
                    holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_FF8500));
                } else if (workStatus == Const.OffClassWorkStatus.WORK_UNREVIEW) {
                    holder.mTvTaskStatus.setText(mContext.getResources().getString(R.string.job_unreview));
                    holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_4A90E2));
                } else if (workStatus == Const.OffClassWorkStatus.WORK_REVIEWING) {
                    holder.mTvTaskStatus.setText(mContext.getResources().getString(R.string.job_reviewing));
                    holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_4A90E2));
                } else if (workStatus == Const.OffClassWorkStatus.WORK_FINISH) {
                    holder.mTvTaskStatus.setText(mContext.getResources().getString(R.string.job_finish));
                    holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_B9B9B9));
                }
                // 作品提交时展示上次提交时间，否则展示最终截止时间
                if (commitTime > 0) {
                    holder.mTvTaskTime.setText(mContext.getString(R.string.offclass_work_commit_time, TimeUtil.getMonthDateHourMinute(commitTime)));
                    holder.mTvTaskLocation.setVisibility(View.GONE);
                } else {
                    holder.mTvTaskTime.setText(mContext.getString(R.string.deadline_s, TimeUtil.getMonthDateHourMinute(endTime)));
                    // 截止时间已逾期且未提交
                    if (endTime > 0 && UtilTools.getTimeInMillis() / 1000 > endTime) {
                        // Reached only when endTime is positive, so homework with no deadline
                        // never shows the reminder. For example, endTime 1000 and now 1200, with
                        // nothing submitted, shows the orange complete-soon text.
                        holder.mTvTaskLocation.setVisibility(View.VISIBLE);
                        holder.mTvTaskLocation.setText(R.string.complete_asap);
                        holder.mTvTaskLocation.setTextColor(mContext.getResources().getColor(R.color.color_FF8500));
                    } else {
                        holder.mTvTaskLocation.setVisibility(View.GONE);
                    }
                }

                // A row tap goes through jump, which may still refuse with a toast if the start
                // time is ahead. Overdue homework is not refused there.
                holder.itemView.setOnClickListener(view -> jump(task));
                break;
            case Const.OffClassTaskType.TYPE_QUESTIONNAIRE: // 问答
                commitTime = task.getCommitTime();
                holder.mTvTaskTag.setText(mContext.getResources().getString(R.string.offclass_question));
                // The duration text is built by ExamUtil from the raw start and end values,
                // including zero or negative ones.
                holder.mTvTaskTime.setText(ExamUtil.getDuration(mContext, startTime, endTime));
                holder.mTvTaskLocation.setVisibility(View.GONE);
                holder.mTvAttendanceTime.setVisibility(View.GONE);
                holder.mTvRange.setVisibility(View.GONE);
                holder.mTvTaskStatus.setOnClickListener(null);
                // The row itself is not tappable; only the status label opens the task, and only
                // in the two answering states below.
                holder.itemView.setOnClickListener(null);
                //未开始
                if (mCurrentTime < startTime) {
                    // The order of the tests decides the state. A start still ahead wins first,
                    // then an open window with no submission, then any submission, then an end of
                    // 0 or less as no time limit, and finally expiry.
                    holder.mTvTaskStatus.setText(mContext.getResources().getString(R.string.offclass_question_unstart));
                    holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_B9B9B9));
                } else if (mCurrentTime <= endTime && commitTime <= 0) { //答题中
                    holder.mTvTaskStatus.setText(mContext.getResources().getString(R.string.offclass_question_progress));
                    holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_00BED7));
                    holder.mTvTaskStatus.setOnClickListener(view -> jump(task));
                } else if (commitTime > 0) { //已完成
                    holder.mTvTaskStatus.setText(mContext.getResources().getString(R.string.offclass_question_finish));
                    holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_B9B9B9));
                } else if (endTime <= 0) { //不限时，答题中
                    // Reached when the open-window test failed only because endTime is 0 or less.
                    // Example: start 100, end 0, now 200, no commit: 200 <= 0 fails, no commit, so
                    // this no-limit answering state applies.
                    holder.mTvTaskStatus.setText(mContext.getResources().getString(R.string.offclass_question_progress));
                    holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_00BED7));
                    holder.mTvTaskStatus.setOnClickListener(view -> jump(task));
                } else if (endTime > 0 && mCurrentTime > endTime) {//已过期
                    // Shown only for a positive end that has passed with nothing submitted.
                    // Example: end 900, now 1000, commit 0 gives expired with no tap action.
                    holder.mTvTaskStatus.setText(mContext.getResources().getString(R.string.offclass_question_invalid));
                    holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_B9B9B9));
                }
                break;
            case Const.OffClassTaskType.TYPE_EVALUATION: // 评估
                commitTime = task.getCommitTime();
                holder.mTvTaskTag.setText(mContext.getResources().getString(R.string.offclass_evalution));
                holder.mTvTaskLocation.setVisibility(View.GONE);
                holder.mTvAttendanceTime.setVisibility(View.GONE);
                holder.mTvRange.setVisibility(View.GONE);
                holder.mTvTaskStatus.setOnClickListener(null);
                holder.itemView.setOnClickListener(null);
                // The same row layout as the questionnaire. The difference lies in how "no time
                // limit" is recognised below.
                holder.mTvTaskTime.setText(ExamUtil.getDuration(mContext, startTime, endTime));
                //未开始
                if (mCurrentTime < startTime) {
                    holder.mTvTaskStatus.setText(mContext.getResources().getString(R.string.offclass_question_unstart));
                    holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_B9B9B9));
                } else if (mCurrentTime <= endTime && commitTime <= 0) { //答题中
                    holder.mTvTaskStatus.setText(mContext.getResources().getString(R.string.offclass_question_progress));
                    holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_00BED7));
                    holder.mTvTaskStatus.setOnClickListener(view -> jump(task));
                } else if (commitTime > 0) { //已完成
                    holder.mTvTaskStatus.setText(mContext.getResources().getString(R.string.offclass_question_finish));
                    holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_B9B9B9));
                } else if (startTime == -1 || endTime == -1) { //不限时，答题中
                    // Here "no time limit" means a start or end of exactly -1, not any end of 0 or
                    // less as for questionnaires. Example: start 100, end -1, now 500, no commit:
                    // 500 <= -1 fails, so this branch shows answering.
                    holder.mTvTaskStatus.setText(mContext.getResources().getString(R.string.offclass_question_progress));
                    holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_00BED7));
                    holder.mTvTaskStatus.setOnClickListener(view -> jump(task));
                } else if (endTime > 0 && mCurrentTime > endTime) {//已过期
                    // Requires a positive end already passed and no submission. Example: end 400,
                    // now 500, commit 0 is expired.
                    holder.mTvTaskStatus.setText(mContext.getResources().getString(R.string.offclass_question_invalid));
                    holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_B9B9B9));
                }
                break;
            case Const.OffClassTaskType.TYPE_SIGN_IN: // 签到
                commitTime = task.getCommitTime();
                holder.mTvTaskTag.setText(mContext.getResources().getString(R.string.sign_in_tag));
                // With attendance requirements, the row shows the attendance window, a status
                // (absent, sign now, late or on time) and, when coordinates exist, a map link.
                // Without requirements it only offers signing in at any time.
                if (task.getAttendanceRequires() != null) { //有签到要求
                    if (commitTime <= 0) { //还未签到
                        //是否已缺勤
                        if (task.getAttendanceRequires().getEndTime() > 0
                                && (UtilTools.getTimeInMillis() / 1000 - task.getAttendanceRequires().getEndTime()) > (task.getAttendanceRequires().getLateArrivalThreshold() * 60L)) {
                            // Absent once now is more than the late threshold past the window end.
                            // The threshold is in minutes and is multiplied by 60 to get seconds.
                            // Example: end 1000, threshold 10 gives 600 s; now 1700 gives 700 >
                            // 600, absent; now 1500 gives 500, still sign now. An end of 0 or less
                            // never marks absent.
                            holder.mTvTaskStatus.setVisibility(View.VISIBLE);
                            holder.mTvAttendanceTime.setVisibility(View.GONE);
                            holder.mTvTaskStatus.setText(R.string.absent);
                            holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_FF4B4B));
                            holder.mTvTaskStatus.setOnClickListener(null);
                        } else {
                            holder.mTvTaskStatus.setVisibility(View.VISIBLE);
                            holder.mTvAttendanceTime.setVisibility(View.GONE);
                            holder.mTvTaskStatus.setText(R.string.call_on_duty_now);
                            holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_00BED7));
                            holder.mTvTaskStatus.setOnClickListener(view -> {
                                // The window start is checked when tapped, not when bound, so a
                                // row bound before the window opens works later without a rebind.
                                // A start of 0 or less skips the check.
                                if ((task.getAttendanceRequires().getStartTime() > 0)
                                        && (UtilTools.getTimeInMillis() / 1000 < task.getAttendanceRequires().getStartTime())) {
                                    // 签到的开始时间大于当前时间提示不可签到
                                    ToastUtils.showShortToast(R.string.duty_on_not_start);
                                } else {
                                    if (null != mClickListener) {
                                        mClickListener.callOnDuty(task);
                                    }
                                }
                            });
                        }
                    } else { //已经签到
                        //是否迟到
                        if (task.getAttendanceRequires().getEndTime() > 0
                                && (commitTime > task.getAttendanceRequires().getEndTime())) {
                            // A sign-in committed after the window end counts as late, even within
                            // the grace threshold that decides absence. Example: end 1000, commit
                            // 1100 is late and shows the commit hour and minute in orange.
                            holder.mTvTaskStatus.setVisibility(View.VISIBLE);
                            holder.mTvAttendanceTime.setVisibility(View.VISIBLE);
                            holder.mTvTaskStatus.setText(R.string.late);
                            holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_FF8500));
                            holder.mTvTaskStatus.setOnClickListener(null);
                            holder.mTvAttendanceTime.setText(TimeUtil.getHourMinute(commitTime));
                            holder.mTvAttendanceTime.setTextColor(mContext.getResources().getColor(R.color.color_FF8500));
                        } else {
                            holder.mTvTaskStatus.setVisibility(View.VISIBLE);
                            holder.mTvAttendanceTime.setVisibility(View.VISIBLE);
                            holder.mTvTaskStatus.setText(R.string.on_duty);
                            holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_858585));
                            holder.mTvTaskStatus.setOnClickListener(null);
                            holder.mTvAttendanceTime.setText(TimeUtil.getHourMinute(commitTime));
                            holder.mTvAttendanceTime.setTextColor(mContext.getResources().getColor(R.color.color_858585));
                        }
                    }
                    // callOnStartTime and callOnEndTime were read from these same attendance
                    // requirements at the top of the bind.
                    holder.mTvTaskTime.setText(mContext.getString(R.string.call_on_duty_time, TimeUtil.getTrainScheduleTime(callOnStartTime, callOnEndTime)));

                    // The location line and map link appear only when both coordinate strings are
                    // non-empty.
                    if (TextUtils.isEmpty(task.getAttendanceRequires().getLatitude())
                            || TextUtils.isEmpty(task.getAttendanceRequires().getLongitude())) {
                        holder.mTvTaskLocation.setVisibility(View.GONE);
                        holder.mTvRange.setVisibility(View.GONE);
                    } else {
                        holder.mTvTaskLocation.setVisibility(View.VISIBLE);
                        // The location label is formatted with an empty argument, so no place text
                        // is filled in.
                        holder.mTvTaskLocation.setText(mContext.getString(R.string.call_on_duty_location, ""));
                        holder.mTvRange.setVisibility(View.VISIBLE);
                        // The coordinates are parsed from strings only on tap. Any exception from
                        // parsing or from starting MapActivity is caught, and the tap then does
                        // nothing further.
                        holder.mTvRange.setOnClickListener(view -> {
                            try {
                                MapActivity.start(mContext,
                                        Double.parseDouble(task.getAttendanceRequires().getLatitude()),
                                        Double.parseDouble(task.getAttendanceRequires().getLongitude()),
                                        task.getAttendanceRequires().getRadius());
                            } catch (Exception e) {
                            }
                        });
                    }
                } else {
                    // With no attendance requirements there is no window, absence or lateness: the
                    // choice is only between sign now and signed, by commit time.
                    if (commitTime <= 0) { //未签到
                        holder.mTvTaskStatus.setVisibility(View.VISIBLE);
                        holder.mTvAttendanceTime.setVisibility(View.GONE);
                        holder.mTvTaskStatus.setText(R.string.call_on_duty_now);
                        holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_00BED7));
                        holder.mTvTaskStatus.setOnClickListener(view -> {
                            if (null != mClickListener) {
                                mClickListener.callOnDuty(task);
                            }
                        });
                    } else {
                        //已签到
                        holder.mTvTaskStatus.setVisibility(View.VISIBLE);
                        holder.mTvAttendanceTime.setVisibility(View.VISIBLE);
                        holder.mTvTaskStatus.setText(R.string.on_duty);
                        holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_858585));
                        holder.mTvTaskStatus.setOnClickListener(null);
                        holder.mTvAttendanceTime.setText(TimeUtil.getHourMinute(commitTime));
                        holder.mTvAttendanceTime.setTextColor(mContext.getResources().getColor(R.color.color_858585));
                    }
                    holder.mTvTaskTime.setText(mContext.getString(R.string.call_on_duty_time, mContext.getString(R.string.no_time_limit)));
                    holder.mTvTaskLocation.setVisibility(View.GONE);
                    holder.mTvRange.setVisibility(View.GONE);
                }
                // Attendance rows never react to a tap on the row itself; their actions sit on the
                // status label and range view.
                holder.itemView.setOnClickListener(null);
                break;
            // Mirrors sign-in, with early leaving in place of lateness. Check-out taps also go to
            // callOnDuty with the task, whose type tells the two apart.
            case Const.OffClassTaskType.TYPE_CHECK_OUT: // 签退
                commitTime = task.getCommitTime();
                holder.mTvTaskTag.setText(mContext.getResources().getString(R.string.check_out_tag));
                if (task.getAttendanceRequires() != null) { //有签退要求
                    if (commitTime <= 0) { //还未签退
                        //是否已缺勤
                        if (task.getAttendanceRequires().getEndTime() > 0
                                && (UtilTools.getTimeInMillis() / 1000 - task.getAttendanceRequires().getEndTime()) > (task.getAttendanceRequires().getLateArrivalThreshold() * 60L)) {
                            // The same absence rule as sign-in: window end plus the threshold in
                            // minutes times 60, compared in seconds.
                            holder.mTvTaskStatus.setVisibility(View.VISIBLE);
                            holder.mTvAttendanceTime.setVisibility(View.GONE);
                            holder.mTvTaskStatus.setText(R.string.absent);
                            holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_FF4B4B));
                            holder.mTvTaskStatus.setOnClickListener(null);
                        } else {
                            holder.mTvTaskStatus.setVisibility(View.VISIBLE);
                            holder.mTvAttendanceTime.setVisibility(View.GONE);
                            holder.mTvTaskStatus.setText(R.string.call_off_now);
                            holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_00BED7));
                            // Unlike sign-in, there is no window-start check at tap time; the tap
                            // goes straight to the listener.
                            holder.mTvTaskStatus.setOnClickListener(view -> {
                                if (null != mClickListener) {
                                    mClickListener.callOnDuty(task);
                                }
                            });
                        }
                    } else { //已经签退
                        //是否早退
                        if (task.getAttendanceRequires().getStartTime() > 0
                                && (commitTime < task.getAttendanceRequires().getStartTime())) {
                            // Early leave means committed before the window start. Example: start
                            // 5000, commit 4800 shows early-off in orange.
                            holder.mTvTaskStatus.setVisibility(View.VISIBLE);
                            holder.mTvTaskStatus.setText(R.string.early_off);
                            holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_FF8500));
                            holder.mTvAttendanceTime.setVisibility(View.VISIBLE);
                            holder.mTvAttendanceTime.setTextColor(mContext.getResources().getColor(R.color.color_FF8500));
                            // While the window end plus the grace threshold has not yet passed, an
                            // early check-out can be redone. The time line then carries the
                            // refresh text and the label calls the listener again. After that
                            // point, the time shows without any action.
                            if (task.getAttendanceRequires().getEndTime() > 0
                                    && (UtilTools.getTimeInMillis() / 1000 - task.getAttendanceRequires().getEndTime()) > (task.getAttendanceRequires().getLateArrivalThreshold() * 60L)) {
                                holder.mTvAttendanceTime.setText(TimeUtil.getHourMinute(commitTime));
                                holder.mTvTaskStatus.setOnClickListener(null);
                            } else {
                                holder.mTvAttendanceTime.setText(TimeUtil.getHourMinute(commitTime) + " " + mContext.getString(R.string.refresh));
                                holder.mTvTaskStatus.setOnClickListener(view -> {
                                    if (null != mClickListener) {
                                        mClickListener.callOnDuty(task);
                                    }
                                });
                                // Tapping the time forwards to the status label's click listener,
                                // so both views run the same callOnDuty path.
                                holder.mTvAttendanceTime.setOnClickListener(view -> holder.mTvTaskStatus.callOnClick());
                            }
                        } else {
                            holder.mTvTaskStatus.setVisibility(View.VISIBLE);
                            holder.mTvTaskStatus.setText(R.string.off_duty);
                            holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_858585));
                            holder.mTvTaskStatus.setOnClickListener(null);
                            holder.mTvAttendanceTime.setVisibility(View.VISIBLE);
                            holder.mTvAttendanceTime.setText(TimeUtil.getHourMinute(commitTime));
                            holder.mTvAttendanceTime.setTextColor(mContext.getResources().getColor(R.color.color_858585));
                        }
                    }
                    // Formats the window with the same callOnStartTime and callOnEndTime as
                    // sign-in, under the check-out time label.
                    holder.mTvTaskTime.setText(mContext.getString(R.string.call_off_duty_time, TimeUtil.getTrainScheduleTime(callOnStartTime, callOnEndTime)));
                    if (TextUtils.isEmpty(task.getAttendanceRequires().getLatitude())
                            || TextUtils.isEmpty(task.getAttendanceRequires().getLongitude())) {
                        holder.mTvTaskLocation.setVisibility(View.GONE);
                        holder.mTvRange.setVisibility(View.GONE);
                    } else {
                        holder.mTvTaskLocation.setVisibility(View.VISIBLE);
                        holder.mTvTaskLocation.setText(mContext.getString(R.string.call_on_duty_location, ""));
                        holder.mTvRange.setVisibility(View.VISIBLE);
                        holder.mTvRange.setOnClickListener(view -> {
                            try {
                                MapActivity.start(mContext,
                                        Double.parseDouble(task.getAttendanceRequires().getLatitude()),
                                        Double.parseDouble(task.getAttendanceRequires().getLongitude()),
                                        task.getAttendanceRequires().getRadius());
                            } catch (Exception e) {
                            }
                        });
                    }
                } else {
                    // Without requirements, check-out is possible at any time and is never absent
                    // or early.
                    if (commitTime <= 0) { //未签退
                        holder.mTvTaskStatus.setVisibility(View.VISIBLE);
                        holder.mTvTaskStatus.setText(R.string.call_off_now);
                        holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_00BED7));
                        holder.mTvTaskStatus.setOnClickListener(view -> {
                            if (null != mClickListener) {
                                mClickListener.callOnDuty(task);
                            }
                        });
                        holder.mTvAttendanceTime.setVisibility(View.GONE);
                    } else {
                        holder.mTvTaskStatus.setVisibility(View.VISIBLE);
                        holder.mTvTaskStatus.setText(R.string.off_duty);
                        holder.mTvTaskStatus.setTextColor(mContext.getResources().getColor(R.color.color_858585));
                        holder.mTvTaskStatus.setOnClickListener(null);
                        holder.mTvAttendanceTime.setVisibility(View.VISIBLE);
                        holder.mTvAttendanceTime.setText(TimeUtil.getHourMinute(commitTime));
                        holder.mTvAttendanceTime.setTextColor(mContext.getResources().getColor(R.color.color_858585));
                    }

                    holder.mTvTaskTime.setText(mContext.getString(R.string.call_off_duty_time, mContext.getString(R.string.no_time_limit)));
                    holder.mTvTaskLocation.setVisibility(View.GONE);
                    holder.mTvRange.setVisibility(View.GONE);
                }
                // As with sign-in, the row itself carries no tap action.
                holder.itemView.setOnClickListener(null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so the constructor needs a non-null list.
        return mList.size();
    }

    /**
     * 按不同任务类型和状态进行跳转
     */
    private void jump(ScheduleResult.Task task) {
        // The clock is read again at tap time because the row may have been bound long before the
        // tap.
        long now = UtilTools.getTimeInMillis() / 1000;
        // A start of 0 or less means no start limit, so only a positive future start is refused.
        if (task.getStartTime() > 0 && now < task.getStartTime()) {
            ToastUtils.showShortToast(R.string.job_unstarted);
            return;
        }

        // Homework is exempt from the end check, so overdue homework still opens. Other types with
        // a positive end already passed get the terminated toast.
        if (task.getTaskType() != Const.OffClassTaskType.TYPE_WORK
                && task.getEndTime() > 0 && now > task.getEndTime()) {
            ToastUtils.showShortToast(R.string.terminated);
            return;
        }

        //考试未开始时提示，考试次数已用完时不跳转
        if (task.getTaskType() == Const.OffClassTaskType.TYPE_EXAM) {
            // An exam opens only with status 0 or 1; any other status shows the not-started toast.
            // With a positive attempt allowance and no attempts left, the tap returns without any
            // message. An allowance of 0 skips that test.
            if (task.getExamStatus() != 1 && task.getExamStatus() != 0) {
                ToastUtils.showShortToast(R.string.job_unstarted);
                return;
            } else if (task.getExamAllowNum() > 0 && task.getExamAvaiNum() <= 0) {
                return;
            }
        }
        // Builds a learning record from the training id and the task, then lets KnowledgeUtil
        // choose where to go.
        KnowledgeUtil.jumpTo(mContext, LearningRecordUtil.getInstance(mTrainId, task));
    }

    /**
     * Looks up the seven row views once per inflated row, so every later bind reuses them without
     * searching again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTaskTag;
        private TextView mTvTaskName;
        private TextView mTvTaskStatus;
        private TextView mTvTaskTime;
        private TextView mTvTaskLocation;
        private TextView mTvAttendanceTime;
        private TextView mTvRange;

        private MyViewHolder(View view) {
            super(view);
            mTvTaskTag = view.findViewById(R.id.tv_task_type);
            mTvTaskName = view.findViewById(R.id.tv_task_name);
            mTvTaskStatus = view.findViewById(R.id.tv_task_status);
            mTvTaskTime = view.findViewById(R.id.tv_task_time);
            mTvTaskLocation = view.findViewById(R.id.tv_task_location);
            mTvAttendanceTime = view.findViewById(R.id.tv_attend_time);
            mTvRange = view.findViewById(R.id.tv_range);
        }
    }

    /**
     * Implemented by the host to carry out sign-in and check-out for the given task. The adapter
     * only decides when the call may be made.
     */
    public interface ScheduleClickListener {
        void callOnDuty(ScheduleResult.Task task);
    }
}
