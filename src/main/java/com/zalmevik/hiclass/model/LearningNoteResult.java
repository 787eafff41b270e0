/*
 * Holds the learning notes attached to one course or knowledge item. The outer result carries a
 * Data object and a signatureServer string, Data pairs one CourseKLDInfo with a list of
 * LearningNotes, and each LearningNotes is one note. All members are plain mutable fields with
 * getters and setters; nothing is derived, copied or checked, so each level may be null and
 * callers must test before descending.
 */
package com.zalmevik.hiclass.model;

import java.util.List;

/**
 * data and signatureServer start null and change only through their setters.
 */
public class LearningNoteResult extends CommentResult {
    /**
     * data
     * signatureServer
     */

    private Data data;
    private String signatureServer;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getSignatureServer() {
        return signatureServer;
    }

    public void setSignatureServer(String signatureServer) {
        this.signatureServer = signatureServer;
    }

    /**
     * Shares field names with the CourseKLDInfoBean in HomeLearningRecordModel but not all types:
     * here creditHoursUsed is a String, there an int, so values cannot be moved between the two
     * classes without conversion.
     */
    public static class CourseKLDInfo {
        /**
         * courseKLDType
         * courseKLDId
         * courseKLDName
         * coverPic
         * resourceType
         * resourcePic
         * score
         * credit
         * creditHoursUsed
         * creditHours
         * learnersNum
         */

        private int courseKLDType;
        private long courseKLDId;
        private String courseKLDName;
        private String coverPic;
        private int resourceType;
        private String resourcePic;
        private int score;
        private String credit;
        /**
         * As a String, creditHoursUsed may be null or non-numeric; callers doing arithmetic with
         * creditHours must parse it and handle a parse failure.
         */
        private String creditHoursUsed;
        private int creditHours;
        private int learnersNum;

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

        public String getCreditHoursUsed() {
            return creditHoursUsed;
        }

        public void setCreditHoursUsed(String creditHoursUsed) {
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
    }

    /**
     * The note list and the item info are independent fields; getLearningNotesList returns the
     * stored list itself, null until set, in whatever order it was set.
     */
    public static class Data {
        private CourseKLDInfo courseKLDInfo;
        private List<LearningNotes> learningNotesList;

        public CourseKLDInfo getCourseKLDInfo() {
            return courseKLDInfo;
        }

        public void setCourseKLDInfo(CourseKLDInfo courseKLDInfo) {
            this.courseKLDInfo = courseKLDInfo;
        }

        public List<LearningNotes> getLearningNotesList() {
            return learningNotesList;
        }

        public void setLearningNotesList(List<LearningNotes> learningNotesList) {
            this.learningNotesList = learningNotesList;
        }
    }

    /**
     * One note; id and updateTime default to 0 when unset, so an id of 0 does not show whether an
     * id was ever assigned.
     */
    public static class LearningNotes {
        /**
         * id
         * title
         * content
         * majorFlag
         * updateTime
         */

        private long id;
        private String title;
        private String content;
        /**
         * majorFlag is a raw int with no boolean helper and no named constants, so each caller
         * decides which values count as set.
         */
        private int majorFlag;
        private long updateTime;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getMajorFlag() {
            return majorFlag;
        }

        public void setMajorFlag(int majorFlag) {
            this.majorFlag = majorFlag;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }
}
