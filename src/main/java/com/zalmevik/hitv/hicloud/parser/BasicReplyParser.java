/*
 * Reads an XML reply string with a pull parser into a BasicStringReply. A response element creates
 * the reply, resultcode becomes its status, a status other than "0" attaches an ErrorInfo filled
 * from errorcode and errordesc, and appKey text becomes the result.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.global.BasicStringReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @ClassName: BasicReplyParser
 * @Description: basic reply parser
 * 
 */
public class BasicReplyParser extends BaseParser {

	public static BasicStringReply parseBasicReply(String xml) throws IOException {
		// Null or empty input returns null before any parser is built.
		if(TextUtils.isEmpty(xml)){
			return null;
		}
		BasicStringReply reply = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			ErrorInfo errorInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equalsIgnoreCase("response")) {
						reply = new BasicStringReply();
					} else if (name.equalsIgnoreCase("resultcode")) {
						reply.setStatus(parser.nextText());
						// Only a non-"0" status creates the ErrorInfo, so the errorcode and
						// errordesc branches rely on such a resultcode coming before them.
						if (!"0".equals(reply.getStatus())) {
							errorInfo = new ErrorInfo();
							reply.setErrorInfo(errorInfo);
						}
					} else if (name.equalsIgnoreCase("errorcode")) {
						errorInfo.setErrorCode(formatText(parser.nextText()));
					} else if (name.equalsIgnoreCase("errordesc")) {
						errorInfo.setErrorName(formatText(parser.nextText()));
					} else if (name.equalsIgnoreCase("appKey")) {
						reply.setResult(parser.nextText());
					} 
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Exceptions are only printed; the reply built so far, or null if no response element
			// was reached, is returned.
			e.printStackTrace();
		} 
		return reply;
	}

}
