/*
 * Holds a training's arrangement: data lists courses, and each course lists its stages, each stage
 * with its own time range and place.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 培训安排 result
 */
public class ApplyTrainingArrangementsResult extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<Course> list;

        public List<Course> getList() {
            return list;
        }

    }

    /**
     * One arranged course: class name, lecturer, task type, and a classStages list that can hold
     * several sessions.
     */
    public static class Course implements Serializable {
        private String resClassName;
        private String lecturerName;
        private int taskType;
        private List<CourseExtra> classStages;

        public String getResClassName() {
            return resClassName;
        }

        public String getLecturerName() {
            return lecturerName;
        }

        public int getTaskType() {
            return taskType;
        }

        public List<CourseExtra> getClassStages() {
            return classStages;
        }

    }

    /**
     * One stage of a course; startTime and endTime are longs as sent by the server, and place is
     * free text.
     */
    public static class CourseExtra implements Serializable {
        private long startTime;
        private long endTime;
        private String place;

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getPlace() {
            return place;
        }

    }
}
