/*
 * Finds the launch page of a SCORM package by pulling through its manifest XML and returning the
 * href of the first resource start tag that has a non-empty one.
 */
package com.zalmevik.hiclass.util;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析Scorm课件中的xml文件
 */

public class ScormUtil {

    public static String getScormMainPage(String xmlString) {
        String mainPage = "";
        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlString));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG && "resource".equals(nodeName)) {
                    // A resource with no href sets mainPage to null and the scan goes on, so null
                    // comes back if no later resource has one; on a parse or read error, the value
                    // found so far is returned.
                    mainPage = xmlPullParser.getAttributeValue(null, "href");
                    if (!TextUtils.isEmpty(mainPage)) {
                        break;
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return mainPage;
    }

}
