/*
 * Routes the user from course, training and task lists to the matching detail screen, and supplies
 * the row text and icon for those items. Each entry point builds a fresh LearningRecordUtil, fills
 * its record from plain ids or from a training stage or schedule task, and applies any start-time
 * or submission gate. It then hands the record to jumpTo(Context, LearningRecordUtil). That method
 * checks isCanJumpToDetail, switches on the record's parent type, for most types writes a
 * BusinessLogReport entry tied to the training or course the item was reached from, and starts an
 * activity or a PageNavigationUtil page. The text and drawable helpers only read their inputs and
 * return a string or an icon.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.CourseDetailsActivity;
import com.zalmevik.hiclass.activity.CourseImageDetailActivity;
import com.zalmevik.hiclass.activity.CourseMediaDetailActivity;
import com.zalmevik.hiclass.activity.CourseWebViewActivity;
import com.zalmevik.hiclass.activity.HomeworkListActivity;
import com.zalmevik.hiclass.activity.OffClassDetailActivity;
import com.zalmevik.hiclass.constant.CourseConstant;
import com.zalmevik.hiclass.constant.PracticalConstant;
import com.zalmevik.hiclass.constant.TrainingConstant;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.model.ScheduleResult;
import com.zalmevik.hiclass.model.TrainingDetailListResult;

public class KnowledgeUtil {

    /**
     * Opens the item for parentType when only its id is known; child type and section are both
     * sent as -1.
     */
    public static void jumpToTypeParent(Context context, int parentType, long childId) {
        jumpToTypeCourseKnowledge(context, parentType, childId, -1, -1);
    }

    /**
     * Opens a course by id, sending parent type 6 with child type and section left at -1.
     */
    public static void jumpToTypeCourse(Context context, long childId) {
        jumpToTypeCourseKnowledge(context, 6, childId, -1, -1);
    }

    /**
     * Opens one item by id with parent type 7 and its childType, with the section left at -1.
     */
    public static void jumpToTypeKnowledge(Context context, long childId, int childType) {
        jumpToTypeCourseKnowledge(context, 7, childId, childType, -1);
    }

    public static void jumpToTypeCourseKnowledge(Context context, int parentType, long childId, int childType) {
        jumpToTypeCourseKnowledge(context, parentType, childId, childType, -1);
    }

    /**
     * Base of the id-only overloads. Only parent type, child id, child type and section are set,
     * so trainInfoId and courseKLDId keep whatever defaults LearningRecordReport gives them. Those
     * defaults decide whether jumpTo logs the visit against a training, a course or neither.
     */
    public static void jumpToTypeCourseKnowledge(Context context, int parentType, long childId, int childType, long sectionId) {
        LearningRecordUtil learningRecordUtil = new LearningRecordUtil();
        learningRecordUtil.getRecord().setParentType(parentType);
        learningRecordUtil.getRecord().setChildId(childId);
        learningRecordUtil.getRecord().setChildType(childType);
        learningRecordUtil.getRecord().setSectionId(sectionId);
        jumpTo(context, learningRecordUtil);
    }


    /**
     * Opens the item with trainInfoId -1, so jumpTo skips the training log branch and tries the
     * course branch instead.
     */
    public static void jumpToQuestion(Context context, long taskId) {
        jumpToQuestion(context, taskId, -1);
    }

    /**
     * Parent type is fixed at 2, and the task id is the field jumpTo's homework and quiz branches
     * read as the item id; childId is left unset.
     */
    public static void jumpToQuestion(Context context, long taskId, long trainInfoId) {
        LearningRecordUtil learningRecordUtil = new LearningRecordUtil();
        learningRecordUtil.getRecord().setParentType(2);
        learningRecordUtil.getRecord().setTaskId(taskId);
        learningRecordUtil.getRecord().setTrainInfoId(trainInfoId);
        jumpTo(context, learningRecordUtil);
    }

    /**
     * Unlike the other builders this one sets no parent type, only trainParentType, while jumpTo
     * still switches on getParentType, so the route depends on how LearningRecordReport relates
     * the two. Exam and homework statuses are copied so the log call can carry them; other task
     * types keep the default status.
     */
    public static void jumpToFromTaskCenter(Context context, long trainInfoId, ScheduleResult.Task task) {

        LearningRecordUtil learningRecordUtil = new LearningRecordUtil();
        learningRecordUtil.getRecord().setTrainInfoId(trainInfoId);
        // The task id fills both taskId and childId because jumpTo reads taskId for homework and
        // quizzes but childId for exams.
        learningRecordUtil.getRecord().setTaskId(task.getTaskId());
        learningRecordUtil.getRecord().setChildId(task.getTaskId());
        learningRecordUtil.getRecord().setTrainParentType(task.getTaskType());
        learningRecordUtil.getRecord().setNoteTitle(task.getTaskName());
        if (task.getTaskType() == TrainingConstant.TYPE_EXAM) {
            learningRecordUtil.getRecord().setStatus(task.getExamStatus());
        } else if (task.getTaskType() == TrainingConstant.TYPE_HOMEWORK) {
            learningRecordUtil.getRecord().setStatus(task.getWorkStatus());
        }

        jumpTo(context, learningRecordUtil);
    }

    /**
     * Opens a training stage item after setTarget fills the record from it. Types 1 to 4, 8 to 10
     * and 12 open at once, 6 and 7 wait for their start time, and any other type, such as 5 or 11,
     * does nothing and shows no message.
     */
    public static void jumpTo(Context context, long trainInfoId, TrainingDetailListResult.StageAction target) {

        LearningRecordUtil learningRecordUtil = new LearningRecordUtil();
        learningRecordUtil.getRecord().setTrainInfoId(trainInfoId);
        learningRecordUtil.getRecord().setTarget(target);

        switch (target.getTaskType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
            case 9:
            case 10:
                jumpTo(context, learningRecordUtil);
                break;
            case 6:
            case 7:
                // start time is in seconds
                if (target.getStartTime() > 0 && target.getStartTime() > UtilTools.getTimeInMillis() / 1000L) {
                    // A start time of 0 means no limit. Otherwise, with now/1000 at 5000, a start
                    // of 5600 shows not_ready, while a start of 4000 opens the item.
                    ToastUtils.showShortToast(R.string.not_ready);
                } else {
                    jumpTo(context, learningRecordUtil);
                }
                break;
            case 12:
                jumpTo(context, learningRecordUtil);
                break;
        }
    }

    /**
     * Task-center counterpart of the stage version with different gates. Types 1 and 2 wait for
     * their start time, and 3, 4 and 8 to 10 open at once. Types 6 and 7 open only when no commit
     * time is set and the start has passed. Every other type, 12 included, does nothing.
     */
    public static void jumpTo(Context context, long trainInfoId, ScheduleResult.Task task) {

        LearningRecordUtil learningRecordUtil = new LearningRecordUtil();
        learningRecordUtil.getRecord().setTrainInfoId(trainInfoId);
        learningRecordUtil.getRecord().setTarget(task);
        switch (task.getTaskType()) {
            case 1:
            case 2:
                if (task.getStartTime() > 0 && task.getStartTime() > UtilTools.getTimeInMillis() / 1000L) {
                    ToastUtils.showShortToast(R.string.not_ready);
                } else {
                    jumpTo(context, learningRecordUtil);
                }
                break;
            case 3:
            case 4:
            case 8:
            case 9:
            case 10:
                jumpTo(context, learningRecordUtil);
                break;
            case 6:
            case 7:
                // A positive commit time ends the tap silently, before the start-time gate is
                // checked.
                if (task.getCommitTime() > 0) {
                    return;
                }
                if (task.getStartTime() > 0 && task.getStartTime() > UtilTools.getTimeInMillis() / 1000L) {
                    ToastUtils.showShortToast(R.string.not_ready);
                } else {
                    jumpTo(context, learningRecordUtil);
                }
                break;
        }
    }

    /**
     * Central dispatcher that every builder above ends in. It returns at once when the record says
     * no detail page may open. Otherwise the parent type picks both the log call and the screen,
     * and an unlisted parent type opens nothing.
     */
    public static void jumpTo(Context context, LearningRecordUtil learningRecordUtil) {
        if (!learningRecordUtil.getRecord().isCanJumpToDetail()) {
            return;
        }
        switch (learningRecordUtil.getRecord().getParentType()) {
            case CourseConstant.TYPE_HOMEWORK://homework
                // The log is tied to the training when trainInfoId is set, or else to the course
                // when courseKLDId is set. With both at -1 nothing is logged, but the screen still
                // opens.
                if (learningRecordUtil.getRecord().getTrainInfoId() != -1) {
                    BusinessLogReport.reportTrainToTask(context, learningRecordUtil.getRecord().getTaskId(), learningRecordUtil.getRecord().getParentType(), learningRecordUtil.getRecord().getStatus(), learningRecordUtil.getRecord().getTrainInfoId());
                } else if (learningRecordUtil.getRecord().getCourseKLDId() != -1) {
                    BusinessLogReport.reportCourseToTask(context, learningRecordUtil.getRecord().getTaskId(), learningRecordUtil.getRecord().getParentType(), learningRecordUtil.getRecord().getStatus(), learningRecordUtil.getRecord().getCourseKLDId());
                }

                HomeworkListActivity.start(context, learningRecordUtil.getRecord().getTaskId()
                        , learningRecordUtil.getRecord().getTrainInfoId(), learningRecordUtil.getRecord().getNoteTitle());
                break;
            case CourseConstant.TYPE_QUESTION://quiz
                if (learningRecordUtil.getRecord().getTrainInfoId() != -1) {
                    BusinessLogReport.reportTrainToTask(context, learningRecordUtil.getRecord().getTaskId(), learningRecordUtil.getRecord().getParentType(), learningRecordUtil.getRecord().getStatus(), learningRecordUtil.getRecord().getTrainInfoId());
                } else if (learningRecordUtil.getRecord().getCourseKLDId() != -1) {
                    BusinessLogReport.reportCourseToTask(context, learningRecordUtil.getRecord().getTaskId(), learningRecordUtil.getRecord().getParentType(), learningRecordUtil.getRecord().getStatus(), learningRecordUtil.getRecord().getCourseKLDId());
                }
                PageNavigationUtil.jumpToQuiz(context, learningRecordUtil.getRecord().getTaskId(), learningRecordUtil.getRecord().getTrainInfoId());
                break;
            case CourseConstant.TYPE_EXAM://exam
                if (learningRecordUtil.getRecord().getTrainInfoId() != -1) {
                    // Exams are identified by childId, not taskId as in the two branches above,
                    // both in the log and in jumpToExam.
                    BusinessLogReport.reportTrainToTask(context, learningRecordUtil.getRecord().getChildId(), learningRecordUtil.getRecord().getParentType(), learningRecordUtil.getRecord().getStatus(), learningRecordUtil.getRecord().getTrainInfoId());
                } else if (learningRecordUtil.getRecord().getCourseKLDId() != -1) {
                    BusinessLogReport.reportCourseToTask(context, learningRecordUtil.getRecord().getChildId(), learningRecordUtil.getRecord().getParentType(), learningRecordUtil.getRecord().getStatus(), learningRecordUtil.getRecord().getCourseKLDId());
                }
                PageNavigationUtil.jumpToExam(context, learningRecordUtil.getRecord().getChildId()
                        , learningRecordUtil.getRecord().getTrainInfoId(), learningRecordUtil.getRecord().getCourseKLDId());
                break;
            case CourseConstant.TYPE_COURSE_ONLINE://course
                // The course id arrives as childId and is copied into courseKLDId before logging,
                // so the open event and CourseDetailsActivity read it from the field they use for
                // the course.
                learningRecordUtil.getRecord().setCourseKLDId(learningRecordUtil.getRecord().getChildId());
                if (learningRecordUtil.getRecord().getTrainInfoId() != -1) {
                    // Only the training log needs a check; reportCourseKldOpen below runs for
                    // every course opened, with -1 as the kld type.
                    BusinessLogReport.reportTrainToCourseKld(context, -1, -1, 6, learningRecordUtil.getRecord().getCourseKLDId(), learningRecordUtil.getRecord().getTrainInfoId());
                }
                BusinessLogReport.reportCourseKldOpen(context, learningRecordUtil.getRecord().getCourseKLDId(), -1, 6);
                CourseDetailsActivity.start(context, learningRecordUtil);
                break;
            case CourseConstant.TYPE_KNOWLEDGE://knowledge
                // Child id and type become the kld fields read by both log calls and by the viewer
                // switch below.
                learningRecordUtil.getRecord().setKldId(learningRecordUtil.getRecord().getChildId());
                learningRecordUtil.getRecord().setKldType(learningRecordUtil.getRecord().getChildType());
                // Here the course context is checked before the training one, the reverse of the
                // task branches, so an item with both set is logged against the course.
                if (learningRecordUtil.getRecord().getCourseKLDId() != -1) {
                    BusinessLogReport.reportCourseToKld(context, learningRecordUtil.getRecord().getKldId(), learningRecordUtil.getRecord().getKldType(), learningRecordUtil.getRecord().getCourseKLDId());
                } else if (learningRecordUtil.getRecord().getTrainInfoId() != -1) {
                    BusinessLogReport.reportTrainToCourseKld(context, learningRecordUtil.getRecord().getKldId(), learningRecordUtil.getRecord().getKldType(), 7, -1, learningRecordUtil.getRecord().getTrainInfoId());
                }
                BusinessLogReport.reportCourseKldOpen(context, learningRecordUtil.getRecord().getKldId(), learningRecordUtil.getRecord().getKldType(), 7);
                // The file type picks the viewer. A type not listed is still logged as opened, but
                // no screen starts.
                switch (learningRecordUtil.getRecord().getKldType()) {
                    case CourseConstant.TYPE_IMAGE:
                    case CourseConstant.TYPE_DOC:
                        CourseImageDetailActivity.start(context, learningRecordUtil);
                        break;
                    case CourseConstant.TYPE_VIDEO:
                    case CourseConstant.TYPE_AUDIO:
                    case CourseConstant.TYPE_ZIP:
                        CourseMediaDetailActivity.start(context, learningRecordUtil);
                        break;
                    case CourseConstant.TYPE_SCORM:
                    case CourseConstant.TYPE_HTML:
                        CourseWebViewActivity.start(context, learningRecordUtil);
                        break;
                }
                break;
            case CourseConstant.TYPE_COURSE_OFFLINE://offclass
                // Offline classes, duty and practical items open without any BusinessLogReport
                // call.
                OffClassDetailActivity.start(context, learningRecordUtil.getRecord().getTrainInfoId(), learningRecordUtil.getRecord().getTaskId());
                break;
            case CourseConstant.TYPE_DUTY_OFF://duty
            case CourseConstant.TYPE_DUTY_ON://duty
                // Both duty types open the same page, keyed by task id and training id.
                PageNavigationUtil.jumpToDuty(context, learningRecordUtil.getRecord().getTaskId(), learningRecordUtil.getRecord().getTrainInfoId());
                break;
            case CourseConstant.TYPE_PRACTICAL://practical
                // Practical pages also receive the customer name and id read from SPUtil.
                PageNavigationUtil.jumpToPractical(context, learningRecordUtil.getRecord().getTaskId(), SPUtil.getInstance().getCustomerName(), SPUtil.getInstance().getCustomerId());
                break;
        }
    }

    /**
     * Narrow variant of jumpTo that hands already loaded course data to the media screen. Logging
     * matches jumpTo's knowledge branch, but only image, document, video, audio and zip file types
     * open a screen. Every other parent type does nothing after the isCanJumpToDetail check.
     */
    public static void jumpToCourseMedia(Context context, LearningRecordUtil learningRecordUtil, CourseDetailModel.Data data) {
        if (!learningRecordUtil.getRecord().isCanJumpToDetail()) {
            return;
        }
        switch (learningRecordUtil.getRecord().getParentType()) {
            case CourseConstant.TYPE_KNOWLEDGE://knowledge
                learningRecordUtil.getRecord().setKldId(learningRecordUtil.getRecord().getChildId());
                learningRecordUtil.getRecord().setKldType(learningRecordUtil.getRecord().getChildType());
                if (learningRecordUtil.getRecord().getCourseKLDId() != -1) {
                    BusinessLogReport.reportCourseToKld(context, learningRecordUtil.getRecord().getKldId(), learningRecordUtil.getRecord().getKldType(), learningRecordUtil.getRecord().getCourseKLDId());
                } else if (learningRecordUtil.getRecord().getTrainInfoId() != -1) {
                    BusinessLogReport.reportTrainToCourseKld(context, learningRecordUtil.getRecord().getKldId(), learningRecordUtil.getRecord().getKldType(), 7, -1, learningRecordUtil.getRecord().getTrainInfoId());
                }
                BusinessLogReport.reportCourseKldOpen(context, learningRecordUtil.getRecord().getKldId(), learningRecordUtil.getRecord().getKldType(), 7);
                switch (learningRecordUtil.getRecord().getKldType()) {
                    case CourseConstant.TYPE_IMAGE:
                    case CourseConstant.TYPE_DOC:
                        CourseImageDetailActivity.start(context, learningRecordUtil);
                        break;
                    case CourseConstant.TYPE_VIDEO:
                    case CourseConstant.TYPE_AUDIO:
                    case CourseConstant.TYPE_ZIP:
                        // Only this path passes data to CourseMediaDetailActivity; jumpTo starts
                        // it with the record alone.
                        CourseMediaDetailActivity.start(context, learningRecordUtil, data);
                        break;
                }
                break;
        }
    }


    // maps a training task type onto the type used by getTypeDrawable
    public static Drawable getTrainingTypeDrawable(Context context, int taskType, int fileType, String title) {

        // Example: training type 4 becomes 1 before the lookup and type 1 becomes 6, while types
        // not listed, such as 8 or 11, pass through unchanged.
        switch (taskType) {
            case 1:
                taskType = 6;
                break;
            case 2:
                taskType = 7;
                break;
            case 3:
                taskType = 4;
                break;
            case 4:
                taskType = 1;
                break;
            case 6:
            case 7:
                taskType = 2;
                break;
            case 12:
                taskType = 17;
                break;
        }
        return getTypeDrawable(context, taskType, fileType, title);
    }

    /**
     * Builds the subtitle for a training stage row from its task type. Every unlisted type returns
     * an empty string.
     */
    public static String getTrainingText(Context context, TrainingDetailListResult.StageAction target) {
        switch (target.getTaskType()) {
            case 1:
            case 2:
                // Credits and hours are shown as done/total pairs: 2 of 5 credits and 3 of 10
                // hours give 2/5 and 3/10.
                return context.getString(R.string.score_time_s_s, target.getCompletedCredit() + "/" + target.getTotalCredit()
                        , target.getCompletedCreditHours() + "/" + target.getTotalCreditHours());
            case 6:
                // Once a commit time exists, the row shows it instead of the open window.
                if (target.getCommitTime() > 0) {
                    return context.getString(R.string.offclass_work_commit_time, TimeUtil.getMonthDateHourMinute(target.getCommitTime()));
                }
                return context.getString(R.string.question_time_s
                        , ExamUtil.getDuration(context, target.getStartTime(), target.getEndTime()));
            case 7:
                if (target.getCommitTime() > 0) {
                    return context.getString(R.string.offclass_work_commit_time, TimeUtil.getMonthDateHourMinute(target.getCommitTime()));
                }
                return context.getString(R.string.comment_time
                        , ExamUtil.getDuration(context, target.getStartTime(), target.getEndTime()));
            case 3:
                // Exams add the remaining attempt count, built from the available and allowed
                // numbers, to the time window.
                return context.getString(R.string.exam_time_count_s_s
                        , ExamUtil.getDuration(context, target.getStartTime(), target.getEndTime())
                        , ExamUtil.getAvailableExamTimesCount(context, target.getExamAvaiNum(), target.getExamAllowNum()));
            case 4:
                return context.getString(R.string.paper_time_s
                        , ExamUtil.getDuration(context, target.getStartTime(), target.getEndTime()));
            case 8:
                // Evaluation type 1 shows the numeric score; any other type shows the fixed
                // offclass_score_s text. Case 11 below repeats this logic.
                if (target.getOffResultEvalType() == 1) {
                    return context.getString(R.string.offclass_score_result, ExamUtil.getScoreString(target.getOffResultScore()));
                }
                return context.getString(R.string.offclass_score_s);
            case 11:
                if (target.getOffResultEvalType() == 1) {
                    return context.getString(R.string.offclass_score_result, ExamUtil.getScoreString(target.getOffResultScore()));
                }
                return context.getString(R.string.offclass_score_s);
            case 12:
                // Status is compared as a string, so only STATUS_LOOK ("2") shows a score.
                // Anything else, including null, gives an empty string.
                if (PracticalConstant.STATUS_LOOK.equals(target.getStatus()))
                    return context.getString(R.string.practical_score_result, ExamUtil.getScoreString(target.getScore()));
                else
                    return "";
        }
        return "";
    }

    /**
     * Course-page counterpart of getTrainingText, reading the nested course and exam info. A
     * failed null check and an unlisted type both give an empty string.
     */
    public static String getCourseText(Context context, CourseDetailModel.Course course) {
        switch (course.getType()) {
            case CourseConstant.TYPE_HOMEWORK:
            case CourseConstant.TYPE_QUESTION:
                // courseInfo is required here even though only the exam window is printed.
                if (course.getCourseInfo() == null || course.getExamInfo() == null || course.getExamInfo().getControlParams() == null) {
                    return "";
                }
                return context.getString(R.string.paper_time_s
                        , ExamUtil.getDuration(context, course.getExamInfo().getControlParams().getJoinStartTime(), course.getExamInfo().getControlParams().getJoinEndTime()));

            case CourseConstant.TYPE_COURSE_ONLINE:
            case CourseConstant.TYPE_KNOWLEDGE:
                if (course.getCourseInfo() == null) {
                    return "";
                }
                // Unlike the training text, the credit is printed alone and only the hours appear
                // as used/total.
                return context.getString(R.string.score_time_s_s, course.getCourseInfo().getCredit()
                        , course.getCourseInfo().getCreditHoursUsed() + "/" + course.getCourseInfo().getCreditHours());

            case CourseConstant.TYPE_EXAM:
                if (course.getExamInfo() == null || course.getExamInfo().getControlParams() == null) {
                    return "";
                }
                return context.getString(R.string.exam_time_count_s_s
                        , ExamUtil.getDuration(context, course.getExamInfo().getControlParams().getJoinStartTime(), course.getExamInfo().getControlParams().getJoinEndTime())
                        , ExamUtil.getAvailableExamTimesCount(context, course.getExamInfo().getBaseInfo().getTimes(), course.getExamInfo().getControlParams().getAllowTimes()));
        }
        return "";
    }

    /**
     * Picks the row icon for a course-side type. The knowledge type defers to the file type, and
     * anything unlisted gets the default icon.
     */
    public static Drawable getTypeDrawable(Context context, int taskType, int fileType, String title) {
        switch (taskType) {
            case CourseConstant.TYPE_HOMEWORK:
                return context.getResources().getDrawable(R.drawable.ic_type_paper);
            case CourseConstant.TYPE_QUESTION:
                return context.getResources().getDrawable(R.drawable.ic_type_quiz);
            case CourseConstant.TYPE_EXAM:
                return context.getResources().getDrawable(R.drawable.ic_type_exam);
            case CourseConstant.TYPE_COURSE_KNOWLEDGE:
            case CourseConstant.TYPE_COURSE_ONLINE:
                return context.getResources().getDrawable(R.drawable.ic_type_default);
            case CourseConstant.TYPE_KNOWLEDGE://resource type
                return getResourceDrawable(context, fileType, title);
            case CourseConstant.TYPE_COURSE_OFFLINE:
                return context.getResources().getDrawable(R.drawable.ic_type_offclass);
            case CourseConstant.TYPE_PRACTICAL:
                return context.getResources().getDrawable(R.drawable.ic_type_practical);
            default:
                return context.getResources().getDrawable(R.drawable.ic_type_default);
        }
    }


    /**
     * Returns the icon for a resource's file type; documents are split further by title.
     */
    public static Drawable getResourceDrawable(Context context, int fileType, String title) {
        switch (fileType) {
            case CourseConstant.TYPE_IMAGE://image
                return context.getResources().getDrawable(R.drawable.ic_type_image);
            case CourseConstant.TYPE_VIDEO://video
                return context.getResources().getDrawable(R.drawable.ic_type_video);
            case CourseConstant.TYPE_AUDIO://audio
                return context.getResources().getDrawable(R.drawable.ic_type_audio);
            case CourseConstant.TYPE_DOC://document, chosen by extension
                // The whole title, lowercased, must equal an extension, so PDF matches pdf but
                // notes.pdf falls to the default icon. The "" + prefix turns a null title into
                // "null", which also gets the default.
                switch (("" + title).toLowerCase()) {
                    case "doc":
                    case "docx":
                        return context.getResources().getDrawable(R.drawable.ic_type_word);
                    case "ppt":
                    case "pptx":
                        return context.getResources().getDrawable(R.drawable.ic_type_ppt);
                    case "pps":
                        return context.getResources().getDrawable(R.drawable.ic_type_pps);
                    case "pdf":
                        return context.getResources().getDrawable(R.drawable.ic_type_pdf);
                    case "xls":
                    case "xlsx":
                        return context.getResources().getDrawable(R.drawable.ic_type_excel);
                    default:
                        return context.getResources().getDrawable(R.drawable.ic_type_default);
                }
            case CourseConstant.TYPE_ZIP://zip
                return context.getResources().getDrawable(R.drawable.ic_type_zip);
            case CourseConstant.TYPE_SCORM://scorm
                return context.getResources().getDrawable(R.drawable.ic_type_scorm);
            case CourseConstant.TYPE_HTML://html
                return context.getResources().getDrawable(R.drawable.ic_type_html);
            default:
                return context.getResources().getDrawable(R.drawable.ic_type_default);
        }
    }
}
