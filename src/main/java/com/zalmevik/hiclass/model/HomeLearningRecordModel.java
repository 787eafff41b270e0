/*
 * Holds a list of learning records as a three-level tree of mutable beans. The outer result
 * carries one DataBean, DataBean carries a list of LearningRecordListBean entries, and each entry
 * points to one CourseKLDInfoBean describing the item it records. Every member is a private field
 * with a plain getter and setter, so no method validates, copies or derives anything. Callers read
 * the tree top down and must check each level for null before descending, since nothing here
 * creates the inner objects or the list.
 */
package com.zalmevik.hiclass.model;

import java.util.List;

/**
 * Adds the data payload to whatever CommonResult supplies; data stays null until setData is
 * called, so getData().getLearningRecordList() throws NullPointerException on a result whose data
 * was never set.
 */
public class HomeLearningRecordModel extends CommonResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The getter hands back the stored list reference itself, so changes a caller makes to the
         * returned list show up in this bean; it is null until set, and callers must tell a null
         * list apart from an empty one.
         */
        private List<LearningRecordListBean> learningRecordList;

        public List<LearningRecordListBean> getLearningRecordList() {
            return learningRecordList;
        }

        public void setLearningRecordList(List<LearningRecordListBean> learningRecordList) {
            this.learningRecordList = learningRecordList;
        }

        /**
         * One record entry; primitive fields default to 0 when never set, so a 0 in complete,
         * learnningDuration, creditHours or points cannot be told apart from a value that was
         * never filled in.
         */
        public static class LearningRecordListBean {
            private String id;
            private CourseKLDInfoBean courseKLDInfo;
            /**
             * Held as an int, not a boolean; no method here maps it to true or false, so the
             * meaning of each value is left to callers.
             */
            private int complete;
            private long updateTime;
            private int learnningDuration;
            private int creditHours;
            /**
             * credit is a String while creditHours beside it is an int, so the two behave
             * differently when unset: credit is null, creditHours is 0.
             */
            private String credit;
            private int points;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public CourseKLDInfoBean getCourseKLDInfo() {
                return courseKLDInfo;
            }

            public void setCourseKLDInfo(CourseKLDInfoBean courseKLDInfo) {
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

            public int getLearnningDuration() {
                return learnningDuration;
            }

            public void setLearnningDuration(int learnningDuration) {
                this.learnningDuration = learnningDuration;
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

            /**
             * Per-item details nested inside one record; its credit and creditHours fields are
             * separate from the record's own fields of the same names, and setting one pair never
             * changes the other.
             */
            public static class CourseKLDInfoBean {
                private int courseKLDType;
                /**
                 * The id is a long here, while the enclosing record's id is a String, so the two
                 * cannot be compared without conversion.
                 */
                private long courseKLDId;
                private String courseKLDName;
                private String coverPic;
                private int resourceType;
                private String resourcePic;
                private int score;
                private String credit;
                /**
                 * creditHoursUsed and creditHours are independent ints; nothing here checks that
                 * the used amount stays at or below the total.
                 */
                private int creditHoursUsed;
                private int creditHours;
                private int learnersNum;
                /**
                 * isNew is an int with no boolean accessor, unlike HomeworkDetailResult.Data,
                 * which wraps its int flags in boolean methods; callers compare the value
                 * themselves.
                 */
                private int isNew;
                private String desc;
                private String contributor;
                private String suffixName;

                public int getCourseKLDType() {
                    return courseKLDType;
                }

                public void setCourseKLDType(int courseKLDType) {
                    this.courseKLDType = courseKLDType;
                }

                public long getCourseKLDId() {
                    return courseKLDId;
                }

                public void setCourseKLDId(long courseKLDId) {
                    this.courseKLDId = courseKLDId;
                }

                public String getCourseKLDName() {
                    return courseKLDName;
                }

                public void setCourseKLDName(String courseKLDName) {
                    this.courseKLDName = courseKLDName;
                }

                public String getCoverPic() {
                    return coverPic;
                }

                public void setCoverPic(String coverPic) {
                    this.coverPic = coverPic;
                }

                public int getResourceType() {
                    return resourceType;
                }

                public void setResourceType(int resourceType) {
                    this.resourceType = resourceType;
                }

                public String getResourcePic() {
                    return resourcePic;
                }

                public void setResourcePic(String resourcePic) {
                    this.resourcePic = resourcePic;
                }

                public int getScore() {
                    return score;
                }

                public void setScore(int score) {
                    this.score = score;
                }

                public String getCredit() {
                    return credit;
                }

                public void setCredit(String credit) {
                    this.credit = credit;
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

                public int getLearnersNum() {
                    return learnersNum;
                }

                public void setLearnersNum(int learnersNum) {
                    this.learnersNum = learnersNum;
                }

                public int getIsNew() {
                    return isNew;
                }

                public void setIsNew(int isNew) {
                    this.isNew = isNew;
                }

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public String getContributor() {
                    return contributor;
                }

                public void setContributor(String contributor) {
                    this.contributor = contributor;
                }

                public String getSuffixName() {
                    return suffixName;
                }

                public void setSuffixName(String suffixName) {
                    this.suffixName = suffixName;
                }
            }
        }
    }
}
