/*
 * Parses an XML config response into a MessageConfigsInfo carrying a status, optional pull and
 * push settings and optional error info. A single pull-parser loop gathers values from start tags
 * into local holders. It attaches them only at end tags: pull and push settings at </msgConfigs>,
 * and error info at </response>, where the loop also stops. Empty input, malformed XML or a
 * non-numeric number field gives null, and so does a document with none of the known tags.
 */
package com.zalmevik.service.push.util;

import android.text.TextUtils;
import android.util.Xml;

import com.zalmevik.service.push.bean.ErrorInfo;
import com.zalmevik.service.push.bean.MessageConfigsInfo;
import com.zalmevik.service.push.bean.MessagePullConfigs;
import com.zalmevik.service.push.bean.MessagePushConfigs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;

public class MessageConfigsParser {
	public static MessageConfigsInfo parse(String res) {
		MessageConfigsInfo config = null;
        if(TextUtils.isEmpty(res)){
        	return null;
        }
        InputStream is = null;
        try {
			is = new ByteArrayInputStream(res.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        MessagePushConfigs pushConfigs = null;
        MessagePullConfigs pullConfigs = null;
        ErrorInfo errorInfo = null;
        int eventType;
        try {
            XmlPullParser parser  = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            eventType = parser.getEventType();
            boolean isStop = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !isStop ) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                	break;
                case XmlPullParser.START_TAG:
                	String tagName = parser.getName();
                	// The tags response, resultCode, errorCode and errordesc match in any letter
                	// case; the config tags further down match case exactly.
                	if(tagName.equalsIgnoreCase("response")){
                		config = new MessageConfigsInfo();
                	}else if(tagName.equalsIgnoreCase("resultCode")){
                		// nextText returns the element text and leaves the parser on its end tag,
                		// so the next() at the bottom of the loop moves past it.
                		String status = parser.nextText();
                		if(status != null){
                			status = status.trim();
                		}else{
                			status = "";
                		}
                		// A resultCode seen before any <response> still creates the result object.
                		if(config == null){
                			config = new MessageConfigsInfo();
                		}
                		config.setStatus(status);
                	}else if(tagName.equalsIgnoreCase("errorCode")){
                		String errorCode = parser.nextText();
                		if(errorCode != null){
                			errorCode = errorCode.trim();
                		}else{
                			errorCode = "";
                		}
                		if(errorInfo == null){
                			errorInfo = new ErrorInfo();
                		}
                		errorInfo.setErrorCode(errorCode);
                	}else if(tagName.equalsIgnoreCase("errordesc")){
                		String errorName = parser.nextText();
                		if(errorName != null){
                			errorName = errorName.trim();
                		}else{
                			errorName = "";
                		}
                		if(errorInfo == null){
                			errorInfo = new ErrorInfo();
                		}
                		errorInfo.setErrorName(errorName);
                	}else if(tagName.equals("msgPullCycle")){
                		// parseLong here and parseInt below throw NumberFormatException on
                		// non-numeric text, which the outer catch turns into a null result; blank
                		// values are skipped and leave the setting unset.
                		String msgPullCycle = parser.nextText().trim();
                		if (msgPullCycle != null && !msgPullCycle.equals("")) {
							if(pullConfigs == null){
								pullConfigs = new MessagePullConfigs();
							}
							pullConfigs.setMsgPullCycle(Long.parseLong(msgPullCycle));
	                	}
                	}else if(tagName.equals("pushServerIp")){
                		String pushServerIP = parser.nextText().trim();
                		if (pushServerIP != null && !pushServerIP.equals("")) {
							if(pushConfigs == null){
								pushConfigs = new MessagePushConfigs();
							}
							pushConfigs.setPushServerIP(pushServerIP);
						}
                	}else if(tagName.equals("pushServerPort")){
                		String pushServerPort = parser.nextText().trim();
                		if (pushServerPort != null && !pushServerPort.equals("")) {
							if(pushConfigs == null){
								pushConfigs = new MessagePushConfigs();
							}
							pushConfigs.setPushServerPort(Integer.parseInt(pushServerPort));
						}
                	}else if(tagName.equals("pushType")){
                		String pushType = parser.nextText().trim();
                		if (pushType != null && !pushType.equals("")) {
							if(pushConfigs == null){
								pushConfigs = new MessagePushConfigs();
							}
							pushConfigs.setPushType(Integer.parseInt(pushType));
	                	}
                	}
                    break;
                case XmlPullParser.END_TAG:
                	tagName = parser.getName();
                	// Pull and push settings are attached only when a </msgConfigs> end tag is
                	// reached; without one they are dropped. For example,
                	// <response><resultCode>0</resultCode><msgConfigs><pushServerPort>8080</pushServerPort></msgConfigs></response>
                	// gives status 0 and push settings with port 8080.
                	if(tagName.equalsIgnoreCase("msgConfigs")){
                		if(pullConfigs != null){
    						if(config == null){
    							config = new MessageConfigsInfo();
    						}
                			config.setMsgPullConfigs(pullConfigs);
                		}
                		if(pushConfigs != null){
    						if(config == null){
    							config = new MessageConfigsInfo();
    						}
                			config.setMsgPushConfigs(pushConfigs);
                		}
                	}else if(tagName.equalsIgnoreCase("response")){
                		if(errorInfo != null){
    						if(config == null){
    							config = new MessageConfigsInfo();
    						}
                			config.setErrorInfo(errorInfo);
                		}
                		// Stopping here ignores anything after </response>.
                		isStop = true;
                	}
                	break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error discards the partial results.
            return null;
        }finally {
            try {
                if (is != null) {
                    is.close();
                    is = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Null when no recognised tag was seen.
        return config;
	}
}
