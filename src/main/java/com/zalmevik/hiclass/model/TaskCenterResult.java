/*
 * Models a task-center list response: Data splits tasks into in-progress and to-do lists, and each
 * Task carries the raw fields of one exam, training, questionnaire or sign-up task. The Task
 * getters that take a Context turn those raw fields into the title, text and colors of a list row,
 * choosing the wording by taskType and, for training, by trainType. Each such result is computed
 * on first use and kept in a transient field, so later calls return the stored value and the
 * Context is only used once. Because the setters never clear those stored values, fields such as
 * taskName, endTime, trainType or trainProgress must be set before the first display getter runs.
 */
package com.zalmevik.hiclass.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.constant.TaskCenterConstant;
import com.zalmevik.hiclass.constant.TrainingConstant;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.util.VerticalImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心列表 result
 */
public class TaskCenterResult extends CommonResult {

    private String msg;
    private Data data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<Task> inProgressList;
        private List<Task> todoList;

        /**
         * Both list getters replace a missing list with a new empty ArrayList and store it, so
         * callers can loop or add without null checks, and items they add stay in this Data
         * object.
         */
        public List<Task> getInProgressList() {
            if (inProgressList == null) {
                inProgressList = new ArrayList<>();
            }
            return inProgressList;
        }

        public void setInProgressList(List<Task> inProgressList) {
            this.inProgressList = inProgressList;
        }

        public List<Task> getTodoList() {
            if (todoList == null) {
                todoList = new ArrayList<>();
            }
            return todoList;
        }

        public void setTodoList(List<Task> todoList) {
            this.todoList = todoList;
        }

    }

    public static class Task {

        //考试和问卷的横线显示如下
        private transient int dateColor = -1;
        /**
         * These display caches are transient, so Java serialization skips them; title stays null
         * and the string caches stay empty until their getters fill them.
         */
        private transient SpannableString title;
        private transient String showingDataTime;
        private transient String topLeft;
        private transient String topRight;
        private transient String bottomLeft;
        private transient String bottomRight;

        //培训的横线显示如下
        private transient int scoreColor = -1;
        /**
         * score and scoreColor (-1 meaning not yet resolved) serve training rows only; for other
         * train types they stay unset.
         */
        private transient String score;

        private long taskId;
        private long registerId;
        private long registerTrainId;
        private int registerTrainType;
        private int taskType;
        private String taskName;
        private String taskDesc;
        private long startTime;
        private long endTime;
        private int registerApplyNum;
        private int applicationsNumber;
        private int enrollmentNumber;
        private int registerEnrollmentNum;
        private int isImportant;
        private int examQuestionNum;
        private double examTotalScore;
        private int isPassFlag;
        private double examPassScore;
        private int examDuration;
        private int examAllowNum;
        private int examAvaiNum;
        private long examForceCommitTime;
        private long acceptAuditProcessId;
        private long abandonEndTime;
        private int abandonFlag;
        /**
         * Transient and only written through setTaskStatus, so it stays 0 unless a caller sets it.
         */
        private transient int taskStatus;
        private String assigner;

        private String scene;//任务来源

        private int trainType;//1-审核型,2-维度型离线，3-指标型离线
        private int trainCat;
        private String trainPos;
        private double trainResult;
        private int trainConclusion;
        private int trainLevel;
        private double trainProgress;
        private int registChannel;//2=指派任务
        private int registerStatus;

        /**
         * Built once and kept; the null check means later calls ignore the Context and any later
         * change to taskName or isImportant. For an important task the text gets two leading
         * spaces, and the span over index 0 to 1 swaps the first space for the icon_tag_important
         * drawable, sized webdemen_30 by webdemen_16 pixels, leaving the second space as a gap
         * before the name. Any other isImportant value gives the plain name.
         */
        public SpannableString getTitle(Context context) {
            if (title == null) {
                if (isImportant == 1) {
                    title = new SpannableString("  " + taskName);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_tag_important);
                    drawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.webdemen_30),
                            context.getResources().getDimensionPixelSize(R.dimen.webdemen_16));
                    title.setSpan(new VerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    title = new SpannableString(taskName);
                }
            }
            return title;
        }

        /**
         * Cached through an isEmpty check, so an empty result for an unknown taskType is
         * recomputed on every call. The range text comes from an ExamUtil helper picked by task
         * type.
         */
        public String getShowingDataTime(Context context) {
            if (TextUtils.isEmpty(showingDataTime)) {
                switch (taskType) {
                    case TaskCenterConstant.TYPE_EXAM://1-在线考试
                        showingDataTime = ExamUtil.getExamDuration(context, startTime, endTime);
                        break;
                    case TaskCenterConstant.TYPE_TRAINING://2-培训任务
                        if (trainType == 1) {//1-审核型
                            // Only audit-type training uses the progress test: trainProgress 99.5
                            // takes the offline formatter, while exactly 99 takes
                            // getTrainingDuration. Every other trainType, including 0, goes to the
                            // offline formatter.
                            if (trainProgress > 99) {
                                showingDataTime = ExamUtil.getOffLineTrainingDuration(context, startTime, endTime, false);
                            } else {
                                showingDataTime = ExamUtil.getTrainingDuration(context, startTime, endTime, false);
                            }
                        } else {//2-维度型离线任务 3-指标型离线任务
                            showingDataTime = ExamUtil.getOffLineTrainingDuration(context, startTime, endTime, false);
                        }
                        break;
                    case TaskCenterConstant.TYPE_QUIZ://3-问卷任务
                        showingDataTime = ExamUtil.getQuestionDuration(context, startTime, endTime);
                        break;
                    case TaskCenterConstant.TYPE_APPLY://4-报名任务
                        showingDataTime = ExamUtil.getApplyDuration(context, startTime, endTime);
                        break;
                    default:
                        showingDataTime = "";
                        break;
                }
            }
            return showingDataTime;
        }

        /**
         * -1 marks the color as not yet resolved. The today check runs first, so a task ending
         * today gets color_FF4B4B even if its end has passed. Otherwise endTime is compared with
         * getTimeInMillis divided by 1000: with endTime 1000 and that value 2000 the result is
         * color_FF8500. An endTime of 0 or less never matches that branch and falls through to
         * color_858585.
         */
        public int getDateColor(Context context) {
            if (dateColor == -1) {
                if (TimeUtil.isToday(endTime)) {
                    dateColor = context.getResources().getColor(R.color.color_FF4B4B);
                } else if (endTime > 0 && (UtilTools.getTimeInMillis() / 1000) > endTime) {
                    dateColor = context.getResources().getColor(R.color.color_FF8500);
                } else {
                    dateColor = context.getResources().getColor(R.color.color_858585);
                }
            }
            return dateColor;
        }


        /**
         * Exams show their duration, or the exam_duration label followed by no_time_limit when
         * examDuration is 0 or less. Training shows its train-type label, and sign-up shows
         * registerApplyNum as text. Questionnaires and unknown types get an empty string, which
         * the isEmpty check recomputes on each call.
         */
        public String getTopLeft(Context context) {
            if (TextUtils.isEmpty(topLeft)) {
                switch (taskType) {
                    case TaskCenterConstant.TYPE_EXAM://1-在线考试
                        if (examDuration > 0) {
                            topLeft = context.getString(R.string.time_length, examDuration);
                        } else {
                            topLeft = context.getString(R.string.exam_duration) + context.getString(R.string.no_time_limit);
                        }
                        break;
                    case TaskCenterConstant.TYPE_TRAINING://2-培训任务
                        topLeft = context.getString(R.string.tv_train_type, ExamUtil.getTrainType(context, trainType));
                        break;
                    case TaskCenterConstant.TYPE_APPLY://4-报名任务
                        topLeft = context.getString(R.string.applied_count_s, registerApplyNum + "");
                        break;
                    default:
                        topLeft = "";
                        break;
                }
            }
            return topLeft;
        }


        /**
         * The nested training switch has no default, so for a trainType other than 1, 2 or 3
         * topRight is left null and null is returned.
         */
        public String getTopRight(Context context) {
            if (TextUtils.isEmpty(topRight)) {
                switch (taskType) {
                    case TaskCenterConstant.TYPE_EXAM://1-在线考试
                        topRight = context.getString(R.string.pass_score, ExamUtil.getScoreString(examPassScore), ExamUtil.getScoreString(examTotalScore));
                        break;
                    case TaskCenterConstant.TYPE_TRAINING://2-培训任务
                        switch (trainType) {
                            case 1://1-审核型
                                topRight = context.getString(R.string.study_progress_s, ExamUtil.getScoreString(trainProgress));
                                break;
                            case 2://2-维度型离线任务
                            case 3://3-指标型离线任务
                                topRight = context.getString(R.string.level_s, ExamUtil.getTrainLevel(context, trainLevel));
                                break;
                        }
                        break;
                    case TaskCenterConstant.TYPE_APPLY://4-报名任务
                        // An enrollmentNumber of 0 or less passes the no_enroll_limit text as the
                        // format argument; otherwise the number itself, e.g. 30, is passed.
                        topRight = context.getString(R.string.enroll_count_s, enrollmentNumber <= 0 ? context.getString(R.string.no_enroll_limit) : enrollmentNumber);
                        break;
                    default:
                        topRight = "";
                        break;
                }
            }
            return topRight;
        }

        /**
         * Exams with examAllowNum 0 show times_remain_big instead of a count; otherwise
         * examAvaiNum fills times_remain_s. Training shows the assigner, marked as assigned only
         * when registChannel is 2.
         */
        public String getBottomLeft(Context context) {
            if (TextUtils.isEmpty(bottomLeft)) {
                switch (taskType) {
                    case TaskCenterConstant.TYPE_EXAM://1-在线考试
                        if (examAllowNum == 0) {
                            bottomLeft = context.getString(R.string.times_remain_big);
                        } else {
                            bottomLeft = context.getString(R.string.times_remain_s, "" + examAvaiNum);
                        }
                        break;
                    case TaskCenterConstant.TYPE_TRAINING://2-培训任务
                        bottomLeft = ExamUtil.getShowingAssigner(context, assigner, isAssigned());
                        break;
                    default:
                        bottomLeft = "";
                        break;
                }
            }
            return bottomLeft;
        }

        /**
         * Shared by getBottomLeft to decide how the training assigner is labelled.
         */
        private boolean isAssigned() {
            return registChannel == 2;//2=指派任务
        }

        /**
         * Exams always pass true for the assigned flag, unlike the training branch of
         * getBottomLeft. Audit-type training (trainType 1) and any unlisted trainType leave
         * bottomRight null, so null is returned and recomputed on each call.
         */
        public String getBottomRight(Context context) {
            if (TextUtils.isEmpty(bottomRight)) {
                switch (taskType) {
                    case TaskCenterConstant.TYPE_EXAM://1-在线考试
                        bottomRight = ExamUtil.getShowingAssigner(context, assigner, true);
                        break;
                    case TaskCenterConstant.TYPE_TRAINING://2-培训任务
                        switch (trainType) {
                            case 1://1-审核型
                                break;
                            case 2://2-维度型离线任务
                            case 3://3-指标型离线任务
                                bottomRight = context.getString(R.string.project_score_task_offline);
                                break;
                        }
                        break;
                    default:
                        bottomRight = "";
                        break;
                }
            }
            return bottomRight;
        }


        /**
         * Only trainType 2 or 3 resolves a color, chosen by trainConclusion: 1 gives color_14BE6E,
         * 2 gives color_FF4B4B, and 3 or any other value gives color_858585. For other train types
         * scoreColor stays -1 and -1 is returned.
         */
        public int getScoreColor(Context context) {
            if (scoreColor == -1) {
                if (trainType == 2 || trainType == 3) {

                    switch (trainConclusion) {
                        case 1:
                            scoreColor = context.getResources().getColor(R.color.color_14BE6E);
                            break;
                        case 2:
                            scoreColor = context.getResources().getColor(R.color.color_FF4B4B);
                            break;
                        case 3:
                        default:
                            scoreColor = context.getResources().getColor(R.color.color_858585);
                            break;
                    }
                }
            }
            return scoreColor;
        }


        /**
         * Applies only to trainType 2 or 3; otherwise null is returned. Conclusions 1 and 2 format
         * trainResult, but a negative result such as -1 shows "--". Conclusion 3 shows
         * offclass_drop_up, and 0 or any other value shows "--". The "--" value is non-empty, so
         * it is cached like any other result.
         */
        public String getScore(Context context) {
            if (TextUtils.isEmpty(score)) {
                if (trainType == 2 || trainType == 3) {
                    switch (trainConclusion) {
                        case 1:
                        case 2:
                            if (trainResult >= 0) {
                                score = ExamUtil.getScoreString(trainResult);
                            } else {
                                score = "--";
                            }
                            break;
                        case 3:
                            score = context.getString(R.string.offclass_drop_up);
                            break;

                        case 0:
                        default:
                            score = "--";
                            break;
                    }
                }
            }
            return score;
        }


        /**
         * A null scene returns false here, since scene is the argument of equals rather than its
         * receiver.
         */
        public boolean isClassic() {
            return TrainingConstant.TYPE_MIX_CLASSIC.equals(scene);
        }

        public int getTaskType() {
            return taskType;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        public long getTaskId() {
            return taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getTrainType() {
            return trainType;
        }

        public void setTrainType(int trainType) {
            this.trainType = trainType;
        }

        public double getTrainProgress() {
            return trainProgress;
        }

        public void setTrainProgress(double trainProgress) {
            this.trainProgress = trainProgress;
        }

        public long getRegisterTrainId() {
            return registerTrainId;
        }

        public long getRegisterId() {
            return registerId;
        }
    }
}
