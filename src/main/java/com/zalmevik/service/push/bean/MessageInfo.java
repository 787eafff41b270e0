/*
 * Holds one push message: its ids, title, content, type codes, times, layout, pictures and startup
 * info. Most members are plain accessors. The two send-time setters are the exception: they take
 * strings, parse them to longs, and store 0 when the text is null, empty or not a number. toString
 * prints a subset of the fields for logging. AppStartupInfo and MsgPicInfo are Serializable too,
 * and the list given to setMsgPics must be serializable for the whole object to serialize.
 */
package com.zalmevik.service.push.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class MessageInfo implements Serializable{ 
	
	private static final long serialVersionUID = -7404051436931648781L;
	
	/**
	 * False unless setMessageFromAli(true) is called.
	 */
	private boolean isMessageFromAli = false;
	
	/** 消息产生时间*/
	private long bizSendTime;
	
	/**消息推送时间*/
	private long msgSendTime;
	
    /**消息标识*/
    private String messageId;
    
    /**全局会话ID*/
    private String globalSessionId;
    
    /**消息发送业务类型*/
	private String businessType;

	/**需求号*/
	private String identifier;
	
	/**启动参数*/
	private AppStartupInfo appStartupInfo;
	
	/** 消息来源通道*/
	private String channel;
	
    /** 消息内容正文*/
	private String msgContent;
	
	/** 消息属性值*/
	private int msgProperty;
	
	/** 消息唯一标示号*/
	private long msgSeq;
	
	/** 消息主题*/
	private String msgTitle;
	
    /** 消息类型*/
	private int msgType;
	
	/** 消息提供者id*/
	private int provideId;
	
	/** key id*/
	private long key;
	
	/** 读标志 */
	private int readFlag;
	
	/** 消息入库时间*/
	private long receiveTime;
	
	/** 消息布局*/
	private String msgLayout;
    
    /** 图文消息专有属性*/
    private List<MsgPicInfo> msgPics;

    /** 消息来源*/
	private String startSilo;
	
	public boolean isMessageFromAli() {
		return isMessageFromAli;
	}

	public void setMessageFromAli(boolean isMessageFromAli) {
		this.isMessageFromAli = isMessageFromAli;
	}
	
	public long getBizSendTime() {
		return bizSendTime;
	}

	/**
	 * Parses decimal text. "1500" stores 1500, and null or "" store 0 without an exception. Text
	 * such as "12a", or a value past the long range, throws NumberFormatException, which is
	 * printed and also stores 0. So 0 means both "not given" and "unreadable".
	 */
	public void setBizSendTime(String bizSendTime) {
		if(TextUtils.isEmpty(bizSendTime))
			this.bizSendTime = 0;
		else{
			try{
				this.bizSendTime = Long.parseLong(bizSendTime);
			}catch(NumberFormatException e){
				e.printStackTrace();
				this.bizSendTime = 0;
			}
		}
	}

	public long getMsgSendTime() {
		return msgSendTime;
	}

	/**
	 * Parses the same way as setBizSendTime, with no trimming, so " 42" with a leading space fails
	 * to parse and stores 0.
	 */
	public void setMsgSendTime(String msgSendTime) {
		if(TextUtils.isEmpty(msgSendTime))
			this.msgSendTime = 0;
		else{
			try{
				this.msgSendTime = Long.parseLong(msgSendTime);
			}catch(NumberFormatException e){
				e.printStackTrace();
				this.msgSendTime = 0;
			}
		}
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * Returns the value stored by setGlobalSessionId, or null if it was never set.
	 */
	public String getGlobalSessionIdId() {
		return globalSessionId;
	}

	public void setGlobalSessionId(String globalSessionId) {
		this.globalSessionId = globalSessionId;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public AppStartupInfo getAppStartupInfo() {
		return appStartupInfo;
	}

	public void setAppStartupInfo(AppStartupInfo appStartupInfo) {
		this.appStartupInfo = appStartupInfo;
	}

	public String getChannel() {
		return channel;
	}

	/**
	 * @param channel 消息来源通道
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public int getMsgProperty() {
		return msgProperty;
	}

	public void setMsgProperty(int msgProperty) {
		this.msgProperty = msgProperty;
	}

	public long getMsgSeq() {
		return msgSeq;
	}

	public void setMsgSeq(long msgSeq) {
		this.msgSeq = msgSeq;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getProvideId() {
		return provideId;
	}

	public void setProvideId(int provideId) {
		this.provideId = provideId;
	}

	public long getKey() {
		return key;
	}

	public void setKey(long key) {
		this.key = key;
	}

	public int getReadFlag() {
		return readFlag;
	}

	
	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getMsgLayout() {
		return msgLayout;
	}

	public void setMsgLayout(String msgLayout) {
		this.msgLayout = msgLayout;
	}

	public List<MsgPicInfo> getMsgPics() {
		return msgPics;
	}

	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getMsgPics.
	 */
	public void setMsgPics(List<MsgPicInfo> msgPics) {
		this.msgPics = msgPics;
	}
	
	public String getStartSilo() {
		return startSilo;
	}

	public void setStartSilo(String startSilo) {
		this.startSilo = startSilo;
	}

	/**
	 * Fields that are null print as "null". isMessageFromAli, both send times, the startup info,
	 * the layout, the pictures and startSilo are left out.
	 */
	@Override
	public String toString() {
		return "MessageInfo [msgSeq="
				+ msgSeq + ", msgTitle=" + msgTitle + ", msgContent="
				+ msgContent + ", msgType=" + msgType + ", msgProperty="
				+ msgProperty + ", channel=" + channel
				+ ", provideId=" + provideId + ", key=" + key + ", readFlag="
				+ readFlag + ", receiveTime=" + receiveTime
				+ ", businessType=" + businessType + ", identifier="
				+ identifier + ", messageId=" + messageId + ", globalSessionId="
				+ globalSessionId + "]";
	}
}
