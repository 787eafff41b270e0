/*
 * Wraps a list of collection entries inside a nested Data object, and the result extends
 * CommentResult, so comment and status fields sit alongside. Each entry pairs an id and an update
 * time with a CourseKLDInfo record that describes one course item. A second signature string,
 * signatureServer, is kept apart from the inherited signature field, and neither is derived from
 * the other. Reaching the list takes two null checks, because both getData() and
 * getCollectionList() return null until they are set.
 */
package com.zalmevik.hiclass.model;

import java.util.List;

public class CollectionListResult extends CommentResult {
    private Data data;

    /**
     * Independent of CommonResult's signature field, so setting one leaves the other unchanged.
     */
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

    public static class Data{
        private List<Collection> collectionList;

        public List<Collection> getCollectionList() {
            return collectionList;
        }

        public void setCollectionList(List<Collection> collectionList) {
            this.collectionList = collectionList;
        }
    }

    /**
     * Declared as a non-static inner class, so each Collection belongs to an enclosing
     * CollectionListResult and cannot be built without one, unlike the static Data and
     * CourseKLDInfo classes.
     */
    public class Collection{
        private long id;
        private CourseKLDInfo courseKLDInfo;
        private long updateTime;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public CourseKLDInfo getCourseKLDInfo() {
            return courseKLDInfo;
        }

        public void setCourseKLDInfo(CourseKLDInfo courseKLDInfo) {
            this.courseKLDInfo = courseKLDInfo;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }

    /**
     * Plain record of one course item. Numeric fields default to 0 and string fields to null when
     * unset, and nothing here checks their ranges.
     */
    public static class CourseKLDInfo{
        private long courseKLDId;
        private String courseKLDName;
        /**
         * courseKLDType and resourceType are separate ints, and no code here maps one to the other
         * or limits their values.
         */
        private int courseKLDType;
        private String coverPic;
        private int resourceType;
        private String resourcePic;
        private int score;
        /**
         * credit is held as text while creditHours is an int; the two are stored separately and
         * are never converted into each other.
         */
        private String credit;
        private int creditHours;// 认证学时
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
}
