/*
 * Response whose data is the learner's rank as a single int.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 学员排名 result
 */
public class TrainingPositionResult extends CommonResult implements Serializable {

    private int data;

    public int getData() {
        return data;
    }
}
