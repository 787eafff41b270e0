/*
 * Carries an instructor profile. getData returns a flat Data record of id, name, portrait URL,
 * company and group levels, post, department, province, city and introduction, plus a list of Tag
 * entries. Every member is a getter, so the record is read-only once filled.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 讲师详情 result
 */
public class InstructorInfoResult extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private long id;
        private String name;
        private String headPortraitUrl;
        private String companyLevel;
        private String groupLevel;
        private String postName;
        private String deptName;
        private String province;
        private String city;
        private String briefIntroduction;
        /**
         * Null when no tags were supplied, which callers must handle apart from an empty list.
         */
        private List<Tag> tagList;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHeadPortraitUrl() {
            return headPortraitUrl;
        }

        public String getCompanyLevel() {
            return companyLevel;
        }

        public String getGroupLevel() {
            return groupLevel;
        }

        public String getPostName() {
            return postName;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getBriefIntroduction() {
            return briefIntroduction;
        }

        public List<Tag> getTagList() {
            return tagList;
        }

    }

    /**
     * Keeps a single tag name string and nothing else per tag.
     */
    public static class Tag implements Serializable {
        private String tagName;

        public String getTagName() {
            return tagName;
        }

    }
}
