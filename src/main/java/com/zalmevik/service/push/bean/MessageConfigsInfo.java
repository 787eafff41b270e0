/*
 * Groups the pull-mode settings and the push-server settings in one BaseInfo object. Both parts
 * are held by reference and are null until their setters are called, so a reader has to check
 * either part before using it.
 */
package com.zalmevik.service.push.bean;

public class MessageConfigsInfo extends BaseInfo {
	
	private static final long serialVersionUID = 100586471117877891L;
	
    /** 消息推拉模式切换参数*/
	private MessagePullConfigs msgPullConfigs;
	
    /** 消息推送参数*/
	private MessagePushConfigs msgPushConfigs;
	
	public void setMsgPullConfigs(MessagePullConfigs msgPullConfigs) {
		this.msgPullConfigs = msgPullConfigs;
	}
	
	public MessagePullConfigs getMsgPullConfigs() {
		return msgPullConfigs;
	}
	
	public void setMsgPushConfigs(MessagePushConfigs msgPushConfigs) {
		this.msgPushConfigs = msgPushConfigs;
	}
	
	public MessagePushConfigs getMsgPushConfigs() {
		return msgPushConfigs;
	}

}
