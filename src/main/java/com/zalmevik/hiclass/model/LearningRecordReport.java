/*
 * Holds one learning-record report. It carries ids, file, timing, credit and completion values to
 * send, plus transient helper fields that only pick the target and decide whether a detail page
 * can open. Most numeric fields start at -1 to mark them unset, while costTime, currentDuration
 * and learnTime start at 0 and credit at an empty string. Callers fill it through plain setters or
 * through one of the setTarget overloads. Those copy ids from a course item, a comment target, a
 * stage action or a schedule task, and turn task types into parentType through setTrainParentType.
 * setSectionId and setMediaType derive sourceType and fileType instead of storing their argument
 * as given.
 */
package com.zalmevik.hiclass.model;

import com.zalmevik.hiclass.constant.TrainingConstant;

/**
 * 学习记录上报model
 */
public class LearningRecordReport {

    // 文件类型：1-视频 2-音频 3-文档 5-SCORM
    public static final int FILE_TYPE_VIDEO = 1;
    public static final int FILE_TYPE_AUDIO = 2;
    public static final int FILE_TYPE_DOC = 3;
    public static final int FILE_TYPE_SCORM = 5;

    /**
     * Every id starts at -1, which marks an id that has not been assigned yet.
     */
    private long customerId = -1; // 用户id
    private long trainInfoId = -1; // 培训id
    private long taskId = -1; // 阶段任务id
    private long sectionId = -1; //章节id
    private long courseKLDId = -1; // 知识点父ID（课程ID）
    private long kldId = -1; // 知识点ID
    // 以下是用于区分具体上报对象的辅助字段，不参与上报
    private transient String noteTitle; // 学习记录笔记标题
    private transient int kldType = -1; // 知识点类型：1-文件 2-网页 3-课程 4-测试 5-问卷 6-研讨会 7-图文 8-直播
    private transient int status = -1; // 考试or作业任务状态：0-未开始 1-进行中 2-已结束

    private transient int parentType = -1; // 上级对象类型：1-任务 2-知识点 3-直播 4-考试 5-作业 6-培训任务 7-课程 8-证书 11-问卷 12-班级通知 13-闯关
    /**
     * sourceType is not transient, so unlike parentType it is part of the report; setSectionId and
     * setTarget(Course) overwrite it as a side effect.
     */
    private int sourceType = -1; // 学习来源类型：1-直播 2-在线考试3-考试评论 4-作业 5-作业评论 6-培训课程 7-脱产学时 8-学习档案 9-课程&知识点考试评论10-知识点作业 11-知识点作业评论 12-邮件 13-台账批注 14-文档总结 15-文档批注16-脱产学时评论

    /**
     * Transient id and type of the concrete child object; the setTarget overloads fill them from
     * the item's resource, course or exam id and its resource type.
     */
    private transient long childId = -1;
    private transient int childType = -1;

    // 以下字段用于上报各种类型的学习记录
    private long fileId = -1; // 文件id，笔记出现时动态关联
    private int fileType = -1; // 文件类型，笔记出现时动态关联
    private int fileCategory = -1;// app定义，参照FileModel的category字段
    private long startTime = -1; // 开始时间戳，单位为秒
    private long endTime = -1; // 结束时间戳，单位为秒
    private int currentPage = -1; // 当前页码，适用于支持分页操作的学习记录:笔记(5)、文档(6)、网页(7)
    private int totalPage = -1; // 总页数，适用于支持分页操作的学习记录(5-7)
    private long costTime = 0; // 学习时间，单位为秒，适用于记录学习时间的学习记录（1-4）（培训记录总时间、测验总用时等）
    private long currentDuration = 0; // 播放时长，单位为秒 适用于记录学习时间(1,2)（这个一般有别于学习时长，播放视频时可能会调整播放速度）
    private long totalDuration = -1; // 总时长:test、video、audio、doc、图文时必传，单位为百分之一秒
    private long learnTime = 0; //学习时长，单位为秒 适用于记录游览时间(3-7)，爬取的网页不可能上传学习时长。

    private int kldCreditHours = -1;//单个知识点可获得学分
    private String credit = "";//获得学分值
    private long points = -1;//获得积分值

    private int completeFlag = -1; //完成标志：1-完成 0-没有完成 2-进行中（知识点task必填）

    private String accessToken;

    // 以下字段设置：默认初始化-->赋值
    private transient boolean report = true; // 是否需要上报
    /**
     * Starts true and only setTarget(Course) changes it: a null item, a missing exam or course
     * payload, or a parentType other than 4 and 7 drops it to false.
     */
    private transient boolean canJumpToDetail = true; // 是否可跳转至知识点详情页

    public boolean isCanJumpToDetail() {
        return canJumpToDetail;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getTrainInfoId() {
        return trainInfoId;
    }

    public void setTrainInfoId(long trainInfoId) {
        this.trainInfoId = trainInfoId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getSectionId() {
        return sectionId;
    }

    /**
     * 大于0表示是章
     * @param sectionId
     */
    public void setSectionId(long sectionId) {
        // Storing the id also picks sourceType: a positive id gives 6, while 0, -1 or any other
        // negative gives 7, so a caller that wants another source type must call setSourceType
        // after this.
        this.sectionId = sectionId;
        if(this.sectionId > 0){
            sourceType = 6;
        }else{
            sourceType = 7;
        }
    }

    // 将任务类型转换为上报用的上级类型
    public void setTrainParentType(int taskType) {
        // Translates a task type into the parentType numbering: 3 becomes 4, 4 becomes 1, 6 and 7
        // both become 2, and any unlisted value such as 5 or 11 becomes -1.
        switch (taskType){
            // 阶段任务包含
            case 1: // 直播
                setParentType(6);break; // 改为培训任务
            case 2:
                setParentType(7);break; // 改为课程
            case 3: // 测试
                setParentType(4);break;
            case 4: // 作业
                setParentType(1);break;
            case 6:
            case 7:
                setParentType(2);break;
            case 8: // 线下活动
                setParentType(11);break;
            case 9: // 研讨会
                setParentType(12);break;
            case 10: // 闯关
                setParentType(13);break;
            case 12: // 调研
                setParentType(17);break;

            default: // 无法对接时默认置为无父对象
                setParentType(-1);break;
        }
    }

    public long getCourseKLDId() {
        return courseKLDId;
    }

    public void setCourseKLDId(long courseKLDId) {
        this.courseKLDId = courseKLDId;
    }

    public long getKldId() {
        return kldId;
    }

    public void setKldId(long kldId) {
        this.kldId = kldId;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public int getKldType() {
        return kldType;
    }

    public void setKldType(int kldType) {
        this.kldType = kldType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getParentType() {
        return parentType;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public long getChildId() {
        return childId;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * 由于上报FileType与阿里mediaType不同，通过此方法做一個转换
     * @param mediaType
     */
    public void setMediaType(int mediaType){
        // 1为视频，2为音频，5为SCORM，其余按文档处理
        if (mediaType == 1){
            fileType = FILE_TYPE_VIDEO;
        }else if (mediaType == 2){
            fileType = FILE_TYPE_AUDIO;
        } else if (mediaType == 5){
            fileType = FILE_TYPE_SCORM;
        } else{
            // Any other media type lands here, so mediaType 4 or 0 both yield fileType 3.
            fileType = FILE_TYPE_DOC;
        }
    }

    public int getFileCategory() {
        return fileCategory;
    }

    public void setFileCategory(int fileCategory) {
        this.fileCategory = fileCategory;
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

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(long currentDuration) {
        this.currentDuration = currentDuration;
    }
    public long getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(long learnTime) {
        this.learnTime = learnTime;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public int getKldCreditHours() {
        return kldCreditHours;
    }

    public void setKldCreditHours(int kldCreditHours) {
        this.kldCreditHours = kldCreditHours;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public int getCompleteFlag() {
        return completeFlag;
    }

    public void setCompleteFlag(int completeFlag) {
        this.completeFlag = completeFlag;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /////////////////////////////////// 以下为赋值方法 ////////////////////////////////////////

    /**
     * parentType为4和7时可跳转至详情，其余类型不可跳转
     * @param item
     */
    public void setTarget(CourseDetailModel.Course item) {
        // A null item only clears the jump flag and returns, leaving every other field as it was.
        if(item == null){
            canJumpToDetail = false;
            return;
        }
        // Reset to true first so a reused instance does not keep a false from an earlier call; the
        // branches below clear it again where needed.
        canJumpToDetail = true;
        // 设置上级类型
        setParentType(item.getType());
        // 设置target 章ID
        setSectionId(item.getSectionId());
        // Runs after setSectionId, so sourceType always ends as 6 here, even when the section id
        // is 0 or negative and setSectionId had chosen 7.
        setSourceType(6);

        // 设置id
        switch (getParentType()){
            case 4: // 培训考试
                // Missing exam info or base info returns before childId is set, so childId keeps
                // its previous value.
                if(item.getExamInfo() == null || item.getExamInfo().getBaseInfo() == null){
                    canJumpToDetail = false;
                    return;
                }
                setChildId(item.getExamInfo().getBaseInfo().getId());
                break;
            case 7: // 培训课程
                if(item.getCourseInfo() == null){
                    canJumpToDetail = false;
                    return;
                }
                setChildId(item.getCourseInfo().getId());
                // 上报类型：子类型赋值
                setChildType(item.getCourseInfo().getResourceType());
                break;
            default: // 其余类型不可跳转
                // Other parent types keep the parent type and section set above but cannot open a
                // detail page.
                canJumpToDetail = false;
                break;
        }
    }

    /**
     * 此为评论评论使用（根据接口文档）
     * @param item
     */
    public void setTarget(CommentsMineResult.ObjectInfo item) {
        // 关联上级
        setParentType(item.getType());
        // 知识点id
        setChildId(item.getId());
        // 子类型
        setChildType(item.getResourceType());
    }

    /**
     * 培训阶段任务
     * @param item
     */
    public void setTarget(TrainingDetailListResult.StageAction item) {
        // 任务id
        setTaskId(item.getTaskId());
        // 任务类型赋值直接赋值并且通过set转换为新版后台定义类型
        setTrainParentType(item.getTaskType());
        // 知识点id
        setChildId(item.getResourceId());
        // 上报类型：子类型赋值
        setChildType(item.getResourceType());

        // 赋值其他辅助字段
        setNoteTitle(item.getTaskName());
        // Status is copied only for task type 3 (exam status) and 4 (work status); for any other
        // task type status keeps whatever it held before.
        if(item.getTaskType() == 3){
            // 测试
            setStatus(item.getExamStatus());
        }else if(item.getTaskType() == 4){
            // 作业
            setStatus(item.getWorkStatus());
        }
    }

    /**
     * Works like the stage-action overload but resolves childId first: a resourceId of 0 or below
     * falls back to the task id, so resourceId 0 with taskId 42 gives childId 42.
     */
    public void setTarget(ScheduleResult.Task item) {
        // 任务id
        setTaskId(item.getTaskId());
        // 知识点id，为空时取taskId
        setChildId(item.getResourceId()>0?item.getResourceId():item.getTaskId());

        // 上报类型：子类型赋值
        setChildType(item.getResourceType());

        // 任务类型赋值直接赋值并且通过set转换为新版后台定义类型
        setTrainParentType(item.getTaskType());

        // 赋值其他辅助字段
        setNoteTitle(item.getTaskName());
        // Checks the unconverted task type, not the parentType set above; any other type leaves
        // status unchanged.
        if(item.getTaskType() == TrainingConstant.TYPE_EXAM){
            // 测试
            setStatus(item.getExamStatus());
        }else if(item.getTaskType() == TrainingConstant.TYPE_HOMEWORK){
            // 作业
            setStatus(item.getWorkStatus());
        }

    }
}
