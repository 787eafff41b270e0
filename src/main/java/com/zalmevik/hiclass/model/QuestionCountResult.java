/*
 * Returns questionnaire counts as three named ints for to-do, done and overdue. This differs from
 * the status-pair lists used by the exam and live counts. Unfilled counts read as 0.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 问卷各状态数量 result
 */
public class QuestionCountResult extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int todoNum;
        private int doneNum;
        private int overdueNum;

        public int getTodoNum() {
            return todoNum;
        }

        public int getDoneNum() {
            return doneNum;
        }

        public int getOverdueNum() {
            return overdueNum;
        }

    }
}
