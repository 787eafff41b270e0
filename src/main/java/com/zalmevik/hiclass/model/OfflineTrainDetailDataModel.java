/*
 * Models a result whose Data payload describes one offline training: identity and name, category
 * and type codes, start and end times, level, manager and place, outcome fields, goal, audience,
 * comment, reward credits, a scene string and a list of certificates. Two derived checks sit on
 * the payload: isClassic compares scene with TrainingConstant.TYPE_MIX_CLASSIC and isAssigned
 * tests registChannel. The certificate list is created lazily and kept, so it is never null when
 * read through its getter; Certificate itself only holds an id and a name.
 */
package com.zalmevik.hiclass.model;

import com.zalmevik.hiclass.constant.TrainingConstant;

import java.util.ArrayList;
import java.util.List;

public class OfflineTrainDetailDataModel extends CommonResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private long id;
        /**
         * trainType, trainCat, trainLevel, trainTerminated and trainConclusion are integer codes
         * passed through unchanged; only scene and registChannel feed the derived checks below.
         */
        private int trainType;
        private int trainCat;
        private String trainName;
        /**
         * startTime and endTime are stored exactly as received; this class neither converts their
         * unit nor checks that end follows start.
         */
        private long startTime;
        private long endTime;
        private int trainLevel;
        private String trainManager;
        private String trainPos;
        private int trainTerminated;
        private int registChannel;
        /**
         * trainResult is a double while trainConclusion is an int code; both are kept as given
         * with no range check.
         */
        private double trainResult;
        private int trainConclusion;
        private String trainGoal;
        private String trainAudience;
        private String trainComment;
        /**
         * The accessors for this field are getRewardCredit and setRewardCredit, without the
         * trailing s, so field-based mapping and bean-style access use different names.
         */
        private double rewardCredits;
        private long rewardCreditHours;
        private String scene;
        private List<Certificate> certificateList;

        /**
         * Calls equals on the constant rather than on scene, so a null scene yields false instead
         * of throwing.
         */
        public boolean isClassic() {
            return TrainingConstant.TYPE_MIX_CLASSIC.equals(scene);
        }

        /**
         * True only when registChannel is exactly 2; any other value, including the int default 0
         * when the field was never set, gives false.
         */
        public boolean isAssigned() {
            return registChannel == 2;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getTrainCat() {
            return trainCat;
        }

        public void setTrainCat(int trainCat) {
            this.trainCat = trainCat;
        }

        public int getTrainType() {
            return trainType;
        }

        public void setTrainType(int trainType) {
            this.trainType = trainType;
        }

        public int getTrainTerminated() {
            return trainTerminated;
        }

        public void setTrainTerminated(int trainTerminated) {
            this.trainTerminated = trainTerminated;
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

        public int getTrainLevel() {
            return trainLevel;
        }

        public void setTrainLevel(int trainLevel) {
            this.trainLevel = trainLevel;
        }

        public String getTrainManager() {
            return trainManager;
        }

        public void setTrainManager(String trainManager) {
            this.trainManager = trainManager;
        }

        public String getTrainPos() {
            return trainPos;
        }

        public void setTrainPos(String trainPos) {
            this.trainPos = trainPos;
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

        public double getRewardCredit() {
            return rewardCredits;
        }

        public void setRewardCredit(double rewardCredit) {
            this.rewardCredits = rewardCredit;
        }

        public long getRewardCreditHours() {
            return rewardCreditHours;
        }

        public void setRewardCreditHours(long rewardCreditHours) {
            this.rewardCreditHours = rewardCreditHours;
        }

        public List<Certificate> getCertificateList() {
            // Storing the new empty list means items added to the returned list stay attached, and
            // a prior setCertificateList(null) is replaced on the next read.
            if (certificateList == null) {
                certificateList = new ArrayList<>();
            }
            return certificateList;
        }

        public void setCertificateList(List<Certificate> certificateList) {
            this.certificateList = certificateList;
        }

        public String getScene() {
            return scene;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }
    }

    /**
     * Plain id-and-name pair with no behaviour.
     */
    public static class Certificate {
        private long certId;
        private String certName;

        public long getCertId() {
            return certId;
        }

        public void setCertId(long certId) {
            this.certId = certId;
        }

        public String getCertName() {
            return certName;
        }

        public void setCertName(String certName) {
            this.certName = certName;
        }
    }
}
