/*
 * Integer codes for exams: the publish state of an exam, how a score is shown, and a candidate's
 * exam status, with -1 meaning all statuses. The publish and status groups both count up from 0
 * and overlap, so 1 means ongoing in either group. SCORE_SHOW_ALL is 3, which equals
 * SCORE_SHOW_SCORE plus SCORE_SHOW_TAG (1 + 2).
 */
package com.zalmevik.hiclass.constant;

/**
 * description: 考试 常量
 **/
public class ExamConstant {

    /*考试开始状态*/
    public static final int EXAM_STATUS_UNPUBLISHED = 0;

    public static final int EXAM_STATUS_ONGOING = 1;

    public static final int EXAM_STATUS_TERMINATED = 2;

    /**
     * Same value, 3, as STATUS_COMPLETE in the per-candidate group below.
     */
    public static final int EXAM_STATUS_FILED = 3;

    /** 分数公布状态：0-不公布，1-公布分数，2-公布合格/不合格 3-公布分数&合格/不合格 **/
    /** 不公布 **/
    public static final int SCORE_SHOW_NONE = 0;

    /** 公布分数 **/
    public static final int SCORE_SHOW_SCORE = 1;

    /** 公布合格/不合格 **/
    public static final int SCORE_SHOW_TAG = 2;

    /** 公布分数&合格/不合格 **/
    public static final int SCORE_SHOW_ALL = 3;

    /** 状态：0-未开始；1-进行中；2-已结束；3-已归档；4-缺考 **/
    /** 未开始 **/
    public static final int STATUS_READY = 0;
    /** 进行中 **/
    public static final int STATUS_ONGOING = 1;
    /** 已结束 **/
    public static final int STATUS_REVIEWING = 2;
    /** 已归档 **/
    public static final int STATUS_COMPLETE = 3;
    /** 缺考 **/
    public static final int STATUS_ABSENT = 4;

    /** 全部状态 **/
    public static final int STATUS_ALL = -1;
}
