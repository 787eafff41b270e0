/*
 * Models a training's stages as a two-level tree for the node adapter from com.chad.library. The
 * result wraps a list of Data stage nodes, and each stage exposes its StageAction tasks as
 * children. Data extends BaseExpandNode, so a stage can be expanded or collapsed, while
 * StageAction extends the plain BaseNode and acts as a leaf. A stage's children are rebuilt from
 * stageActionList on each getChildNode call, so replacing that list through setStageActionList
 * changes what the adapter gets on its next read. The other logic here is a set of flag checks on
 * Data that compare raw integers against fixed values.
 */
package com.zalmevik.hiclass.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.zalmevik.hiclass.constant.TrainingConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level result holding the stage list; data stays null until it is set and getData returns it
 * unchanged, so callers must handle a null list.
 */
public class TrainingDetailListResult extends CommonResult {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One task inside a stage, holding scheduling, credit, progress, exam, assignment and
     * offResult fields. All of them are stored and returned as given, with no checks or derived
     * values; the only behaviour is the leaf answer from getChildNode.
     */
    public static class StageAction extends BaseNode {
        private String taskName;
        private int orderNo;
        private long startTime;
        private long endTime;
        private int passFlag;
        private int resourceType;
        private String docType;
        private long resourceId;
        private long taskId;
        private int taskType;
        /**
         * Credits are doubles while the two credit-hour fields below are ints, so hours hold whole
         * numbers only.
         */
        private double totalCredit;
        private double completedCredit;
        private int totalCreditHours;
        private int completedCreditHours;
        private double progress;
        private String status;
        private String classPicUrl;
        private double score;
        private double passScore;
        private int examAvaiNum;
        private int examAllowNum;
        private int examStatus;
        private int workStatus;
        private long commitTime;

        private double offResultScore;
        private double offResultTotalScore;
        private int offResultPass;
        private int offResultEvalType;
        private int offResultStatus;

        /**
         * Starts as true for every new instance and has no link to the other fields. Being
         * transient keeps it out of Java serialization, and Gson skips transient fields by
         * default, so parsed data never sets it.
         */
        private transient boolean enabled = true;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public double getPassScore() {
            return passScore;
        }

        public void setPassScore(double passScore) {
            this.passScore = passScore;
        }

        public int getPassFlag() {
            return passFlag;
        }

        public void setPassFlag(int passFlag) {
            this.passFlag = passFlag;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public long getTaskId() {
            return taskId;
        }

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }

        public int getTaskType() {
            return taskType;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }


        public int getResourceType() {
            return resourceType;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        @Override
        public List<BaseNode> getChildNode() {
            // Returning null rather than an empty list gives this node no child level, which is
            // what keeps an action a leaf under its stage.
            return null;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public int getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(int orderNo) {
            this.orderNo = orderNo;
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

        public long getResourceId() {
            return resourceId;
        }

        public void setResourceId(long resourceId) {
            this.resourceId = resourceId;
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

        public int getTotalCreditHours() {
            return totalCreditHours;
        }

        public void setTotalCreditHours(int totalCreditHours) {
            this.totalCreditHours = totalCreditHours;
        }

        public int getCompletedCreditHours() {
            return completedCreditHours;
        }

        public void setCompletedCreditHours(int completedCreditHours) {
            this.completedCreditHours = completedCreditHours;
        }

        public double getProgress() {
            return progress;
        }

        public void setProgress(double progress) {
            this.progress = progress;
        }

        public String getClassPicUrl() {
            return classPicUrl;
        }

        public void setClassPicUrl(String classPicUrl) {
            this.classPicUrl = classPicUrl;
        }

        public String getDocType() {
            return docType;
        }

        public void setDocType(String docType) {
            this.docType = docType;
        }

        public int getExamAvaiNum() {
            return examAvaiNum;
        }

        public void setExamAvaiNum(int examAvaiNum) {
            this.examAvaiNum = examAvaiNum;
        }

        public int getExamAllowNum() {
            return examAllowNum;
        }

        public void setExamAllowNum(int examAllowNum) {
            this.examAllowNum = examAllowNum;
        }

        public int getExamStatus() {
            return examStatus;
        }

        public void setExamStatus(int examStatus) {
            this.examStatus = examStatus;
        }

        public int getWorkStatus() {
            return workStatus;
        }

        public void setWorkStatus(int workStatus) {
            this.workStatus = workStatus;
        }

        public long getCommitTime() {
            return commitTime;
        }

        public void setCommitTime(long commitTime) {
            this.commitTime = commitTime;
        }

        public double getOffResultScore() {
            return offResultScore;
        }

        public void setOffResultScore(double offResultScore) {
            this.offResultScore = offResultScore;
        }

        public double getOffResultTotalScore() {
            return offResultTotalScore;
        }

        public void setOffResultTotalScore(double offResultTotalScore) {
            this.offResultTotalScore = offResultTotalScore;
        }

        public int getOffResultPass() {
            return offResultPass;
        }

        public void setOffResultPass(int offResultPass) {
            this.offResultPass = offResultPass;
        }

        public int getOffResultEvalType() {
            return offResultEvalType;
        }

        public void setOffResultEvalType(int offResultEvalType) {
            this.offResultEvalType = offResultEvalType;
        }

        public int getOffResultStatus() {
            return offResultStatus;
        }

        public void setOffResultStatus(int offResultStatus) {
            this.offResultStatus = offResultStatus;
        }
    }

    /**
     * A stage node, expandable through BaseExpandNode; its children come from stageActionList.
     */
    public static class Data extends BaseExpandNode {
        /**
         * Reused buffer that getChildNode clears and refills on every call; the stage keeps this
         * one instance for its lifetime.
         */
        private List<BaseNode> children = new ArrayList<BaseNode>();
        private int syncProgress;
        private long stageId;
        private String stageName;
        private int stageNo;
        private long stageEndTime;
        /**
         * isOrder and stageIsOrder are separate flags, read through isOrderLearn and
         * isStageOrderLearn; nothing here combines them.
         */
        private int isOrder;
        private int stageIsOrder;
        /**
         * taskNum and completedTaskNum are kept as given; nothing checks that completed is at most
         * total or that either matches the size of stageActionList.
         */
        private int taskNum;
        private int completedTaskNum;
        private int trainTerminated;
        /**
         * curTime and stageEndTime are both raw longs; no comparison between them is made in this
         * class.
         */
        private long curTime;
        private List<StageAction> stageActionList;

        /**
         * True only when stageIsOrder is exactly 1; for example 0 or 2 both give false.
         */
        public boolean isStageOrderLearn() {
            return stageIsOrder == 1;
        }

        /**
         * Same exact-1 rule as isStageOrderLearn, applied to isOrder.
         */
        public boolean isOrderLearn() {
            return isOrder == 1;
        }

        public int getSyncProgress() {
            return syncProgress;
        }

        public void setSyncProgress(int syncProgress) {
            this.syncProgress = syncProgress;
        }

        public long getStageId() {
            return stageId;
        }

        public void setStageId(long stageId) {
            this.stageId = stageId;
        }

        public String getStageName() {
            return stageName;
        }

        public void setStageName(String stageName) {
            this.stageName = stageName;
        }

        public int getStageNo() {
            return stageNo;
        }

        public void setStageNo(int stageNo) {
            this.stageNo = stageNo;
        }

        public long getStageEndTime() {
            return stageEndTime;
        }

        public void setStageEndTime(long stageEndTime) {
            this.stageEndTime = stageEndTime;
        }

        public int getIsOrder() {
            return isOrder;
        }

        public void setIsOrder(int isOrder) {
            this.isOrder = isOrder;
        }

        public int getStageIsOrder() {
            return stageIsOrder;
        }

        public void setStageIsOrder(int stageIsOrder) {
            this.stageIsOrder = stageIsOrder;
        }

        public int getTaskNum() {
            return taskNum;
        }

        public void setTaskNum(int taskNum) {
            this.taskNum = taskNum;
        }

        public int getCompletedTaskNum() {
            return completedTaskNum;
        }

        public void setCompletedTaskNum(int completedTaskNum) {
            this.completedTaskNum = completedTaskNum;
        }

        /**
         * True only when trainTerminated equals TrainingConstant.STATUS_TERMINATED; any other
         * value counts as not terminated.
         */
        public boolean isTerminated() {
            return trainTerminated == TrainingConstant.STATUS_TERMINATED;
        }

        public int getTrainTerminated() {
            return trainTerminated;
        }

        public void setTrainTerminated(int trainTerminated) {
            this.trainTerminated = trainTerminated;
        }

        public long getCurTime() {
            return curTime;
        }

        public void setCurTime(long curTime) {
            this.curTime = curTime;
        }

        public List<StageAction> getStageActionList() {
            return stageActionList;
        }

        /**
         * Stores the given list reference as is, so later changes to that list show up the next
         * time getChildNode copies it.
         */
        public void setStageActionList(List<StageAction> stageActionList) {
            this.stageActionList = stageActionList;
        }

        @Override
        public List<BaseNode> getChildNode() {
            // Clearing first stops repeated calls from piling up entries: with three actions, two
            // calls without this line would leave six children.
            children.clear();
            // A null stageActionList gives an empty child list, not null, so a stage with no
            // actions still reports children and differs from a StageAction leaf.
            if (stageActionList != null) {
                children.addAll(stageActionList);
            }
            // Returns the same list object on each call, so anything a caller adds to or removes
            // from it is lost on the next call.
            return children;
        }
    }
}
