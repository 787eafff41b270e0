/*
 * Message codes for handlers, and the timing used with them. The learning-time unit is 1000 ms,
 * and the report interval is 30 times that, or 30000 ms. CHANGE_LEARNING_PROGRESS and
 * HIDE_SWITCH_PAGE share 3003, so one handler cannot tell them apart by message code.
 */
package com.zalmevik.hiclass.constant;

public class HandlerConstant {
    /** 更新 **/
    public static final int UPDATE_ONGOING = 2001;

    /** 学习时间计时单位 1s **/
    public static final long REPORT_LEARNING_TIME = 1000;

    /** 每30s 检查是否有需要上报的进度**/
    public static final long REPORT_INTERVAL = 30 * REPORT_LEARNING_TIME;

    /** 启动页 弹窗的句柄**/
    public static final int SPLASH_SHOW_POP = 1001;

    /** 无操作计时**/
    public static final int NOT_OPERATION_INTERVAL = 3001;

    /** 上报学习进度**/
    public static final int REPORT_LEARNING_PROGRESS = 3002;

    /** 改变学习进度**/
    public static final int CHANGE_LEARNING_PROGRESS = 3003;

    /** 隐藏切源**/
    public static final int HIDE_SWITCH_PAGE = 3003;

    /** 上报学习时长**/
    public static final int REPORT_LEARNING_DURATION = 3004;

}
