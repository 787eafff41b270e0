/*
 * Response for a lecturer's offline class list. data wraps one list of OfflineCourse together with
 * a separate total count. Each course has its numeric id, its name, an auth flag and a join count.
 * Every value is read through a getter; none of these classes has a setter.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 讲师线下课列表 result
 */
public class TeacherOfflineClassListResult extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<OfflineCourse> list;
        private int total;

        public List<OfflineCourse> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

    }

    public static class OfflineCourse implements Serializable {
        private long resClassId;
        private String resClassName;
        private boolean auth;
        private int joinNum;

        public long getResClassId() {
            return resClassId;
        }

        public String getResClassName() {
            return resClassName;
        }

        public boolean isAuth() {
            return auth;
        }

        public int getJoinNum() {
            return joinNum;
        }

    }
}
