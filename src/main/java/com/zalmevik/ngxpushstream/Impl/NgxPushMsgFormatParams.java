/*
 * Mutable holder for the last received message's id, channel, tag and time. The message parser
 * updates it, and the long-polling client reads and refreshes its tag and time for conditional
 * requests. The id starts at 0 and the other fields start at null.
 */
package com.zalmevik.ngxpushstream.Impl;

/**
 * NgxPush接收到消息的属性和格式参数
 *
 */
public class NgxPushMsgFormatParams {

	/**
	 * 消息ID
	 */
	private Long msgid=0L;
	/**
	 * 推送消息频道
	 */
	private String msgChannel=null;

	/**
	 * 消息标签
	 */
	private String msgTag=null;
	
	/**
	 * 上次收到的消息时间
	 */
	private String msgTime=null;

	public Long getMsgid() {
		return msgid;
	}

	public void setMsgid(Long lastMsgid) {
		this.msgid = lastMsgid;
	}

	public String getMsgChannel() {
		return msgChannel;
	}

	public void setMsgChannel(String msgChannel) {
		this.msgChannel = msgChannel;
	}

	public String getMsgTag() {
		return msgTag;
	}

	public void setMsgTag(String msgTag) {
		this.msgTag = msgTag;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}
	
}
