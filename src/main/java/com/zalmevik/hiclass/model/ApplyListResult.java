/*
 * Holds one list response of registrations: items reuse ApplyDetailResult.Apply, and total is a
 * separate server count kept apart from the list itself.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 报名列表 result
 */
public class ApplyListResult extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<ApplyDetailResult.Apply> list;
        private int total;

        public List<ApplyDetailResult.Apply> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

    }
}
