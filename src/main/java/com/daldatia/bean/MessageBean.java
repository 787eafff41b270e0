/*
 * Models chat list entries as a shared base of sender id, nickname and time, plus five subclasses
 * for own text, others' text, images, gifts and tips. The base fields are protected and set only
 * by subclass constructors, so which of them are filled depends on the subclass. The gift and tip
 * items never set id, and the tip item never sets nickName either.
 */
package com.daldatia.bean;

/**
 * 聊天列表中的一条消息。子类区分：自己发的、别人发的、图片、礼物、提示。
 */
public class MessageBean {
    protected String id;          //发送者 id
    protected String nickName;
    /**
     * Stored as the string the caller passes; no formatting or parsing is done here.
     */
    protected String time;

    /**
     * Returns null for gift and tip items, whose constructors do not set id.
     */
    public String getId() {
        return id;
    }

    public String getNickName() {
        // Returns null for tip items, whose constructor does not set nickName.
        return nickName;
    }

    public String getTime() {
        return time;
    }

    //自己发送的消息；私聊时带接收者昵称
    public static class MessageItemForSelf extends MessageBean {
        private String type;
        private String msg;
        /**
         * When true, toNickName carries the receiver's nickname for display.
         */
        private boolean isPrivate;
        private String toNickName;

        public MessageItemForSelf(String id, String nickName, String time, String type, String msg, boolean isPrivate, String toNickName) {
            this.id = id;
            this.nickName = nickName;
            this.time = time;
            this.type = type;
            this.msg = msg;
            this.isPrivate = isPrivate;
            this.toNickName = toNickName;
        }

        public String getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }

        public boolean isPrivate() {
            return isPrivate;
        }

        public String getToNickName() {
            return toNickName;
        }
    }

    //别人发送的消息
    public static class MessageItemForOthers extends MessageBean {
        private String type;
        private String msg;
        private boolean isPrivate;

        public MessageItemForOthers(String id, String nickName, String time, String type, String msg, boolean isPrivate) {
            this.id = id;
            this.nickName = nickName;
            this.time = time;
            this.type = type;
            this.msg = msg;
            this.isPrivate = isPrivate;
        }

        public String getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }

        public boolean isPrivate() {
            return isPrivate;
        }
    }

    //图片消息，imagePath 为完整地址
    public static class MessageItemForImages extends MessageBean {
        private String type;
        /**
         * Tells images sent by this user apart from received ones, since both share this one
         * class.
         */
        private boolean isSelf;
        private String imagePath;

        public MessageItemForImages(String id, String nickName, String time, String type, boolean isSelf, String imagePath) {
            this.id = id;
            this.nickName = nickName;
            this.time = time;
            this.type = type;
            this.isSelf = isSelf;
            this.imagePath = imagePath;
        }

        public String getType() {
            return type;
        }

        public boolean isSelf() {
            return isSelf;
        }

        public String getImagePath() {
            return imagePath;
        }
    }

    //打赏礼物
    public static class MessageItemForGifts extends MessageBean {
        /**
         * The count passed in as-is; no range is enforced, so 0 or negative values are kept.
         */
        private int num;

        public MessageItemForGifts(String time, int num, String nickName) {
            this.time = time;
            this.num = num;
            this.nickName = nickName;
        }

        public int getNum() {
            return num;
        }
    }

    //提示（禁言、进出教室等）
    public static class MessageItemForTips extends MessageBean {
        /**
         * Kept as a flag next to the text so the list can treat chat tips apart from other tips.
         */
        private boolean isChatTip;
        private String content;

        public MessageItemForTips(String time, boolean isChatTip, String content) {
            this.time = time;
            this.isChatTip = isChatTip;
            this.content = content;
        }

        public boolean isChatTip() {
            return isChatTip;
        }

        public String getContent() {
            return content;
        }
    }
}
