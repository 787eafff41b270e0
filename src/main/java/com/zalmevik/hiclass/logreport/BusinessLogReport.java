/*
 * Builds flat string-to-string parameter maps for analytics events and passes each one, with a
 * fixed event code, to ReportManager's businessLogReport. Every public report method starts from
 * getPublicParams, which fills the common app, device, user and time fields. It then adds its own
 * keys from Attribute, turning numbers and booleans into text by joining them with an empty
 * string. The public nested classes hold the codes callers pass in, while EventCode and the
 * private Attribute fields keep event codes and key names inside this class. No state is kept
 * between calls: each report builds, fills and hands off a fresh map.
 */
package com.zalmevik.hiclass.logreport;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.constant.CourseConstant;
import com.zalmevik.hiclass.constant.TaskCenterConstant;
import com.zalmevik.hiclass.model.LearningRecordReport;
import com.zalmevik.hiclass.util.GsonUtil;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.UtilTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members, so callers use it as a namespace of report helpers and shared codes and
 * never create an instance.
 */
public class BusinessLogReport {
    /**
     * Media type codes sent under the mediatype key. courseKnowledgeOpen compares a report's
     * parent type with COURSE, and reportDownloadToCourseKld sends KNOWLEDGE without asking the
     * caller.
     */
    public static class MediaType{
        public static final int KNOWLEDGE = 7;
        public static final int COURSE = 6;
    }

    /**
     * Knowledge type codes that callers pass as knowledgeType. The report methods send them as
     * their decimal digits under knowtype and do not check that they fall within 0 to 6.
     */
    public static class KnowledgeType{
        public static final int IMAGE = 0;
        public static final int VIDEO = 1;
        public static final int AUDIO = 2;
        public static final int DOC = 3;
        public static final int ZIP = 4;
        public static final int SCORM = 5;
        public static final int HTML = 6;
    }

    /**
     * Task type codes for the tasktype key. The values are not contiguous. reportTaskCenterToTask
     * converts task-center type codes into EXAM, TRAIN, COMMENT or SIGN_UP before sending, and the
     * other task reports send taskType unchanged.
     */
    public static class TaskType{
        public static final int PAPER = 1;
        public static final int QUESTION = 2;
        public static final int EXAM = 4;
        public static final int SIGN_UP = 8;
        public static final int COMMENT = 13;
        public static final int TRAIN = 12;
        public static final int JOB = 20;
    }

    /**
     * Status values that getTaskStatus turns into localized labels before sending. Of the task
     * reports here, only reportJobToTask sends the status number itself instead of a label.
     */
    public static class TaskStatus{
        public static final int STATUS_READY = 0;
        public static final int STATUS_ONGOING = 1;
        public static final int STATUS_REVIEWING = 2;
        public static final int STATUS_COMPLETE = 3;
        public static final int STATUS_ABSENT = 4;
    }

    /**
     * Training mode codes sent under trainmode by reportTaskCenterToTask and reportTaskTypeToTask,
     * passed through without checking.
     */
    public static class TrainMode{
        public static final int ONLINE = 1;
        public static final int OFFLINE = 2;
        public static final int MIX = 3;
    }

    /**
     * Quality levels returned by getVideoQuality and sent as videoquality by reportPlayStart and
     * reportPlayFinish.
     */
    public static class VideoQuality{
        public static final int NORMAL = 1;
        public static final int HD = 2;
        public static final int BD = 3;
    }

    /**
     * Event codes passed as the first argument to businessLogReport. Each report method sends
     * exactly one of them. COURSE_KNOWLEDGE_OPEN is shared by reportCourseKldOpen and
     * courseKnowledgeOpen, so both produce the same event from different inputs.
     */
    private static class EventCode{
        private static final String APP_START = "200000";
        private static final String HTTP_ERROR = "099198";
        private static final String CLICK_HOME_TO_SEARCH = "201000";
        private static final String CLICK_HOME_TO_SCAN = "201001";
        private static final String CLICK_HOME_TO_COURSE_KNOWLEDGE = "201002";
        private static final String CLICK_HOME_TO_TASK = "201003";
        private static final String CLICK_HOME_TO_TEACHER = "201004";
        private static final String CLICK_HOME_TO_TASK_TYPE = "201005";
        private static final String CLICK_HOME_TO_ALL_KNOWLEDGE = "201007";
        private static final String CLICK_HOME_TO_RANK = "201008";
        private static final String CLICK_TASK_CENTER_TO_TASK_TYPE = "203001";
        private static final String CLICK_TASK_CENTER_TO_TASK = "203002";
        private static final String CLICK_TASK_TYPE_TO_TASK = "203004";
        private static final String CLICK_EXAM_ENTER = "204000";
        private static final String CLICK_EXAM_TO_ANSWER_DETAIL = "204001";
        private static final String CLICK_EXAM_COMMIT = "204004";
        private static final String SCAN_TO_TASK = "205000";
        private static final String CLICK_TRAIN_TO_COURSE_KNOWLEDGE = "206000";
        private static final String CLICK_TRAIN_TO_TASK = "206001";
        private static final String CLICK_COURSE_KNOWLEDGE_DETAIL = "210001";
        private static final String CLICK_COURSE_DETAIL_TO_KNOWLEDGE = "210003";
        private static final String CLICK_COURSE_DETAIL_TO_TASK = "210004";
        private static final String CLICK_RECOMMEND_TO_COURSE_KNOWLEDGE = "210005";
        private static final String COURSE_KNOWLEDGE_OPEN = "200001";
        private static final String CLICK_EXERCISE = "210007";

        private static final String PLAY_START = "210008";

        private static final String PLAY_FINISH = "210009";
        private static final String STAYED_THIRTY_SECONDS = "210010";

        private static final String CLICK_TEACHER_TO_COURSE_KNOWLEDGE = "220000";
        private static final String CLICK_TEACHER_TO_COURSE_REFERENCE = "220002";

        private static final String CLICK_JOB_TO_COURSE_KNOWLEDGE = "230000";
        private static final String CLICK_JOB_TO_TASK = "230001";

        private static final String CLICK_COURSE_KNOWLEDGE_ALL_TO_COURSE_KNOWLEDGE = "240000";

        private static final String CLICK_NOTICE_TO_TASK = "260000";
        private static final String CLICK_NOTICE_TO_COMMENT = "260002";

        private static final String CLICK_MINE_RECORD_TO_COURSE_KNOWLEDGE = "270000";
        private static final String CLICK_MINE_COMMENT_TO_COURSE_KNOWLEDGE = "270001";
        private static final String CLICK_MINE_COLLECT_TO_COURSE_KNOWLEDGE = "270002";
        private static final String CLICK_MINE_NOTE_TO_COURSE_KNOWLEDGE = "270003";
        private static final String CLICK_MINE_DOWNLOAD_TO_COURSE_KNOWLEDGE = "270004";

        private static final String CLICK_LIVE_RECOVER_PLAY_START = "280000";
        private static final String CLICK_LIVE_RECOVER_PLAY_END = "280001";

        private static final String APP_CRASH = "099199";

        private static final String CLICK_EXERCISE_COMPLETE = "210012";

    }

    /**
     * Parameter keys for the maps built here. The class is public but every field is private, so
     * only BusinessLogReport can use these names. Most keys are lowercase, but startTime, endTime,
     * learnTime, sectionId, kldCreditHours and totalDuration use camel case and must be written
     * exactly as they are.
     */
    public static class Attribute{
        private static final String EVENT_CODE = "eventcode";
        private static final String APP_VERSION_CODE = "appversioncode";
        private static final String APP_VERSION = "appversion";
        private static final String APP_PACKAGE = "apppackage";
        private static final String EVENT_TIME = "eventtime";
        private static final String VERSION = "version";
        private static final String DEVICE_TYPE = "devicetype";
        private static final String OS = "os";
        private static final String OS_VERSION = "osversion";
        private static final String BRAND = "brand";
        private static final String MAC = "mac";
        private static final String DEVICE_ID = "deviceid";
        private static final String SUBSCRIBER_ID = "subscriberid";
        private static final String CUSTOMER_ID = "customerid";
        private static final String FEATURE_CODE = "featurecode";
        private static final String DEVICE_MSG = "devicemsg";
        private static final String LOG_STAMP = "logstamp";
        private static final String OPERATION_NAME = "operationname";
        private static final String EXCEPTION_INFO = "exceptioninfo";
        private static final String EXCEPTION_NAME = "exceptionname";
        private static final String EXCEPTION_MESSAGE = "exceptionmessage";

        private static final String TAB_ID = "tabid";
        private static final String EXTRA_MESSAGE = "extramessage";

        private static final String MEDIA_ID = "mediaid";
        private static final String KNOWLEDGE_TYPE = "knowtype";
        private static final String TEACHER_ID = "teacherid";
        private static final String MEDIA_TYPE = "mediatype";
        private static final String TASK_TYPE = "tasktype";
        private static final String TASK_STATUS = "taskstatus";
        private static final String IF_VIEW = "ifview";
        private static final String COURSE_ID = "courseid";
        private static final String TRAIN_COURSE_ID = "traincourseid";
        private static final String VIDEO_QUALITY = "videoquality";
        private static final String IS_FILE_PLAY = "isfileplay";
        private static final String NETWORK_TYPE = "networktype";
        private static final String DURATION = "duration";
        private static final String START_TIME = "startTime";
        private static final String END_TIME = "endTime";
        private static final String LEARN_TIME = "learnTime";
        private static final String SECTION_ID = "sectionId";

        private static final String NOTIFY_TYPE = "notifytype";
        private static final String NOTIFY_MODE = "notifymode";
        private static final String CREDITS = "credits";
        private static final String SUBJECT_ID = "subjectid";
        private static final String PERIOD = "period";
        private static final String KLD_CREDIT_HOURS = "kldCreditHours";
        private static final String TAB = "tab";
        private static final String TRAIN_MODE = "trainmode";
        private static final String EVENT_POS = "eventpos";
        private static final String TEST_SOURCE = "testsource";
        private static final String EVENT_TYPE = "eventtype";
        private static final String BUTTON_NAME = "buttonname";
        private static final String TOTAL_DURATION = "totalDuration";
    }

    /**
     * Values meant for the buttonname key in reportCourseKldBtn. That method does not check its
     * buttonName argument, so any string, null included, is sent as given.
     */
    public static class ButtonName{
        public static final String LIKE="like";
        public static final String SHARE="share";
        public static final String AUTHOR="author";
        public static final String CONTRIBUTOR = "contributor";
        public static final String COMMENT = "comment";
        public static final String COLLECT = "collect";
        public static final String NOTE = "note";
        public static final String DOWNLOAD = "download";
    }

    /**
     * Sends the app start event with only the common fields from getPublicParams and no
     * event-specific keys.
     */
    public static void reportAppStart(Context context) {
        Map<String, String> params = getPublicParams(context);

        ReportManager.getInstance(context).businessLogReport(
                EventCode.APP_START,
                params
        );
    }

    /**
     * Turns the exception details into JSON text with GsonUtil's mapToJson, then calls the string
     * overload. A null map becomes a null exceptioninfo value instead of being serialized.
     */
    public static void reportHttpError(Context context, String operationName, String exceptionMessage, String exceptionName, Map<String,String> exceptionInfo,String extraMessage){
        reportHttpError(context,operationName,exceptionMessage,exceptionName,exceptionInfo != null ? GsonUtil.getInstance().mapToJson(exceptionInfo) : null,extraMessage);
    }

    /**
     * Records an HTTP failure under HTTP_ERROR. The five details are stored as given, so null
     * arguments become null values in the HashMap, which it allows. How those nulls are sent is up
     * to ReportManager.
     */
    public static void reportHttpError(Context context, String operationName, String exceptionMessage, String exceptionName, String exceptionInfo, String extraMessage) {
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.OPERATION_NAME, operationName);
        params.put(Attribute.EXCEPTION_MESSAGE, exceptionMessage);
        params.put(Attribute.EXCEPTION_NAME, exceptionName);
        params.put(Attribute.EXCEPTION_INFO, exceptionInfo);
        params.put(Attribute.EXTRA_MESSAGE, extraMessage);

        ReportManager.getInstance(context).businessLogReport(
                EventCode.HTTP_ERROR,
                params
        );

    }

    /**
     * Reports a tap on a home search result. Each id and code is turned into decimal text, so a
     * teacherId of 42 is sent as the string 42 and a mediaType of 7 as 7.
     */
    public static void reportHomeSearchResult(Context context, long mediaId, int knowledgeType, long teacherId, int mediaType){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.TEACHER_ID, teacherId+"");
        params.put(Attribute.MEDIA_TYPE, mediaType+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_HOME_TO_SEARCH, params);
    }

    /**
     * Reports use of the home scan entry, carrying only the common fields.
     */
    public static void reportScan(Context context){
        Map<String, String> params = getPublicParams(context);

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_HOME_TO_SCAN, params);
    }

    /**
     * Reports a course or knowledge item opened from a home tab. tabId records which tab the tap
     * came from, next to the item's id and type codes.
     */
    public static void reportHomeCourseKld(Context context, long mediaId, int knowledgeType, int mediaType, long tabId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.MEDIA_TYPE, mediaType+"");
        params.put(Attribute.TAB_ID, tabId+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_HOME_TO_COURSE_KNOWLEDGE, params);
    }

    /**
     * Turns a TaskStatus value into a localized label from the app's string resources, read
     * through HiClassApp's application context instead of the caller's context. So it works even
     * for reports made with a null context. A value outside 0 to 4 matches no case and returns the
     * empty string, so taskstatus is sent empty instead of the call failing.
     */
    private static String getTaskStatus(int taskStatus){
        String result = "";
        switch (taskStatus){
            case TaskStatus.STATUS_READY:
                result = HiClassApp.getInstance().getApplicationContext().getString(R.string.job_unstarted);
                break;
            case TaskStatus.STATUS_ONGOING:
                result = HiClassApp.getInstance().getApplicationContext().getString(R.string.ongoing);
                break;
            case TaskStatus.STATUS_REVIEWING:
                result = HiClassApp.getInstance().getApplicationContext().getString(R.string.reviewing);
                break;
            case TaskStatus.STATUS_COMPLETE:
                result = HiClassApp.getInstance().getApplicationContext().getString(R.string.exam_complete);
                break;
            case TaskStatus.STATUS_ABSENT:
                result = HiClassApp.getInstance().getApplicationContext().getString(R.string.absent);
                break;
        }
        return result;
    }

    /**
     * Reports a task opened from a home tab. taskstatus carries the localized label from
     * getTaskStatus, so its text depends on the device language, not on the number.
     */
    public static void reportHomeTask(Context context, long mediaId, int taskType, int taskStatus, long tabId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.TASK_TYPE, taskType+"");
        params.put(Attribute.TASK_STATUS, getTaskStatus(taskStatus));
        params.put(Attribute.TAB_ID, tabId+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_HOME_TO_TASK, params);
    }

    /**
     * Reports a tap on a teacher entry in a home tab, with the teacher id and tab id as text.
     */
    public static void reportHomeTeacher(Context context, long teacherId, long tabId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.TEACHER_ID, teacherId+"");
        params.put(Attribute.TAB_ID, tabId+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_HOME_TO_TEACHER, params);
    }

    /**
     * Reports opening a task-type entry from a home tab. taskType is sent unchanged.
     */
    public static void reportHomeTaskType(Context context, int taskType, long tabId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.TASK_TYPE, taskType+"");
        params.put(Attribute.TAB_ID, tabId+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_HOME_TO_TASK_TYPE, params);
    }

    /**
     * Reports opening the full knowledge list from a home tab, with only the tab id added.
     */
    public static void reportHomeKldAll(Context context, long tabId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.TAB_ID, tabId+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_HOME_TO_ALL_KNOWLEDGE, params);
    }

    /**
     * Reports opening the ranking from a home tab, with only the tab id added.
     */
    public static void reportHomeToRank(Context context, long tabId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.TAB_ID, tabId+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_HOME_TO_RANK, params);
    }

    /**
     * Reports opening a task-type list from the task center. taskType is sent as given, without
     * the conversion that reportTaskCenterToTask applies.
     */
    public static void reportTaskCenterToTaskType(Context context, int taskType){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.TASK_TYPE, taskType+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_TASK_CENTER_TO_TASK_TYPE, params);
    }

    /**
     * Reports opening a task from the task center. It first converts taskType in place, then
     * builds the map from the converted value, so the conversion must stay ahead of the put for
     * tasktype. trainMode and mediaId are sent unchanged.
     */
    public static void reportTaskCenterToTask(Context context, long mediaId, int taskType, int taskStatus, int trainMode){
        // Map the task center's own type codes to the reported task types
        switch (taskType){
            case TaskCenterConstant.TYPE_EXAM:
                taskType = BusinessLogReport.TaskType.EXAM;
                break;
            case TaskCenterConstant.TYPE_TRAINING:
                taskType = BusinessLogReport.TaskType.TRAIN;
                break;
            case TaskCenterConstant.TYPE_QUIZ:
                taskType = BusinessLogReport.TaskType.COMMENT;
                break;
            case TaskCenterConstant.TYPE_APPLY:
                taskType = BusinessLogReport.TaskType.SIGN_UP;
                break;
            // Task-center codes not listed above keep their own value, so tasktype then carries
            // the task-center number unchanged.
            default:
                break;
        }

        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.TASK_TYPE, taskType+"");
        // Only 1 maps to STATUS_ONGOING. Every other value, 3 included, maps to STATUS_READY, so
        // the label sent is always the ongoing string or the unstarted string.
        params.put(Attribute.TASK_STATUS, getTaskStatus(taskStatus == 1 ? TaskStatus.STATUS_ONGOING : TaskStatus.STATUS_READY));
        params.put(Attribute.TRAIN_MODE, trainMode+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_TASK_CENTER_TO_TASK, params);
    }

    /**
     * Reports opening a task from a task-type list. tab is a caller-given string stored as is
     * under tab, so a null becomes a null map value.
     */
    public static void reportTaskTypeToTask(Context context, long mediaId, int taskType, int trainMode, String tab){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.TASK_TYPE, taskType+"");
        params.put(Attribute.TRAIN_MODE, trainMode+"");
        params.put(Attribute.TAB, tab);

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_TASK_TYPE_TO_TASK, params);
    }

    /**
     * Reports entering an exam. ifView is sent as the number the caller gives and is not checked
     * here.
     */
    public static void reportExamStart(Context context, long mediaId, int ifView){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.IF_VIEW, ifView+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_EXAM_ENTER, params);
    }

    /**
     * Reports moving from an exam to its answer details, identified only by the exam's media id.
     */
    public static void reportExamToAnswerDetail(Context context, long mediaId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_EXAM_TO_ANSWER_DETAIL, params);
    }

    /**
     * Reports submitting an exam, with the same mediaid and ifview fields as reportExamStart so
     * the two events can be matched.
     */
    public static void reportExamCommit(Context context, long mediaId, int ifView){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.IF_VIEW, ifView+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_EXAM_COMMIT, params);
    }

    /**
     * Reports reaching a task by scanning, with the task's id and type code as text.
     */
    public static void reportScanToTask(Context context,long mediaId, int taskType){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.TASK_TYPE, taskType+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.SCAN_TO_TASK, params);
    }

    /**
     * Reports opening course or knowledge content from a training. It carries both courseid and
     * traincourseid, so the event is tied to the course and to the training course.
     */
    public static void reportTrainToCourseKld(Context context, long mediaId, int knowledgeType, int mediaType, long courseId,long trainCourseId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.MEDIA_TYPE, mediaType+"");
        params.put(Attribute.COURSE_ID, courseId + "");
        params.put(Attribute.TRAIN_COURSE_ID, trainCourseId + "");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_TRAIN_TO_COURSE_KNOWLEDGE, params);
    }

    /**
     * Sends the same COURSE_KNOWLEDGE_OPEN event as courseKnowledgeOpen, but from explicit ids
     * instead of a LearningRecordReport, and never with a credits field.
     */
    public static void reportCourseKldOpen(Context context, long mediaId, int knowledgeType, int mediaType){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.MEDIA_TYPE, mediaType+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.COURSE_KNOWLEDGE_OPEN, params);
    }

    /**
     * Reports opening a task from a training. The status is sent as its localized label, and
     * traincourseid names the training it came from.
     */
    public static void reportTrainToTask(Context context,long mediaId, int taskType, int taskStatus, long trainCourseId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.TASK_TYPE, taskType+"");
        params.put(Attribute.TASK_STATUS, getTaskStatus(taskStatus));
        params.put(Attribute.TRAIN_COURSE_ID, trainCourseId + "");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_TRAIN_TO_TASK, params);
    }

    /**
     * Reports a button tap on a course or knowledge detail page. It sends the button name next to
     * the item's id and type codes.
     */
    public static void reportCourseKldBtn(Context context, long mediaId, int knowledgeType, int mediaType, String buttonName){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.MEDIA_TYPE, mediaType+"");
        params.put(Attribute.BUTTON_NAME, buttonName);

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_COURSE_KNOWLEDGE_DETAIL, params);
    }

    /**
     * Reports opening a knowledge item from a course detail page. It includes the course id but no
     * media type.
     */
    public static void reportCourseToKld(Context context, long mediaId, int knowledgeType, long courseId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.COURSE_ID, courseId + "");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_COURSE_DETAIL_TO_KNOWLEDGE, params);
    }

    /**
     * Reports opening a task from a course detail page. The status goes through getTaskStatus, so
     * an unknown status is sent as an empty string.
     */
    public static void reportCourseToTask(Context context,long mediaId, int taskType, int taskStatus, long courseId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.TASK_TYPE, taskType+"");
        params.put(Attribute.TASK_STATUS, getTaskStatus(taskStatus));
        params.put(Attribute.COURSE_ID, courseId + "");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_COURSE_DETAIL_TO_TASK, params);
    }

    /**
     * Reports opening course or knowledge content from a recommendation, with id, knowledge type
     * and media type.
     */
    public static void reportRecommendToCourseKld(Context context, long mediaId, int knowledgeType, int mediaType){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.MEDIA_TYPE, mediaType+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_RECOMMEND_TO_COURSE_KNOWLEDGE, params);
    }

    /**
     * Reports the exercise entry for a media item, carrying only its id.
     */
    public static void reportExercise(Context context, long mediaId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_EXERCISE, params);
    }

    /**
     * Reports the start of playback. isFilePlay becomes the text true or false, and videoQuality
     * and networkType are sent as numbers without being checked.
     */
    public static void reportPlayStart(Context context, long mediaId, int knowledgeType, long courseId, long trainCourseId, int videoQuality, boolean isFilePlay, int networkType){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.COURSE_ID, courseId+"");
        params.put(Attribute.TRAIN_COURSE_ID, trainCourseId+"");
        params.put(Attribute.VIDEO_QUALITY, videoQuality+"");
        params.put(Attribute.IS_FILE_PLAY, isFilePlay+"");
        params.put(Attribute.NETWORK_TYPE, networkType+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.PLAY_START, params);
    }

    /**
     * Sends the same fields as reportPlayStart plus duration. The duration is sent as given and
     * not divided by 1000 as in reportLiveRecoverPlayerEnd, so whatever unit the caller uses
     * reaches the report.
     */
    public static void reportPlayFinish(Context context, long mediaId, int knowledgeType, long courseId, long trainCourseId, int videoQuality, boolean isFilePlay, int networkType, long duration){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId + "");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType + "");
        params.put(Attribute.COURSE_ID, courseId + "");
        params.put(Attribute.TRAIN_COURSE_ID, trainCourseId + "");
        params.put(Attribute.VIDEO_QUALITY, videoQuality + "");
        params.put(Attribute.IS_FILE_PLAY, isFilePlay + "");
        params.put(Attribute.NETWORK_TYPE, networkType + "");
        params.put(Attribute.DURATION, duration + "");

        ReportManager.getInstance(context).businessLogReport(EventCode.PLAY_FINISH, params);
    }

    /**
     * Sends the learning record under the STAYED_THIRTY_SECONDS code, copying the report's ids,
     * times and durations. report must not be null, because its getters are called directly. Each
     * getter result is joined with an empty string, so a getter that returns a null object
     * produces the text null.
     */
    public static void reportLearningRecord(Context context, LearningRecordReport report) {
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.TRAIN_COURSE_ID, report.getTrainInfoId() + "");
        params.put(Attribute.COURSE_ID, report.getCourseKLDId() + "");
        params.put(Attribute.SECTION_ID, report.getSectionId() + "");
        params.put(Attribute.MEDIA_ID, report.getKldId() + "");
        params.put(Attribute.KNOWLEDGE_TYPE, report.getKldType() + "");
        params.put(Attribute.START_TIME, report.getStartTime() + "");
        params.put(Attribute.END_TIME, report.getEndTime() + "");
        params.put(Attribute.LEARN_TIME, report.getLearnTime() + "");
        params.put(Attribute.TOTAL_DURATION, report.getTotalDuration() + "");
        params.put(Attribute.KLD_CREDIT_HOURS, report.getKldCreditHours() + "");

        // Only the part after the last slash is reported as credits. A credit of 2/5 sends 5, a
        // value without a slash is sent whole, and 3/ sends 3 because split drops trailing empty
        // pieces. An empty or null credit leaves the credits key out.
        String mediaPeriod = report.getCredit();
        if (!TextUtils.isEmpty(mediaPeriod)) {
            String[] arr = mediaPeriod.split("/");
            // A credit made only of slashes, such as /, splits into an empty array. This check
            // stops the index from going negative in that case.
            if ((arr.length > 0)) {

                params.put(Attribute.CREDITS, arr[arr.length - 1]);
            }
        }

        ReportManager.getInstance(context).businessLogReport(EventCode.STAYED_THIRTY_SECONDS, params);
    }

    /**
     * Sends the course-knowledge open event from a LearningRecordReport. It takes mediaid and
     * mediatype from the child id and child type, and knowtype from the source type. report must
     * not be null, because getParentType is called first.
     */
    public static void courseKnowledgeOpen(Context context, LearningRecordReport report) {
        Map<String, String> params = getPublicParams(context);
        if (report.getParentType() == MediaType.COURSE) {
            params.put(Attribute.MEDIA_ID, report.getChildId() + "");
            params.put(Attribute.MEDIA_TYPE, report.getChildType() + "");
            params.put(Attribute.KNOWLEDGE_TYPE, report.getSourceType() + "");
        } else {
            params.put(Attribute.MEDIA_ID, report.getChildId() + "");
            params.put(Attribute.MEDIA_TYPE, report.getChildType() + "");
            params.put(Attribute.KNOWLEDGE_TYPE, report.getSourceType() + "");
        }

        // Credits are taken the same way as in reportLearningRecord: the text after the last
        // slash, or no credits key when the value is empty or null.
        String mediaPeriod = report.getCredit();
        if (!TextUtils.isEmpty(mediaPeriod)) {
            String[] arr = mediaPeriod.split("/");
            if ((arr.length > 0)) {

                params.put(Attribute.CREDITS, arr[arr.length - 1]);
            }
        }


        ReportManager.getInstance(context).businessLogReport(EventCode.COURSE_KNOWLEDGE_OPEN, params);
    }

    /**
     * Reports completing an exercise, with the same single mediaid field as reportExercise.
     */
    public static void reportExerciseComplete(Context context, long mediaId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_EXERCISE_COMPLETE, params);
    }

    /**
     * Reports opening course or knowledge content from a teacher page, with the teacher id next to
     * the item's codes.
     */
    public static void reportTeacherToCourseKld(Context context, long mediaId, int knowledgeType, int mediaType, long teacherId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.MEDIA_TYPE, mediaType+"");
        params.put(Attribute.TEACHER_ID, teacherId +"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_TEACHER_TO_COURSE_KNOWLEDGE, params);
    }

    /**
     * Reports opening a reference from a teacher page, sending only the media id and teacher id.
     */
    public static void reportTeacherToReference(Context context, long mediaId, long teacherId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.TEACHER_ID, teacherId +"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_TEACHER_TO_COURSE_REFERENCE, params);
    }

    /**
     * Reports opening course or knowledge content from a job page, with id, knowledge type and
     * media type.
     */
    public static void reportJobToCourseKld(Context context, long mediaId, int knowledgeType, int mediaType){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.MEDIA_TYPE, mediaType+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_JOB_TO_COURSE_KNOWLEDGE, params);
    }

    /**
     * Reports opening a task from a job page. taskStatus is sent as its number, so 3 goes out as 3
     * and is not turned into a label by getTaskStatus.
     */
    public static void reportJobToTask(Context context, long mediaId, int taskType, int taskStatus){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.TASK_TYPE, taskType+"");
        params.put(Attribute.TASK_STATUS, taskStatus+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_JOB_TO_TASK, params);
    }

    /**
     * Reports opening an item from the full course-knowledge list, with the same three fields as
     * the other list reports.
     */
    public static void reportAllToCourseKld(Context context, long mediaId, int knowledgeType, int mediaType){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.MEDIA_TYPE, mediaType+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_COURSE_KNOWLEDGE_ALL_TO_COURSE_KNOWLEDGE, params);
    }

    /**
     * Reports opening a task from a notice. notifyType is a caller string stored as is, while
     * notifyMode is sent as a number.
     */
    public static void reportNotifyToTask(Context context, long mediaId, int taskType, String notifyType, int notifyMode){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.TASK_TYPE, taskType+"");
        params.put(Attribute.NOTIFY_TYPE, notifyType);
        params.put(Attribute.NOTIFY_MODE, notifyMode+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_NOTICE_TO_TASK, params);
    }

    /**
     * Reports opening content from a notice. It sends under the CLICK_NOTICE_TO_COMMENT code with
     * the notify mode added.
     */
    public static void reportNotifyToCourseKld(Context context, long mediaId, int knowledgeType, int mediaType, int notifyMode){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.MEDIA_TYPE, mediaType+"");
        params.put(Attribute.NOTIFY_MODE, notifyMode+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_NOTICE_TO_COMMENT, params);
    }

    /**
     * Reports opening an item from the user's learning record list.
     */
    public static void reportRecordToCourseKld(Context context, long mediaId, int knowledgeType, int mediaType){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.MEDIA_TYPE, mediaType+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_MINE_RECORD_TO_COURSE_KNOWLEDGE, params);
    }

    /**
     * Reports opening an item from the user's comment list.
     */
    public static void reportCommentToCourseKld(Context context, long mediaId, int knowledgeType, int mediaType){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.MEDIA_TYPE, mediaType+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_MINE_COMMENT_TO_COURSE_KNOWLEDGE, params);
    }

    /**
     * Reports opening an item from the user's collection list.
     */
    public static void reportCollectToCourseKld(Context context, long mediaId, int knowledgeType, int mediaType){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.MEDIA_TYPE, mediaType+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_MINE_COLLECT_TO_COURSE_KNOWLEDGE, params);
    }

    /**
     * Reports opening an item from the user's note list.
     */
    public static void reportNoteToCourseKld(Context context, long mediaId, int knowledgeType, int mediaType){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.MEDIA_TYPE, mediaType+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_MINE_NOTE_TO_COURSE_KNOWLEDGE, params);
    }

    /**
     * Reports opening a downloaded item. mediatype is fixed to MediaType.KNOWLEDGE, so it is sent
     * as 7 and callers pass no media type.
     */
    public static void reportDownloadToCourseKld(Context context, long mediaId, int knowledgeType) {
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        params.put(Attribute.KNOWLEDGE_TYPE, knowledgeType+"");
        params.put(Attribute.MEDIA_TYPE, MediaType.KNOWLEDGE+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_MINE_DOWNLOAD_TO_COURSE_KNOWLEDGE, params);
    }

    /**
     * Reports the start of live replay playback, carrying only the media id.
     */
    public static void reportLiveRecoverPlayerStart(Context context, long mediaId){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_LIVE_RECOVER_PLAY_START, params);
    }

    /**
     * Reports the end of live replay playback, with the duration in whole units of the caller's
     * value divided by 1000.
     */
    public static void reportLiveRecoverPlayerEnd(Context context, long mediaId, long duration){
        Map<String, String> params = getPublicParams(context);
        params.put(Attribute.MEDIA_ID, mediaId+"");
        // Integer division truncates, so a millisecond duration of 65999 is sent as 65, and
        // anything under 1000 is sent as 0.
        params.put(Attribute.DURATION, duration/1000+"");

        ReportManager.getInstance(context).businessLogReport(EventCode.CLICK_LIVE_RECOVER_PLAY_END, params);
    }

    /**
     * Builds the fields shared by every event in a new HashMap, so each report can add keys
     * without affecting any other. Details that need a Context are added only when context is
     * non-null. The time, user ids, build details and fixed fields are always present.
     */
    private static Map<String, String> getPublicParams(Context context) {

        Map<String, String> result = new HashMap<>();
        // A null context skips the version, package, MAC, device id and feature code keys but
        // still returns a usable map. The report methods then pass that same null on to
        // ReportManager.getInstance.
        if (context != null) {
            result.put(Attribute.APP_VERSION_CODE, String.valueOf(UtilTools.getVersionCode(context)));
            result.put(Attribute.APP_VERSION, UtilTools.getVersionName(context));
            result.put(Attribute.APP_PACKAGE, UtilTools.getPackageName(context));
            result.put(Attribute.MAC, UtilTools.getMacAddress(context));

            String deviceId = UtilTools.getDeviceId(context);
            result.put(Attribute.DEVICE_ID, deviceId);
            // featurecode is the first 24 characters of the device id and is set only when the id
            // is longer than 24. For example, a 32-character id gives its first 24 characters,
            // while an id of 24 characters or fewer leaves featurecode out.
            if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 24) {
                result.put(Attribute.FEATURE_CODE, deviceId.substring(0, 24));
            }

        }

        // eventtime is read from UtilTools when the map is built, so it marks when the report
        // method ran, not when ReportManager sends it.
        result.put(Attribute.EVENT_TIME, UtilTools.getTimeInMillis()+"");
        // logstamp and version are fixed strings sent unchanged with every event.
        result.put(Attribute.LOG_STAMP, "139");
        // Subscriber and customer ids are read from SPUtil on each call, so a change stored there
        // appears in the next report without any reset here.
        result.put(Attribute.SUBSCRIBER_ID, SPUtil.getInstance().getSubscriberId());
        result.put(Attribute.CUSTOMER_ID, SPUtil.getInstance().getCustomerId() + "");
        // devicemsg carries the device model, while osversion below is the numeric SDK level, such
        // as 33, not the release name.
        result.put(Attribute.DEVICE_MSG, Build.MODEL);

        result.put(Attribute.VERSION, "1.0");
        // devicetype and os are both the fixed text Android, and brand comes from Build like the
        // model.
        result.put(Attribute.DEVICE_TYPE, "Android");
        result.put(Attribute.OS, "Android");
        result.put(Attribute.OS_VERSION, String.valueOf(Build.VERSION.SDK_INT));
        result.put(Attribute.BRAND, Build.BRAND);

        return result;
    }

    /**
     * Maps a definition code to a VideoQuality value. 31 and 41 give BD (3) and 21 gives HD (2). Every
     * other value, including unknown or negative ones, falls back to NORMAL (1), so the result is
     * always 1, 2 or 3.
     */
    public static int getVideoQuality(int definition) {
        int quality;
        switch (definition) {
            // The two highest definitions share one branch by falling through to the same
            // assignment.
            case CourseConstant.DEFINITION_1080P:
            case CourseConstant.DEFINITION_4K:
                quality = VideoQuality.BD;
                break;

            case CourseConstant.DEFINITION_720P:
                quality = VideoQuality.HD;
                break;

            default:
                quality = VideoQuality.NORMAL;
                break;
        }
        return quality;
    }
}
