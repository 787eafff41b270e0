/*
 * Holds push server settings: the server address as text, a port and a push type code. The address
 * setter is setPushServerIP while its getter is getPushServerIp. The numeric fields read 0 and the
 * address reads null until they are set.
 */
package com.zalmevik.service.push.bean;

public class MessagePushConfigs extends BaseInfo {

	private static final long serialVersionUID = 2442384127312257410L;

	/** 消息推送服务器IP地址*/
	private String pushServerIP;
	
	/** 消息推送服务器端口*/
	private int pushServerPort;
	
	/** 消息推送类型*/
	private int pushType;
	
	public void setPushServerIP(String pushServerIP) {
		this.pushServerIP = pushServerIP;
	}
	
	public String getPushServerIp() {
		return pushServerIP;
	}

	/**
	 * Stored as given, with no range check, so any int, including negatives, is kept.
	 */
	public void setPushServerPort(int pushServerPort) {
		this.pushServerPort = pushServerPort;
	}
	
	public int getPushServerPort() {
		return pushServerPort;
	}
	
	public void setPushType(int pushType) {
		this.pushType = pushType;
	}
	
	public int getPushType() {
		return pushType;
	}
	
}
