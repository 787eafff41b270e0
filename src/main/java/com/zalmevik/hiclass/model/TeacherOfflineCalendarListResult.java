/*
 * Models the teacher calendar response: Data holds a total and a list of trains. Each train holds
 * its place, name, time span, weekday and a list of courses, and each course holds its own
 * identifiers, place, duration, reward period and start and end times. The code only stores and
 * returns these values. Its one behaviour is that both list getters turn a missing list into a
 * stored empty one, so a caller can walk trains and then courses without null checks.
 */
package com.zalmevik.hiclass.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师端获取日历中有课程安排的培训班列表
 */
public class TeacherOfflineCalendarListResult extends CommonResult {

    /**
     * Null until set; getData creates no default, so callers must check it.
     */
    private Data data;


    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Stored separately from list and never derived from it, so the two can differ, and
         * callers should not assume total equals getList().size().
         */
        private int total;
        private List<CalendarTrain> list;


        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Creates and keeps an empty ArrayList when list is null, so an added train stays in Data.
         * After setList(null), the next call starts a fresh empty list.
         */
        public List<CalendarTrain> getList() {
            if (list == null) {
                list = new ArrayList<>();
            }
            return list;
        }

        public void setList(List<CalendarTrain> list) {
            this.list = list;
        }
    }

    public static class CalendarTrain {

        private int classType;
        private String trainPlace;
        private String trainName;
        private long trainId;
        /**
         * Start and end times are plain longs, with no check that start comes before end.
         */
        private long trainStartTime;
        private long trainEndTime;
        private List<CalendarCourse> classes;
        private int dayInWeek;

        private int trainCategory;//培训班类型

        public int getClassType() {
            return classType;
        }

        public void setClassType(int classType) {
            this.classType = classType;
        }

        public long getTrainId() {
            return trainId;
        }

        public void setTrainId(long trainId) {
            this.trainId = trainId;
        }

        public String getTrainName() {
            return trainName;
        }

        public void setTrainName(String trainName) {
            this.trainName = trainName;
        }

        public int getTrainCategory() {
            return trainCategory;
        }

        public void setTrainCategory(int trainCategory) {
            this.trainCategory = trainCategory;
        }

        public String getTrainPlace() {
            return trainPlace;
        }

        public void setTrainPlace(String trainPlace) {
            this.trainPlace = trainPlace;
        }

        public long getTrainStartTime() {
            return trainStartTime;
        }

        public void setTrainStartTime(long trainStartTime) {
            this.trainStartTime = trainStartTime;
        }

        public long getTrainEndTime() {
            return trainEndTime;
        }

        public void setTrainEndTime(long trainEndTime) {
            this.trainEndTime = trainEndTime;
        }

        public int getDayInWeek() {
            return dayInWeek;
        }

        public void setDayInWeek(int dayInWeek) {
            this.dayInWeek = dayInWeek;
        }

        /**
         * Follows the same lazy rule as Data.getList: a null classes list is replaced by a stored
         * empty one, so a train without courses yields an empty list rather than null.
         */
        public List<CalendarCourse> getClasses() {
            if (classes == null) {
                classes = new ArrayList<>();
            }
            return classes;
        }

        public void setClasses(List<CalendarCourse> classes) {
            this.classes = classes;
        }

    }

    public static class CalendarCourse {

        /**
         * Every course field is a plain value with no validation, so an unset field reads as 0 or
         * null.
         */
        private long classStageId;
        private long resClassId;
        private String resClassName;
        private int rewardPeriod;
        private int classDuration;
        private String classPlace;
        /**
         * Start and end are kept independently of classDuration, and nothing here keeps them
         * consistent.
         */
        private long classStartTime;
        private long classEndTime;

        public long getResClassId() {
            return resClassId;
        }

        public void setResClassId(long resClassId) {
            this.resClassId = resClassId;
        }

        public String getResClassName() {
            return resClassName;
        }

        public void setResClassName(String resClassName) {
            this.resClassName = resClassName;
        }

        public int getRewardPeriod() {
            return rewardPeriod;
        }

        public void setRewardPeriod(int rewardPeriod) {
            this.rewardPeriod = rewardPeriod;
        }

        public int getClassDuration() {
            return classDuration;
        }

        public void setClassDuration(int classDuration) {
            this.classDuration = classDuration;
        }

        public long getClassStageId() {
            return classStageId;
        }

        public void setClassStageId(long classStageId) {
            this.classStageId = classStageId;
        }

        public long getClassStartTime() {
            return classStartTime;
        }

        public void setClassStartTime(long classStartTime) {
            this.classStartTime = classStartTime;
        }

        public long getClassEndTime() {
            return classEndTime;
        }

        public void setClassEndTime(long classEndTime) {
            this.classEndTime = classEndTime;
        }

        public String getClassPlace() {
            return classPlace;
        }

        public void setClassPlace(String classPlace) {
            this.classPlace = classPlace;
        }
    }
}
