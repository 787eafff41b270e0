/*
 * Parses an XML ad-authorization reply into an AdAuthResultInfo in one pull-parser pass over the
 * input string. Each start tag is matched by name, ignoring case, and its text goes onto the
 * result or onto an ErrorInfo; any other tag is skipped. Empty input gives null, and so does a
 * reply that has neither an authflag nor an error_name element.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.adengine.AdAuthResultInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdAuthParser{



	/**
	 * 解析广告鉴权结果
	 * @throws IOException
	 */
	public static AdAuthResultInfo parseAdAuthResult(String input) throws IOException {
		if(TextUtils.isEmpty(input)){
			return null;
		}
		AdAuthResultInfo result = null;
		ErrorInfo errorInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader (input));
	     
	      
	   	
       	// nextText leaves the parser on the element's END_TAG, so the xpp.next() at the end of
       	// each pass moves on to the event after it.
       	int eventType = xpp.getEventType();
		
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
     
		            // authflag must come before thirdurl and signatureServer, because it creates the
		            // result that their setters write into; an error reply without it gets one at
		            // error_name.
		            if(
		            		"authflag".equalsIgnoreCase(xpp.getName())
		            		){
		            	result = new AdAuthResultInfo();
		            	// If the text is not an integer, parseInt throws after the result has
		            	// already been created, so the method returns a result whose status was
		            	// never set.
		            	result.setAuthStatus(Integer.parseInt(xpp.nextText()));
		            } else if("thirdurl".equalsIgnoreCase(xpp.getName())){
		            	result.setUrl(xpp.nextText());
		            }else if("error_code".equalsIgnoreCase(xpp.getName())){
		            	// error_name writes into this object, so error_code must come before it in
		            	// the reply.
		            	errorInfo = new ErrorInfo();		            	
		            	errorInfo.setErrorCode(xpp.nextText());
		            }else if("error_name".equalsIgnoreCase(xpp.getName())){
		            	errorInfo.setErrorName(xpp.nextText());		            	
		            	if(result == null){
		            		result = new AdAuthResultInfo();
		            	}
		            	result.setErrorInfo(errorInfo);
		            		
		            }else if("signatureServer".equalsIgnoreCase(xpp.getName())){
		            	result.setSignatureServer(xpp.nextText());
		            }
		            	
		        }
	        
	        eventType = xpp.next();
			}
		} catch(Exception err){
			err.printStackTrace();
		}
		return result;
	}
	
}
