/*
 * Holds exam counts as a bare list of StatusCount pairs, with one count per int status and no Data
 * wrapper. The order of entries, and which statuses appear, are whatever was filled in.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 考试各状态数量 result
 */
public class ExamCountResult extends CommonResult implements Serializable {

    private List<StatusCount> data;

    public List<StatusCount> getData() {
        return data;
    }

    public static class StatusCount implements Serializable {
        private int status;
        private int count;

        public int getStatus() {
            return status;
        }

        public int getCount() {
            return count;
        }

    }
}
