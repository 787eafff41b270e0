/*
 * Holds one pull-mode setting, the message pull cycle, as a long that stays 0 until it is set.
 */
package com.zalmevik.service.push.bean;

public class MessagePullConfigs extends BaseInfo {
	
	private static final long serialVersionUID = -5190392168909790214L;

	/** 消息拉取周期*/
	private long msgPullCycle;
	
	public void setMsgPullCycle(long msgPullCycle) {
		this.msgPullCycle = msgPullCycle;
	}
	
	public long getMsgPullCycle() {
		return msgPullCycle;
	}

}
