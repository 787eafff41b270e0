/*
 * Each method turns raw fields into a display string, colour or drawable from resources. The time
 * methods all lead to getDuration. getDuration hands the range to TimeUtil, or with withYear
 * formats each end itself. The training variants first check the terminated flag and how near the
 * end is, using UtilTools.getCurrentUTCTime. The label methods map small int codes through
 * switches. Unknown codes fall back to other, an empty string, or a default colour pair or
 * background.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.constant.TrainingConstant;

import java.math.BigDecimal;

/**
 * Texts shared by the exam, training, question and apply lists: score strings, time ranges and
 * the training type, level, category and status labels. All times are epoch seconds.
 */
public class ExamUtil {

    /**
     * At most two decimals, trailing zeros dropped: 85.0 gives "85", 85.50 gives "85.5".
     */
    public static String getScoreString(double score) {
        // Rounds half up to two places first; stripTrailingZeros with toPlainString keeps 100.0 as
        // "100" rather than "1E+2".
        return new BigDecimal(score).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String getDuration(Context context, long startTime, long endTime) {
        // The text comes entirely from TimeUtil.getTrainScheduleTime; context plays no part in it.
        return TimeUtil.getTrainScheduleTime(startTime, endTime);
    }

    /**
     * withYear shows the full date of both ends instead of the month-day form.
     */
    public static String getDuration(Context context, long startTime, long endTime, boolean withYear) {
        if (!withYear) {
            return getDuration(context, startTime, endTime);
        }
        // An end of 0 or less counts as unset and shows the any string, so start set and end 0
        // gives the start date, " - ", then that string.
        String any = context.getString(R.string.any);
        return (startTime <= 0 ? any : TimeUtil.getYearMonthDateHourMinute(startTime)) + " - "
                + (endTime <= 0 ? any : TimeUtil.getYearMonthDateHourMinute(endTime));
    }

    /**
     * These four wrappers give exactly the getDuration text for exams, questions, applications and
     * general ranges.
     */
    public static String getExamDuration(Context context, long startTime, long endTime) {
        return getDuration(context, startTime, endTime);
    }

    public static String getQuestionDuration(Context context, long startTime, long endTime) {
        return getDuration(context, startTime, endTime);
    }

    public static String getApplyDuration(Context context, long startTime, long endTime) {
        return getDuration(context, startTime, endTime);
    }

    public static String getTimeDuration(Context context, long startTime, long endTime) {
        return getDuration(context, startTime, endTime);
    }

    /**
     * A terminated training shows train_terminated. A running one whose end is within a day shows
     * complete_asap; otherwise the time range.
     */
    public static String getTrainingDuration(Context context, long startTime, long endTime, boolean terminated) {
        if (terminated) {
            return context.getString(R.string.train_terminated);
        }
        // Current time, compared below with start and end in the same seconds unit.
        long now = UtilTools.getCurrentUTCTime();
        // Example: start 1000, end 90000, now 10000. The training is running with 80000 seconds
        // left, which is at most 86400, so it shows complete_asap. An unset end, a training not
        // yet started or one already ended falls through to the range.
        if (endTime > 0 && now >= startTime && now < endTime && endTime - now <= 24 * 3600) {
            return context.getString(R.string.complete_asap);
        }
        return getDuration(context, startTime, endTime);
    }

    /**
     * Like getTrainingDuration but without the near-end check, so an offline training always shows
     * its range unless it is terminated.
     */
    public static String getOffLineTrainingDuration(Context context, long startTime, long endTime, boolean terminated) {
        if (terminated) {
            return context.getString(R.string.train_terminated);
        }
        return getDuration(context, startTime, endTime);
    }

    public static String getTrainingDetailDuration(Context context, long startTime, long endTime, boolean online) {
        // Online trainings get the short range; offline ones get the full date of both ends.
        // Either follows the tv_train_time label and a full-width colon.
        return context.getString(R.string.tv_train_time) + "：" + getDuration(context, startTime, endTime, !online);
    }

    /**
     * A stage not yet finished whose end time is within a day (or past) shows complete_asap,
     * otherwise the deadline.
     */
    public static String getTrainingEndTime(Context context, long stageEndTime, boolean finished) {
        // With no stage end set, the deadline text is filled with limit_time instead of a date.
        if (stageEndTime <= 0) {
            return context.getString(R.string.deadline_s, context.getString(R.string.limit_time));
        }
        // Example: an end 5000 seconds ahead gives complete_asap, and so does a past end, whose
        // difference is negative. A finished stage always shows its deadline.
        if (!finished && stageEndTime - UtilTools.getCurrentUTCTime() <= 24 * 3600) {
            return context.getString(R.string.complete_asap);
        }
        return context.getString(R.string.deadline_s, TimeUtil.getMonthDateHourMinute(stageEndTime));
    }

    /**
     * An allowed count of 0 or less means no limit; otherwise the attempts left.
     */
    public static String getAvailableExamTimesCount(Context context, int usedTimes, int allowTimes) {
        // When allowTimes is 0 or less, usedTimes is ignored entirely.
        if (allowTimes <= 0) {
            return context.getString(R.string.times_remain_s, context.getString(R.string.no_limit));
        }
        // Math.max keeps the count from going negative: 5 used of 3 allowed shows 0.
        return context.getString(R.string.times_remain_s, Math.max(allowTimes - usedTimes, 0) + "");
    }

    public static String getShowingAssigner(Context context, String assigner, boolean assigned) {
        // An unassigned item shows nothing. A null assigner is shown as an empty name inside
        // assignor_s.
        if (!assigned) {
            return "";
        }
        return context.getString(R.string.assignor_s, assigner == null ? "" : assigner);
    }

    public static String getTrainType(Context context, int trainType) {
        // Codes 1 to 3 have their own labels; any other code, 0 included, shows other.
        switch (trainType) {
            case 1:
                return context.getString(R.string.train_type_1);
            case 2:
                return context.getString(R.string.train_type_2);
            case 3:
                return context.getString(R.string.train_type_3);
            default:
                return context.getString(R.string.other);
        }
    }

    /**
     * Puts the type label into the training_type_s template.
     */
    public static String getTrainTypePlusTitle(Context context, int trainType) {
        return context.getString(R.string.training_type_s, getTrainType(context, trainType));
    }

    public static String getTrainLevel(Context context, int trainLevel) {
        // Same scheme as getTrainType: 1 to 3 are named, anything else shows other.
        switch (trainLevel) {
            case 1:
                return context.getString(R.string.train_level_1);
            case 2:
                return context.getString(R.string.train_level_2);
            case 3:
                return context.getString(R.string.train_level_3);
            default:
                return context.getString(R.string.other);
        }
    }

    /**
     * Puts the level label into the level_s template.
     */
    public static String getTrainLevelPlusTitle(Context context, int trainLevel) {
        return context.getString(R.string.level_s, getTrainLevel(context, trainLevel));
    }

    /**
     * An unknown category gives "", so no label span is drawn.
     */
    public static String getTrainingCategory(Context context, int category) {
        switch (category) {
            case 1:
                return context.getString(R.string.train_cat_1);
            case 2:
                return context.getString(R.string.train_cat_2);
            case 3:
                return context.getString(R.string.train_cat_3);
            default:
                return "";
        }
    }

    /**
     * Start and end colours form one pair per category. 2 and 3 have their own pair; any other
     * category, 1 included, gets the default pair.
     */
    public static int getTrainingCategoryStartColor(Context context, int category) {
        switch (category) {
            case 2:
                return context.getResources().getColor(R.color.color_F5A623);
            case 3:
                return context.getResources().getColor(R.color.color_14BE6E);
            default:
                return context.getResources().getColor(R.color.color_00C5E0);
        }
    }

    public static int getTrainingCategoryEndColor(Context context, int category) {
        switch (category) {
            case 2:
                return context.getResources().getColor(R.color.color_FF8500);
            case 3:
                return context.getResources().getColor(R.color.color_40963C);
            default:
                return context.getResources().getColor(R.color.color_00BED7);
        }
    }

    /**
     * 1 ongoing, 2 not started, 3 finished, 10 terminated.
     */
    public static String getTrainingStatus(Context context, int status) {
        // Any code other than these four constants gives an empty string.
        switch (status) {
            case TrainingConstant.STATUS_ONGOING:
                return context.getString(R.string.ongoing);
            case TrainingConstant.STATUS_TO_START:
                return context.getString(R.string.tv_starting);
            case TrainingConstant.STATUS_FINISHED:
                return context.getString(R.string.finished);
            case TrainingConstant.STATUS_TERMINATED:
                return context.getString(R.string.terminated);
            default:
                return "";
        }
    }

    public static Drawable getTrainingStatusBackground(Context context, int status) {
        // Only ongoing and finished get their own background; not started, terminated and unknown
        // codes share bg_task_other.
        switch (status) {
            case TrainingConstant.STATUS_ONGOING:
                return context.getResources().getDrawable(R.drawable.bg_task_ongoing);
            case TrainingConstant.STATUS_FINISHED:
                return context.getResources().getDrawable(R.drawable.bg_task_complete);
            default:
                return context.getResources().getDrawable(R.drawable.bg_task_other);
        }
    }
}
