/*
 * Integer and string codes for training. They cover enrolment state, item categories, item and job
 * status, result tags, mix styles, attendance method, organisation level and member category.
 * Groups reuse numbers freely: TYPE_OFFLINE and TYPE_KNOWLEDGE are both 2, and so are TYPE_FAIL
 * and JOB_STATUS_UNFINISH. A value must therefore be read against the group of the field it came
 * from. READY is 2 while ONGOING is 1, so the numbers do not follow the order of the stages.
 */
package com.zalmevik.hiclass.constant;

public class TrainingConstant {
    /**
     * 准备
     */
    public static final int READY = 2;

    /**
     * 进行中
     */
    public static final int ONGOING = 1;

    /**
     * 结束
     */
    public static final int COMPLETED = 3;

    /**
     * 退出
     */
    public static final int DROP_OUT = 0;

    /**
     * 终止
     */
    public static final int STATUS_TERMINATED = 10;

    /**
     * 所有课程类别
     **/
    public static final int TYPE_ALL = 0;

    /**
     * 在线课程类别
     **/
    public static final int TYPE_ONLINE = 1;

    /**
     * 线下课程类别
     **/
    public static final int TYPE_OFFLINE = 2;

    /**
     * 知识类别
     **/
    public static final int TYPE_KNOWLEDGE = 2;

    /**
     * 考试类别
     **/
    public static final int TYPE_EXAM = 3;

    /**
     * 作业类别
     **/
    public static final int TYPE_HOMEWORK = 4;

    /**
     * 测验类别
     **/
    public static final int TYPE_QUIZ = 6;

    /**
     * 讨论类别
     **/
    public static final int TYPE_COMMENT = 7;

    /**
     * 线下课程类别
     **/
    public static final int TYPE_COURSE_OFFLINE = 8;

    /**
     * 签到类别
     **/
    public static final int TYPE_DUTY_ON = 9;

    /**
     * 签退类别
     **/
    public static final int TYPE_DUTY_OFF = 10;

    /**
     * 考勤类别
     **/
    public static final int TYPE_DUTY = 13;

    /**
     * 成绩类别
     **/
    public static final int TYPE_SCORE = 11;

    /**
     * 实操
     */
    public static final int TYPE_PRACTICAL = 12;

    /**
     * 进行中
     **/
    public static final int STATUS_ONGOING = 1;

    /**
     * 未开始
     **/
    public static final int STATUS_TO_START = 2;

    /**
     * 已完成
     **/
    public static final int STATUS_FINISHED = 3;


    /**
     * 不合格
     **/
    public static final int TYPE_FAIL = 2;

    /**
     * 未完成
     **/
    public static final int JOB_STATUS_UNFINISH = 2;

    /**
     * 已合格
     **/
    public static final int TYPE_PASS = 1;

    /**
     * 已延期
     */
    public static final int TYPE_DEFFER = 3;

    /**
     * 未开始
     **/
    public static final int JOB_STATUS_UNSTART = 0;

    /**
     * 进行中
     **/
    public static final int JOB_STATUS_ONGOING = 1;

    /**
     * 未复核
     **/
    public static final int JOB_STATUS_UNREVIEW = 3;

    /**
     * 盖章中
     **/
    public static final int JOB_STATUS_REVIEWING = 4;

    /**
     * 已完成
     **/
    public static final int JOB_STATUS_FINISHED = 5;


    /**
     * Same number as TYPE_EXAM and TYPE_DEFFER; only the field that holds it tells them apart.
     */
    public static final int TYPE_MIX = 3;
    /**
     * The transient modifier has no effect on a static field, because only instance fields are
     * serialized. These remain plain constants.
     */
    public static final transient String TYPE_MIX_CLASSIC = "classic";
    public static final transient String TYPE_MIX_ISLAND = "wisdomIsland";
    //考勤来源
    public static final transient int DUTY_VIA_NONE = 0;
    public static final transient int DUTY_VIA_LOCATION = 1;
    public static final transient int DUTY_VIA_PASSWORD = 2;
    /**
     * Equals DUTY_VIA_LOCATION plus DUTY_VIA_PASSWORD, 1 + 2.
     */
    public static final transient int DUTY_VIA_LOCATION_OR_PASSWORD = 3;
    /**
     * 级别
     */
    public static final int LEVEL_COMPANY = 2;
    /**
     * Level numbers do not follow the listing order: group is 1, company 2 and section 3.
     */
    public static final int LEVEL_GROUP = 1;
    public static final int LEVEL_SECTION = 3;
    /** 身份 **/
    public static final int CAT_INTERNAL = 11;
    /**
     * Member categories use 11 to 13, the same numbers as TYPE_SCORE, TYPE_PRACTICAL and
     * TYPE_DUTY.
     */
    public static final int CAT_INVITE = 12;
    public static final int CAT_OUTER = 13;
}
