/*
 * Carries the summary of one training for a detail view: the result wraps a single Data object
 * with its name, descriptive texts, time range, credit and progress figures, assigner and leader
 * names. Data is a plain bean filled through its setters. Its only logic is two checks that turn
 * integer fields into booleans by testing for exactly 1. Unlike the stage tree model, nothing here
 * forms nodes or children, and no field is computed from another.
 */
package com.zalmevik.hiclass.model;

/**
 * data stays null until set, and getData returns it unchanged, so callers must handle a missing
 * summary.
 */
public class TrainingDetailResult extends CommonResult {
    private TrainingDetailResult.Data data;

    public TrainingDetailResult.Data getData() {
        return data;
    }

    public void setData(TrainingDetailResult.Data data) {
        this.data = data;
    }

    public static class Data {
        private long trainId;
        private String trainName;
        private String trainComment;
        private String trainGoal;
        private String trainAudience;
        private long startTime;
        private long endTime;
        /**
         * Credits are doubles while the credit-hour fields are longs; the completed-hours field is
         * spelled completeCreditHours and its accessors keep that spelling, so any name-based
         * mapping has to use it exactly.
         */
        private double totalCredit;
        private double completedCredit;
        private long totalCreditHours;
        private long completeCreditHours;
        private int totalNum;
        private int position;
        private double progress;
        private String assigner;
        private int isImportant;
        private int syncProgress;
        /**
         * Held as one String; nothing here splits it into separate names.
         */
        private String leaderNames;

        /**
         * True only for exactly 1, so a value of 2 gives false here while
         * TrainingListResult.Item.isImportant, which tests for nonzero, would give true for the
         * same value.
         */
        public boolean isImportant() {
            return isImportant == 1;
        }

        /**
         * True only when syncProgress is exactly 1; 0 or any other value gives false.
         */
        public boolean isSync() {
            return syncProgress == 1;
        }

        public long getTrainId() {
            return trainId;
        }

        public void setTrainId(long trainId) {
            this.trainId = trainId;
        }

        public String getTrainName() {
            return trainName;
        }

        public void setTrainName(String trainName) {
            this.trainName = trainName;
        }

        public String getTrainComment() {
            return trainComment;
        }

        public void setTrainComment(String trainComment) {
            this.trainComment = trainComment;
        }

        public String getTrainGoal() {
            return trainGoal;
        }

        public void setTrainGoal(String trainGoal) {
            this.trainGoal = trainGoal;
        }

        public String getTrainAudience() {
            return trainAudience;
        }

        public void setTrainAudience(String trainAudience) {
            this.trainAudience = trainAudience;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public double getTotalCredit() {
            return totalCredit;
        }

        public void setTotalCredit(double totalCredit) {
            this.totalCredit = totalCredit;
        }

        public double getCompletedCredit() {
            return completedCredit;
        }

        public void setCompletedCredit(double completedCredit) {
            this.completedCredit = completedCredit;
        }

        public long getTotalCreditHours() {
            return totalCreditHours;
        }

        public void setTotalCreditHours(long totalCreditHours) {
            this.totalCreditHours = totalCreditHours;
        }

        public long getCompleteCreditHours() {
            return completeCreditHours;
        }

        public void setCompleteCreditHours(long completeCreditHours) {
            this.completeCreditHours = completeCreditHours;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public double getProgress() {
            return progress;
        }

        public void setProgress(double progress) {
            this.progress = progress;
        }

        public String getAssigner() {
            return assigner;
        }

        public void setAssigner(String assigner) {
            this.assigner = assigner;
        }

        public int getIsImportant() {
            return isImportant;
        }

        public void setIsImportant(int isImportant) {
            this.isImportant = isImportant;
        }

        public int getSyncProgress() {
            return syncProgress;
        }

        public void setSyncProgress(int syncProgress) {
            this.syncProgress = syncProgress;
        }

        public String getLeaderNames() {
            return leaderNames;
        }

        public void setLeaderNames(String leaderNames) {
            this.leaderNames = leaderNames;
        }
    }
}
