/*
 * Parses the upload server's XML reply into an UploadInfo in one pass over the pull-parser events.
 * objectId and filePath are set directly on the bean. errorCode and errorDesc go into an ErrorInfo
 * that errorOf creates on first need, so replies without error tags leave the error part null. Tag
 * names match regardless of case, and XML syntax errors reach the caller as IOException.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.sns.UploadInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * 解析上传服务器的应答：
 * &lt;response&gt;&lt;objectId/&gt;&lt;filePath/&gt;&lt;errorCode/&gt;&lt;errorDesc/&gt;&lt;/response&gt;
 */
public class UploadResponseParser extends BaseParser {

    /**
     * Null or empty input returns null, because TextUtils.isEmpty covers both. Any other input
     * returns a bean, even if none of the four tags appear. Unknown tags, including the response
     * wrapper, are skipped.
     */
    public UploadInfo parseUploadInfo(String xml) throws IOException {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        UploadInfo info = new UploadInfo();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag.equalsIgnoreCase("objectId")) {
                        // nextText consumes the element's text and leaves the parser on its
                        // END_TAG, so the next() at the bottom of the loop moves past the element
                        // rather than into its body.
                        info.setObjectId(parseString(parser.nextText()));
                    } else if (tag.equalsIgnoreCase("filePath")) {
                        info.setFilePath(parseString(parser.nextText()));
                    } else if (tag.equalsIgnoreCase("errorCode")) {
                        errorOf(info).setErrorCode(parseString(parser.nextText()));
                    } else if (tag.equalsIgnoreCase("errorDesc")) {
                        errorOf(info).setErrorName(parseString(parser.nextText()));
                    }
                }
                // Advancing only here keeps the loop to one event per turn until END_DOCUMENT ends
                // it.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Wrapping the pull-parser error lets callers handle parse and I/O failures through
            // the single declared IOException.
            throw new IOException(e);
        }
        return info;
    }

    /**
     * Creates the ErrorInfo lazily and then reuses it, so errorCode and errorDesc fill the same
     * object whatever their order. For example, a reply holding only errorDesc gets an ErrorInfo
     * with its name set and its code unset.
     */
    private static ErrorInfo errorOf(UploadInfo info) {
        if (info.getErrorInfo() == null) {
            info.setErrorInfo(new ErrorInfo());
        }
        return info.getErrorInfo();
    }
}
