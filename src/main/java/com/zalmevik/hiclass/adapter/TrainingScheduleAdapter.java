/*
 * Shows a training schedule as a RecyclerView list that mixes date header rows with task rows, and
 * for some display modes it uses course rows that nest their sub-tasks. getItemViewType picks a
 * row kind for each position, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder handles the date rows itself and sends every task, nested ones included,
 * through showContent. showContent switches on the task type to set texts, colours and click
 * targets. Some taps open detail or map screens, and check-in and sign-off taps go back to the
 * host through ScheduleClickListener. The resolved colours and ring drawables are cached on the
 * first onCreateViewHolder call and shared by all later binds.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.MapActivity;
import com.zalmevik.hiclass.activity.OffClassDetailActivity;
import com.zalmevik.hiclass.constant.ExamConstant;
import com.zalmevik.hiclass.constant.TrainingConstant;
import com.zalmevik.hiclass.model.ScheduleResult;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.util.UtilTools;

import java.util.ArrayList;

/**
 * Binds a flat list of ScheduleResult.Task items in which date markers and tasks sit side by side.
 * The constructor's type argument controls which row kinds are used and whether task-type labels
 * are shown.
 */
public class TrainingScheduleAdapter extends RecyclerView.Adapter<TrainingScheduleAdapter.TrainingScheduleVH> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder: a date header, a single task row, and a course row whose children are
     * built by hand.
     */
    private static final int TYPE_DATE = 0;
    private static final int TYPE_RECORD = 1;
    private static final int TYPE_COURSE = 2;

    /**
     * Stays null until the first onCreateViewHolder call, which fills it together with the colour
     * and drawable fields below. Binding runs only after that call, so these fields are set
     * whenever showContent reads them.
     */
    private Context mContext;
    private ArrayList<ScheduleResult.Task> mList;
    private int mBlack;
    private int mGrey;
    private int mBlue;
    private int mGreen;
    private int mPrimary;
    private int mYellow;
    private int mRed;
    /**
     * A single Drawable instance of each ring, reused on the circle of every date row.
     */
    private Drawable mRingOrange;
    private Drawable mRingGrey;

    /**
     * Passed with the task to KnowledgeUtil.jumpTo and OffClassDetailActivity.start so the target
     * screen knows the training.
     */
    private long mTrainId;
    /**
     * Display mode compared with TrainingConstant values. TYPE_ALL turns on nested course rows,
     * and TYPE_ALL or TYPE_DUTY force the type label visible at the end of showContent.
     */
    private int mType = 0;

    /**
     * May be null. Both check-in handlers test it before calling it, so a null listener makes
     * those taps do nothing.
     */
    private ScheduleClickListener mListener;

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes the caller makes to it
     * show up after a notify call.
     */
    public TrainingScheduleAdapter(ArrayList<ScheduleResult.Task> list, long trainId, int type, ScheduleClickListener listener) {
        mList = list;
        mTrainId = trainId;
        mType = type;
        mListener = listener;
    }

    @Override
    public TrainingScheduleVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reads the context and resources only once, using the first parent seen. Every later
        // holder reuses these cached values, which assumes every parent shares that context.
        if (mContext == null) {
            mContext = parent.getContext();
            mBlack = mContext.getResources().getColor(R.color.color_333333);
            mGrey = mContext.getResources().getColor(R.color.color_858585);
            mBlue = mContext.getResources().getColor(R.color.color_4A90E2);
            mPrimary = mContext.getResources().getColor(R.color.color_00BED7);
            mGreen = mContext.getResources().getColor(R.color.color_14BE6E);
            mYellow = mContext.getResources().getColor(R.color.color_FF8500);
            mRed = mContext.getResources().getColor(R.color.color_FF4B4B);
            mRingGrey = mContext.getResources().getDrawable(R.drawable.icon_ring_gray);
            mRingOrange = mContext.getResources().getDrawable(R.drawable.icon_ring_orange);
        }
        // The date layout is the fallback, so TYPE_DATE and any unknown view type both inflate it.
        // Only TYPE_RECORD and TYPE_COURSE override it.
        int layoutId = R.layout.item_training_schedule_date;
        switch (viewType) {
            case TYPE_RECORD:
                layoutId = R.layout.item_training_schedule_item;
                break;
            case TYPE_COURSE:
                layoutId = R.layout.item_training_schedule_item_course;
                break;
        }
        // Inflates with attachToRoot false because RecyclerView attaches the view itself and
        // rejects a view that is already attached.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new TrainingScheduleVH(view);
    }

    @Override
    public void onBindViewHolder(TrainingScheduleVH holder, int position) {
        // The view type is worked out again from the item, so it always agrees with the layout
        // that getItemViewType chose for this position.
        ScheduleResult.Task item = mList.get(position);
        switch (getItemViewType(position)) {
            case TYPE_DATE:
                // Hides the half of the timeline connector that would stick out past the list's
                // ends. In a five-item list, position 0 shows only the lower line, position 4 only
                // the upper line, and positions 1 to 3 both. A one-item list takes the first
                // branch, so its lower line stays visible.
                if (position == 0) {
                    holder.vLineUp.setVisibility(View.GONE);
                    holder.vLineDown.setVisibility(View.VISIBLE);
                } else if (position == mList.size() - 1) {
                    holder.vLineUp.setVisibility(View.VISIBLE);
                    holder.vLineDown.setVisibility(View.GONE);
                } else {
                    holder.vLineUp.setVisibility(View.VISIBLE);
                    holder.vLineDown.setVisibility(View.VISIBLE);
                }
                // A time string of exactly "-" marks a date group with no set time. It is shown
                // with the limit_time label in grey rather than as a date. The check for today
                // comes second, so "-" wins even when isToday is true.
                if ("-".equals(item.getTimeStr())) {
                    holder.tvDate.setText(R.string.limit_time);
                    holder.tvDate.setTextColor(mGrey);
                    holder.ivCircle.setImageDrawable(mRingGrey);
                } else if (item.isToday()) {
                    holder.tvDate.setText(R.string.today);
                    holder.tvDate.setTextColor(mYellow);
                    holder.ivCircle.setImageDrawable(mRingOrange);
                } else {
                    holder.tvDate.setText(item.getTimeStr());
                    holder.tvDate.setTextColor(mGrey);
                    holder.ivCircle.setImageDrawable(mRingGrey);
                }
                break;
            case TYPE_COURSE: {
                // Recycled course holders still hold the children of the course they showed
                // before, so they are cleared first. Without this, every rebind would add more
                // rows to the stack.
                holder.llItems.removeAllViews();
                // Each child row gets its own throwaway holder around the plain item layout, so
                // showContent can fill it just like a normal record row. The parent course is
                // added first, then its sub-tasks in list order. A null sub-task list adds nothing
                // more.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_training_schedule_item_pure, holder.llItems, false);
                TrainingScheduleVH itemHolder = new TrainingScheduleVH(view);
                showContent(item, itemHolder);
                holder.llItems.addView(view);
                if (item.getSubTasks() != null) {
                    for (ScheduleResult.Task task : item.getSubTasks()) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_training_schedule_item_pure, holder.llItems, false);
                        itemHolder = new TrainingScheduleVH(view);
                        showContent(task, itemHolder);
                        holder.llItems.addView(view);
                    }
                }
                break;
            }
            // Record rows and any unknown view type are filled straight from the task. The
            // holder's own views act as the content.
            case TYPE_RECORD:
            default:
                showContent(item, holder);
                break;
        }

    }

    /**
     * Fills one task row from the item's type and state, returning at once for a null item.
     * Because holders are recycled, each branch must set or reset every view and listener it uses.
     * Otherwise state left by an earlier task of another type stays on screen.
     */
    private void showContent(ScheduleResult.Task item, TrainingScheduleVH holder) {
        if (item == null) {
            return;
        }
        // Resets the dimming that the expired branches for types 6 and 7 apply, so a recycled row
        // does not stay half transparent.
        holder.tvTitle.setAlpha(1f);
        holder.tvHandle.setAlpha(1f);
        holder.tvDateTime.setAlpha(1f);
        // Taken once per bind and compared with the task's start, end and commit times, which the
        // code therefore treats as seconds. The attendance branches read the clock again instead
        // of using this value.
        long currentTimeInSecond = UtilTools.getTimeInMillis() / 1000;
        switch (item.getTaskType()) {
            case TrainingConstant.TYPE_EXAM: { // 考试
                // The label text is set even though it is hidden here. The mType switch at the end
                // may make it visible again.
                holder.tvType.setVisibility(View.GONE);
                holder.tvType.setText(R.string.to_dolist_EXAM_DETAIL);
                holder.tvTitle.setText(item.getTaskName());
                holder.tvHandle.setVisibility(View.VISIBLE);
                switch (item.getExamStatus()) {
                    case ExamConstant.STATUS_READY://未开始
                        // A not-yet-started exam counts as open when inTime says the current
                        // moment is inside its window. If it is, the row shows the start action
                        // instead of "not ready". See inTime for how zero bounds are handled.
                        if (inTime(item.getStartTime(), item.getEndTime())) {
                            holder.tvHandle.setText(R.string.exam_now);
                            holder.tvHandle.setTextColor(mPrimary);
                        } else {
                            holder.tvHandle.setText(R.string.not_ready);
                            holder.tvHandle.setTextColor(mGrey);
                        }
                        break;
                    case ExamConstant.STATUS_ONGOING://进行中
                        holder.tvHandle.setText(R.string.exam_now);
                        holder.tvHandle.setTextColor(mPrimary);
                        break;
                    case ExamConstant.STATUS_REVIEWING://待批阅
                        holder.tvHandle.setText(R.string.exam_reviewing);
                        holder.tvHandle.setTextColor(mBlue);
                        break;
                    case ExamConstant.STATUS_COMPLETE://已结束
                        holder.tvHandle.setText(item.isPassed() ? R.string.passed : R.string.not_passed);
                        holder.tvHandle.setTextColor(item.isPassed() ? mGreen : mRed);
                        break;
                    case ExamConstant.STATUS_ABSENT://缺考
                        holder.tvHandle.setText(R.string.exam_absent);
                        holder.tvHandle.setTextColor(mRed);
                        break;
                    // Any exam status not listed hides the action text but leaves whatever colour
                    // and text it had before.
                    default:
                        holder.tvHandle.setVisibility(View.GONE);
                }
                holder.tvDateTime.setText(mContext.getString(R.string.exam_time, TimeUtil.getTrainScheduleTime(item.getStartTime(), item.getEndTime())));
                holder.tvExtra.setVisibility(View.VISIBLE);
                // A permitted count of zero or less is shown as unlimited. Otherwise the row shows
                // the number of attempts left, which is a separate field. For example, allow 3
                // with 1 left shows "1".
                if (item.getExamAllowNum() <= 0) {
                    holder.tvExtra.setText(mContext.getString(R.string.times_remain_s, mContext.getString(R.string.no_limit)));
                } else {
                    holder.tvExtra.setText(mContext.getString(R.string.times_remain_s, "" + item.getExamAvaiNum()));
                }

                holder.tvTime.setVisibility(View.GONE);
                holder.tvRange.setVisibility(View.GONE);

                // The row body and the action text both open the task through
                // KnowledgeUtil.jumpTo, whatever the exam status.
                holder.itemView.setOnClickListener(v ->
                        KnowledgeUtil.jumpTo(mContext, mTrainId, item));
                holder.tvHandle.setOnClickListener(v ->
                        KnowledgeUtil.jumpTo(mContext, mTrainId, item));
                break;
            }
            case TrainingConstant.TYPE_HOMEWORK: {//作业
                holder.tvType.setVisibility(View.GONE);
                holder.tvType.setText(R.string.homework);
                holder.tvTitle.setText(item.getTaskName());
                holder.tvHandle.setVisibility(View.VISIBLE);
                // Every known work status hides the extra line. The default branch hides only the
                // action text, so the extra line stays as set by the deadline logic below.
                switch (item.getWorkStatus()) {
                    case Const.OffClassWorkStatus.WORK_UNSTART:
                        holder.tvHandle.setText(R.string.not_ready);
                        holder.tvHandle.setTextColor(mGrey);
                        holder.tvExtra.setVisibility(View.GONE);
                        break;
                    case Const.OffClassWorkStatus.WORK_PROGRESS:
                        holder.tvHandle.setText(R.string.job_doing);
                        holder.tvHandle.setTextColor(mYellow);
                        holder.tvExtra.setVisibility(View.GONE);
                        break;
                    case Const.OffClassWorkStatus.WORK_UNREVIEW:
                        holder.tvHandle.setText(R.string.job_unreview);
                        holder.tvHandle.setTextColor(mBlue);
                        holder.tvExtra.setVisibility(View.GONE);
                        break;
                    case Const.OffClassWorkStatus.WORK_REVIEWING:
                        holder.tvHandle.setText(R.string.exam_reviewing);
                        holder.tvHandle.setTextColor(mBlue);
                        holder.tvExtra.setVisibility(View.GONE);
                        break;
                    case Const.OffClassWorkStatus.WORK_FINISH:
                        holder.tvHandle.setText(R.string.exam_complete);
                        holder.tvHandle.setTextColor(mGrey);
                        holder.tvExtra.setVisibility(View.GONE);
                        break;
                    default:
                        holder.tvHandle.setVisibility(View.GONE);
                        break;
                }
                // A recorded commit time replaces the deadline line with the submission time and
                // hides the extra hint, whatever the status branch did.
                if (item.getCommitTime() > 0) {
                    holder.tvDateTime.setText(mContext.getString(R.string.offclass_work_commit_time, TimeUtil.getMonthDateHourMinute(item.getCommitTime())));
                    holder.tvExtra.setVisibility(View.GONE);
                } else {
                    // An end time of zero or less means no deadline, so the deadline line shows
                    // the limit_time label instead of a date.
                    if (item.getEndTime() > 0) {
                        holder.tvDateTime.setText(mContext.getString(R.string.deadline_s, TimeUtil.getMonthDateHourMinute(item.getEndTime())));
                    } else {
                        holder.tvDateTime.setText(mContext.getString(R.string.deadline_s, mContext.getString(R.string.limit_time)));
                    }
                    // The overdue hint shows only when a deadline exists and has passed. With end
                    // 1000 and now 1500 the hint shows. With end 0 it never shows.
                    if (item.getEndTime() > 0 && (UtilTools.getTimeInMillis() / 1000) > item.getEndTime()) {
                        holder.tvExtra.setVisibility(View.VISIBLE);
                        holder.tvExtra.setText(R.string.complete_asap);
                        holder.tvExtra.setTextColor(mYellow);
                    } else {
                        holder.tvExtra.setVisibility(View.GONE);
                    }
                }

                holder.tvTime.setVisibility(View.GONE);
                holder.tvRange.setVisibility(View.GONE);

                holder.itemView.setOnClickListener(v ->
                        KnowledgeUtil.jumpTo(mContext, mTrainId, item));
                holder.tvHandle.setOnClickListener(v ->
                        KnowledgeUtil.jumpTo(mContext, mTrainId, item));
                break;
            }
            // Type 6 is matched by its number. The state checks run in order: submitted, not yet
            // started, expired, then open. So a submitted task shows as finished even after its
            // end time.
            case 6: {//线上问答
                holder.tvType.setText(R.string.to_dolist_ESTIMATE);
                holder.tvType.setVisibility(View.GONE);
                holder.tvTitle.setText(item.getTaskName());
                holder.tvHandle.setVisibility(View.VISIBLE);
                boolean canClick = true;
                if (item.getCommitTime() > 0) {
                    holder.tvHandle.setText(R.string.job_finish);
                    holder.tvHandle.setTextColor(mGrey);
                    canClick = false;
                } else if (item.getStartTime() > 0 && currentTimeInSecond < item.getStartTime()) {
                    holder.tvHandle.setText(R.string.not_ready);
                    holder.tvHandle.setTextColor(mGrey);
                    canClick = false;
                } else if (item.getEndTime() > 0 && currentTimeInSecond > item.getEndTime()) {
                    holder.tvTitle.setAlpha(0.5f);
                    holder.tvHandle.setAlpha(0.5f);
                    holder.tvDateTime.setAlpha(0.5f);
                    holder.tvHandle.setText(R.string.offclass_question_invalid);
                    holder.tvHandle.setTextColor(mGrey);
                    canClick = false;
                } else {
                    holder.tvHandle.setText(R.string.join_in_now);
                    holder.tvHandle.setTextColor(mPrimary);
                }
                if (item.getCommitTime() > 0) {
                    holder.tvDateTime.setText(mContext.getString(R.string.offclass_work_commit_time, TimeUtil.getMonthDateHourMinute(item.getCommitTime())));
                } else {
                    holder.tvDateTime.setText(mContext.getString(R.string.question_time_s, TimeUtil.getTrainScheduleTime(item.getStartTime(), item.getEndTime())));
                }
                holder.tvExtra.setVisibility(View.GONE);

                holder.tvTime.setVisibility(View.GONE);
                holder.tvRange.setVisibility(View.GONE);


                // Passing null removes any listener left over from a recycled row, so a finished,
                // not-started or expired task ignores taps.
                holder.itemView.setOnClickListener(canClick ? (v ->
                        KnowledgeUtil.jumpTo(mContext, mTrainId, item)) : null);
                holder.tvHandle.setOnClickListener(canClick ? (v ->
                        KnowledgeUtil.jumpTo(mContext, mTrainId, item)) : null);
                break;
            }
            // Same state order and click rules as type 6. Only the label and the time-line string
            // resource differ.
            case 7: {//线上测评
                holder.tvType.setText(R.string.rate);
                holder.tvType.setVisibility(View.GONE);
                holder.tvTitle.setText(item.getTaskName());
                holder.tvHandle.setVisibility(View.VISIBLE);
                boolean canClick = true;
                if (item.getCommitTime() > 0) {
                    holder.tvHandle.setText(R.string.job_finish);
                    holder.tvHandle.setTextColor(mGrey);
                    canClick = false;
                } else if (item.getStartTime() > 0 && currentTimeInSecond < item.getStartTime()) {
                    holder.tvHandle.setText(R.string.not_ready);
                    holder.tvHandle.setTextColor(mGrey);
                    canClick = false;
                } else if (item.getEndTime() > 0 && currentTimeInSecond > item.getEndTime()) {
                    holder.tvTitle.setAlpha(0.5f);
                    holder.tvHandle.setAlpha(0.5f);
                    holder.tvDateTime.setAlpha(0.5f);
                    holder.tvHandle.setText(R.string.offclass_question_invalid);
                    holder.tvHandle.setTextColor(mGrey);
                    canClick = false;
                } else {
                    holder.tvHandle.setText(R.string.join_in_now);
                    holder.tvHandle.setTextColor(mPrimary);
                }
                if (item.getCommitTime() > 0) {
                    holder.tvDateTime.setText(mContext.getString(R.string.offclass_work_commit_time, TimeUtil.getMonthDateHourMinute(item.getCommitTime())));
                } else {
                    holder.tvDateTime.setText(mContext.getString(R.string.comment_time, TimeUtil.getTrainScheduleTime(item.getStartTime(), item.getEndTime())));
                }
                holder.tvExtra.setVisibility(View.GONE);

                holder.tvTime.setVisibility(View.GONE);
                holder.tvRange.setVisibility(View.GONE);

                holder.itemView.setOnClickListener(canClick ? (v ->
                        KnowledgeUtil.jumpTo(mContext, mTrainId, item)) : null);
                holder.tvHandle.setOnClickListener(canClick ? (v ->
                        KnowledgeUtil.jumpTo(mContext, mTrainId, item)) : null);
                break;
            }
            // Offline courses have no action text. The extra line names the lecturer, or "-" when
            // that is null or empty. Tapping the row opens the course detail screen for this
            // training and task id.
            case TrainingConstant.TYPE_COURSE_OFFLINE: {//线下课
                holder.tvType.setVisibility(View.GONE);
                holder.tvType.setText(R.string.type_class);
                holder.tvTitle.setText(item.getTaskName());
                holder.tvHandle.setVisibility(View.GONE);
                holder.tvDateTime.setText(mContext.getString(R.string.class_time, TimeUtil.getTrainScheduleTime(item.getStartTime(), item.getEndTime())));
                holder.tvExtra.setVisibility(View.VISIBLE);
                holder.tvExtra.setText(mContext.getString(R.string.instructor_s, TextUtils.isEmpty(item.getLecturer()) ? "-" : item.getLecturer()));

                holder.tvTime.setVisibility(View.GONE);
                holder.tvRange.setVisibility(View.GONE);

                holder.itemView.setOnClickListener(v -> OffClassDetailActivity.start(mContext, mTrainId, item.getTaskId()));
                break;
            }
            // Check-in row. When attendance requirements exist, the state comes from the commit
            // time compared with the required window. Without them, the row only tells checked-in
            // from not checked-in.
            case TrainingConstant.TYPE_DUTY_ON: {//报到
                holder.tvType.setVisibility(View.VISIBLE);
                holder.tvType.setText(R.string.call_on_duty);
                holder.tvTitle.setText(item.getTaskName());
                holder.tvHandle.setVisibility(View.VISIBLE);
                // Default action colour. The branches below override it, except the plain
                // not-checked-in case without requirements, which keeps this value.
                holder.tvHandle.setTextColor(mPrimary);
                boolean canClick = true;
                if (item.getAttendanceRequires() != null) {
                    if (item.getCommitTime() <= 0) {//暂未报到
                        // A check-in counts as absent once the current time passes the end time by
                        // more than the threshold times 60. With end 10000 and a threshold of 15
                        // (900 seconds), now 10901 gives absent and now 10900 still allows
                        // check-in. An end time of zero or less never gives absent.
                        if (item.getAttendanceRequires().getEndTime() > 0 && UtilTools.getTimeInMillis() / 1000 - item.getAttendanceRequires().getEndTime() > (item.getAttendanceRequires().getLateArrivalThreshold() * 60L)) {//未打卡迟到
                            holder.tvHandle.setVisibility(View.VISIBLE);
                            holder.tvTime.setVisibility(View.GONE);
                            holder.tvHandle.setText(R.string.absent);
                            holder.tvHandle.setTextColor(mRed);
                            canClick = false;
                        } else {
                            holder.tvHandle.setVisibility(View.VISIBLE);
                            holder.tvTime.setVisibility(View.GONE);
                            holder.tvHandle.setText(R.string.call_on_duty_now);
                            holder.tvHandle.setTextColor(mPrimary);
                        }
                    } else if (item.getAttendanceRequires().getEndTime() > 0 && (item.getCommitTime() - item.getAttendanceRequires().getEndTime()) > 0) {//打卡迟到
                        holder.tvHandle.setVisibility(View.VISIBLE);
                        holder.tvTime.setVisibility(View.VISIBLE);
                        holder.tvHandle.setText(R.string.late);
                        holder.tvHandle.setTextColor(mYellow);
                        holder.tvTime.setText(TimeUtil.getHourMinute(item.getCommitTime()));
                        holder.tvTime.setTextColor(mYellow);
                        canClick = false;
                    } else {//正常
                        holder.tvHandle.setVisibility(View.VISIBLE);
                        holder.tvTime.setVisibility(View.VISIBLE);
                        holder.tvHandle.setText(R.string.on_duty);
                        holder.tvHandle.setTextColor(mGrey);
                        holder.tvTime.setText(TimeUtil.getHourMinute(item.getCommitTime()));
                        holder.tvTime.setTextColor(mGrey);
                        canClick = false;
                    }
                    // The time line uses the requirement's window, not the task's own start and
                    // end times.
                    holder.tvDateTime.setText(mContext.getString(R.string.call_on_duty_time, TimeUtil.getTrainScheduleTime(item.getAttendanceRequires().getStartTime(), item.getAttendanceRequires().getEndTime())));
                    // The location line and range button appear only when both coordinates are
                    // non-empty strings. The location text is formatted with an empty argument, so
                    // only the resource text is shown.
                    if (!TextUtils.isEmpty(item.getAttendanceRequires().getLatitude()) &&
                            !TextUtils.isEmpty(item.getAttendanceRequires().getLongitude())) {
                        holder.tvExtra.setVisibility(View.VISIBLE);
                        holder.tvExtra.setText(mContext.getString(R.string.call_on_duty_location, ""));
                        holder.tvRange.setVisibility(View.VISIBLE);
                        // Coordinates are stored as strings and parsed only on tap. A value that
                        // cannot be parsed, or any other error from starting the map, is
                        // swallowed, so the tap does nothing.
                        holder.tvRange.setOnClickListener(v -> {
                            try {
                                MapActivity.start(mContext,
                                        Double.parseDouble(item.getAttendanceRequires().getLatitude()),
                                        Double.parseDouble(item.getAttendanceRequires().getLongitude()),
                                        item.getAttendanceRequires().getRadius());
                            } catch (Exception ignored) {
                            }
                        });
                    } else {
                        holder.tvExtra.setVisibility(View.GONE);
                        holder.tvRange.setVisibility(View.GONE);
                    }
                } else {
                    // Without attendance requirements, the not-checked-in case never becomes
                    // absent or blocked. It keeps canClick true and the default action colour.
                    if (item.getCommitTime() <= 0) {
                        holder.tvTime.setVisibility(View.GONE);
                        holder.tvHandle.setText(R.string.call_on_duty_now);
                    } else {
                        holder.tvHandle.setVisibility(View.VISIBLE);
                        holder.tvTime.setVisibility(View.VISIBLE);
                        holder.tvHandle.setText(R.string.on_duty);
                        holder.tvHandle.setTextColor(mGrey);
                        holder.tvTime.setText(TimeUtil.getHourMinute(item.getCommitTime()));
                        holder.tvTime.setTextColor(mGrey);
                        canClick = false;
                    }
                    // With no requirements, the time line shows the no_time_limit label.
                    holder.tvDateTime.setText(mContext.getString(R.string.call_on_duty_time, mContext.getString(R.string.no_time_limit)));
                    holder.tvExtra.setVisibility(View.GONE);
                    holder.tvRange.setVisibility(View.GONE);
                }
                // Even a clickable check-in is checked again at tap time. Before the required
                // start, a toast is shown instead of calling the host. The time is read at the
                // tap, not at bind.
                holder.tvHandle.setOnClickListener(canClick ? (v -> {
                    if (item.getAttendanceRequires() != null && item.getAttendanceRequires().getStartTime() > 0 &&
                            (UtilTools.getTimeInMillis() / 1000) < item.getAttendanceRequires().getStartTime()) {
                        ToastUtils.showShortToast(R.string.duty_on_not_start);
                    } else if (mListener != null) {
                        mListener.callOnDuty(item);
                    }
                }) : null);
                // Check-in rows respond only through the action text, so any row-level listener
                // left from a recycled row is removed.
                holder.itemView.setOnClickListener(null);
                break;
            }
            // Sign-off row, built like the check-in row. It uses the same absent threshold and the
            // same callOnDuty callback, but it judges early leaving by the start time.
            case TrainingConstant.TYPE_DUTY_OFF: {//签退
                holder.tvType.setVisibility(View.VISIBLE);
                holder.tvType.setText(R.string.call_off);
                holder.tvTitle.setText(item.getTaskName());
                boolean canClick = true;
                if (item.getAttendanceRequires() != null) {
                    if (item.getCommitTime() <= 0) {//未签退
                        holder.tvTime.setVisibility(View.GONE);
                        // Same absent rule as check-in: a missing sign-off counts as absent once
                        // the current time passes the end time by more than the threshold times
                        // 60.
                        if (item.getAttendanceRequires().getEndTime() > 0 && (UtilTools.getTimeInMillis() / 1000 - item.getAttendanceRequires().getEndTime()) > (item.getAttendanceRequires().getLateArrivalThreshold() * 60L)) {//缺席
                            holder.tvHandle.setVisibility(View.VISIBLE);
                            holder.tvHandle.setText(R.string.absent);
                            holder.tvHandle.setTextColor(mRed);
                            canClick = false;
                        } else {
                            holder.tvHandle.setVisibility(View.VISIBLE);
                            holder.tvHandle.setText(R.string.call_off_now);
                            holder.tvHandle.setTextColor(mPrimary);
                        }
                    } else {//已签退
                        // A sign-off committed before the required start counts as leaving early.
                        // With start 5000 and commit 4800 the row shows early_off in the warning
                        // colour.
                        if (item.getAttendanceRequires().getStartTime() > 0 &&
                                (item.getCommitTime() < item.getAttendanceRequires().getStartTime())) {//早退
                            holder.tvHandle.setVisibility(View.VISIBLE);
                            holder.tvHandle.setText(R.string.early_off);
                            holder.tvHandle.setTextColor(mYellow);
                            holder.tvTime.setVisibility(View.VISIBLE);
                            holder.tvTime.setTextColor(mYellow);
                            // An early sign-off can be redone until the absent deadline passes.
                            // Before that, the time text gets a refresh suffix, and tapping it
                            // triggers the action text's click, which calls the host again. After
                            // the deadline, only the time is shown and the action is turned off.
                            if (item.getAttendanceRequires().getEndTime() > 0 && (UtilTools.getTimeInMillis() / 1000 - item.getAttendanceRequires().getEndTime()) > (item.getAttendanceRequires().getLateArrivalThreshold() * 60L)) {//缺席
                                holder.tvTime.setText(TimeUtil.getHourMinute(item.getCommitTime()));
                                canClick = false;
                            } else {
                                holder.tvTime.setText(TimeUtil.getHourMinute(item.getCommitTime()) + " " + mContext.getString(R.string.refresh));
                                holder.tvTime.setOnClickListener(v -> {
                                    holder.tvHandle.callOnClick();
                                });
                            }
                        } else {//正常签退
                            holder.tvHandle.setVisibility(View.VISIBLE);
                            holder.tvHandle.setText(R.string.off_duty);
                            holder.tvHandle.setTextColor(mGrey);
                            holder.tvTime.setVisibility(View.VISIBLE);
                            holder.tvTime.setText(TimeUtil.getHourMinute(item.getCommitTime()));
                            holder.tvTime.setTextColor(mGrey);
                            canClick = false;
                        }
                    }
                    // The time line and location handling below match the check-in branch,
                    // including the map tap that ignores unparsable coordinates.
                    holder.tvDateTime.setText(mContext.getString(R.string.call_off_duty_time, TimeUtil.getTrainScheduleTime(item.getAttendanceRequires().getStartTime(), item.getAttendanceRequires().getEndTime())));
                    if (!TextUtils.isEmpty(item.getAttendanceRequires().getLatitude()) &&
                            !TextUtils.isEmpty(item.getAttendanceRequires().getLongitude())) {
                        holder.tvExtra.setVisibility(View.VISIBLE);
                        holder.tvExtra.setText(mContext.getString(R.string.call_on_duty_location, ""));
                        holder.tvRange.setVisibility(View.VISIBLE);
                        holder.tvRange.setOnClickListener(v -> {
                            try {
                                MapActivity.start(mContext,
                                        Double.parseDouble(item.getAttendanceRequires().getLatitude()),
                                        Double.parseDouble(item.getAttendanceRequires().getLongitude()),
                                        item.getAttendanceRequires().getRadius());
                            } catch (Exception ignored) {
                            }
                        });
                    } else {
                        holder.tvExtra.setVisibility(View.GONE);
                        holder.tvRange.setVisibility(View.GONE);
                    }
                } else {
                    // Without requirements, signing off is always offered until a commit time
                    // exists. After that, the row shows the commit time and turns off the action.
                    if (item.getCommitTime() <= 0) {//未签退
                        holder.tvHandle.setVisibility(View.VISIBLE);
                        holder.tvHandle.setText(R.string.call_off_now);
                        holder.tvHandle.setTextColor(mPrimary);
                        holder.tvTime.setVisibility(View.GONE);
                    } else {//已签退
                        holder.tvHandle.setVisibility(View.VISIBLE);
                        holder.tvHandle.setText(R.string.off_duty);
                        holder.tvHandle.setTextColor(mGrey);
                        holder.tvTime.setVisibility(View.VISIBLE);
                        holder.tvTime.setText(TimeUtil.getHourMinute(item.getCommitTime()));
                        holder.tvTime.setTextColor(mGrey);
                        canClick = false;
                    }
                    holder.tvDateTime.setText(mContext.getString(R.string.call_off_duty_time, mContext.getString(R.string.no_time_limit)));
                    holder.tvExtra.setVisibility(View.GONE);
                    holder.tvRange.setVisibility(View.GONE);
                }
                // Unlike check-in, there is no start-time check here. A clickable sign-off goes
                // straight to the listener.
                holder.tvHandle.setOnClickListener(canClick ? (v -> {
                    if (mListener != null) {
                        mListener.callOnDuty(item);
                    }
                }) : null);
                holder.itemView.setOnClickListener(null);
                break;
            }
            // Offline score row. It is never clickable, so both listeners are cleared.
            case TrainingConstant.TYPE_SCORE: {//线下成绩
                holder.tvType.setText(R.string.offline_score);
                holder.tvType.setVisibility(View.GONE);
                holder.tvTitle.setText(item.getTaskName());
                // Any result status other than 1 is shown as unscored, with "--" in grey. Only
                // status 1 shows a qualified or unqualified result.
                if (item.getOffResultStatus() != 1) {//未进行评定
                    holder.tvHandle.setText(R.string.not_scored);
                    holder.tvHandle.setTextColor(mGrey);
                    holder.tvDateTime.setText(mContext.getString(R.string.train_score_s, "--"));
                    holder.tvDateTime.setTextColor(mGrey);
                } else {
                    holder.tvHandle.setText(item.isPassed() ? R.string.qualified : R.string.not_qualified);
                    // Only evaluation type 1 shows a number, formatted by ExamUtil.getScoreString
                    // inside the score string. Other types show "--" next to the pass or fail
                    // label.
                    if (item.getOffResultEvalType() == 1) {//评分制
                        holder.tvDateTime.setText(mContext.getString(R.string.train_score_s, mContext.getString(R.string.course_score_f, ExamUtil.getScoreString(item.getOffResultScore()))));
                    } else {
                        holder.tvDateTime.setText(mContext.getString(R.string.train_score_s, "--"));
                    }
                    holder.tvHandle.setTextColor(item.isPassed() ? mGreen : mRed);
                }

                holder.tvExtra.setVisibility(View.GONE);

                holder.tvTime.setVisibility(View.GONE);
                holder.tvRange.setVisibility(View.GONE);

                holder.tvHandle.setOnClickListener(null);
                holder.itemView.setOnClickListener(null);
                break;
            }
            // Unknown task types leave the holder as it was, apart from the alpha reset above.
            default:
                break;
        }

        // Runs after every branch, so in the all and duty modes the type label is visible on every
        // task row, even those whose branch hid it. In other modes each branch's own visibility
        // stands.
        switch (mType) {
            case TrainingConstant.TYPE_ALL:
            case TrainingConstant.TYPE_DUTY:
                holder.tvType.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Tells whether the current time in seconds falls inside a window where zero or less means no
     * bound. The start is inclusive and the end exclusive. With start 100 and end 200, now 100 is
     * inside and now 200 is not. With start 0 and end 200, any time before 200 is inside. With
     * both zero, it is always true.
     */
    private boolean inTime(long startTime, long endTime) {
        if (startTime <= 0 && endTime <= 0) {
            return true;
        }
        long currentTimeInSecond = UtilTools.getTimeInMillis() / 1000;
        if (startTime <= 0) {
            return currentTimeInSecond < endTime;
        }
        if (endTime <= 0) {
            return currentTimeInSecond >= startTime;
        }
        return currentTimeInSecond >= startTime && currentTimeInSecond < endTime;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so getItemViewType and onBindViewHolder, which read mList
        // without a null check, are not called for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Date items always become headers. Offline courses get the nested course layout only in
        // the all mode. Every other item, including courses in other modes, uses the plain record
        // row.
        if (mList.get(position).isDateItem()) {
            return TYPE_DATE;
        } else if (mType == TrainingConstant.TYPE_ALL && mList.get(position).getTaskType() == TrainingConstant.TYPE_COURSE_OFFLINE) {
            return TYPE_COURSE;
        }
        return TYPE_RECORD;
    }

    /**
     * One holder type serves all layouts, including the plain child rows made in onBindViewHolder.
     * findViewById returns null for any id the inflated layout lacks, so each bind path must touch
     * only views that its layout defines.
     */
    class TrainingScheduleVH extends RecyclerView.ViewHolder {

        private View vLineUp;
        private View vLineDown;
        private ImageView ivCircle;
        private TextView tvDate;
        private TextView tvType;
        private TextView tvTitle;
        private TextView tvHandle;
        private TextView tvDateTime;
        private TextView tvTime;
        private TextView tvExtra;
        private TextView tvRange;
        private LinearLayout llItems;

        TrainingScheduleVH(View view) {
            super(view);
            vLineUp = view.findViewById(R.id.v_line_up);
            vLineDown = view.findViewById(R.id.v_line_down);
            ivCircle = view.findViewById(R.id.iv_circle);
            tvDate = view.findViewById(R.id.tv_date);
            tvType = view.findViewById(R.id.tv_type);
            tvTitle = view.findViewById(R.id.tv_title);
            tvHandle = view.findViewById(R.id.tv_handle);
            tvDateTime = view.findViewById(R.id.tv_date_time);
            tvTime = view.findViewById(R.id.tv_time);
            tvExtra = view.findViewById(R.id.tv_extra);
            tvRange = view.findViewById(R.id.tv_range);
            llItems = view.findViewById(R.id.ll_items);
        }
    }

    /**
     * Called when a clickable check-in or sign-off action is tapped. Both kinds go through this
     * one method, so the receiver must tell them apart by the task.
     */
    public interface ScheduleClickListener {
        void callOnDuty(ScheduleResult.Task task);
    }
}
