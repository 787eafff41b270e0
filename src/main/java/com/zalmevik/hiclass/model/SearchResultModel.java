/*
 * Holds a search result page in which Data carries the page number, a total count and a list of
 * Content hits. Each hit gives an id, title, cover, kld type, resource type, float score, learner
 * count, an int new marker and a department.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索 result
 */
public class SearchResultModel extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * pageNum and totalNum are plain ints read as supplied, and nothing here checks that the
         * content list matches them.
         */
        private int pageNum;
        private int totalNum;
        private List<Content> content;

        public int getPageNum() {
            return pageNum;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public List<Content> getContent() {
            return content;
        }

    }

    public static class Content implements Serializable {
        private long id;
        private String title;
        private String coverPic;
        private int kldType;
        private int resourceType;
        private float score;
        private int learnersNum;
        /**
         * An int, not a boolean, so callers must compare it to a value themselves; getIsNew
         * returns it unchanged.
         */
        private int isNew;
        private String dept;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverPic() {
            return coverPic;
        }

        public int getKldType() {
            return kldType;
        }

        public int getResourceType() {
            return resourceType;
        }

        public float getScore() {
            return score;
        }

        public int getLearnersNum() {
            return learnersNum;
        }

        public int getIsNew() {
            return isNew;
        }

        public String getDept() {
            return dept;
        }

    }
}
