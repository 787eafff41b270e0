/*
 * Models a result whose Data payload holds a list of learning-note overviews; each overview pairs
 * an id and a note count with a CourseKLDInfo record of course details such as name, pictures,
 * type codes, score, credit and learner count. Data creates its list lazily, so
 * getNotesOverviewList never returns null, though getData() can. All three nested types are plain
 * holders with no logic beyond that null guard.
 */
package com.zalmevik.hiclass.model;

import java.util.ArrayList;
import java.util.List;

public class NoteOverviewResult extends CommonResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The field and its accessors are named differently (learningNoteOverviewList versus
         * notesOverviewList), so code that maps by field name and code that uses the getters see
         * two different names for the same list.
         */
        private List<LearningNoteOverview> learningNoteOverviewList;

        public List<LearningNoteOverview> getNotesOverviewList() {
            // Creating and storing an empty list here means later additions through the returned
            // list are kept, and a setNotesOverviewList(null) is undone on the next read.
            if(learningNoteOverviewList == null) {
                learningNoteOverviewList = new ArrayList<>();
            }
            return learningNoteOverviewList;
        }

        public void setNotesOverviewList(List<LearningNoteOverview> learningNoteOverviewList) {
            this.learningNoteOverviewList = learningNoteOverviewList;
        }
    }

    public static class LearningNoteOverview {
        /**
         * Public unlike the other fields, so it can be read or changed directly as well as through
         * getId and setId.
         */
        public long id;
        private CourseKLDInfo courseKLDInfo;
        private int notesNum;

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

        public int getNotesNum() {
            return notesNum;
        }

        public void setNotesNum(int notesNum) {
            this.notesNum = notesNum;
        }
    }

    public static class CourseKLDInfo {
        private long courseKLDId;
        private String courseKLDName;
        private String coverPic;
        /**
         * courseKLDType and resourceType are raw integer codes; nothing in this class interprets
         * them.
         */
        private int courseKLDType;
        private int resourceType;
        private String resourcePic;
        private int score;
        /**
         * credit and creditHoursUsed are held as text while creditHours is an int, so any
         * arithmetic across them needs the strings parsed first.
         */
        private String credit;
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
}
