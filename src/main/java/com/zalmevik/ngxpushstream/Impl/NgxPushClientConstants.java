package com.zalmevik.ngxpushstream.Impl;

public class NgxPushClientConstants {

	/**
	 * LOG 的TAG值
	 */
	public static final String NGX_PUSH_LOG_TAG = "ngxpushclient";
	/**
	 * Nginx Push Stream 的扩展头字段
	 */
	public static final String NGXEXPLAIN_STRING = "X-Nginx-PushStream-Explain";
	
	/**
	 * Nginx Push Stream Access Control Token错误
	 */
	public static final String SACERR_STRING = "sac return error.";
	
	/**
	 * Nginx Push Stream Access Control Token未设置
	 */
	public static final String TOKENNEED_STRING="token isn't set.";
	
	/**
	 * UserAgent字段名
	 */
	public static final String USER_AGENT = "User-Agent";
	
	/**
	 * UserAgent字段值
	 */
	public static final String USER_AGENT_STRING = "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.17 (KHTML, like Gecko) Chrome/24.0.1312.52 Safari/537.17";

	/**
	 * Token标志名
	 */
	public static final String TOKEN_FLAG = "token";
	
    /**
     * LongPolling 前缀字段名
     */
	public static final String LONGPOLLING_PREFIX= "lp";
   
    /**
     * Websockct 前缀字段名
     */
	public static final String WEBSOCKET_PREFIX= "ws";
    
    /**
     * LongPolling URL 的协议类型
     */
	public static final String URI_SCHEME= "http";
    
    /**
     * Websockct URL 的协议类型
     */
	public static final String WSURI_SCHEME= "ws";
	
	/**
	 * Http请求方法
	 */
	public static final String REQUEST_METHOD="GET";
	
	/**
	 * 消息字段ID
	 */
	public static final String	MESSAGE_ID_KEY="id";
	
	/**
	 * 消息字段Channel
	 */
	public static final String	MESSAGE_CHANNEL_KEY="channel";
	
	/**
	 * 消息字段Tag
	 */
	public static final String	MESSAGE_TAG_KEY="tag";
	
	/**
	 * 消息字段Time
	 */
	public static final String	MESSAGE_TIME_KEY="time";
	
	/**
	 * 消息字段text，即接收消息内容
	 */
	public static final String	MESSAGE_CONTENT_KEY="text";
	
	/**
	 * 格林尼治标准时间1970.1.1零点时刻
	 */
	public static final String GMT_ZERO_TIME="Thu, 01 Jan 1970 00:00:00 GMT";
	
	/**
	 * 条件请求字段
	 */
	public static final String IF_NONE_MATCH="If-None-Match";
	public static final String ETAG="Etag";
	public static final String IF_MODIFIED_SINCE="If-Modified-Since";
	public static final String LAST_MODIFIED="Last-Modified";
}
