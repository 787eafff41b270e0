/*
 * Models a message response whose Data holds a flat message list and a list of message groups,
 * each group with its own counts and messages. Its list getters replace a null list with a new
 * empty one and store it. Callers can therefore add to the returned list and see the change on the
 * next call.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MsgModel extends CommonResult implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Package-private fields, read through the lazy getters below so callers never get null.
         */
        List<Msg> messageList;
        List<MessageGroup> messageGroupList;

        public List<Msg> getMessageList() {
            if (messageList == null) {
                messageList = new ArrayList<>();
            }
            return messageList;
        }

        public List<MessageGroup> getMessageGroupList() {
            if (messageGroupList == null) {
                messageGroupList = new ArrayList<>();
            }
            return messageGroupList;
        }

        public void setMessageList(List<Msg> messageList) {
            this.messageList = messageList;
        }

        public void setMessageGroupList(List<MessageGroup> messageGroupList) {
            this.messageGroupList = messageGroupList;
        }
    }

    public static class MessageGroup implements Serializable {
        private long groupId; // 消息》0代表业务消息，-1为UI额外增加
        private String groupName; // 消息组名（业务id》0给）
        private int count; // 总数
        private int unreadNum; // 未读数
        private List<Msg> messageList; // 消息列表

        public long getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getCount() {
            return count;
        }

        public int getUnreadNum() {
            return unreadNum;
        }

        public List<Msg> getMessageList() {
            // Stored after creation, unlike a getter that returns a throwaway list, so repeated
            // calls return the same list instance until setMessageList replaces it.
            if (messageList == null) {
                messageList = new ArrayList<>();
            }
            return messageList;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setUnreadNum(int unreadNum) {
            this.unreadNum = unreadNum;
        }

        public void setMessageList(List<Msg> messageList) {
            this.messageList = messageList;
        }
    }
}
