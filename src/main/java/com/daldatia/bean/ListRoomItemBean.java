/*
 * Serves as the common type of items in the live "class" tab list so that different item kinds can
 * share one list.
 */
package com.daldatia.bean;

/**
 * 直播 "课堂" 页列表项的基类。
 */
public class ListRoomItemBean {

    /**
     * 公告（LiveNoticeBoard）或通知（LiveNoticeInform），带可显示的翻译内容。
     */
    public static class NoticeItemBean extends ListRoomItemBean {
        private String type;
        private String content;
        private String time;
        /**
         * Stays null until setTranslateContent is called; the constructor does not set it.
         */
        private String translateContent;
        /**
         * Starts false, so a translation is not shown until setDisplay(true) is called.
         */
        private boolean display;

        public NoticeItemBean(String type, String content, String time) {
            this.type = type;
            this.content = content;
            this.time = time;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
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

        public boolean isDisplay() {
            return display;
        }

        public void setDisplay(boolean display) {
            this.display = display;
        }
    }
}
