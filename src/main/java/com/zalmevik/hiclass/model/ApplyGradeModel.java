/*
 * Typed response whose payload, DataBean, declares no fields, so it carries only what it inherits.
 */
package com.zalmevik.hiclass.model;

public class ApplyGradeModel extends CommonResponse<ApplyGradeModel.DataBean> {

    public static class DataBean {
    }
}
