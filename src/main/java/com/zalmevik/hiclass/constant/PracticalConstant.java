package com.zalmevik.hiclass.constant;

/**
 * description: 实操课程 常量
 */
public class PracticalConstant {
    /**待申请**/
    public static final String STATUS_APPLY = "0";
    /**申请等待审批**/
    public static final String STATUS_WAIT = "1";
    /**申请已通过可查看**/
    public static final String STATUS_LOOK = "2";

}
