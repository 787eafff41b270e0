/*
 * Holds a category course-list response nested three levels deep. getData gives Data, whose
 * getCourseKLDList returns CourseInfoHome entries, and each entry wraps one
 * CourseDetailModel.CourseInfo. Every getter returns null when its field was never filled.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分类课程列表 result
 */
public class CourseListModel extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<CourseInfoHome> courseKLDList;

        public List<CourseInfoHome> getCourseKLDList() {
            return courseKLDList;
        }

    }

    public static class CourseInfoHome implements Serializable {
        private CourseDetailModel.CourseInfo courseKLD;

        public CourseDetailModel.CourseInfo getCourseKLD() {
            return courseKLD;
        }

    }
}
