/*
 * Integer codes for the kinds of task in a task center, from exam (1) through training, quiz and
 * apply to course comment (5).
 */
package com.zalmevik.hiclass.constant;

public class TaskCenterConstant {

    /**
     * 考试
     */
    public static final int TYPE_EXAM = 1;

    /**
     * 培训
     */
    public static final int TYPE_TRAINING = 2;

    /**
     * 测验
     */
    public static final int TYPE_QUIZ = 3;

    /**
     * 申报
     */
    public static final int TYPE_APPLY = 4;

    /**
     * 课程评价
     */
    public static final int TYPE_COMMENT = 5;

}
