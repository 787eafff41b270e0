/*
 * Renders one schedule node of a training as a stack of rows: the node's own task first, then one
 * row per sub-task, each freshly inflated into the outer row's container. convert casts the node
 * to a task, and showContent fills each row's type label, title, status badge, time line and extra
 * line by task type. It reads the current time in seconds to pick states such as not started,
 * expired, late or absent. Taps go either to jump, which refuses navigation while the training is
 * flagged terminated, or, for attendance rows, to the shared click listener. Both the train id and
 * the terminated flag are read at tap time.
 */
package com.zalmevik.hiclass.adapter.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.MapActivity;
import com.zalmevik.hiclass.adapter.TrainingScheduleAdapter;
import com.zalmevik.hiclass.constant.ExamConstant;
import com.zalmevik.hiclass.constant.TrainingConstant;
import com.zalmevik.hiclass.model.ScheduleResult;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.util.UtilTools;

/**
 * Node provider for the training schedule adapter; holds per-training state and cached colors
 * shared by every row it binds.
 */
public class TrainingMixChildProvider extends BaseNodeProvider {
    /**
     * Training id passed to KnowledgeUtil.jumpTo when a row is tapped; stays -1 from the
     * constructor until setTrainId is called.
     */
    private long mTrainId;
    /**
     * When true, jump shows a toast instead of navigating; it is read at tap time, so changing it
     * also affects rows already on screen.
     */
    private boolean mTerminated;
    /**
     * Cached on first bind and reused for inflation, string formatting and navigation.
     */
    private Context mContext;

    /**
     * Receives check-in and check-out taps from attendance rows; may be null, in which case those
     * taps do nothing.
     */
    private TrainingScheduleAdapter.ScheduleClickListener mListener;
    /**
     * Color ints filled together with mContext on the first convert call; showContent is only
     * reached through convert, so they are set by the time it reads them.
     */
    private int mGrey;
    private int mBlue;
    private int mPrimary;
    private int mGreen;
    private int mYellow;
    private int mRed;

    /**
     * Only affects taps routed through jump; the offline-course row and the attendance rows do not
     * consult it.
     */
    public void setTerminated(boolean terminated) {
        this.mTerminated = terminated;
    }

    public void setTrainId(long trainId) {
        this.mTrainId = trainId;
    }

    /**
     * Starts with no training id (-1); the listener is kept for attendance taps.
     */
    public TrainingMixChildProvider(TrainingScheduleAdapter.ScheduleClickListener listener) {
        this.mTrainId = -1;
        this.mListener = listener;
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_training_mix_schedule_item;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        // Context and colors are looked up once here and cached in fields; later binds skip this
        // block.
        if (mContext == null) {
            mContext = getContext();

            mGrey = mContext.getResources().getColor(R.color.color_858585);
            mBlue = mContext.getResources().getColor(R.color.color_4A90E2);
            mPrimary = mContext.getResources().getColor(R.color.color_00BED7);
            mGreen = mContext.getResources().getColor(R.color.color_14BE6E);
            mYellow = mContext.getResources().getColor(R.color.color_FF8500);
            mRed = mContext.getResources().getColor(R.color.color_FF4B4B);
        }
        // The outer holder is used only for its llItems container; the visible content lives in
        // the inflated inner rows.
        MixVH vh = new MixVH(helper);
        ScheduleResult.Task task = (ScheduleResult.Task) data;
        // Bound rows are recycled, so the container is emptied first; without this each rebind
        // would append the rows again.
        vh.llItems.removeAllViews();

        // Inflated with attachToRoot false so the container's layout params apply, then added
        // explicitly below.
        View itemMain = LayoutInflater.from(mContext).inflate(R.layout.item_training_schedule_item_pure, vh.llItems, false);
        MixVH vhMain = new MixVH(itemMain);
        showContent(task, vhMain);
        vh.llItems.addView(itemMain);

        // A null sub-task list shows only the main row; each sub-task gets its own row in list
        // order, and sub-tasks of sub-tasks are not shown.
        if (task.getSubTasks() != null) {
            for (ScheduleResult.Task subTask : task.getSubTasks()) {
                View itemSub = LayoutInflater.from(mContext).inflate(R.layout.item_training_schedule_item_pure, vh.llItems, false);
                MixVH vhSub = new MixVH(itemSub);
                showContent(subTask, vhSub);
                vh.llItems.addView(itemSub);
            }
        }
    }

    /**
     * Fills one inner row from a task and wires its clicks; a null task leaves the row as
     * inflated. Each branch sets the visibility of the optional views it uses, so one row layout
     * serves every task type, and a task type matched by no case keeps the layout's defaults.
     */
    private void showContent(ScheduleResult.Task task, MixVH vh) {
        if (task == null) {
            return;
        }

        // The expired state of types 6 and 7 dims these three views to half alpha, so they are put
        // back to full first.
        vh.tvTitle.setAlpha(1f);
        vh.tvHandle.setAlpha(1f);
        vh.tvDateTime.setAlpha(1f);

        // Task times are compared in seconds, so the millisecond clock is divided by 1000.
        long now = UtilTools.getTimeInMillis() / 1000;
        switch (task.getTaskType()) {
            // Task types 1 and 2 share this branch: a progress bar with percentage, the
            // online-course label, and no status badge.
            case 1:
            case 2:
                vh.tvProgress.setVisibility(View.VISIBLE);
                vh.pbProgress.setVisibility(View.VISIBLE);
                vh.tvProgress.setText(ExamUtil.getScoreString(task.getProgress()) + "%");
                // The cast drops any fraction, so a progress of 66.7 fills the bar to 66 while the
                // text shows the formatted score.
                vh.pbProgress.setProgress((int) task.getProgress());

                vh.tvType.setVisibility(View.VISIBLE);
                vh.tvType.setText(R.string.course_online);

                vh.tvTitle.setText(task.getTaskName());

                // INVISIBLE hides the badge but keeps its space in the row.
                vh.tvHandle.setVisibility(View.INVISIBLE);

                // The date line formats the task's own start and end with the class-time string.
                vh.tvDateTime.setText(mContext.getString(R.string.class_time, TimeUtil.getTrainScheduleTime(task.getStartTime(), task.getEndTime())));

                vh.tvExtra.setVisibility(View.GONE);
                vh.tvTime.setVisibility(View.GONE);
                vh.tvRange.setVisibility(View.GONE);

                // Navigation goes through jump so the terminated flag is honored.
                vh.itemView.setOnClickListener(v -> jump(task));
                break;
            case TrainingConstant.TYPE_EXAM:
                vh.tvProgress.setVisibility(View.GONE);
                vh.pbProgress.setVisibility(View.GONE);

                vh.tvType.setVisibility(View.VISIBLE);
                vh.tvType.setText(R.string.to_dolist_EXAM_DETAIL);

                vh.tvTitle.setText(task.getTaskName());

                vh.tvHandle.setVisibility(View.VISIBLE);
                // A ready exam reads exam-now only inside its time window (see inTime), otherwise
                // not-ready; complete shows passed in green or not-passed in red.
                switch (task.getExamStatus()) {
                    case ExamConstant.STATUS_READY:
                        if (inTime(task.getStartTime(), task.getEndTime())) {
                            vh.tvHandle.setText(R.string.exam_now);
                            vh.tvHandle.setTextColor(mPrimary);
                        } else {
                            vh.tvHandle.setText(R.string.not_ready);
                            vh.tvHandle.setTextColor(mGrey);
                        }
                        break;
                    case ExamConstant.STATUS_ONGOING:
                        vh.tvHandle.setText(R.string.exam_now);
                        vh.tvHandle.setTextColor(mPrimary);
                        break;
                    case ExamConstant.STATUS_REVIEWING:
                        vh.tvHandle.setText(R.string.exam_reviewing);
                        vh.tvHandle.setTextColor(mBlue);
                        break;
                    case ExamConstant.STATUS_COMPLETE:
                        vh.tvHandle.setText(task.isPassed() ? R.string.passed : R.string.not_passed);
                        vh.tvHandle.setTextColor(task.isPassed() ? mGreen : mRed);
                        break;
                    case ExamConstant.STATUS_ABSENT:
                        vh.tvHandle.setText(R.string.exam_absent);
                        vh.tvHandle.setTextColor(mRed);
                        break;
                    // Other statuses keep the layout's default badge text and color.
                    default:
                        vh.tvHandle.setVisibility(View.VISIBLE);
                        break;
                }

                vh.tvDateTime.setText(mContext.getString(R.string.exam_time, TimeUtil.getTrainScheduleTime(task.getStartTime(), task.getEndTime())));

                vh.tvExtra.setVisibility(View.VISIBLE);
                // An allowed count of zero or less is shown as no limit; otherwise the available
                // count is shown, so allowed 3 with 1 available reads as 1 remaining.
                if (task.getExamAllowNum() <= 0) {
                    vh.tvExtra.setText(mContext.getString(R.string.times_remain_s, mContext.getString(R.string.no_limit)));
                } else {
                    vh.tvExtra.setText(mContext.getString(R.string.times_remain_s, task.getExamAvaiNum() + ""));
                }

                vh.tvTime.setVisibility(View.GONE);
                vh.tvRange.setVisibility(View.GONE);

                vh.itemView.setOnClickListener(v -> jump(task));
                // The badge navigates just like the rest of the row.
                vh.tvHandle.setOnClickListener(v -> jump(task));
                break;
            case TrainingConstant.TYPE_HOMEWORK:
                vh.tvProgress.setVisibility(View.GONE);
                vh.pbProgress.setVisibility(View.GONE);

                vh.tvType.setVisibility(View.VISIBLE);
                vh.tvType.setText(R.string.homework);

                vh.tvTitle.setText(task.getTaskName());

                vh.tvHandle.setVisibility(View.VISIBLE);
                // Each known work status sets its badge and hides the extra line; the commit-time
                // check below still decides the date line.
                switch (task.getWorkStatus()) {
                    case Const.OffClassWorkStatus.WORK_UNSTART:
                        vh.tvHandle.setText(R.string.not_ready);
                        vh.tvHandle.setTextColor(mGrey);
                        vh.tvExtra.setVisibility(View.GONE);
                        break;
                    case Const.OffClassWorkStatus.WORK_PROGRESS:
                        vh.tvHandle.setText(R.string.job_doing);
                        vh.tvHandle.setTextColor(mYellow);
                        vh.tvExtra.setVisibility(View.GONE);
                        break;
                    case Const.OffClassWorkStatus.WORK_UNREVIEW:
                        vh.tvHandle.setText(R.string.job_unreview);
                        vh.tvHandle.setTextColor(mBlue);
                        vh.tvExtra.setVisibility(View.GONE);
                        break;
                    case Const.OffClassWorkStatus.WORK_REVIEWING:
                        vh.tvHandle.setText(R.string.exam_reviewing);
                        vh.tvHandle.setTextColor(mBlue);
                        vh.tvExtra.setVisibility(View.GONE);
                        break;
                    case Const.OffClassWorkStatus.WORK_FINISH:
                        vh.tvHandle.setText(R.string.exam_complete);
                        vh.tvHandle.setTextColor(mGrey);
                        vh.tvExtra.setVisibility(View.GONE);
                        break;
                    default:
                        vh.tvHandle.setVisibility(View.GONE);
                        break;
                }
                // A commit time above zero takes priority: the date line shows when the work was
                // submitted and the overdue hint stays hidden.
                if (task.getCommitTime() > 0) {
                    vh.tvDateTime.setText(mContext.getString(R.string.offclass_work_commit_time, TimeUtil.getMonthDateHourMinute(task.getCommitTime())));
                    vh.tvExtra.setVisibility(View.GONE);
                } else {
                    vh.tvDateTime.setText(mContext.getString(R.string.deadline_s, TimeUtil.getTrainScheduleTime(task.getStartTime(), task.getEndTime())));
                    // With no commit, the overdue hint appears only if an end time is set and now
                    // is past it; an end time of 0 never counts as overdue.
                    if (task.getEndTime() > 0 && (UtilTools.getTimeInMillis() / 1000) > task.getEndTime()) {
                        vh.tvExtra.setVisibility(View.VISIBLE);
                        vh.tvExtra.setText(R.string.complete_asap);
                        vh.tvExtra.setTextColor(mYellow);
                    } else {
                        vh.tvExtra.setVisibility(View.GONE);
                    }
                }

                vh.tvTime.setVisibility(View.GONE);
                vh.tvRange.setVisibility(View.GONE);

                vh.itemView.setOnClickListener(v -> jump(task));
                vh.tvHandle.setOnClickListener(v -> jump(task));
                break;
            // Type 6 and type 7 below use the same state ladder and differ only in label and time
            // string.
            case 6:
                vh.tvProgress.setVisibility(View.GONE);
                vh.pbProgress.setVisibility(View.GONE);

                vh.tvType.setVisibility(View.VISIBLE);
                vh.tvType.setText(R.string.to_dolist_ESTIMATE);

                vh.tvTitle.setText(task.getTaskName());

                vh.tvHandle.setVisibility(View.VISIBLE);
                // Order matters: a submitted task reads finished even after its window has passed,
                // and the not-yet-open check comes before the expired check. With start 100 and
                // end 200 and no commit, now 50 gives not-ready, 150 gives join-now, and 250 gives
                // expired with the row dimmed.
                if (task.getCommitTime() > 0) {
                    vh.tvHandle.setText(R.string.job_finish);
                    vh.tvHandle.setTextColor(mGrey);
                } else if (task.getStartTime() > 0 && now < task.getStartTime()) {
                    vh.tvHandle.setText(R.string.not_ready);
                    vh.tvHandle.setTextColor(mGrey);
                } else if (task.getEndTime() > 0 && now > task.getEndTime()) {
                    vh.tvTitle.setAlpha(0.5f);
                    vh.tvHandle.setAlpha(0.5f);
                    vh.tvDateTime.setAlpha(0.5f);
                    vh.tvHandle.setText(R.string.offclass_question_invalid);
                    vh.tvHandle.setTextColor(mGrey);
                } else {
                    vh.tvHandle.setText(R.string.join_in_now);
                    vh.tvHandle.setTextColor(mPrimary);
                }

                // Submitted tasks show the commit time; others show the window.
                if (task.getCommitTime() > 0) {
                    vh.tvDateTime.setText(mContext.getString(R.string.offclass_work_commit_time, TimeUtil.getMonthDateHourMinute(task.getCommitTime())));
                } else {
                    vh.tvDateTime.setText(mContext.getString(R.string.question_time_s, TimeUtil.getTrainScheduleTime(task.getStartTime(), task.getEndTime())));
                }

                vh.tvExtra.setVisibility(View.GONE);
                vh.tvTime.setVisibility(View.GONE);
                vh.tvRange.setVisibility(View.GONE);

                vh.itemView.setOnClickListener(v -> jump(task));
                vh.tvHandle.setOnClickListener(v -> jump(task));
                break;
            case 7:
                vh.tvProgress.setVisibility(View.GONE);
                vh.pbProgress.setVisibility(View.GONE);

                vh.tvType.setVisibility(View.VISIBLE);
                vh.tvType.setText(R.string.rate);

                vh.tvTitle.setText(task.getTaskName());

                vh.tvHandle.setVisibility(View.VISIBLE);
                // Same ladder as type 6: commit first, then not started, then expired at half
                // alpha, else join now.
                if (task.getCommitTime() > 0) {
                    vh.tvHandle.setText(R.string.job_finish);
                    vh.tvHandle.setTextColor(mGrey);
                } else if (task.getStartTime() > 0 && now < task.getStartTime()) {
                    vh.tvHandle.setText(R.string.not_ready);
                    vh.tvHandle.setTextColor(mGrey);
                } else if (task.getEndTime() > 0 && now > task.getEndTime()) {
                    vh.tvTitle.setAlpha(0.5f);
                    vh.tvHandle.setAlpha(0.5f);
                    vh.tvDateTime.setAlpha(0.5f);
                    vh.tvHandle.setText(R.string.offclass_question_invalid);
                    vh.tvHandle.setTextColor(mGrey);
                } else {
                    vh.tvHandle.setText(R.string.join_in_now);
                    vh.tvHandle.setTextColor(mPrimary);
                }

                if (task.getCommitTime() > 0) {
                    vh.tvDateTime.setText(mContext.getString(R.string.offclass_work_commit_time, TimeUtil.getMonthDateHourMinute(task.getCommitTime())));
                } else {
                    vh.tvDateTime.setText(mContext.getString(R.string.comment_time, TimeUtil.getTrainScheduleTime(task.getStartTime(), task.getEndTime())));
                }

                vh.tvExtra.setVisibility(View.GONE);
                vh.tvTime.setVisibility(View.GONE);
                vh.tvRange.setVisibility(View.GONE);

                vh.itemView.setOnClickListener(v -> jump(task));
                vh.tvHandle.setOnClickListener(v -> jump(task));
                break;
            // Offline course rows have no badge and show the lecturer, or "-" when it is empty.
            case TrainingConstant.TYPE_COURSE_OFFLINE:
                vh.tvProgress.setVisibility(View.GONE);
                vh.pbProgress.setVisibility(View.GONE);

                vh.tvType.setVisibility(View.VISIBLE);
                vh.tvType.setText(R.string.course_offline);

                vh.tvTitle.setText(task.getTaskName());

                vh.tvHandle.setVisibility(View.GONE);

                vh.tvDateTime.setText(mContext.getString(R.string.class_time, TimeUtil.getTrainScheduleTime(task.getStartTime(), task.getEndTime())));

                vh.tvExtra.setVisibility(View.VISIBLE);
                vh.tvExtra.setText(mContext.getString(R.string.instructor_s, TextUtils.isEmpty(task.getLecturer()) ? "-" : task.getLecturer()));

                vh.tvTime.setVisibility(View.GONE);
                vh.tvRange.setVisibility(View.GONE);

                // This tap calls KnowledgeUtil.jumpTo directly rather than jump, so the terminated
                // flag is not checked here.
                vh.itemView.setOnClickListener(v -> KnowledgeUtil.jumpTo(mContext, mTrainId, task));
                break;
            case TrainingConstant.TYPE_DUTY_ON:
                vh.tvProgress.setVisibility(View.GONE);
                vh.pbProgress.setVisibility(View.GONE);

                vh.tvType.setVisibility(View.VISIBLE);
                vh.tvType.setText(R.string.call_on_duty);

                vh.tvTitle.setText(task.getTaskName());

                // The badge starts in the primary color; the branches below may override it.
                vh.tvHandle.setVisibility(View.VISIBLE);
                vh.tvHandle.setTextColor(mPrimary);
                // Set by every branch below; decides whether the badge gets a check-in handler.
                boolean isOnDutyNow;
                // With attendance requirements the row has a check-in window; without them no
                // lateness or absence is computed and the time line reads no time limit.
                if (task.getAttendanceRequires() != null) {
                    if (task.getCommitTime() <= 0) {
                        // No check-in yet: absent once now is more than the threshold minutes past
                        // the window end. For example, end 1000 with a threshold of 5 turns absent
                        // after 1300 seconds; until then the badge invites check-in, even before
                        // the window opens.
                        if (task.getAttendanceRequires().getEndTime() > 0 && (UtilTools.getTimeInMillis() / 1000 - task.getAttendanceRequires().getEndTime()) > task.getAttendanceRequires().getLateArrivalThreshold() * 60L) {
                            vh.tvHandle.setVisibility(View.VISIBLE);

                            vh.tvTime.setVisibility(View.GONE);
                            vh.tvHandle.setText(R.string.absent);
                            vh.tvHandle.setTextColor(mRed);
                            isOnDutyNow = false;
                        } else {
                            vh.tvHandle.setVisibility(View.VISIBLE);

                            vh.tvTime.setVisibility(View.GONE);
                            vh.tvHandle.setText(R.string.call_on_duty_now);
                            vh.tvHandle.setTextColor(mPrimary);
                            isOnDutyNow = true;
                        }
                    } else {
                        // A check-in after the window end reads late in yellow, one at or before
                        // it reads on-duty in grey; both show the check-in time and no longer
                        // accept taps.
                        if (task.getAttendanceRequires().getEndTime() > 0 && task.getCommitTime() > task.getAttendanceRequires().getEndTime()) {
                            vh.tvHandle.setVisibility(View.VISIBLE);
                            vh.tvTime.setVisibility(View.VISIBLE);
                            vh.tvHandle.setText(R.string.late);
                            vh.tvHandle.setTextColor(mYellow);
                            vh.tvTime.setText(TimeUtil.getHourMinute(task.getCommitTime()));
                            vh.tvTime.setTextColor(mYellow);
                        } else {
                            vh.tvHandle.setVisibility(View.VISIBLE);
                            vh.tvTime.setVisibility(View.VISIBLE);
                            vh.tvHandle.setText(R.string.on_duty);
                            vh.tvHandle.setTextColor(mGrey);
                            vh.tvTime.setText(TimeUtil.getHourMinute(task.getCommitTime()));
                            vh.tvTime.setTextColor(mGrey);
                        }
                        isOnDutyNow = false;
                    }

                    // The time line shows the attendance window, not the task's own start and end.
                    vh.tvDateTime.setText(mContext.getString(R.string.call_on_duty_time, TimeUtil.getTrainScheduleTime(task.getAttendanceRequires().getStartTime(), task.getAttendanceRequires().getEndTime())));

                    // The map entry is offered only when both coordinates are non-empty; the tap
                    // parses them and opens MapActivity with the radius.
                    if (TextUtils.isEmpty(task.getAttendanceRequires().getLatitude()) || TextUtils.isEmpty(task.getAttendanceRequires().getLongitude())) {
                        vh.tvExtra.setVisibility(View.GONE);
                        vh.tvRange.setVisibility(View.GONE);
                    } else {
                        vh.tvExtra.setVisibility(View.VISIBLE);
                        vh.tvExtra.setText(mContext.getString(R.string.call_on_duty_location, ""));
                        vh.tvRange.setVisibility(View.VISIBLE);
                        vh.tvRange.setOnClickListener(v -> {
                            try {
                                MapActivity.start(mContext, Double.parseDouble(task.getAttendanceRequires().getLatitude()), Double.parseDouble(task.getAttendanceRequires().getLongitude()), task.getAttendanceRequires().getRadius());
                            } catch (Exception e) {
                                // invalid coordinates: nothing to show
                            }
                        });
                    }
                } else {
                    // No window: uncommitted means the badge accepts check-in; committed shows the
                    // check-in time in grey.
                    if (task.getCommitTime() <= 0) {
                        isOnDutyNow = true;

                        vh.tvHandle.setText(R.string.call_on_duty_now);
                    } else {
                        isOnDutyNow = false;

                        vh.tvHandle.setVisibility(View.VISIBLE);
                        vh.tvTime.setVisibility(View.VISIBLE);
                        vh.tvHandle.setText(R.string.on_duty);
                        vh.tvHandle.setTextColor(mGrey);
                        vh.tvTime.setText(TimeUtil.getHourMinute(task.getCommitTime()));
                        vh.tvTime.setTextColor(mGrey);
                    }

                    vh.tvDateTime.setText(mContext.getString(R.string.call_on_duty_time, mContext.getString(R.string.no_time_limit)));

                    vh.tvExtra.setVisibility(View.GONE);
                    vh.tvRange.setVisibility(View.GONE);
                }

                // Only an open check-in gets a handler; otherwise it is cleared so a tap does
                // nothing. The tap re-reads the clock because the badge is offered before the
                // window opens: before the start it shows a toast instead of calling the listener.
                vh.tvHandle.setOnClickListener(isOnDutyNow ? v -> {
                    if (task.getAttendanceRequires() != null && task.getAttendanceRequires().getStartTime() > 0 && UtilTools.getTimeInMillis() / 1000 < task.getAttendanceRequires().getStartTime()) {
                        ToastUtils.showShortToast(R.string.duty_on_not_start);
                    } else {
                        if (mListener != null) {
                            mListener.callOnDuty(task);
                        }
                    }
                } : null);
                // Attendance rows never navigate on a row tap.
                vh.itemView.setOnClickListener(null);
                break;
            case TrainingConstant.TYPE_DUTY_OFF:
                vh.tvProgress.setVisibility(View.GONE);
                vh.pbProgress.setVisibility(View.GONE);

                vh.tvType.setVisibility(View.VISIBLE);
                vh.tvType.setText(R.string.call_off);

                vh.tvTitle.setText(task.getTaskName());

                // Set by every branch below; decides whether the badge gets a check-out handler.
                boolean isOffDutyNow;
                if (task.getAttendanceRequires() != null) {
                    // Without a check-out, the same absence rule as check-in applies: more than
                    // the threshold minutes past the window end.
                    if (task.getCommitTime() <= 0) {
                        vh.tvTime.setVisibility(View.GONE);
                        if (task.getAttendanceRequires().getEndTime() > 0 && (UtilTools.getTimeInMillis() / 1000 - task.getAttendanceRequires().getEndTime()) > task.getAttendanceRequires().getLateArrivalThreshold() * 60L) {
                            vh.tvHandle.setVisibility(View.VISIBLE);
                            vh.tvHandle.setText(R.string.absent);
                            vh.tvHandle.setTextColor(mRed);
                            isOffDutyNow = false;
                        } else {
                            vh.tvHandle.setVisibility(View.VISIBLE);
                            vh.tvHandle.setText(R.string.call_off_now);
                            vh.tvHandle.setTextColor(mPrimary);
                            isOffDutyNow = true;
                        }
                    } else {
                        // A check-out before the window start reads early-off in yellow. Until the
                        // window end plus threshold has passed, the time line gets a refresh
                        // suffix and stays tappable so the user can check out again.
                        if (task.getAttendanceRequires().getStartTime() > 0 && task.getCommitTime() < task.getAttendanceRequires().getStartTime()) {
                            vh.tvHandle.setVisibility(View.VISIBLE);
                            vh.tvHandle.setText(R.string.early_off);
                            vh.tvHandle.setTextColor(mYellow);
                            vh.tvTime.setVisibility(View.VISIBLE);
                            vh.tvTime.setTextColor(mYellow);

                            if (task.getAttendanceRequires().getEndTime() > 0 && (UtilTools.getTimeInMillis() / 1000 - task.getAttendanceRequires().getEndTime()) > task.getAttendanceRequires().getLateArrivalThreshold() * 60L) {
                                vh.tvTime.setText(TimeUtil.getHourMinute(task.getCommitTime()));
                                isOffDutyNow = false;
                            } else {
                                vh.tvTime.setText(TimeUtil.getHourMinute(task.getCommitTime()) + " " + mContext.getString(R.string.refresh));
                                // Delegates to the badge; callOnClick runs whatever listener the
                                // badge holds at tap time, which is the check-out handler set
                                // further down because this branch leaves isOffDutyNow true.
                                vh.tvTime.setOnClickListener(v -> vh.tvHandle.callOnClick());
                                isOffDutyNow = true;
                            }
                        } else {
                            // A check-out at or after the window start reads off-duty in grey and
                            // is final.
                            vh.tvHandle.setVisibility(View.VISIBLE);
                            vh.tvHandle.setText(R.string.off_duty);
                            vh.tvHandle.setTextColor(mGrey);
                            vh.tvTime.setVisibility(View.VISIBLE);
                            vh.tvTime.setText(TimeUtil.getHourMinute(task.getCommitTime()));
                            vh.tvTime.setTextColor(mGrey);
                            isOffDutyNow = false;
                        }
                    }

                    // The time line shows the attendance window with the check-out string.
                    vh.tvDateTime.setText(mContext.getString(R.string.call_off_duty_time, TimeUtil.getTrainScheduleTime(task.getAttendanceRequires().getStartTime(), task.getAttendanceRequires().getEndTime())));

                    if (TextUtils.isEmpty(task.getAttendanceRequires().getLatitude()) || TextUtils.isEmpty(task.getAttendanceRequires().getLongitude())) {
                        vh.tvExtra.setVisibility(View.GONE);
                        vh.tvRange.setVisibility(View.GONE);
                    } else {
                        vh.tvExtra.setVisibility(View.VISIBLE);
                        vh.tvExtra.setText(mContext.getString(R.string.call_on_duty_location, ""));
                        vh.tvRange.setVisibility(View.VISIBLE);
                        vh.tvRange.setOnClickListener(v -> {
                            try {
                                MapActivity.start(mContext, Double.parseDouble(task.getAttendanceRequires().getLatitude()), Double.parseDouble(task.getAttendanceRequires().getLongitude()), task.getAttendanceRequires().getRadius());
                            } catch (Exception e) {
                                // invalid coordinates: nothing to show
                            }
                        });
                    }
                } else {
                    // No window: uncommitted accepts check-out, committed shows the check-out time
                    // in grey.
                    if (task.getCommitTime() <= 0) {
                        vh.tvHandle.setVisibility(View.VISIBLE);
                        vh.tvHandle.setText(R.string.call_off_now);
                        vh.tvHandle.setTextColor(mPrimary);
                        vh.tvTime.setVisibility(View.GONE);
                        isOffDutyNow = true;
                    } else {
                        vh.tvHandle.setVisibility(View.VISIBLE);
                        vh.tvHandle.setText(R.string.off_duty);
                        vh.tvHandle.setTextColor(mGrey);
                        vh.tvTime.setVisibility(View.VISIBLE);
                        vh.tvTime.setText(TimeUtil.getHourMinute(task.getCommitTime()));
                        vh.tvTime.setTextColor(mGrey);
                        isOffDutyNow = false;
                    }

                    vh.tvDateTime.setText(mContext.getString(R.string.call_off_duty_time, mContext.getString(R.string.no_time_limit)));

                    vh.tvExtra.setVisibility(View.GONE);
                    vh.tvRange.setVisibility(View.GONE);
                }

                // Check-out also goes through callOnDuty; unlike check-in, there is no start-time
                // check on tap.
                vh.tvHandle.setOnClickListener(isOffDutyNow ? v -> {
                    if (mListener != null) {
                        mListener.callOnDuty(task);
                    }
                } : null);
                vh.itemView.setOnClickListener(null);
                break;
            case TrainingConstant.TYPE_SCORE:
                vh.tvProgress.setVisibility(View.GONE);
                vh.pbProgress.setVisibility(View.GONE);

                vh.tvType.setVisibility(View.VISIBLE);
                vh.tvType.setText(R.string.offline_score);

                vh.tvTitle.setText(task.getTaskName());

                vh.tvHandle.setVisibility(View.VISIBLE);

                vh.tvDateTime.setVisibility(View.VISIBLE);
                // A result status of 1 shows qualified or not from isPassed; evaluation type 1
                // shows the numeric score in the train-score text, other types show "--". Any
                // other status reads not-scored in grey.
                if (task.getOffResultStatus() == 1) {
                    vh.tvHandle.setText(task.isPassed() ? R.string.qualified : R.string.not_qualified);

                    if (task.getOffResultEvalType() == 1) {
                        vh.tvDateTime.setText(mContext.getString(R.string.train_score_s, mContext.getString(R.string.course_score_f, ExamUtil.getScoreString(task.getOffResultScore()))));
                    } else {
                        vh.tvDateTime.setText(mContext.getString(R.string.train_score_s, "--"));
                    }
                    vh.tvHandle.setTextColor(task.isPassed() ? mGreen : mRed);
                } else {
                    vh.tvHandle.setText(R.string.not_scored);
                    vh.tvHandle.setTextColor(mGrey);

                    vh.tvDateTime.setText(mContext.getString(R.string.train_score_s, "--"));
                    vh.tvDateTime.setTextColor(mGrey);
                }

                vh.tvExtra.setVisibility(View.GONE);
                vh.tvTime.setVisibility(View.GONE);
                vh.tvRange.setVisibility(View.GONE);

                // Score rows are display only, so both handlers are cleared.
                vh.tvHandle.setOnClickListener(null);
                vh.itemView.setOnClickListener(null);
                break;
        }
    }

    /**
     * Shared navigation for online course, exam, homework, and types 6 and 7. While the training
     * is flagged terminated it only shows a toast; otherwise it passes mContext, mTrainId and the
     * task to KnowledgeUtil.jumpTo.
     */
    private void jump(ScheduleResult.Task task) {
        if (mTerminated) {
            ToastUtils.showShortToast(R.string.train_terminated);
            return;
        }

        KnowledgeUtil.jumpTo(mContext, mTrainId, task);
    }

    /**
     * Checks whether now, in seconds, lies in the window; a bound of 0 or less leaves that side
     * open, and both unset means always in. Start is inclusive and end exclusive: with start 100
     * and end 200, now 100 is in and now 200 is out.
     */
    private boolean inTime(long startTime, long endTime) {
        if (startTime <= 0 && endTime <= 0) {
            return true;
        }

        long now = UtilTools.getTimeInMillis() / 1000;

        if (startTime <= 0) {
            return now < endTime;
        } else if (endTime <= 0) {
            return now >= startTime;
        } else {
            return now >= startTime && now < endTime;
        }
    }

    /**
     * Holds the views of one row; used both for the outer row and for each inflated inner row,
     * which look up the same ids.
     */
    class MixVH {
        private View itemView;
        private TextView tvType;
        private TextView tvTitle;
        private TextView tvHandle;
        private TextView tvDateTime;
        private TextView tvTime;
        private TextView tvExtra;
        private TextView tvRange;
        private TextView tvProgress;
        private ProgressBar pbProgress;
        private LinearLayout llItems;

        /**
         * For inner rows inflated by hand, resolved with findViewById.
         */
        public MixVH(View itemView) {
            this.itemView = itemView;
            tvType = itemView.findViewById(R.id.tv_type);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvHandle = itemView.findViewById(R.id.tv_handle);
            tvDateTime = itemView.findViewById(R.id.tv_date_time);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvExtra = itemView.findViewById(R.id.tv_extra);
            tvRange = itemView.findViewById(R.id.tv_range);
            tvProgress = itemView.findViewById(R.id.tv_progress);
            pbProgress = itemView.findViewById(R.id.pb_progress);
            llItems = itemView.findViewById(R.id.ll_items);
        }

        /**
         * For the outer row, resolved through the adapter's holder.
         */
        public MixVH(BaseViewHolder helper) {
            itemView = helper.itemView;

            tvType = helper.findView(R.id.tv_type);
            tvTitle = helper.findView(R.id.tv_title);
            tvHandle = helper.findView(R.id.tv_handle);
            tvDateTime = helper.findView(R.id.tv_date_time);
            tvTime = helper.findView(R.id.tv_time);
            tvExtra = helper.findView(R.id.tv_extra);
            tvRange = helper.findView(R.id.tv_range);
            tvProgress = helper.findView(R.id.tv_progress);
            pbProgress = helper.findView(R.id.pb_progress);
            llItems = helper.findView(R.id.ll_items);
        }
    }
}
