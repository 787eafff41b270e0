/*
 * Models a result whose data is a list of Stage nodes for an expandable list, each stage owning
 * its schedule tasks as ScheduleResult.Task children. getData and getStageActionList both create
 * and keep an empty list when none is set, so neither returns null. Stage extends BaseExpandNode,
 * and its getChildNode rebuilds the node list from the stage actions on every call, so the tree an
 * adapter sees follows the latest setStageActionList.
 */
package com.zalmevik.hiclass.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.zalmevik.hiclass.constant.TrainingConstant;

import java.util.ArrayList;
import java.util.List;

public class ScheduleMixResult extends CommonResult {
    private List<Stage> data;

    public List<Stage> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<Stage> data) {
        this.data = data;
    }

    public static class Stage extends BaseExpandNode {
        private long stageId;
        private String stageName;
        private int syncProgress;
        private long curTime;
        private int trainTerminated;
        private List<ScheduleResult.Task> stageActionList;
        /**
         * One list reused by getChildNode; each call clears and refills this same object, so a
         * reference taken from an earlier call changes on the next one.
         */
        private List<BaseNode> children = new ArrayList<>();

        public int getSyncProgress() {
            return syncProgress;
        }

        public void setSyncProgress(int syncProgress) {
            this.syncProgress = syncProgress;
        }

        @Override
        public List<BaseNode> getChildNode() {
            children.clear();
            // Goes through getStageActionList rather than the field, so a null action list adds
            // nothing instead of throwing.
            children.addAll(getStageActionList());
            return children;
        }

        public boolean isTerminated() {
            return trainTerminated == TrainingConstant.STATUS_TERMINATED;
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

        public long getCurTime() {
            return curTime;
        }

        public void setCurTime(long curTime) {
            this.curTime = curTime;
        }

        public int getTrainTerminated() {
            return trainTerminated;
        }

        public void setTrainTerminated(int trainTerminated) {
            this.trainTerminated = trainTerminated;
        }

        public List<ScheduleResult.Task> getStageActionList() {
            if (stageActionList == null) {
                stageActionList = new ArrayList<>();
            }
            return stageActionList;
        }

        public void setStageActionList(List<ScheduleResult.Task> stageActionList) {
            this.stageActionList = stageActionList;
        }
    }

}
