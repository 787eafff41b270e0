/*
 * A typed response whose DataBean declares no fields, so the data part adds nothing to
 * CommonResponse.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 任务中心培训数量 result
 */
public class TaskTrainNumResult extends CommonResponse<TaskTrainNumResult.DataBean> implements Serializable {


    public static class DataBean implements Serializable {


    }
}
