/*
 * Integer codes for a question-and-answer item's state: 2 ready, 5 complete, 6 outdated, and -1
 * for all states.
 */
package com.zalmevik.hiclass.constant;

/**
 * description: 问答状态 constant
 **/
public class QuestionConstant {
    public static final int STATUS_READY = 2;

    public static final int STATUS_COMPLETE = 5;

    public static final int STATUS_OUTDATED = 6;

    public static final int STATUS_ALL = -1;

}
