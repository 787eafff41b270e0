/*
 * Response holding three training counts (in progress, to do and done), grouped in Data and read
 * through its getters.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 培训各类型数量 result
 */
public class TrainingNumResult extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int inProgressNum;
        private int todoNum;
        private int doneNum;

        public int getInProgressNum() {
            return inProgressNum;
        }

        public int getTodoNum() {
            return todoNum;
        }

        public int getDoneNum() {
            return doneNum;
        }

    }
}
