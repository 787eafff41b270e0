/*
 * Models a response whose payload type, fixed through the CommonResponse generic argument, is a
 * list of DataBean groups, each with a name, an id and a list of PostListBean posts. A post
 * carries two ids, a name, a task progress value and an integer pre-post flag. Both nested types
 * are plain holders with toString methods for readable output; unlike the lazily created lists in
 * sibling models, the post list here is returned as stored.
 */
package com.zalmevik.hiclass.model;

import java.util.List;

public  class PosMoreModel extends CommonResponse<List<PosMoreModel.DataBean>> {


    public static class DataBean {
        private String groupName;
        private long groupId;
        private List<PostListBean> postList;

        @Override
        public String toString() {
            // postList is appended through the list's own toString, which calls
            // PostListBean.toString for each post, so one call prints the whole group; a null list
            // prints as null.
            return "DataBean{" +
                    "groupName='" + groupName + '\'' +
                    ", groupId=" + groupId +
                    ", postList=" + postList +
                    '}';
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public List<PostListBean> getPostList() {
            // Returns null when no list was set, so callers must check before iterating.
            return postList;
        }

        public void setPostList(List<PostListBean> postList) {
            this.postList = postList;
        }

        public static class PostListBean {
            private long postId;
            private long trainPostId;
            private String postName;
            private double taskProgress;
            /**
             * Held as an int; no code here reads it as a boolean or limits its values.
             */
            private int isPrePost;

            @Override
            public String toString() {
                return "PostListBean{" +
                        "trainPostId=" + trainPostId +
                        ", postName='" + postName + '\'' +
                        ", taskProgress=" + taskProgress +
                        ", isPrePost=" + isPrePost +
                        '}';
            }

            public long getPostId() {
                return postId;
            }

            public void setPostId(long postId) {
                this.postId = postId;
            }

            public long getTrainPostId() {
                return trainPostId;
            }

            public void setTrainPostId(long trainPostId) {
                this.trainPostId = trainPostId;
            }

            public String getPostName() {
                return postName;
            }

            public void setPostName(String postName) {
                this.postName = postName;
            }

            public double getTaskProgress() {
                return taskProgress;
            }

            public void setTaskProgress(double taskProgress) {
                this.taskProgress = taskProgress;
            }

            public int getIsPrePost() {
                return isPrePost;
            }

            public void setIsPrePost(int isPrePost) {
                this.isPrePost = isPrePost;
            }
        }
    }
}
