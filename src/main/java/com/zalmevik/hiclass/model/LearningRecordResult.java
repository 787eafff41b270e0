/*
 * Wraps a learning-record list response. Data holds the record list, and each LearningRecord
 * carries a course or knowledge-point info object, completion, duration, credit and points values,
 * plus an updateTime in seconds. isToday and getUpdateTimeStr format dates lazily with a
 * per-record yyyy-MM-dd formatter in the default locale and time zone. They cache the text in
 * transient fields.
 */
package com.zalmevik.hiclass.model;

import android.text.TextUtils;

import com.zalmevik.hiclass.util.UtilTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LearningRecordResult extends CommonResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<LearningRecord> learningRecordList;

        public List<LearningRecord> getLearningRecordList() {
            return learningRecordList;
        }

        public void setLearningRecordList(List<LearningRecord> learningRecordList) {
            this.learningRecordList = learningRecordList;
        }
    }

    public static class LearningRecord {
        private long id;
        private CourseDetailModel.CourseInfo courseKLDInfo;
        private int complete;
        private long updateTime;
        private int learnningDuration;
        private int creditHoursUsed;
        private int creditHours;
        private String credit;
        private int points;

        private String updateTimeStr;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public CourseDetailModel.CourseInfo getCourseKLDInfo() {
            return courseKLDInfo;
        }

        public void setCourseKLDInfo(CourseDetailModel.CourseInfo courseKLDInfo) {
            this.courseKLDInfo = courseKLDInfo;
        }

        public int getComplete() {
            return complete;
        }

        public void setComplete(int complete) {
            this.complete = complete;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        private transient SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        private transient String today;

        /**
         * Compares the cached day text of updateTime with today's day text, taken from
         * UtilTools.getTimeInMillis(). Both strings are formatted once per record and reused, so a
         * record kept past midnight still compares against the day it first computed.
         */
        public boolean isToday() {
            if (TextUtils.isEmpty(today)) {
                today = YMD.format(new Date(UtilTools.getTimeInMillis()));
            }
            return getUpdateTimeStr().equals(today);
        }

        public String getUpdateTimeStr() {
            if (TextUtils.isEmpty(updateTimeStr)) {
                // updateTime is in seconds, so it is multiplied by 1000 before building the Date.
                // The text is cached, so a later setUpdateTime does not change what this returns.
                updateTimeStr = YMD.format(new Date(1000 * updateTime));
            }
            return updateTimeStr;
        }

        public int getLearnningDuration() {
            return learnningDuration;
        }

        public void setLearnningDuration(int learnningDuration) {
            this.learnningDuration = learnningDuration;
        }

        public int getCreditHoursUsed() {
            return creditHoursUsed;
        }

        public void setCreditHoursUsed(int creditHoursUsed) {
            this.creditHoursUsed = creditHoursUsed;
        }

        public int getCreditHours() {
            return creditHours;
        }

        public void setCreditHours(int creditHours) {
            this.creditHours = creditHours;
        }

        public String getCredit() {
            return credit;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

    }

}
