/*
 * Integer codes for a live broadcast's state, from ready (1) through ongoing (2) to finished (3),
 * with -1 standing for all states.
 */
package com.zalmevik.hiclass.constant;

public class LiveConstant {

    /**
     * 直播开始状态-准备中
     */
    public static final int STATUS_READY = 1;

    /**
     * 直播开始状态-直播中
     */
    public static final int STATUS_ONGOING = 2;

    /**
     * 直播开始状态-已结束
     */
    public static final int STATUS_FINISHED = 3;

    /**
     * 直播全部状态
     */
    public static final int STATUS_ALL = -1;
}
