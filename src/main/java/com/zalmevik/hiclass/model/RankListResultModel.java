/*
 * Holds a ranking as CommonResponse typed with a list of PersonInfo, so the list itself is the
 * payload with no wrapper. Each entry keeps its rank, name, department and picture, plus a score
 * held as a string.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 排行榜 result
 */
public class RankListResultModel extends CommonResponse<List<RankListResultModel.PersonInfo>> implements Serializable {


    public static class PersonInfo implements Serializable {
        private int orderNum; // 名次, -1未上榜
        private String name;
        private String dept;
        private String pic;
        /**
         * A string rather than a number, so sorting or summing scores needs parsing first.
         */
        private String score;

        public int getOrderNum() {
            return orderNum;
        }

        public String getName() {
            return name;
        }

        public String getDept() {
            return dept;
        }

        public String getPic() {
            return pic;
        }

        public String getScore() {
            return score;
        }

    }
}
