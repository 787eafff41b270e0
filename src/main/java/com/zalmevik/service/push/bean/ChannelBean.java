package com.zalmevik.service.push.bean;

import java.io.Serializable;

/**
 * 消息频道
 */
public class ChannelBean implements Serializable {

    private String channelName;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
