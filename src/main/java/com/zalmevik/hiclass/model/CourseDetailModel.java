/*
 * Holds a course or knowledge item's detail as parsed from the server: Data bundles base info,
 * control switches, the last play position, sections, exercises and recommendations. Sections and
 * their entries extend the node types of the com.chad.library adapter library, so an expandable
 * list adapter can show a section and, when expanded, the entries its getChildNode returns. Most
 * fields are read-only; the setters cover the data object, two control flags, an entry's section
 * id and enabled flag, and four of the five media info fields.
 */
package com.zalmevik.hiclass.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程 / 知识详情 result
 */
public class CourseDetailModel extends CommonResult implements Serializable {

    /**
     * May be replaced as a whole through setData.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Each getter returns the held object or list itself, with no copy.
     */
    public static class Data implements Serializable {
        private BaseInfo baseInfo;
        private ControlInfo controlInfo;
        private PlayRecordInfo playRecordInfo;
        private List<KLDSection> kldSectionList;
        private List<Exercise> exerciseList;
        private List<Recommend> recommendList;

        public BaseInfo getBaseInfo() {
            return baseInfo;
        }

        public ControlInfo getControlInfo() {
            return controlInfo;
        }

        public PlayRecordInfo getPlayRecordInfo() {
            return playRecordInfo;
        }

        public List<KLDSection> getKldSectionList() {
            return kldSectionList;
        }

        public List<Exercise> getExerciseList() {
            return exerciseList;
        }

        public List<Recommend> getRecommendList() {
            return recommendList;
        }

    }

    /**
     * Base info of the course or knowledge item itself, also used for each Course entry's
     * courseInfo; contributor and author carry the people behind it.
     */
    public static class BaseInfo implements Serializable {
        private long id;
        private String name;
        private int type;
        private int resourceType;
        private String coverPic;
        private String desc;
        private int score;
        private int learnersNum;
        private int userLikeNum;
        /**
         * credit is a string while creditHours and creditHoursUsed are ints; they are kept as
         * separate values and nothing here derives one from another.
         */
        private String credit;
        private int creditHours;
        private int creditHoursUsed;
        private long points;
        private String playUrl;
        private Customer contributor;
        private Author author;
        /**
         * One entry per media file; see MediaInfo.
         */
        private List<MediaInfo> mediaInfoList;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getResourceType() {
            return resourceType;
        }

        public String getCoverPic() {
            return coverPic;
        }

        public String getDesc() {
            return desc;
        }

        public int getScore() {
            return score;
        }

        public int getLearnersNum() {
            return learnersNum;
        }

        public int getUserLikeNum() {
            return userLikeNum;
        }

        public String getCredit() {
            return credit;
        }

        public int getCreditHours() {
            return creditHours;
        }

        public int getCreditHoursUsed() {
            return creditHoursUsed;
        }

        public long getPoints() {
            return points;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public Customer getContributor() {
            return contributor;
        }

        public Author getAuthor() {
            return author;
        }

        public List<MediaInfo> getMediaInfoList() {
            return mediaInfoList;
        }

    }

    /**
     * Switches for what the detail screen allows. Only collectionFlag and likeFlag have setters,
     * so these two can be updated on the held model after parsing.
     */
    public static class ControlInfo implements Serializable {
        private boolean sectionLearnByOrder;
        private int collectionFlag;
        private int likeFlag;
        private int shareFlag;
        private int downloadFlag;
        private int jumpFlag;
        private int notOperatedIntervel; // 无操作提醒间隔(分钟)
        private int watermarkFlag; // 水印开关
        private String watermarkText;

        public boolean isSectionLearnByOrder() {
            return sectionLearnByOrder;
        }

        public int getCollectionFlag() {
            return collectionFlag;
        }

        public void setCollectionFlag(int collectionFlag) {
            this.collectionFlag = collectionFlag;
        }

        public int getLikeFlag() {
            return likeFlag;
        }

        public void setLikeFlag(int likeFlag) {
            this.likeFlag = likeFlag;
        }

        public int getShareFlag() {
            return shareFlag;
        }

        public int getDownloadFlag() {
            return downloadFlag;
        }

        public int getJumpFlag() {
            return jumpFlag;
        }

        public int getNotOperatedIntervel() {
            return notOperatedIntervel;
        }

        public String getWatermarkText() {
            return watermarkText;
        }

        /**
         * Only a flag of exactly 1 turns the watermark on: 1 gives true, 0 or 2 give false. The
         * other flags are returned as raw ints.
         */
        public boolean showWatermark() {
            return watermarkFlag == 1;
        }

    }

    /**
     * Where playback last stopped: course and section ids, position and total duration, and a page
     * number, all plain values as received.
     */
    public static class PlayRecordInfo implements Serializable {
        private long courseId;
        private long sectionId;
        private long currentDuration;
        private long totalDuration;
        private int currentPageNum;

        public long getCourseId() {
            return courseId;
        }

        public long getSectionId() {
            return sectionId;
        }

        public long getCurrentDuration() {
            return currentDuration;
        }

        public long getTotalDuration() {
            return totalDuration;
        }

        public int getCurrentPageNum() {
            return currentPageNum;
        }

    }

    /**
     * A section of the detail; as a BaseExpandNode it is the expandable parent row of the tree.
     */
    public static class KLDSection extends BaseExpandNode implements Serializable {
        private long id;
        private String name;
        private String learningRate; // 已完成/总数
        private int completedTaskNum;
        private boolean orderLearn;
        private int jumpFlag;
        /**
         * The entries under this section; getChildNode exposes them to the adapter.
         */
        private List<Course> courseList;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLearningRate() {
            return learningRate;
        }

        public int getCompletedTaskNum() {
            return completedTaskNum;
        }

        public boolean isOrderLearn() {
            return orderLearn;
        }

        public int getJumpFlag() {
            return jumpFlag;
        }

        public List<Course> getCourseList() {
            return courseList;
        }

        @Override
        public List<BaseNode> getChildNode() {
            // Copies the list into a new ArrayList typed as BaseNode on each call, which works
            // because Course extends BaseNode; adding or removing on the result leaves courseList
            // unchanged, and a null courseList gives null, meaning no children.
            return courseList == null ? null : new ArrayList<>(courseList);
        }

    }

    /**
     * One entry inside a section, a leaf node; type is an int as sent, and the entry has both a
     * courseInfo and an examInfo slot, filled as the server sends them.
     */
    public static class Course extends BaseNode implements Serializable {
        private int type;
        private long sectionId;
        private String learningRate;
        private BaseInfo courseInfo;
        private ExamListResult.ExamItem examInfo;
        private boolean enabled = true; // only order learning (RequestUtil) turns an entry off

        public int getType() {
            return type;
        }

        public long getSectionId() {
            return sectionId;
        }

        /**
         * sectionId, unlike most fields here, can be overwritten after parsing.
         */
        public void setSectionId(long sectionId) {
            this.sectionId = sectionId;
        }

        public String getLearningRate() {
            return learningRate;
        }

        public BaseInfo getCourseInfo() {
            return courseInfo;
        }

        public ExamListResult.ExamItem getExamInfo() {
            return examInfo;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public List<BaseNode> getChildNode() {
            // Always null: an entry has no children, so the tree stops at this level.
            return null;
        }

    }

    /**
     * Summary of a recommended item, reached through Recommend; its id, name and type carry a
     * courseKLD prefix, and score is a float here while BaseInfo.score is an int.
     */
    public static class CourseInfo implements Serializable {
        private long courseKLDId;
        private String courseKLDName;
        private int courseKLDType;
        private int resourceType;
        private String coverPic;
        private String suffixName;
        private float score;
        private int learnersNum;
        /**
         * isNew is an int flag, not a boolean, returned as received.
         */
        private int isNew;
        private String credit;
        private int creditHours;
        private int creditHoursUsed;

        public long getCourseKLDId() {
            return courseKLDId;
        }

        public String getCourseKLDName() {
            return courseKLDName;
        }

        public int getCourseKLDType() {
            return courseKLDType;
        }

        public int getResourceType() {
            return resourceType;
        }

        public String getCoverPic() {
            return coverPic;
        }

        public String getSuffixName() {
            return suffixName;
        }

        public float getScore() {
            return score;
        }

        public int getLearnersNum() {
            return learnersNum;
        }

        public int getIsNew() {
            return isNew;
        }

        public String getCredit() {
            return credit;
        }

        public int getCreditHours() {
            return creditHours;
        }

        public int getCreditHoursUsed() {
            return creditHoursUsed;
        }

    }

    /**
     * A person record, used for BaseInfo's contributor and for an Author's customer.
     */
    public static class Customer implements Serializable {
        private long customerId;
        private String name;
        private String picUrl;
        private String positions;

        public long getCustomerId() {
            return customerId;
        }

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getPositions() {
            return positions;
        }

    }

    /**
     * The author of an item: a type string, a name, and a Customer record.
     */
    public static class Author implements Serializable {
        private String type;
        private String name;
        private Customer customer;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public Customer getCustomer() {
            return customer;
        }

    }

    /**
     * An exercise attached to the item, with its id, name and participant count.
     */
    public static class Exercise implements Serializable {
        private long exerciseId;
        private String exerciseName;
        private int participantNum;

        public long getExerciseId() {
            return exerciseId;
        }

        public String getExerciseName() {
            return exerciseName;
        }

        public int getParticipantNum() {
            return participantNum;
        }

    }

    /**
     * Wraps one recommended item's CourseInfo.
     */
    public static class Recommend implements Serializable {
        private CourseInfo courseKLDInfo;

        public CourseInfo getCourseKLDInfo() {
            return courseKLDInfo;
        }

    }

    /**
     * One media file of the item; every field but definition has a setter, so a file's id, url,
     * suffix and size can be rewritten after parsing.
     */
    public static class MediaInfo implements Serializable {
        private long fileId;
        private String url;
        private String suffixName;
        private long size;
        private int definition;

        public long getFileId() {
            return fileId;
        }

        public void setFileId(long fileId) {
            this.fileId = fileId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSuffixName() {
            return suffixName;
        }

        public void setSuffixName(String suffixName) {
            this.suffixName = suffixName;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public int getDefinition() {
            return definition;
        }

    }
}
