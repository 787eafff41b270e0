/*
 * Turns XML reply strings from the cloud service into reply beans, using four static pull-parser
 * methods, one per reply type. Each method reads the document's events once and creates its bean
 * when a response start tag appears. It then copies the text of the elements it knows into that
 * bean through ValueConverter. Tag names are compared ignoring case and matched at any depth. A
 * nonzero resultcode attaches an ErrorInfo, which later errorcode and errordesc elements fill;
 * parseReplyInfo also accepts those error elements before resultcode. The methods differ in what
 * they return for empty input or a parse failure: a built error reply, null, or whatever was
 * gathered so far.
 */
package com.bradalor.cloud.sdk.parser;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.account.CustomerInfo;
import com.bradalor.cloud.sdk.bean.account.DevSerialReply;
import com.bradalor.cloud.sdk.bean.account.SignonReplyInfo;
import com.bradalor.cloud.sdk.bean.global.ErrorInfo;
import com.bradalor.cloud.sdk.bean.global.ReplyInfo;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Has no fields, and each call builds its own factory and parser, so no parsing state carries over
 * from one call to the next.
 */
public class ReplyParser2 {

    /**
     * 解析登录反馈
     */
    public static SignonReplyInfo parseSignonReply(String xmlString) throws IOException {
        // Empty or null input yields a failed reply rather than null: reply 1, error code 000001
        // and a fixed message, the same code the exception fallback at the end uses.
        if (TextUtils.isEmpty(xmlString)) {
            SignonReplyInfo replyInfo = new SignonReplyInfo();
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.setErrorCode("000001");
            errorInfo.setErrorName("xmlString is null");
            replyInfo.setReply(1);
            replyInfo.setError(errorInfo);
            return replyInfo;
        }
        try {
            // Namespace awareness makes getName return the local name, so a prefixed element such
            // as ns:token still matches the plain tag names tested below.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlString));

            // The loop starts at START_DOCUMENT and moves one event per pass until END_DOCUMENT;
            // only start tags do any work, while text and end tags fall through the switch
            // untouched.
            int eventType = parser.getEventType();
            SignonReplyInfo replyInfo = null;
            ErrorInfo errorInfo = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        // Only this tag creates replyInfo, and the branches below write into it,
                        // so a response element must open before them. A resultcode or field tag
                        // met earlier throws a NullPointerException, which ends in the fallback
                        // reply. A second response tag starts a fresh bean and drops what was
                        // gathered.
                        if (tag.equalsIgnoreCase("response")) {
                            replyInfo = new SignonReplyInfo();
                        } else if (tag.equalsIgnoreCase("resultcode")) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the parser.next() at the bottom of the loop steps past the
                            // element instead of seeing its text as a separate event.
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                replyInfo.setReply(ValueConverter.toNumber(text));
                                // Example: <resultcode>0</resultcode> sets reply 0 and leaves
                                // error unset; <resultcode>3</resultcode> sets reply 3 and
                                // attaches a new, empty ErrorInfo. An empty resultcode element
                                // changes neither.
                                if (replyInfo.getReply() != 0) {
                                    errorInfo = new ErrorInfo();
                                    replyInfo.setError(errorInfo);
                                }
                            }
                        } else if (tag.equalsIgnoreCase("errorcode")) {
                            // Writes into the ErrorInfo created by a nonzero resultcode, so this
                            // tag is expected only after such a resultcode; otherwise it is skipped.
                            if (errorInfo != null) {
                                errorInfo.setErrorCode(ValueConverter.toText(parser.nextText()));
                            }
                        } else if (tag.equalsIgnoreCase("errordesc")) {
                            if (errorInfo != null) {
                                errorInfo.setErrorName(ValueConverter.toText(parser.nextText()));
                            }
                        } else if (tag.equalsIgnoreCase("loginName")) {
                            // Field tags are copied whatever the resultcode is, so a failed reply
                            // can still carry partly filled login and token fields.
                            replyInfo.setLoginName(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("subscriberid")) {
                            replyInfo.setSubscriberId(ValueConverter.toNumber(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("customerId")) {
                            replyInfo.setCustomerId(ValueConverter.toNumber(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("token")) {
                            replyInfo.setToken(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("tokencreatetime")) {
                            // The token creation time goes through toTime, while both expiry
                            // values go through toNumber.
                            replyInfo.setTokenCreateTime(ValueConverter.toTime(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("tokenexpiredtime")) {
                            replyInfo.setTokenExpireTime(ValueConverter.toNumber(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("refreshToken")) {
                            replyInfo.setRefreshToken(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("refreshTokenExpiredTime")) {
                            replyInfo.setRefreshTokenExpiredTime(ValueConverter.toNumber(parser.nextText()));
                        }
                        break;
                }
                // Runs for every event, including start tags handled with nextText, so each
                // element is visited once and its end tag is consumed here.
                parser.next();
                eventType = parser.getEventType();
            }
            // Null when the document has no response element, since nothing else creates
            // replyInfo.
            return replyInfo;
        } catch (Exception e) {
            // Reached on any exception: parser setup, malformed XML, nextText on an element that
            // has child elements, a failing converter, or a tag seen before response. Execution
            // then falls through to the fallback below.
            e.printStackTrace();
        }
        // Fallback failure reply: reply 1, code 000001 and the raw input text as the error name.
        // Any values from the partly parsed reply are dropped.
        SignonReplyInfo replyInfo = new SignonReplyInfo();
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setErrorCode("000001");
        errorInfo.setErrorName(xmlString);
        replyInfo.setReply(1);
        replyInfo.setError(errorInfo);
        return replyInfo;
    }

    /**
     * 解析设备序列号反馈
     */
    public static DevSerialReply parseDevSerialReply(String xmlString) throws IOException {
        // Unlike parseSignonReply, empty input gives null here rather than an error reply.
        if (TextUtils.isEmpty(xmlString)) {
            return null;
        }
        // Declared outside the try so the catch path can return whatever was built before the
        // failure: null, or a partly filled reply.
        DevSerialReply replyInfo = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlString));

            int eventType = parser.getEventType();
            ErrorInfo errorInfo = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        // As in parseSignonReply, only this tag creates the bean, so resultcode
                        // and devSerial need the response element to open first; otherwise the
                        // exception is caught below.
                        if (tag.equalsIgnoreCase("response")) {
                            replyInfo = new DevSerialReply();
                        } else if (tag.equalsIgnoreCase("resultcode")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                replyInfo.setReply(ValueConverter.toNumber(text));
                                if (replyInfo.getReply() != 0) {
                                    errorInfo = new ErrorInfo();
                                    replyInfo.setError(errorInfo);
                                }
                            }
                        } else if (tag.equalsIgnoreCase("errorcode")) {
                            // Same order rule as in parseSignonReply: the error tags follow a
                            // nonzero resultcode, which creates the ErrorInfo they fill; otherwise
                            // they are skipped.
                            if (errorInfo != null) {
                                errorInfo.setErrorCode(ValueConverter.toText(parser.nextText()));
                            }
                        } else if (tag.equalsIgnoreCase("errordesc")) {
                            if (errorInfo != null) {
                                errorInfo.setErrorName(ValueConverter.toText(parser.nextText()));
                            }
                        } else if (tag.equalsIgnoreCase("devSerial")) {
                            // The serial is copied whatever the resultcode is, and a later
                            // devSerial element overwrites an earlier one.
                            replyInfo.setDevSerial(ValueConverter.toText(parser.nextText()));
                        }
                        break;
                }
                parser.next();
                eventType = parser.getEventType();
            }
            return replyInfo;
        } catch (Exception e) {
            // After an exception the partly filled reply, or null, is returned with no error
            // marker added, so callers cannot tell a cut-off parse from a short document.
            e.printStackTrace();
        }
        return replyInfo;
    }

    /**
     * 解析基本反馈
     */
    public static ReplyInfo parseReplyInfo(String xmlString) throws IOException {
        // Empty input gives null, as in parseDevSerialReply.
        if (TextUtils.isEmpty(xmlString)) {
            return null;
        }
        // The returned object is a DevSerialReply held as a ReplyInfo, so callers get that subtype
        // even though only the base reply and error fields are set.
        ReplyInfo replyInfo = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlString));

            int eventType = parser.getEventType();
            ErrorInfo errorInfo = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (tag.equalsIgnoreCase("response")) {
                            // A response tag always makes a fresh bean. When it appears after
                            // resultcode or an error tag, the reply code and error link already
                            // set on the earlier bean are lost. The local errorInfo survives, and
                            // a later nonzero resultcode attaches it to the new bean.
                            replyInfo = new DevSerialReply();
                        } else if (tag.equalsIgnoreCase("resultcode")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                // Unlike the other methods, each handled tag here creates the bean
                                // when it is missing, so no tag order leads to a
                                // NullPointerException.
                                if (replyInfo == null) {
                                    replyInfo = new DevSerialReply();
                                }
                                replyInfo.setReply(ValueConverter.toNumber(text));
                                // A nonzero result installs an ErrorInfo. Any error code or
                                // description read before resultcode is kept.
                                if (replyInfo.getReply() != 0) {
                                    if (errorInfo == null) {
                                        errorInfo = new ErrorInfo();
                                    }
                                    // Example: <errorcode>E1</errorcode> then
                                    // <resultcode>2</resultcode> gives reply 2 with error code E1.
                                    // A resultcode of 0 does not remove an error attached earlier
                                    // by an error tag, so reply 0 can come with a non-null error.
                                    replyInfo.setError(errorInfo);
                                }
                            }
                        } else if (tag.equalsIgnoreCase("errorcode")) {
                            // 错误标签可能先于 resultcode 出现，此时补建对象
                            if (errorInfo == null) {
                                errorInfo = new ErrorInfo();
                                if (replyInfo == null) {
                                    replyInfo = new DevSerialReply();
                                }
                                replyInfo.setError(errorInfo);
                            }
                            // Code and description are set independently, so either can stay unset
                            // in the resulting ErrorInfo when its element is absent.
                            errorInfo.setErrorCode(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("errordesc")) {
                            // 错误标签可能先于 resultcode 出现，此时补建对象
                            if (errorInfo == null) {
                                errorInfo = new ErrorInfo();
                                if (replyInfo == null) {
                                    replyInfo = new DevSerialReply();
                                }
                                replyInfo.setError(errorInfo);
                            }
                            // A repeated errordesc overwrites the earlier name, because all error
                            // tags share the single errorInfo.
                            errorInfo.setErrorName(ValueConverter.toText(parser.nextText()));
                        }
                        break;
                }
                parser.next();
                eventType = parser.getEventType();
            }
            return replyInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The catch path returns the partly built reply, or null, with no error added for the
        // failure itself.
        return replyInfo;
    }

    /**
     * 解析获取用户资料反馈
     */
    public static CustomerInfo parseCustomerInfo(String xmlString) throws IOException {
        // Empty input gives null.
        if (TextUtils.isEmpty(xmlString)) {
            return null;
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlString));

            int eventType = parser.getEventType();
            CustomerInfo customerInfo = null;
            ErrorInfo errorInfo = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        // Only this tag creates customerInfo, so every field below needs the
                        // response element to open first; an earlier field tag throws, and the
                        // method returns null from the catch.
                        if (tag.equalsIgnoreCase("response")) {
                            customerInfo = new CustomerInfo();
                        } else if (tag.equalsIgnoreCase("resultcode")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                // Example: <resultcode>0</resultcode> leaves error unset;
                                // <resultcode>7</resultcode> sets reply 7 and attaches a new
                                // ErrorInfo for the errorcode and errordesc branches to fill.
                                customerInfo.setReply(ValueConverter.toNumber(text));
                                if (customerInfo.getReply() != 0) {
                                    errorInfo = new ErrorInfo();
                                    customerInfo.setError(errorInfo);
                                }
                            }
                        } else if (tag.equalsIgnoreCase("errorcode")) {
                            // Fills the ErrorInfo created by a nonzero resultcode above, if any.
                            if (errorInfo != null) {
                                errorInfo.setErrorCode(ValueConverter.toText(parser.nextText()));
                            }
                        } else if (tag.equalsIgnoreCase("errordesc")) {
                            if (errorInfo != null) {
                                errorInfo.setErrorName(ValueConverter.toText(parser.nextText()));
                            }
                        } else if (tag.equalsIgnoreCase("subscriberId")) {
                            // Numeric and time fields are converted only when their text is
                            // non-empty, so an empty element such as <subscriberId/> leaves the
                            // bean's field as it was. Text fields go to toText even when empty.
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setSubscriberId(ValueConverter.toNumber(text));
                            }
                        } else if (tag.equalsIgnoreCase("serviceNumber")) {
                            customerInfo.setServiceNumber(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("mac")) {
                            customerInfo.setMac(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("deviceCode")) {
                            customerInfo.setDeviceCode(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("status")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setStatus(ValueConverter.toNumber(text));
                            }
                        } else if (tag.equalsIgnoreCase("createdTime")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setCreatedTime(ValueConverter.toTime(text));
                            }
                        } else if (tag.equalsIgnoreCase("activatedTime")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setActivatedTime(ValueConverter.toTime(text));
                            }
                        } else if (tag.equalsIgnoreCase("customerId")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setCustomerId(ValueConverter.toNumber(text));
                            }
                        } else if (tag.equalsIgnoreCase("loginname")) {
                            customerInfo.setLoginName(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("devicename")) {
                            customerInfo.setDeviceName(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("name")) {
                            customerInfo.setName(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("sex")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setSex(ValueConverter.toNumber(text));
                            }
                        } else if (tag.equalsIgnoreCase("email")) {
                            customerInfo.setEmail(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("address")) {
                            customerInfo.setAddress(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("zipcode")) {
                            customerInfo.setZipCode(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("idtype")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setIdType(ValueConverter.toNumber(text));
                            }
                        } else if (tag.equalsIgnoreCase("idNumber")) {
                            customerInfo.setIdNumber(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("phone")) {
                            customerInfo.setPhone(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("mobilephone")) {
                            customerInfo.setMobilePhone(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("birthday")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setBirthday(ValueConverter.toTime(text));
                            }
                        } else if (tag.equalsIgnoreCase("nickname")) {
                            customerInfo.setNickName(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("customerpicurl")) {
                            // The picture URL and picture id are kept as text, with no conversion
                            // to numbers.
                            customerInfo.setCustomerPicUrl(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("customerpicid")) {
                            customerInfo.setCustomerPicId(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("isUseSubPin")) {
                            // The flag is converted with toNumber only when present, as are the
                            // checked flags and registType below.
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setIsUseSubPin(ValueConverter.toNumber(text));
                            }
                        } else if (tag.equalsIgnoreCase("clientIp")) {
                            customerInfo.setClientIp(ValueConverter.toText(parser.nextText()));
                        } else if (tag.equalsIgnoreCase("createdDate")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setCreatedDate(ValueConverter.toTime(text));
                            }
                        } else if (tag.equalsIgnoreCase("customerType")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setCustomerType(ValueConverter.toNumber(text));
                            }
                        } else if (tag.equalsIgnoreCase("customerStatus")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setCustomerStatus(ValueConverter.toNumber(text));
                            }
                        } else if (tag.equalsIgnoreCase("score")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setScore(ValueConverter.toNumber(text));
                            }
                        } else if (tag.equalsIgnoreCase("emailChecked")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setEmailChecked(ValueConverter.toNumber(text));
                            }
                        } else if (tag.equalsIgnoreCase("mobilePhoneChecked")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setMobilePhoneChecked(ValueConverter.toNumber(text));
                            }
                        } else if (tag.equalsIgnoreCase("registType")) {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)) {
                                customerInfo.setRegistType(ValueConverter.toNumber(text));
                            }
                        }
                        // Any other start tag is skipped without reading its text; the loop then
                        // visits its children and text events one by one.
                        break;
                }
                parser.next();
                eventType = parser.getEventType();
            }
            // Null when the document has no response element.
            return customerInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After any exception the partly built customer is discarded and null is returned, unlike
        // parseDevSerialReply and parseReplyInfo, which return what they had gathered.
        return null;
    }
}
