/*
 * Holds an offline class detail response. It declares no data field of its own and extends
 * CommonResponse typed with its own Data. Data gathers schedule times, location, rewards, lecturer
 * details, a score and a list of ClassPerform ratings. It also holds sub-tasks reused from
 * ScheduleResult.Task and ReferenceMaterial entries whose TransFile lists hold further file URLs.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 线下课详情 result
 */
public class OffClassDetailModel extends CommonResponse<OffClassDetailModel.Data> implements Serializable {


    public static class Data implements Serializable {
        private String name;
        private long startTime;
        private long endTime;
        /**
         * Read beside startTime and endTime. All three are longs, so a check such as startTime <=
         * curTime < endTime works without conversion; for example, curTime 50 with start 40 and
         * end 60 falls inside.
         */
        private long curTime;
        private String location;
        private String comment;
        /**
         * The rewards use three types: int points, double credit and int credit hours, so only
         * credit can hold a fraction such as 0.5.
         */
        private int rewardPoints;
        private double rewardCredit;
        private int rewardCreditHours;
        private String trainees;
        private long classDuration; // 标准课时(分钟)
        private long lecturerId;
        private String lecturerName;
        private String lecturerPost;
        private String lecturerInfo;
        private String lecturePicUrl;
        /**
         * scoreGroup is an int and score a double, and this class enforces no relation between
         * them.
         */
        private int scoreGroup;
        private double score;
        /**
         * Each ClassPerform pairs double points with a reason string; the list is null when none
         * were filled.
         */
        private List<ClassPerform> classPerformRating;
        /**
         * Reuses ScheduleResult.Task, so any change to that class changes the shape read here.
         */
        private List<ScheduleResult.Task> subTasks;
        private List<ReferenceMaterial> referenceMaterials;

        public String getName() {
            return name;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getCurTime() {
            return curTime;
        }

        public String getLocation() {
            return location;
        }

        public String getComment() {
            return comment;
        }

        public int getRewardPoints() {
            return rewardPoints;
        }

        public double getRewardCredit() {
            return rewardCredit;
        }

        public int getRewardCreditHours() {
            return rewardCreditHours;
        }

        public String getTrainees() {
            return trainees;
        }

        public long getClassDuration() {
            return classDuration;
        }

        public long getLecturerId() {
            return lecturerId;
        }

        public String getLecturerName() {
            return lecturerName;
        }

        public String getLecturerPost() {
            return lecturerPost;
        }

        public String getLecturerInfo() {
            return lecturerInfo;
        }

        public String getLecturePicUrl() {
            return lecturePicUrl;
        }

        public int getScoreGroup() {
            return scoreGroup;
        }

        public double getScore() {
            return score;
        }

        public List<ClassPerform> getClassPerformRating() {
            return classPerformRating;
        }

        public List<ScheduleResult.Task> getSubTasks() {
            return subTasks;
        }

        public List<ReferenceMaterial> getReferenceMaterials() {
            return referenceMaterials;
        }

    }

    public static class ClassPerform implements Serializable {
        private double points;
        private String reason;

        public double getPoints() {
            return points;
        }

        public String getReason() {
            return reason;
        }

    }

    /**
     * One reference item. type is an int code and docType a string, and transFiles lists extra
     * file URLs beside the main url.
     */
    public static class ReferenceMaterial implements Serializable {
        private int type;
        private String name;
        private String url;
        private String docType;
        private List<TransFile> transFiles;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getDocType() {
            return docType;
        }

        public List<TransFile> getTransFiles() {
            return transFiles;
        }

    }

    /**
     * Holds just one file URL per entry.
     */
    public static class TransFile implements Serializable {
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }

    }
}
