/*
 * Describes the personal home page. DataBean holds a BaseInfoBean profile and a list of
 * LearningRecordListBean entries, each linking a CourseDetailModel.CourseInfo with its credit
 * hours and learning duration. Profile values are all strings, including credit and credit hours,
 * while the per-record hours and duration are ints.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的主页 result
 */
public class MyResult extends CommonResult implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private BaseInfoBean baseInfo;
        private List<LearningRecordListBean> learningRecordList;

        public BaseInfoBean getBaseInfo() {
            return baseInfo;
        }

        public List<LearningRecordListBean> getLearningRecordList() {
            return learningRecordList;
        }

    }

    public static class BaseInfoBean implements Serializable {
        private String name;
        private String headPic;
        private String department;
        private String post;
        private String sex; // 1男
        private String birthday;
        /**
         * Credit and creditHours are strings here, so any arithmetic must parse them first, and a
         * non-numeric value would fail that parse.
         */
        private String credit;
        private String creditHours;

        public String getName() {
            return name;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getDepartment() {
            return department;
        }

        public String getPost() {
            return post;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCredit() {
            return credit;
        }

        public String getCreditHours() {
            return creditHours;
        }

    }

    public static class LearningRecordListBean implements Serializable {
        private CourseDetailModel.CourseInfo courseKLDInfo;
        /**
         * An int, unlike the string creditHours in BaseInfoBean, so the two need conversion before
         * comparison.
         */
        private int creditHours;
        private int learnningDuration;

        public CourseDetailModel.CourseInfo getCourseKLDInfo() {
            return courseKLDInfo;
        }

        public int getCreditHours() {
            return creditHours;
        }

        public int getLearnningDuration() {
            return learnningDuration;
        }

    }
}
