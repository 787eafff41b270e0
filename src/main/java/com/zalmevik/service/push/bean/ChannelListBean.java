package com.zalmevik.service.push.bean;

import java.util.List;

/**
 * 消息频道列表
 */
public class ChannelListBean extends BaseInfo {

    private List<ChannelBean> channelList;

    public List<ChannelBean> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelBean> channelList) {
        this.channelList = channelList;
    }
}
