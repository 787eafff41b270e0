/*
 * Models one page of a training list: the result wraps a Data object holding paging numbers and a
 * list of Item entries, one per training. Item keeps the integer and string codes as received. On
 * top of them it adds three checks (classic scene, assigned channel, terminated) and a boolean
 * view of isImportant. Nothing in these classes filters, sorts or pages the list. startNum and
 * offset are only stored and returned.
 */
package com.zalmevik.hiclass.model;

import com.zalmevik.hiclass.constant.TrainingConstant;

import java.util.List;

public class TrainingListResult extends CommonResult {
    /**
     * data stays null until set, and getData returns it unchanged.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Holds the paging values next to the page's items; the two are not tied together here, so
     * nothing checks that the list size fits them.
     */
    public static class Data {
        private int startNum;
        private int offset;
        /**
         * The accessors for this field are named getList and setList, so code working from bean
         * property names sees "list", while code reading fields directly sees "trainList".
         */
        private List<Item> trainList;

        public int getStartNum() {
            return startNum;
        }

        public void setStartNum(int startNum) {
            this.startNum = startNum;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public List<Item> getList() {
            return trainList;
        }

        public void setList(List<Item> trainList) {
            this.trainList = trainList;
        }
    }

    /**
     * One training row. Most fields are raw codes passed through unchanged, and the boolean
     * helpers below are the only places where their values are interpreted.
     */
    public static class Item {
        private long trainId;
        private String trainName;
        private long startTime;
        private long endTime;
        private String trainPos;
        private int trainCat;
        private int status;
        private String trainAssigner;
        private int trainType;
        private int trainLevel;
        private double trainProgress;
        private int trainTerminated;
        /**
         * curTime sits beside startTime and endTime as plain longs; no comparison between them
         * happens in this class.
         */
        private long curTime;
        private int isImportant;
        private String trainComment;
        /**
         * trainResult and trainConclusion are kept as given, and neither is derived from the
         * progress or status fields.
         */
        private double trainResult;
        private int trainConclusion;
        private long registerId;
        private String scene;
        /**
         * Read only through isAssigned; it has no getter or setter of its own.
         */
        private int registChannel;

        /**
         * Calling equals on the constant rather than on scene means a null scene gives false
         * instead of throwing.
         */
        public boolean isClassic() {
            return TrainingConstant.TYPE_MIX_CLASSIC.equals(scene);
        }

        /**
         * True only for a registChannel of exactly 2; for example 0 or 1 both give false.
         */
        public boolean isAssigned() {
            return registChannel == 2;
        }

        /**
         * Same check as the stage model: true only when trainTerminated equals
         * TrainingConstant.STATUS_TERMINATED.
         */
        public boolean isTerminated() {
            return trainTerminated == TrainingConstant.STATUS_TERMINATED;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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

        public String getTrainPos() {
            return trainPos;
        }

        public void setTrainPos(String trainPos) {
            this.trainPos = trainPos;
        }

        public int getTrainCat() {
            return trainCat;
        }

        public void setTrainCat(int trainCat) {
            this.trainCat = trainCat;
        }

        public String getTrainAssigner() {
            return trainAssigner;
        }

        public void setTrainAssigner(String trainAssigner) {
            this.trainAssigner = trainAssigner;
        }

        public int getTrainType() {
            return trainType;
        }

        public void setTrainType(int trainType) {
            this.trainType = trainType;
        }

        public int getTrainLevel() {
            return trainLevel;
        }

        public void setTrainLevel(int trainLevel) {
            this.trainLevel = trainLevel;
        }

        public double getTrainProgress() {
            return trainProgress;
        }

        public void setTrainProgress(double trainProgress) {
            this.trainProgress = trainProgress;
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

        /**
         * Any nonzero value counts as important, so both 1 and 2 give true here, while the detail
         * model's isImportant accepts only 1.
         */
        public boolean isImportant() {
            return isImportant != 0;
        }

        public int getIsImportant() {
            return isImportant;
        }

        public void setIsImportant(int isImportant) {
            this.isImportant = isImportant;
        }

        public String getTrainComment() {
            return trainComment;
        }

        public void setTrainComment(String trainComment) {
            this.trainComment = trainComment;
        }

        public double getTrainResult() {
            return trainResult;
        }

        public void setTrainResult(double trainResult) {
            this.trainResult = trainResult;
        }

        public int getTrainConclusion() {
            return trainConclusion;
        }

        public void setTrainConclusion(int trainConclusion) {
            this.trainConclusion = trainConclusion;
        }

        public long getRegisterId() {
            return registerId;
        }

        public void setRegisterId(long registerId) {
            this.registerId = registerId;
        }

        public String getScene() {
            return scene;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }
    }
}
