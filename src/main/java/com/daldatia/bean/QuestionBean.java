/*
 * Models question-and-answer list items as a shared chatid and question text, plus three
 * subclasses: a submitted tip, a question and a reply. A reply is built with the chatid of the
 * question it answers, which is how the two are linked. Questions and replies each carry a
 * translation that stays null until it is set.
 */
package com.daldatia.bean;

/**
 * 直播问答列表项的基类：提问、回复和提示三种，回复沿用所回答提问的 id。
 */
public class QuestionBean {
    /**
     * The same value ties a ReplyItem to its QuestionItem, so replies must be built with the
     * question's chatid.
     */
    protected String chatid;
    protected String questionContent;

    public String getChatid() {
        return chatid;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    //提示：你的提问 "xxx" 已提交
    public static class TipsItem extends QuestionBean {
        private String tipsTime;

        public TipsItem(String chatid, String questionContent, String tipsTime) {
            this.chatid = chatid;
            this.questionContent = questionContent;
            this.tipsTime = tipsTime;
        }

        public String getTipsTime() {
            return tipsTime;
        }
    }

    //提问
    public static class QuestionItem extends QuestionBean {
        private String name;
        private String time;
        /**
         * The only field that changes after construction, through setState.
         */
        private boolean state;
        /**
         * Null until setTranslateContent is called.
         */
        private String translateContent;

        public QuestionItem(String chatid, String questionContent, String name, String time, boolean state) {
            this.chatid = chatid;
            this.questionContent = questionContent;
            this.name = name;
            this.time = time;
            this.state = state;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public boolean isState() {
            return state;
        }

        public void setState(boolean state) {
            this.state = state;
        }

        public String getTranslateContent() {
            return translateContent;
        }

        public void setTranslateContent(String translateContent) {
            this.translateContent = translateContent;
        }
    }

    //回复
    public static class ReplyItem extends QuestionBean {
        private String name;
        private String replyContent;
        private String time;
        /**
         * Null until setTranslateContent is called.
         */
        private String translateContent;

        public ReplyItem(String chatid, String questionContent, String name, String replyContent, String time) {
            this.chatid = chatid;
            this.questionContent = questionContent;
            this.name = name;
            this.replyContent = replyContent;
            this.time = time;
        }

        public String getName() {
            return name;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public String getTime() {
            return time;
        }

        public String getTranslateContent() {
            return translateContent;
        }

        public void setTranslateContent(String translateContent) {
            this.translateContent = translateContent;
        }
    }
}
