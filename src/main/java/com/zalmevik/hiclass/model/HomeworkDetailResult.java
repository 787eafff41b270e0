/*
 * Carries the detail of one homework job and its submission. The outer result holds a message and
 * a Data object. Data holds the job's limits on audio, video, pictures and word count, the
 * submission's times and review outcome, and a list of Attachment entries. Apart from plain
 * accessors, Data offers three boolean helpers that turn stored int and long flags into true or
 * false by comparing with 1. Nothing here checks limits or ranges; callers read the limits and
 * apply them.
 */
package com.zalmevik.hiclass.model;

import java.util.List;

public class HomeworkDetailResult extends CommonResult {

    /**
     * msg
     * data
     */

    private String msg;
    /**
     * data is null until set, so any caller reaching into getData() needs a null check first.
     */
    private Data data;

    /**
     * getMsg and setMsg read and write the msg field declared in this class, which is null until
     * set.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A single attachment reference; type is a raw int with no constants defined alongside it, so
     * callers interpret its values.
     */
    public static class Attachment {
        /**
         * id
         * type
         * url
         */

        private long id;
        private int type;
        private String url;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


    /**
     * Numeric fields default to 0 when never set, so a limit such as picNumMax reads as 0 both
     * when it was set to 0 and when it was never set.
     */
    public static class Data {
        /**
         * jobRetId
         * jobId
         * requires
         * rewardPoints
         * audioNumMax
         * audioAppDurationMax
         * audioWebSizeMax
         * videoNumMax
         * videoSizeMax
         * picNumMax
         * picSizeMax
         * wordsNumMin
         * commitTime
         * viewTime
         * reviewTime
         * reviewerName
         * essence
         * score
         * maxScore
         * pass
         * rejected
         * evaluation
         * textContent
         * jobTypes
         * attachments
         * reviewFlag
         * jobReminder
         */

        private long jobRetId;
        private long jobId;
        private String requires;
        private int rewardPoints;
        /**
         * Each media kind has a count limit and a size or duration limit; nothing in this class
         * enforces them, they are only stored and returned.
         */
        private int audioNumMax;
        private int audioAppDurationMax;
        private long audioWebSizeMax;
        private int videoNumMax;
        private long videoSizeMax;
        private int picNumMax;
        private long picSizeMax;
        private int wordsNumMin;
        /**
         * commitTime, viewTime and reviewTime are longs that default to 0 when unset; no ordering
         * among them is enforced here.
         */
        private long commitTime;
        private long viewTime;
        private long reviewTime;
        private String reviewerName;
        private long essence;
        /**
         * score is a float while maxScore is an int, so dividing them promotes the int to float: a
         * score of 7 over a maxScore of 10 gives 0.7 rather than 0.
         */
        private float score;
        private int maxScore;
        /**
         * pass and rejected are separate ints, so both, one or neither may equal 1; no rule here
         * keeps them exclusive.
         */
        private int pass;
        private int rejected;
        private String evaluation;
        private String textContent;
        private String jobTypes;
        /**
         * reviewFlag has no boolean helper, unlike pass, rejected and essence, so callers compare
         * its int value themselves.
         */
        private int reviewFlag;
        private String jobReminder;
        /**
         * Null until set; getAttachments returns this same list object, so a caller that edits it
         * changes this Data.
         */
        private List<Attachment> attachments;

        /**
         * True only when rejected is exactly 1: 0 gives false, and so does any other value such as
         * 2 or -1. isPassed applies the same test to pass, and isEssence to the long essence.
         */
        public boolean isRejected(){
            return rejected == 1;
        }

        public boolean isPassed(){
            return pass == 1;
        }

        public boolean isEssence(){
            return essence == 1;
        }

        public long getJobRetId() {
            return jobRetId;
        }

        public void setJobRetId(long jobRetId) {
            this.jobRetId = jobRetId;
        }

        public long getJobId() {
            return jobId;
        }

        public void setJobId(long jobId) {
            this.jobId = jobId;
        }

        public String getRequires() {
            return requires;
        }

        public void setRequires(String requires) {
            this.requires = requires;
        }

        public int getRewardPoints() {
            return rewardPoints;
        }

        public void setRewardPoints(int rewardPoints) {
            this.rewardPoints = rewardPoints;
        }

        public int getAudioNumMax() {
            return audioNumMax;
        }

        public void setAudioNumMax(int audioNumMax) {
            this.audioNumMax = audioNumMax;
        }

        public int getAudioAppDurationMax() {
            return audioAppDurationMax;
        }

        public void setAudioAppDurationMax(int audioAppDurationMax) {
            this.audioAppDurationMax = audioAppDurationMax;
        }

        public long getAudioWebSizeMax() {
            return audioWebSizeMax;
        }

        public void setAudioWebSizeMax(int audioWebSizeMax) {
            this.audioWebSizeMax = audioWebSizeMax;
        }

        public int getVideoNumMax() {
            return videoNumMax;
        }

        public void setVideoNumMax(int videoNumMax) {
            this.videoNumMax = videoNumMax;
        }

        public long getVideoSizeMax() {
            return videoSizeMax;
        }

        public void setVideoSizeMax(int videoSizeMax) {
            this.videoSizeMax = videoSizeMax;
        }

        public int getPicNumMax() {
            return picNumMax;
        }

        public void setPicNumMax(int picNumMax) {
            this.picNumMax = picNumMax;
        }

        public long getPicSizeMax() {
            return picSizeMax;
        }

        public void setPicSizeMax(int picSizeMax) {
            this.picSizeMax = picSizeMax;
        }

        public int getWordsNumMin() {
            return wordsNumMin;
        }

        public void setWordsNumMin(int wordsNumMin) {
            this.wordsNumMin = wordsNumMin;
        }

        public long getCommitTime() {
            return commitTime;
        }

        public void setCommitTime(long commitTime) {
            this.commitTime = commitTime;
        }

        public long getViewTime() {
            return viewTime;
        }

        public void setViewTime(long viewTime) {
            this.viewTime = viewTime;
        }

        public long getReviewTime() {
            return reviewTime;
        }

        public void setReviewTime(long reviewTime) {
            this.reviewTime = reviewTime;
        }

        public String getReviewerName() {
            return reviewerName;
        }

        public void setReviewerName(String reviewerName) {
            this.reviewerName = reviewerName;
        }

        public long getEssence() {
            return essence;
        }

        public void setEssence(long essence) {
            this.essence = essence;
        }

        public float getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getMaxScore() {
            return maxScore;
        }

        public void setMaxScore(int maxScore) {
            this.maxScore = maxScore;
        }

        public int getPass() {
            return pass;
        }

        public void setPass(int pass) {
            this.pass = pass;
        }

        public int getRejected() {
            return rejected;
        }

        public void setRejected(int rejected) {
            this.rejected = rejected;
        }

        public String getEvaluation() {
            return evaluation;
        }

        public void setEvaluation(String evaluation) {
            this.evaluation = evaluation;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }

        public String getJobTypes() {
            return jobTypes;
        }

        public void setJobTypes(String jobTypes) {
            this.jobTypes = jobTypes;
        }

        public int getReviewFlag() {
            return reviewFlag;
        }

        public void setReviewFlag(int reviewFlag) {
            this.reviewFlag = reviewFlag;
        }

        public String getJobReminder() {
            return jobReminder;
        }

        public void setJobReminder(String jobReminder) {
            this.jobReminder = jobReminder;
        }

        public List<Attachment> getAttachments() {
            return attachments;
        }

        public void setAttachments(List<Attachment> attachments) {
            this.attachments = attachments;
        }
    }
}
