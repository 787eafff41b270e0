/*
 * Describes a response whose data is a list of ways, each with an id, a name, an isShowAll flag
 * and a list of node details. Each WayDetailBean names a post and a level. It also carries node,
 * post, train-post and group ids, current-node and hasMore flags and a task progress value.
 * getWayDetail never returns null, even when the response has no detail list.
 */
package com.zalmevik.hiclass.model;

import java.util.ArrayList;
import java.util.List;

public class MapLineModel extends CommonResponse<List<MapLineModel.DataBean>> {

    public static class DataBean {

        private long wayId;
        private String wayName;
        /**
         * isShowAll here and isCurrentNode and hasMore below are ints, not booleans, so they hold
         * whatever numbers the response sends.
         */
        private int isShowAll;
        private List<MapLineModel.DataBean.WayDetailBean> wayDetail;

        public long getWayId() {
            return wayId;
        }

        public void setWayId(long wayId) {
            this.wayId = wayId;
        }

        public String getWayName() {
            return wayName;
        }

        public void setWayName(String wayName) {
            this.wayName = wayName;
        }

        public int getIsShowAll() {
            return isShowAll;
        }

        public void setIsShowAll(int isShowAll) {
            this.isShowAll = isShowAll;
        }

        public List<MapLineModel.DataBean.WayDetailBean> getWayDetail() {
            // When the field is null, a new empty list is returned without being stored. Items
            // added to it are therefore lost, and the next call returns another empty list, so
            // nodes have to be attached through setWayDetail.
            return wayDetail == null ? new ArrayList<MapLineModel.DataBean.WayDetailBean>() : wayDetail;
        }

        public void setWayDetail(List<MapLineModel.DataBean.WayDetailBean> wayDetail) {
            this.wayDetail = wayDetail;
        }

        public static class WayDetailBean {
            private long nodeId;
            private long postId;
            private long trainPostId;
            private String postName;
            private long groupId;
            private int levelId;
            private String levelName;
            private int isCurrentNode;
            private int hasMore;
            /**
             * Kept as a double, so fractional progress values from the response survive as sent.
             */
            private double taskProgress;

            public long getNodeId() {
                return nodeId;
            }

            public void setNodeId(long nodeId) {
                this.nodeId = nodeId;
            }

            public long getTrainPostId() {
                return trainPostId;
            }

            public void setTrainPostId(long trainPostId) {
                this.trainPostId = trainPostId;
            }

            public void setPostId(long postId) {
                this.postId = postId;
            }

            public long getPostId() {
                return postId;
            }

            public String getPostName() {
                return postName;
            }

            public void setPostName(String postName) {
                this.postName = postName;
            }

            public long getGroupId() {
                return groupId;
            }

            public void setGroupId(long groupId) {
                this.groupId = groupId;
            }

            public int getLevelId() {
                return levelId;
            }

            public void setLevelId(int levelId) {
                this.levelId = levelId;
            }

            public int getIsCurrentNode() {
                return isCurrentNode;
            }

            public void setIsCurrentNode(int isCurrentNode) {
                this.isCurrentNode = isCurrentNode;
            }

            public int getHasMore() {
                return hasMore;
            }

            public void setHasMore(int hasMore) {
                this.hasMore = hasMore;
            }

            public double getTaskProgress() {
                return taskProgress;
            }

            public void setTaskProgress(double taskProgress) {
                this.taskProgress = taskProgress;
            }

            public String getLevelName() {
                return levelName;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }
        }
    }
}
