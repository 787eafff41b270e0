/*
 * Integer codes for an audit status: ready is 0, then approving, passed and rejected run from 1 to
 * 3.
 */
package com.zalmevik.hiclass.constant;

/**
 * description: 审核状态 constant
 **/
public class AuditConstant {

    public static final int STATUS_APPROVING = 1;

    public static final int STATUS_PASSED = 2;

    public static final int STATUS_REJECTED = 3;

    public static final int STATUS_READY = 0;

}
