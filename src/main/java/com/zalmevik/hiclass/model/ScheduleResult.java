/*
 * Models a result whose data is a list of schedule tasks, each a BaseNode leaf carrying timing,
 * progress, exam, credit, offline-result and attendance fields. Beyond plain accessors, Task
 * derives values from those fields: getDutyType picks a check-in mode from AttendanceRequires,
 * isPassed chooses a pass rule by task type, getTimeStr formats and caches the start date, isToday
 * compares the start day with the device clock, and getCommitTime merges five timestamps that
 * isEarlyCheckOut then relies on. AttendanceRequires holds the check-in location, radius, time
 * window and password, and inRange parses its text coordinates before handing them to
 * LocationUtil.
 */
package com.zalmevik.hiclass.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.zalmevik.hiclass.constant.TrainingConstant;
import com.zalmevik.hiclass.util.LocationUtil;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.util.UtilTools;

import java.util.List;

public class ScheduleResult extends CommonResult {
    private List<Task> data;

    /**
     * Returns the stored list as is, so it is null when the result carried no data.
     */
    public List<Task> getData() {
        return data;
    }

    public void setData(List<Task> data) {
        this.data = data;
    }

    public static class Task extends BaseNode {
        /**
         * Both transient fields are local state outside any serialized form: dateItem stays false
         * unless setDateItem changes it, and timeStr is filled by getTimeStr or setTimeStr.
         */
        private transient boolean dateItem = false;
        private transient String timeStr;
        private long taskId;
        private long resourceId;
        private int resourceType;
        private String taskName;
        private int taskType;
        private int studyType;
        /**
         * progress is a double passed through unchanged; no code here bounds it.
         */
        private double progress;
        private long startTime;
        private long endTime;
        private long curTime;
        private int workStatus;
        private double examScore;
        private double examPassScore;
        private double examTotalScore;
        private int examAvaiNum;
        private int examAllowNum;
        private int examStatus;

        private double completedCredit;
        private double totalCredit;
        private long completedCreditHours;
        private long totalCreditHours;
        private double offResultScore;
        private double offResultTotalScore;
        private int offResultPass;
        private int offResultEvalType;
        private int offResultStatus;
        private int offlineClassScore;
        private int offlineClassResult;
        private int offclassExceptStatus;

        /**
         * docType is text alongside the integer resourceType; neither is interpreted in this
         * class.
         */
        private String docType;

        //课程封面图
        private String classPicUrl;

        //课程讲师
        private String lecturer;

        /**
         * May be null; getSubTasks returns it without creating an empty list.
         */
        private List<Task> subTasks;

        /**
         * workJobCommitTime and the four timestamps below are merged by getCommitTime; apart from
         * commitTime, none has its own accessor.
         */
        private long workJobCommitTime;

        private long commitTime;
        private long questionCommitTime;
        private long attendanceExeTime;
        private long attendanceLastExeTime;

        /**
         * Null means the task has no attendance rule, which getDutyType reports as DUTY_VIA_NONE
         * and isEarlyCheckOut treats as not early.
         */
        private AttendanceRequires attendanceRequires;

        /**
         * Chooses the check-in mode from which requirement fields are filled, with
         * TextUtils.isEmpty treating null and empty text alike, and a coordinate pair counting
         * only when both latitude and longitude are set. For example, a password with latitude set
         * but longitude null gives DUTY_VIA_PASSWORD, no password with both coordinates gives
         * DUTY_VIA_LOCATION, and neither gives DUTY_VIA_NONE.
         */
        public int getDutyType() {
            if (attendanceRequires == null) {
                return TrainingConstant.DUTY_VIA_NONE;
            } else if (TextUtils.isEmpty(attendanceRequires.getPassword())) {
                if (TextUtils.isEmpty(attendanceRequires.getLatitude())
                        || TextUtils.isEmpty(attendanceRequires.getLongitude())) {
                    return TrainingConstant.DUTY_VIA_NONE;
                }
                return TrainingConstant.DUTY_VIA_LOCATION;
            } else if (TextUtils.isEmpty(attendanceRequires.getLatitude())
                    || TextUtils.isEmpty(attendanceRequires.getLongitude())) {
                return TrainingConstant.DUTY_VIA_PASSWORD;
            } else {
                return TrainingConstant.DUTY_VIA_LOCATION_OR_PASSWORD;
            }
        }

        /**
         * Exams compare the score with the pass mark inclusively: 60 against a pass mark of 60
         * passes, 59.5 does not, and two unset scores of 0 also pass. Every other task type,
         * TYPE_SCORE included, passes only when offResultPass is exactly 1.
         */
        public boolean isPassed() {
            if (taskType == TrainingConstant.TYPE_EXAM) {
                return (examScore >= examPassScore);
            } else if (taskType == TrainingConstant.TYPE_SCORE) {
                return (offResultPass == 1);
            } else {
                return (offResultPass == 1);
            }
        }

        public String getTimeStr() {
            // The formatted value is cached in timeStr and reused, so a later setStartTime does
            // not change it until setTimeStr clears it; a start time of zero or less shows as a
            // dash.
            if (TextUtils.isEmpty(timeStr)) {
                if (startTime <= 0) {
                    timeStr = "-";
                } else {
                    timeStr = TimeUtil.getMonthDay(startTime);
                }
            }
            return timeStr;
        }

        public boolean isToday() {
            // The clock reading is divided by 1000 while startTime is passed unchanged, so both
            // sides reach getDayDate in the same unit only if startTime is in seconds; the two day
            // strings are then compared for equality.
            String today = TimeUtil.getDayDate(UtilTools.getTimeInMillis() / 1000L);
            String taskDay = TimeUtil.getDayDate(startTime);
            return today.equals(taskDay);
        }

        public boolean isDateItem() {
            return dateItem;
        }

        public void setDateItem(boolean dateItem) {
            this.dateItem = dateItem;
        }

        public long getCurTime() {
            return curTime;
        }

        public void setCurTime(long curTime) {
            this.curTime = curTime;
        }

        public int getTaskType() {
            return taskType;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }

        public int getStudyType() {
            return studyType;
        }

        public void setStudyType(int studyType) {
            this.studyType = studyType;
        }

        public long getTaskId() {
            return taskId;
        }

        public void setTaskId(long taskId) {
            this.taskId = taskId;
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

        public AttendanceRequires getAttendanceRequires() {
            return attendanceRequires;
        }

        public void setAttendanceRequires(AttendanceRequires attendanceRequires) {
            this.attendanceRequires = attendanceRequires;
        }

        /**
         * 签退任务尚未提交且早于考勤开始时间（秒）时为早退，需先填写原因
         */
        public boolean isEarlyCheckOut(long nowSeconds) {
            // The && order checks attendanceRequires for null before reading its start time, so a
            // task without a rule never throws here. Committed means getCommitTime, the latest of
            // five timestamps, is above zero. Example: nowSeconds 100, rule start 200 and nothing
            // committed gives true; any recorded commit, or nowSeconds 200, gives false.
            return getTaskType() == TrainingConstant.TYPE_DUTY_OFF && getCommitTime() <= 0 && getAttendanceRequires() != null
                    && nowSeconds < getAttendanceRequires().getStartTime();
        }

        public int getOffclassExceptStatus() {
            return offclassExceptStatus;
        }

        public void setOffclassExceptStatus(int offclassExceptStatus) {
            this.offclassExceptStatus = offclassExceptStatus;
        }

        public int getExamAvaiNum() {
            return examAvaiNum;
        }

        public void setExamAvaiNum(int examAvaiNum) {
            this.examAvaiNum = examAvaiNum;
        }

        public int getExamAllowNum() {
            return examAllowNum;
        }

        public void setExamAllowNum(int examAllowNum) {
            this.examAllowNum = examAllowNum;
        }

        public int getExamStatus() {
            return examStatus;
        }

        public void setExamStatus(int examStatus) {
            this.examStatus = examStatus;
        }

        public double getExamScore() {
            return examScore;
        }

        public void setExamScore(double examScore) {
            this.examScore = examScore;
        }

        public double getExamPassScore() {
            return examPassScore;
        }

        public void setExamPassScore(double examPassScore) {
            this.examPassScore = examPassScore;
        }

        public double getExamTotalScore() {
            return examTotalScore;
        }

        public void setExamTotalScore(double totalExamScore) {
            this.examTotalScore = totalExamScore;
        }

        public int getWorkStatus() {
            return workStatus;
        }

        public void setWorkStatus(int workStatus) {
            this.workStatus = workStatus;
        }

        public long getCommitTime() {
            // Returns the latest of commitTime, attendanceLastExeTime, questionCommitTime,
            // workJobCommitTime and attendanceExeTime. With attendanceExeTime 1200,
            // attendanceLastExeTime 1500 and the rest 0 the result is 1500; all zero gives 0,
            // which isEarlyCheckOut reads as not committed.
            return Math.max(Math.max(Math.max(commitTime, attendanceLastExeTime),
                    Math.max(questionCommitTime, workJobCommitTime)), attendanceExeTime);
        }

        /**
         * Sets only commitTime, so getCommitTime can still return a larger value from one of the
         * other four timestamps: setting 100 while workJobCommitTime is 300 reads back 300.
         */
        public void setCommitTime(long commitTime) {
            this.commitTime = commitTime;
        }

        public double getOffResultScore() {
            return offResultScore;
        }

        public void setOffResultScore(double offResultScore) {
            this.offResultScore = offResultScore;
        }

        public double getOffResultTotalScore() {
            return offResultTotalScore;
        }

        public void setOffResultTotalScore(double offResultTotalScore) {
            this.offResultTotalScore = offResultTotalScore;
        }

        public int getOffResultPass() {
            return offResultPass;
        }

        public void setOffResultPass(int offResultPass) {
            this.offResultPass = offResultPass;
        }

        public int getOffResultEvalType() {
            return offResultEvalType;
        }

        public void setOffResultEvalType(int offResultEvalType) {
            this.offResultEvalType = offResultEvalType;
        }

        public int getOfflineClassScore() {
            return offlineClassScore;
        }

        public void setOfflineClassScore(int offlineClassScore) {
            this.offlineClassScore = offlineClassScore;
        }

        public int getOfflineClassResult() {
            return offlineClassResult;
        }

        public void setOfflineClassResult(int offlineClassResult) {
            this.offlineClassResult = offlineClassResult;
        }

        public int getOffResultStatus() {
            return offResultStatus;
        }

        public void setOffResultStatus(int offResultStatus) {
            this.offResultStatus = offResultStatus;
        }

        public String getLecturer() {
            return lecturer;
        }

        public void setLecturer(String lecturer) {
            this.lecturer = lecturer;
        }

        public void setTimeStr(String timeStr) {
            this.timeStr = timeStr;
        }

        public long getResourceId() {
            return resourceId;
        }

        public void setResourceId(long resourceId) {
            this.resourceId = resourceId;
        }

        public int getResourceType() {
            return resourceType;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        public String getDocType() {
            return docType;
        }

        public void setDocType(String docType) {
            this.docType = docType;
        }

        public double getTotalCredit() {
            return totalCredit;
        }

        public void setTotalCredit(double totalCredit) {
            this.totalCredit = totalCredit;
        }

        public double getCompletedCredit() {
            return completedCredit;
        }

        public void setCompletedCredit(double completedCredit) {
            this.completedCredit = completedCredit;
        }

        public long getTotalCreditHours() {
            return totalCreditHours;
        }

        public void setTotalCreditHours(long totalCreditHours) {
            this.totalCreditHours = totalCreditHours;
        }

        public long getCompletedCreditHours() {
            return completedCreditHours;
        }

        public void setCompletedCreditHours(long completedCreditHours) {
            this.completedCreditHours = completedCreditHours;
        }

        public double getProgress() {
            return progress;
        }

        public void setProgress(double progress) {
            this.progress = progress;
        }

        public String getClassPicUrl() {
            return classPicUrl;
        }

        public void setClassPicUrl(String classPicUrl) {
            this.classPicUrl = classPicUrl;
        }

        public List<Task> getSubTasks() {
            return subTasks;
        }

        public void setSubTasks(List<Task> subTasks) {
            this.subTasks = subTasks;
        }

        /**
         * Returning null makes each task a leaf; ScheduleMixResult.Stage supplies tasks as its
         * children instead.
         */
        @Override
        public List<BaseNode> getChildNode() {
            return null;
        }
    }

    /**
     * Coordinates are kept as text and parsed only in inRange; startTime is compared with
     * nowSeconds in isEarlyCheckOut, and getDutyType checks only whether password and the
     * coordinates are empty.
     */
    public static class AttendanceRequires {
        private String longitude;
        private String latitude;
        /**
         * Passed straight to LocationUtil.inRange; its unit is whatever that method expects.
         */
        private long radius;
        private String locationName;
        private long startTime;
        private long endTime;
        private long lateArrivalThreshold;
        private String password;

        public boolean inRange(double curLatitude, double curLongitude) {
            // Stored latitude, longitude and radius go first, then the current position. Any
            // exception, such as a NullPointerException or NumberFormatException from parseDouble
            // on a missing or non-numeric coordinate, or one thrown inside LocationUtil.inRange,
            // is caught and reported as out of range.
            try {
                return LocationUtil.inRange(Double.parseDouble(latitude),
                        Double.parseDouble(longitude), radius, curLatitude, curLongitude);
            } catch (Exception e) {
                return false;
            }
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public long getRadius() {
            return radius;
        }

        public void setRadius(long radius) {
            this.radius = radius;
        }

        public String getLocationName() {
            return locationName;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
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

        public long getLateArrivalThreshold() {
            return lateArrivalThreshold;
        }

        public void setLateArrivalThreshold(long lateArrivalThreshold) {
            this.lateArrivalThreshold = lateArrivalThreshold;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
