/*
 * Pulls an OAuth reply out of XML into an OAuthInfo in one pass over the document, matching
 * element names case-insensitively. The response element must come first, because it creates the
 * object the other branches fill. resultcode sets the status, a non-"0" status attaches an
 * ErrorInfo for errorcode and errordesc, and the token elements fill the access token, its expiry,
 * uuid, refresh token and refresh expiry.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.account.OAuthInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @ClassName: OAuthParser
 * @Description: Tv OAuth reply parser
 * 
 */
public class OAuthParser extends BaseParser {

	/**
	 * 解析TV鉴权 parse oauth reply
	 * 
	 * @param xml
	 * @throws IOException
	 */
	public static OAuthInfo parseOAuthReply(String xml) throws IOException {
		if(TextUtils.isEmpty(xml)){
			return null;
		}
		OAuthInfo OAuthInfo = null;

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
						OAuthInfo = new OAuthInfo();
					} else if (name.equalsIgnoreCase("resultcode")) {
						String resultcode = parser.nextText();
						// An empty resultcode leaves the status unset and creates no ErrorInfo.
						if (!SDKUtil.isEmpty(resultcode)) {
							OAuthInfo.setStatus(resultcode);
							if (!"0".equals(OAuthInfo.getStatus())) {
								errorInfo = new ErrorInfo();
								OAuthInfo.setErrorInfo(errorInfo); // 错误信息
							}
						}
					} else if (name.equalsIgnoreCase("errorcode")) {
						errorInfo.setErrorCode(formatText(parser.nextText()));
					} else if (name.equalsIgnoreCase("errordesc")) {
						errorInfo.setErrorName(formatText(parser.nextText()));
					} else if (name.equalsIgnoreCase("access_token")) {
						OAuthInfo.setAccessToken(formatText(parser.nextText()));
					} else if (name.equalsIgnoreCase("expires_in")) {
						String in = formatText(parser.nextText());
						// expires_in reaches parseNumber only when its formatted text is not
						// empty, whereas refresh_token_in text is passed to parseNumber directly,
						// without formatText or an empty check.
						if (!SDKUtil.isEmpty(in)) {
							OAuthInfo.setExpiresTime(parseNumber(in));
						}
					} else if (name.equalsIgnoreCase("uuid")) {
						OAuthInfo.setUuid(formatText(parser.nextText()));
					} else if (name.equalsIgnoreCase("refresh_token")) {
						OAuthInfo.setRefresh_token(formatText(parser.nextText()));
					} else if (name.equalsIgnoreCase("refresh_token_in")) {
						OAuthInfo.setRefresh_token_in(parseNumber(parser.nextText()));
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
			// Exceptions are printed and the OAuthInfo built so far, or null, is returned.
			e.printStackTrace();
		} 
		return OAuthInfo;
	}
}
