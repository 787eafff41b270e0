/*
 * Models a list of exams on top of CommonResult: data holds an ExamList, and its examList holds
 * ExamItem entries. Each ExamItem groups four parts: a BaseInfo with descriptive fields, a
 * ControlParams with timing and permission settings, a PaperInfo with the paper id, and a list of
 * ExamRecord attempts. Callers walk getData(), then getExamList(), then each item's parts. Any
 * link in that chain can be null, because nothing here creates the nested objects. isPassed and
 * isImportant turn integer flags into booleans, and ExamItem adds an ongoing flag that no other
 * field feeds.
 */
package com.zalmevik.hiclass.model;

import java.util.List;

public class ExamListResult extends CommonResult {
    /**
     * Null until setData runs, because the outer result never creates an ExamList itself.
     */
    private ExamList data;

    public ExamList getData() {
        return this.data;
    }

    public void setData(ExamList data) {
        this.data = data;
    }

    /**
     * One attempt at an exam. Times and duration are longs, while score and correctRate are
     * floats, and none of them is checked or converted here.
     */
    public static class ExamRecord {
        private long id;
        private long submitTime;
        private int status;
        /**
         * A float, so a fractional value such as 7.5 is kept as given, without rounding.
         */
        private float score;
        private int passedFlag;
        private float correctRate;
        private long duration;
        private long reviewTime;
        private int examNumber;
        private int submitType;
        private String deviceId;
        /**
         * A stored count only; this class never compares it with ControlParams.switchScreenNum or
         * with any other limit.
         */
        private int switchPageNums;

        /**
         * Only an exact 1 means passed. passedFlag 1 gives true, while 0, 2 or -1 all give false.
         * A record whose flag was never set reads 0 and so also gives false.
         */
        public boolean isPassed() {
            return passedFlag == 1;
        }

        public long getId() {
            return this.id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getSubmitTime() {
            return submitTime;
        }

        public void setSubmitTime(long submitTime) {
            this.submitTime = submitTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public int getPassedFlag() {
            return passedFlag;
        }

        public void setPassedFlag(int passedFlag) {
            this.passedFlag = passedFlag;
        }

        public float getCorrectRate() {
            return correctRate;
        }

        public void setCorrectRate(float correctRate) {
            this.correctRate = correctRate;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getReviewTime() {
            return reviewTime;
        }

        public void setReviewTime(long reviewTime) {
            this.reviewTime = reviewTime;
        }

        public int getExamNumber() {
            return examNumber;
        }

        public void setExamNumber(int examNumber) {
            this.examNumber = examNumber;
        }

        public int getSubmitType() {
            return submitType;
        }

        public void setSubmitType(int submitType) {
            this.submitType = submitType;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public int getSwitchPageNums() {
            return switchPageNums;
        }

        public void setSwitchPageNums(int switchPageNums) {
            this.switchPageNums = switchPageNums;
        }
    }

    /**
     * Links an exam to its paper by id, and holds examObjective as free text exactly as given.
     */
    public static class PaperInfo {
        private long paperId;
        private String examObjective;

        public long getPaperId() {
            return this.paperId;
        }

        public void setPaperId(long paperId) {
            this.paperId = paperId;
        }

        public String getExamObjective() {
            return this.examObjective;
        }

        public void setExamObjective(String examObjective) {
            this.examObjective = examObjective;
        }
    }

    /**
     * Per-exam settings. Times come in start and end pairs (joinStartTime with joinEndTime,
     * viewDetailStartTime with viewDetailEndTime), and nothing here checks that a start comes
     * before its end. Most allow-prefixed fields are ints, but allowIP and allowAttach are
     * strings. None of them has a boolean helper, so callers interpret the raw values themselves.
     */
    public static class ControlParams {
        private long joinStartTime;
        private long joinEndTime;
        /**
         * examDuration and autoCommitDuration are ints while forceCommitTime is a long. They are
         * stored independently, and none of them is derived from another.
         */
        private int examDuration;
        private long forceCommitTime;
        private int allowTimes;
        private int allowShowAnalysis;
        private int allowMobile;
        private int allowPC;
        private int allowViewDetail;
        private long viewDetailStartTime;
        private long viewDetailEndTime;
        private int allowViewScore;
        private String allowIP;
        private int replaceDevice;
        private int autoCommitDuration;
        private String allowAttach;
        private int faceRecognitionIntervel;
        /**
         * optionOrderRandom and questionOrderRandom are stored values only; this class performs no
         * shuffling.
         */
        private int optionOrderRandom;
        private int questionOrderRandom;
        private int switchScreenNum;
        private String switchScreenObjective;

        public long getJoinStartTime() {
            return joinStartTime;
        }

        public void setJoinStartTime(long joinStartTime) {
            this.joinStartTime = joinStartTime;
        }

        public long getJoinEndTime() {
            return joinEndTime;
        }

        public void setJoinEndTime(long joinEndTime) {
            this.joinEndTime = joinEndTime;
        }

        public int getExamDuration() {
            return examDuration;
        }

        public void setExamDuration(int examDuration) {
            this.examDuration = examDuration;
        }

        public long getForceCommitTime() {
            return forceCommitTime;
        }

        public void setForceCommitTime(long forceCommitTime) {
            this.forceCommitTime = forceCommitTime;
        }

        public int getAllowTimes() {
            return allowTimes;
        }

        public void setAllowTimes(int allowTimes) {
            this.allowTimes = allowTimes;
        }

        public String getAllowAttach() {
            return allowAttach;
        }

        public void setAllowAttach(String allowAttach) {
            this.allowAttach = allowAttach;
        }

        public int getAllowShowAnalysis() {
            return allowShowAnalysis;
        }

        public void setAllowShowAnalysis(int allowShowAnalysis) {
            this.allowShowAnalysis = allowShowAnalysis;
        }

        public int getAllowMobile() {
            return allowMobile;
        }

        public void setAllowMobile(int allowMobile) {
            this.allowMobile = allowMobile;
        }

        public int getAllowPC() {
            return allowPC;
        }

        public void setAllowPC(int allowPC) {
            this.allowPC = allowPC;
        }

        public int getFaceRecognitionIntervel() {
            return faceRecognitionIntervel;
        }

        public void setFaceRecognitionIntervel(int faceRecognitionIntervel) {
            this.faceRecognitionIntervel = faceRecognitionIntervel;
        }

        public int getSwitchScreenNum() {
            return switchScreenNum;
        }

        public void setSwitchScreenNum(int switchScreenNum) {
            this.switchScreenNum = switchScreenNum;
        }

        public String getSwitchScreenObjective() {
            return switchScreenObjective;
        }

        public void setSwitchScreenObjective(String switchScreenObjective) {
            this.switchScreenObjective = switchScreenObjective;
        }

        public int getAutoCommitDuration() {
            return autoCommitDuration;
        }

        public void setAutoCommitDuration(int autoCommitDuration) {
            this.autoCommitDuration = autoCommitDuration;
        }

        public int getReplaceDevice() {
            return replaceDevice;
        }

        public void setReplaceDevice(int replaceDevice) {
            this.replaceDevice = replaceDevice;
        }

        public String getAllowIP() {
            return allowIP;
        }

        public void setAllowIP(String allowIP) {
            this.allowIP = allowIP;
        }

        public int getAllowViewScore() {
            return allowViewScore;
        }

        public void setAllowViewScore(int allowViewScore) {
            this.allowViewScore = allowViewScore;
        }

        public int getAllowViewDetail() {
            return allowViewDetail;
        }

        public void setAllowViewDetail(int allowViewDetail) {
            this.allowViewDetail = allowViewDetail;
        }

        public long getViewDetailStartTime() {
            return viewDetailStartTime;
        }

        public void setViewDetailStartTime(long viewDetailStartTime) {
            this.viewDetailStartTime = viewDetailStartTime;
        }

        public long getViewDetailEndTime() {
            return viewDetailEndTime;
        }

        public void setViewDetailEndTime(long viewDetailEndTime) {
            this.viewDetailEndTime = viewDetailEndTime;
        }

        public int getQuestionOrderRandom() {
            return questionOrderRandom;
        }

        public void setQuestionOrderRandom(int questionOrderRandom) {
            this.questionOrderRandom = questionOrderRandom;
        }

        public int getOptionOrderRandom() {
            return optionOrderRandom;
        }

        public void setOptionOrderRandom(int optionOrderRandom) {
            this.optionOrderRandom = optionOrderRandom;
        }
    }

    /**
     * Descriptive data for one exam. status and examStatus are two separate ints, and nothing here
     * relates one to the other.
     */
    public static class BaseInfo {
        private long id;
        private String name;
        private String desc;
        private int status;
        private int examStatus;
        private int importantFlag;
        /**
         * tags is a single String, and nothing here splits it into separate entries.
         */
        private String tags;
        private float score;
        /**
         * passScroe and score are separate floats, and no method here compares an ExamRecord score
         * with either of them.
         */
        private float passScroe;
        private int questionNum;
        private String assignor;
        private long assignTime;
        private int times;
        private int resetFlag;

        /**
         * Same rule as isPassed: only importantFlag 1 gives true, while 0, 2 or an unset value all
         * give false.
         */
        public boolean isImportant() {
            return importantFlag == 1;
        }

        public long getId() {
            return this.id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return this.desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getStatus() {
            return this.status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getExamStatus() {
            return examStatus;
        }

        public void setExamStatus(int examStatus) {
            this.examStatus = examStatus;
        }

        public int getImportantFlag() {
            return importantFlag;
        }

        public void setImportantFlag(int importantFlag) {
            this.importantFlag = importantFlag;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public float getPassScroe() {
            return passScroe;
        }

        public void setPassScroe(float passScroe) {
            this.passScroe = passScroe;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        public String getAssignor() {
            return assignor;
        }

        public void setAssignor(String assignor) {
            this.assignor = assignor;
        }

        public long getAssignTime() {
            return assignTime;
        }

        public void setAssignTime(long assignTime) {
            this.assignTime = assignTime;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public int getResetFlag() {
            return resetFlag;
        }

        public void setResetFlag(int resetFlag) {
            this.resetFlag = resetFlag;
        }
    }

    /**
     * Bundles the four parts of one exam. Each part is null until set, so callers check it before
     * reading through it, as in getBaseInfo().getName().
     */
    public static class ExamItem {
        private BaseInfo baseInfo; // 基本信息
        private ControlParams controlParams; // 控制字段
        private PaperInfo paperInfo; //试卷信息
        /**
         * The field is named examRecordInfoList but its accessors are getExamRecordList and
         * setExamRecordList. Code that matches by field name and code that matches by accessor
         * name therefore use different keys.
         */
        private List<ExamRecord> examRecordInfoList;// 答题详情列表
        /**
         * Starts false on every new ExamItem and changes only through setOngoing. It is not
         * derived from examStatus, the records or the times.
         */
        private boolean ongoing = false;

        public BaseInfo getBaseInfo() {
            return baseInfo;
        }

        public void setBaseInfo(BaseInfo baseInfo) {
            this.baseInfo = baseInfo;
        }

        public ControlParams getControlParams() {
            return controlParams;
        }

        public void setControlParams(ControlParams controlParams) {
            this.controlParams = controlParams;
        }

        public PaperInfo getPaperInfo() {
            return paperInfo;
        }

        public void setPaperInfo(PaperInfo paperInfo) {
            this.paperInfo = paperInfo;
        }

        public List<ExamRecord> getExamRecordList() {
            return examRecordInfoList;
        }

        public void setExamRecordList(List<ExamRecord> examRecordInfoList) {
            this.examRecordInfoList = examRecordInfoList;
        }

        public boolean isOngoing() {
            return ongoing;
        }

        public void setOngoing(boolean ongoing) {
            this.ongoing = ongoing;
        }
    }

    /**
     * Only a getter is declared, so code outside this class cannot assign examList through a
     * method. It stays null unless it is assigned by direct field access, such as reflection.
     */
    public static class ExamList {
        private List<ExamItem> examList;

        public List<ExamItem> getExamList() {
            return this.examList;
        }
    }
}
