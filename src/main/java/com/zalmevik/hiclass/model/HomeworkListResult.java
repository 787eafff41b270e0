/*
 * Holds a homework list response in which Data pairs one WorkInfo with a list of JobRet
 * submissions. WorkInfo holds the name, cover and end time. Unlike most results here, the whole
 * data object can be replaced through setData.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 作业列表 result
 */
public class HomeworkListResult extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Replaces Data together with its WorkInfo and submission list; passing null makes getData
     * return null.
     */
    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private WorkInfo workInfo;
        private List<JobRet> jobRetList;

        public WorkInfo getWorkInfo() {
            return workInfo;
        }

        public List<JobRet> getJobRetList() {
            return jobRetList;
        }

    }

    public static class WorkInfo implements Serializable {
        private String workName;
        private String coverPic;
        private long endTime;

        public String getWorkName() {
            return workName;
        }

        public String getCoverPic() {
            return coverPic;
        }

        public long getEndTime() {
            return endTime;
        }

    }

    /**
     * One submission entry. The timeout, essence and passed flags are independent booleans, and
     * this class derives none of them from another field.
     */
    public static class JobRet implements Serializable {
        private long jobId;
        private String name;
        private int jobStatus;
        private int rejected; // 1被驳回
        private long commitTime;
        /**
         * The score is a float while maxScore is an int, so a fractional score such as 7.5 fits
         * against a maximum of 10.
         */
        private float score;
        private int scoreType;
        private int maxScore;
        private boolean timeout;
        private boolean essence;
        private boolean passed;

        public long getJobId() {
            return jobId;
        }

        public String getName() {
            return name;
        }

        public int getJobStatus() {
            return jobStatus;
        }

        public int getRejected() {
            return rejected;
        }

        public long getCommitTime() {
            return commitTime;
        }

        public float getScore() {
            return score;
        }

        public int getScoreType() {
            return scoreType;
        }

        public int getMaxScore() {
            return maxScore;
        }

        public boolean isTimeout() {
            return timeout;
        }

        public boolean isEssence() {
            return essence;
        }

        public boolean isPassed() {
            return passed;
        }

        /**
         * True only when rejected equals exactly 1. Any other value gives false; for example, 0 or
         * 2 both return false.
         */
        public boolean isRejected() {
            return rejected == 1;
        }

    }
}
