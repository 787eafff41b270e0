/*
 * Holds the user's own comments grouped by the object they were written on: Data lists
 * ObjectComment entries, each pairing one ObjectInfo with that object's Comment list. All fields
 * are read-only after parsing.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的评论 result
 */
public class CommentsMineResult extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<ObjectComment> commentsList;

        public List<ObjectComment> getCommentsList() {
            return commentsList;
        }

    }

    /**
     * One group: the commented object and all of the user's comments on it, in the order received.
     */
    public static class ObjectComment implements Serializable {
        private ObjectInfo objectInfo;
        private List<Comment> comments;

        public ObjectInfo getObjectInfo() {
            return objectInfo;
        }

        public List<Comment> getComments() {
            return comments;
        }

    }

    /**
     * The commented object: id, type, resourceType, name and cover picture; type and resourceType
     * are kept apart as two ints.
     */
    public static class ObjectInfo implements Serializable {
        private long id;
        private int type;
        private int resourceType;
        private String name;
        private String coverPic;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getResourceType() {
            return resourceType;
        }

        public String getName() {
            return name;
        }

        public String getCoverPic() {
            return coverPic;
        }

    }

    /**
     * One comment: objectType is a string here while ObjectInfo.type is an int, and auditStatus is
     * an int as sent.
     */
    public static class Comment implements Serializable {
        private long id;
        private String objectType;
        private String content;
        private long time;
        private int auditStatus;

        public long getId() {
            return id;
        }

        public String getObjectType() {
            return objectType;
        }

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

    }
}
