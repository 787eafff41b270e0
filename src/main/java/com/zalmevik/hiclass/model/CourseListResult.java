/*
 * Carries a course-list response with the same nesting as CourseListModel. getData yields Data,
 * whose list holds CourseKLD entries, each wrapping one CourseDetailModel.CourseInfo under a field
 * that shares the class's name. Unfilled levels read as null.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课程列表 result
 */
public class CourseListResult extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<CourseKLD> courseKLDList;

        public List<CourseKLD> getCourseKLDList() {
            return courseKLDList;
        }

    }

    public static class CourseKLD implements Serializable {
        private CourseDetailModel.CourseInfo courseKLD;

        public CourseDetailModel.CourseInfo getCourseKLD() {
            return courseKLD;
        }

    }
}
