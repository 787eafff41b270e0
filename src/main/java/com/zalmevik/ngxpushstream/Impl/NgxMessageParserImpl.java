/*
 * Splits each pushed payload into CRLF-separated JSON messages, stores each message's id, channel,
 * tag and time as the last-received state, and passes any text field to the registered callback.
 * The long-polling client reads this state back to build its conditional request headers, so the
 * parser and the client that owns it share it.
 */
package com.zalmevik.ngxpushstream.Impl;

import android.net.ParseException;
import android.util.Log;

import com.zalmevik.ngxpushstream.NgxMessageParser;
import com.zalmevik.ngxpushstream.NgxPushCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class NgxMessageParserImpl implements NgxMessageParser {

	private NgxPushCallback msgcallback;
	
	//上次推送的信息，包括本次信息
	private NgxPushMsgFormatParams lastMsgParams=new NgxPushMsgFormatParams();
	
	/**
	 * The initial state has id 0, no tag and the epoch date, so the first If-Modified-Since header
	 * the long-polling client sends is that epoch date.
	 */
	public NgxMessageParserImpl(NgxPushCallback msgcallback) {
		this.msgcallback = msgcallback;
		//初始化上次接收到信息
		lastMsgParams.setMsgid(new Long(0));
		lastMsgParams.setMsgChannel(null);
		lastMsgParams.setMsgTag(null);
		lastMsgParams.setMsgTime(NgxPushClientConstants.GMT_ZERO_TIME);
	}

	public void onTextMessage(String jsonString) {

		Log.d(NgxPushClientConstants.NGX_PUSH_LOG_TAG, "Got echo: " + jsonString);
		
		//分割消息，每条消息以"\r\n"结尾
		String[] msgs = jsonString.split("\r\n");
		// String.split drops trailing empty strings, so "a\r\nb\r\n" gives two messages, not
		// three.
		for (String message : msgs) {

			// Each field is parsed from the raw text separately. A message that is not valid JSON
			// therefore gives null for every string field and 0 for the id, and each failure is
			// logged.
			String msgContent = parseJsonString(NgxPushClientConstants.MESSAGE_CONTENT_KEY, message);
			Long msgid = parseJsonLong(NgxPushClientConstants.MESSAGE_ID_KEY, message);
			String msgChannel = parseJsonString(NgxPushClientConstants.MESSAGE_CHANNEL_KEY, message);
			String msgTag = parseJsonString(NgxPushClientConstants.MESSAGE_TAG_KEY, message);
			String msgTime = parseJsonString(NgxPushClientConstants.MESSAGE_TIME_KEY, message);
			
			//最后接收到信息标志
			lastMsgParams.setMsgid(msgid);
			// Id and channel are always overwritten, even with 0 or null. Tag and time keep their
			// earlier values when the message lacks them.
			lastMsgParams.setMsgChannel(msgChannel);
			if(msgTag!=null)
				lastMsgParams.setMsgTag(msgTag);
			if(msgTime!=null)
				lastMsgParams.setMsgTime(msgTime);
			
			// A message without a text field still updates the state but is not delivered.
			if(msgContent!=null){
				msgcallback.callback(msgContent);
			}
			Log.d(NgxPushClientConstants.NGX_PUSH_LOG_TAG, "Got message: " + message);
		}
	}

	/**
	 * 简单地解析Json字符串
	 * @param keyString
	 * @param JsonString
	 * @return
	 */
	private String parseJsonString(String keyString,String JsonString){
		// Returns null when the text is not a JSON object or the key is missing, and callers treat
		// that as absent.
		try {
			JSONObject reader = new JSONObject(JsonString);
			String vlaue=reader.getString(keyString);
			return vlaue;
		} catch (ParseException e) {
			Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG, "ParseException" + e.getMessage());
		} catch (JSONException e) {
			Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG, "JSONException" + e.getMessage());
		}
		return null;
	}
	
	
	/**
	 * 简单地解析Json字符串
	 * @param keyString
	 * @param JsonString
	 * @return
	 */
	private Long parseJsonLong(String keyString,String JsonString){
		try {
			JSONObject reader = new JSONObject(JsonString);
			Long vlaue=reader.getLong(keyString);
			return vlaue;
		} catch (ParseException e) {
			Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG, "ParseException" + e.getMessage());
		} catch (JSONException e) {
			Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG, "JSONException" + e.getMessage());
		}
		// A missing or non-numeric id falls back to 0, not null.
		return new Long(0);
	}

	public NgxPushMsgFormatParams getLastMsgParams() {
		return lastMsgParams;
	}

	public void setLastMsgParams(NgxPushMsgFormatParams lastMsgParams) {
		this.lastMsgParams = lastMsgParams;
	}

	
}
