/*
 * Turns one push message, JSON optionally wrapped in Base64, into a MessageListBean holding a
 * single MessageInfo. parse decodes through getFromBASE64 when updatetype is 1. It then reads each
 * field with opt getters, so a missing field becomes 0 or the empty string instead of failing.
 * Only empty input, a failed decode or text that is not a JSON object yields null.
 */
package com.zalmevik.service.push.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zalmevik.service.push.bean.AppStartupInfo;
import com.zalmevik.service.push.bean.MessageInfo;
import com.zalmevik.service.push.bean.MessageListBean;
import com.zalmevik.service.push.bean.MsgPicInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagePushParser {

	public static MessageListBean parse(String message_json,int updatetype) {
		String decode = null;
		if(TextUtils.isEmpty(message_json)){
			Log.d("MessagePushParser", "WARNING: DATA IS NULL 1.");
			return null;
		}
		Log.d("MessagePushParser", "begin decode type:"+updatetype +" "+message_json);
		// Any updatetype other than 1 treats the input as plain JSON.
		if(updatetype == 1){
			decode = getFromBASE64(message_json);
		}else{
			decode = message_json;
		}
		if(TextUtils.isEmpty(decode)){
			Log.d("MessagePushParser", "WARNING: DATA IS NULL 2.");
			return null;
		}
		Log.d("MessagePushParser", "end decode type:"+updatetype +" "+decode);

		JSONObject jsonobj;
		MessageListBean messageListBean;
		try {
			jsonobj = new JSONObject(decode);
			MessageInfo messageInfo = new MessageInfo();
			messageListBean = new MessageListBean();
			messageInfo.setMsgSeq(jsonobj.optLong("msgSeq"));
			messageInfo.setMsgTitle(jsonobj.optString("msgTitle"));
			messageInfo.setMsgContent(jsonobj.optString("msgContent"));
			messageInfo.setMsgType(jsonobj.optInt("msgType"));
			messageInfo.setMsgProperty(jsonobj.optInt("msgProperty"));
			messageInfo.setChannel(jsonobj.optString("channel"));
			// The JSON key differs from the setter name here, as it does for businessTag and the
			// two timestamp fields.
			messageInfo.setProvideId(jsonobj.optInt("providerId"));
			messageInfo.setMsgLayout(jsonobj.optString("msgLayout"));
			messageInfo.setStartSilo(jsonobj.optString("startSilo"));
			messageInfo.setMessageId(jsonobj.optString("messageId"));
			messageInfo.setGlobalSessionId(jsonobj.optString("globalSessionId"));
			messageInfo.setBusinessType(jsonobj.optString("businessTag"));
			messageInfo.setIdentifier(jsonobj.optString("identifier"));
			messageInfo
					.setBizSendTime(jsonobj.optString("messageGeneratedTimeStamp"));
			messageInfo.setMsgSendTime(jsonobj.optString("messageSendTimeStamp"));
			JSONObject appStartupInfo = jsonobj.optJSONObject("startupInfo");
			if(appStartupInfo != null){
				AppStartupInfo startupInfo = new AppStartupInfo();
				startupInfo.setPackageName(appStartupInfo.optString("packageName"));
				startupInfo.setStartupCommand(appStartupInfo.optString("startupCommand"));
				startupInfo.setStartupType(appStartupInfo.optInt("startupType"));
				startupInfo.setStartupUrl(appStartupInfo.optString("startupUrl"));
				messageInfo.setAppStartupInfo(startupInfo);
			}
			// picUrls is one comma-separated string, and each piece becomes a MsgPicInfo with a
			// 1-based position, so "a.png,b.png" gives positions 1 and 2. split drops trailing
			// empty pieces, and without picUrls the list stays null.
			String pic_urls = jsonobj.optString("picUrls");
			List<MsgPicInfo> list = null; 
			if(!TextUtils.isEmpty(pic_urls)){
				String[] urls = pic_urls.split(",");
				list = new ArrayList<MsgPicInfo>();
				for(int i=0;i<urls.length;i++){
					MsgPicInfo info = new MsgPicInfo();
					info.setPicPosition(i+1);
					info.setPicUrl(urls[i]);
					list.add(info);
				}
			}
			messageInfo.setMsgPics(list);
			List<MessageInfo> msgList = new ArrayList<MessageInfo>();
			msgList.add(messageInfo);
			messageListBean.setMessageList(msgList);
		} catch (JSONException e) {
			Log.e("MessagePushParser", "Josn wrong");
			messageListBean = null;
			e.printStackTrace();
		}
		return messageListBean;
	}
	
	/**
	 * Returns null for null input or when Base64.decode rejects the text; the decoded bytes are
	 * read as UTF-8.
	 */
	public static String getFromBASE64(String str) {
		if (str == null)
			return null;
		String result = null;
		try {
			byte[] bt = Base64.decode(str, Base64.DEFAULT);
			result = new String(bt, "UTF-8");
		} catch (Exception ex) {
			result = null;
		}
		return result;
	}
	
}
