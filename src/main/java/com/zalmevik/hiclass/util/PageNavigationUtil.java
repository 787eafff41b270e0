/*
 * Sends the user from a task-center item, or from a direct call, to the right screen. Some
 * destinations are native activities; others are hash-routed H5 page addresses handed to
 * UtilTools.openH5Url. jumpToFromTask first reports the click with the task's id, type, status and
 * train type. It then branches on task type, and for training tasks on train type and task status.
 * The remaining methods each build one destination from their ids.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;

import com.zalmevik.hiclass.activity.ApplyDetailActivity;
import com.zalmevik.hiclass.activity.BreakthroughActivity;
import com.zalmevik.hiclass.activity.OfflineTrainingDetailActivity;
import com.zalmevik.hiclass.activity.TrainingDetailActivity;
import com.zalmevik.hiclass.activity.TrainingMixScheduleActivity;
import com.zalmevik.hiclass.activity.TrainingScheduleActivity;
import com.zalmevik.hiclass.constant.TaskCenterConstant;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.TaskCenterResult;

import java.util.Locale;

public class PageNavigationUtil {
    
    /**
     * A task type not listed here does nothing after the report, and so does a training task whose
     * train type is not 1, 2 or 3.
     */
    public static void jumpToFromTask(Context context, TaskCenterResult.Task taskCenter) {
        BusinessLogReport.reportTaskCenterToTask(context,
                taskCenter.getTaskId(),
                taskCenter.getTaskType(),
                taskCenter.getTaskStatus(),
                taskCenter.getTrainType());

        switch (taskCenter.getTaskType()) {
            case TaskCenterConstant.TYPE_EXAM://考试
                jumpToExam(context,taskCenter.getTaskId(),0,0);
                break;
            case TaskCenterConstant.TYPE_TRAINING://培训班
                switch (taskCenter.getTrainType()){
                    case 1://线上培训班
                        TrainingDetailActivity.start(context,
                                taskCenter.getTaskId());
                        break;
                    case 2://线下培训班
                        // Task status 2 opens the detail screen with the register id; any other
                        // status opens the schedule.
                        if (taskCenter.getTaskStatus() == 2) {
                            OfflineTrainingDetailActivity.start(context,
                                    taskCenter.getTaskId(),
                                    taskCenter.getRegisterId());
                        }else {
                            TrainingScheduleActivity.start(context,
                                    taskCenter.getTaskId(),
                                    taskCenter.getRegisterId());
                        }
                        break;
                    case 3://实操培训班
                        if (taskCenter.getTaskStatus() == 2) {
                            OfflineTrainingDetailActivity.start(context,
                                    taskCenter.getTaskId(),
                                    taskCenter.getRegisterId());
                        }else if(taskCenter.isClassic()){
                            TrainingMixScheduleActivity.start(context,
                                    taskCenter.getTaskId(),
                                    taskCenter.getRegisterId());
                        }else {
                            BreakthroughActivity.start(context,
                                    taskCenter.getTaskId(),
                                    taskCenter.getRegisterId());
                        }
                        break;
                }
                break;
            case TaskCenterConstant.TYPE_QUIZ://调查问卷
                jumpToQuiz(context,
                        taskCenter.getTaskId());
                break;
            // Passes true as isUnFinishedItem. With a registerTrainId of 0 or less, jumpToApply
            // opens the apply detail screen instead.
            case TaskCenterConstant.TYPE_APPLY://申请
                jumpToApply(context,
                        taskCenter.getTaskId(),
                        taskCenter.getRegisterTrainId(),
                        true);
                break;
            // Comment tasks reuse the questionnaire page without a train id.
            case TaskCenterConstant.TYPE_COMMENT:
                jumpToQuiz(context,
                        taskCenter.getTaskId());
                break;
        }
    }

    /**
     * Negative train and course ids are clamped to 0 before formatting, and jumpToFromTask passes
     * 0 for both. Example: (5, -1, 7) yields examId=5, trainId=0 and courseId=7.
     */
    public static void jumpToExam(Context context,long examId,long trainId,long courseId) {
        trainId = trainId < 0 ? 0 : trainId;
        courseId = courseId < 0 ? 0 : courseId;
        String url = String.format(
                "https://web-learning.example/mweb/index.html?examId=%s&trainId=%s&courseId=%s#/exam-summary",
                examId,
                trainId,
                courseId);
        UtilTools.openH5Url(context, url);
    }

    /**
     * The customer name goes through UtilTools.toUtf8 before it enters the query; the ids are
     * formatted as plain numbers.
     */
    public static void jumpToPractical(Context context,
                                       long taskId,
                                       String customerName,
                                       long customerId) {
        String url = String.format(
                "https://web-learning.example/mweb/index.html#/train-result?taskId=%s&customerName=%s&customerId=%s&isFromApp=1",
                taskId,
                UtilTools.toUtf8(customerName),
                customerId);
        UtilTools.openH5Url(context, url);
    }

    /**
     * With no arguments, format returns the fixed address unchanged because it holds no format
     * specifiers.
     */
    public static void jumpToOperatePractical(Context context) {
        String url = String.format(
                "https://web-learning.example/mweb/index.html#/post-route");
        UtilTools.openH5Url(context, url);
    }

    /**
     * The index is concatenated before format runs. An int adds only digits and a sign, so the
     * string still has no specifiers.
     */
    public static void jumpToOperateAudit(Context context,int index) {
        String url = String.format(
                "https://web-learning.example/mweb/index.html#/audit-list?activeIndex="+index);
        UtilTools.openH5Url(context, url);
    }

    public static void jumpToQuiz(Context context, long questionActionId) {
        // Delegates with trainId -1, which selects the address without a trainId parameter.
        jumpToQuiz(context,questionActionId,-1);
    }

    public static void jumpToQuiz(Context context, long questionActionId,long trainId) {
        if (trainId <= 0){
            String url = String.format(Locale.getDefault(),
                    "https://web-learning.example/mweb/index.html#/questionnaire?questionActionId=%d",
                    questionActionId);
            UtilTools.openH5Url(context, url);
        }else {
            String url = String.format(Locale.getDefault(),
                    "https://web-learning.example/mweb/index.html#/questionnaire?questionActionId=%d&trainId=%d",
                    questionActionId,
                    trainId);
            UtilTools.openH5Url(context, url);
        }
    }

    /**
     * A registerId of 0 or less opens the apply detail by action id. Otherwise the offline
     * training detail receives the register id first, then the action id and the flag.
     */
    public static void jumpToApply(Context context, long applyActionId,long registerId,boolean isUnFinishedItem) {
        if (registerId <= 0){
            ApplyDetailActivity.start(context,applyActionId);
        }else {
            OfflineTrainingDetailActivity.start(context,registerId,applyActionId,isUnFinishedItem);
        }
    }

    /**
     * The query lists trainId before attendanceTaskId, the reverse of the parameter order.
     */
    public static void jumpToDuty(Context context, long attendanceTaskId, long trainId) {
        String url = String.format(Locale.getDefault(),
                "https://web-learning.example/mweb/index.html?trainId=%d&attendanceTaskId=%d#/signin",
                trainId,
                attendanceTaskId);
        UtilTools.openH5Url(context, url);
    }
}
