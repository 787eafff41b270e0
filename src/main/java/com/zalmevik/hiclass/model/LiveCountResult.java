/*
 * Holds live-broadcast counts as a bare list of Data pairs, each an int status with its count. It
 * matches ExamCountResult.StatusCount in shape but is a separate class.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 直播各状态数量 result
 */
public class LiveCountResult extends CommonResult implements Serializable {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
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
