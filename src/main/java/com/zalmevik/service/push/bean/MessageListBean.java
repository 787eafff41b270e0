package com.zalmevik.service.push.bean;

import java.io.Serializable;
import java.util.List;

public class MessageListBean implements Serializable {

    private List<MessageInfo> messageList;

    public List<MessageInfo> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MessageInfo> messageList) {
        this.messageList = messageList;
    }
}
