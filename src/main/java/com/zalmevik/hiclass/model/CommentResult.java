/*
 * Models a set of comments as a total count plus a list of Comment entries, on top of
 * CommonResult's status fields. Each Comment can hold a CommentReply, which carries its own result
 * code, its own total and another list of Comment. Replies therefore nest as deep as the data
 * goes. The like state is stored as the string upflag and is exposed two ways: raw through
 * getUpflag and setUpflag, and as a boolean through isLike and setLike. All four read and write
 * the same field.
 */
package com.zalmevik.hiclass.model;

import java.util.List;

public class CommentResult extends CommonResult{
    /**
     * totalnum is stored independently of commentlists and is never computed from the list's size,
     * so the two values can differ.
     */
    private int totalnum;
    private List<Comment> commentlists;

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public List<Comment> getCommentlists() {
        return commentlists;
    }

    public void setCommentlists(List<Comment> commentlists) {
        this.commentlists = commentlists;
    }

    public static class Comment {
        private long commentid;
        private long userId;
        private String username;
        private String userpictureurl;
        private String comment;
        private long commenttime;
        private String upnum;
        private int replynum;
        private String device;
        private String versionname;
        private int userscore;
        private String upflag;
        private int productCode;
        private int typeCode;
        private String versioncode;
        private int auditStatus;
        /**
         * Null when no reply container has been set, so callers must check it before reading the
         * nested list.
         */
        private CommentReply commentReplys;

        /**
         * Any value other than the exact string "0" counts as liked. "1" gives true and "0" gives
         * false. A null or any other value, such as "2", also gives true, because equals is called
         * on the literal rather than on upflag.
         */
        public boolean isLike() {
            return !"0".equals(upflag);
        }

        /**
         * Writes only "1" or "0", replacing any raw value that setUpflag stored earlier; isLike
         * then returns exactly the value passed here.
         */
        public void setLike(boolean like) {
            this.upflag = like ? "1" : "0";
        }

        public CommentReply getCommentReplys() {
            return commentReplys;
        }

        public void setCommentReplys(CommentReply commentReplys) {
            this.commentReplys = commentReplys;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public long getCommentid() {
            return commentid;
        }

        public void setCommentid(long commentid) {
            this.commentid = commentid;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public long getCommenttime() {
            return commenttime;
        }

        public void setCommenttime(long commenttime) {
            this.commenttime = commenttime;
        }

        /**
         * upnum is a String while replynum is an int. Nothing here parses upnum, so callers that
         * need it as a number convert it themselves.
         */
        public String getUpnum() {
            return upnum;
        }

        public void setUpnum(String upnum) {
            this.upnum = upnum;
        }

        public int getReplynum() {
            return replynum;
        }

        public void setReplynum(int replynum) {
            this.replynum = replynum;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getVersionname() {
            return versionname;
        }

        public void setVersionname(String versionname) {
            this.versionname = versionname;
        }

        public int getUserscore() {
            return userscore;
        }

        public void setUserscore(int userscore) {
            this.userscore = userscore;
        }

        public String getUpflag() {
            return upflag;
        }

        /**
         * Gives raw access to the same field that isLike and setLike use; isLike reads back
         * whatever is stored here under the rule above.
         */
        public void setUpflag(String upflag) {
            this.upflag = upflag;
        }

        public String getVersioncode() {
            return versioncode;
        }

        public void setVersioncode(String versioncode) {
            this.versioncode = versioncode;
        }

        public int getTypeCode() {
            return typeCode;
        }

        public void setTypeCode(int typeCode) {
            this.typeCode = typeCode;
        }

        public int getProductCode() {
            return productCode;
        }

        public void setProductCode(int productCode) {
            this.productCode = productCode;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUserpictureurl() {
            return userpictureurl;
        }

        public void setUserpictureurl(String userpictureurl) {
            this.userpictureurl = userpictureurl;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

    /**
     * Reply container whose resultcode is a String, unlike the int resultCode in CommonResult. It
     * does not extend CommonResult, so it has none of those status fields.
     */
    public static class CommentReply{
        private String resultcode;
        private int totalnum;
        private List<Comment> commentlists;
        public String getResultcode() {
            return resultcode;
        }

        public void setResultcode(String resultcode) {
            this.resultcode = resultcode;
        }

        public int getTotalnum() {
            return totalnum;
        }

        public void setTotalnum(int totalnum) {
            this.totalnum = totalnum;
        }

        public List<Comment> getCommentlists() {
            return commentlists;
        }

        public void setCommentlists(List<Comment> commentlists) {
            this.commentlists = commentlists;
        }
    }
}
