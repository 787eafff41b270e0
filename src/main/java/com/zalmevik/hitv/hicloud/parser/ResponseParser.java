/*
 * Turns server reply strings into reply beans, with one static method per reply type; most methods
 * read XML and some read JSON. Each XML method walks a fresh pull parser. The response start tag
 * creates the result and resultcode sets its code. A nonzero code attaches an ErrorInfo, which
 * later errorcode and errordesc tags fill. List items are built at their start tag and added to
 * their list at their end tag. JSON methods read the top-level response object with opt getters,
 * so missing keys become defaults. On empty input or a caught exception most methods return null;
 * the sign-on parsers return an error object, and a few return the partial result.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.account.AccountGoodReply;
import com.zalmevik.hitv.hicloud.bean.account.AccountHistoryReply;
import com.zalmevik.hitv.hicloud.bean.account.AddressInfo;
import com.zalmevik.hitv.hicloud.bean.account.AddressListReply;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeReply;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeSSO;
import com.zalmevik.hitv.hicloud.bean.account.BCDetail;
import com.zalmevik.hitv.hicloud.bean.account.BalanceReply;
import com.zalmevik.hitv.hicloud.bean.account.BillCycleInfo;
import com.zalmevik.hitv.hicloud.bean.account.BillDetailReply;
import com.zalmevik.hitv.hicloud.bean.account.BillListReply;
import com.zalmevik.hitv.hicloud.bean.account.BillReply;
import com.zalmevik.hitv.hicloud.bean.account.BindRule;
import com.zalmevik.hitv.hicloud.bean.account.BlogAccessInfo;
import com.zalmevik.hitv.hicloud.bean.account.BlogInfo;
import com.zalmevik.hitv.hicloud.bean.account.BlogStatusReply;
import com.zalmevik.hitv.hicloud.bean.account.ChargeInfo;
import com.zalmevik.hitv.hicloud.bean.account.ChargeListReply;
import com.zalmevik.hitv.hicloud.bean.account.ConsumeFlowInfo;
import com.zalmevik.hitv.hicloud.bean.account.ConsumeFlowList;
import com.zalmevik.hitv.hicloud.bean.account.ConsumptionDetail;
import com.zalmevik.hitv.hicloud.bean.account.ConsumptionDetailReply;
import com.zalmevik.hitv.hicloud.bean.account.ContactInfo;
import com.zalmevik.hitv.hicloud.bean.account.CouponCountInfo;
import com.zalmevik.hitv.hicloud.bean.account.CouponInfo;
import com.zalmevik.hitv.hicloud.bean.account.CouponInfoList;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.DevSerialReply;
import com.zalmevik.hitv.hicloud.bean.account.GetUriReply;
import com.zalmevik.hitv.hicloud.bean.account.HistoryInfo;
import com.zalmevik.hitv.hicloud.bean.account.LatestFlowInfo;
import com.zalmevik.hitv.hicloud.bean.account.MemberInfo;
import com.zalmevik.hitv.hicloud.bean.account.MemberListReply;
import com.zalmevik.hitv.hicloud.bean.account.OrderPasswordStatus;
import com.zalmevik.hitv.hicloud.bean.account.PicInfo;
import com.zalmevik.hitv.hicloud.bean.account.PicList;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.ServiceContactInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.StartupInfo;
import com.zalmevik.hitv.hicloud.bean.account.StringReply;
import com.zalmevik.hitv.hicloud.bean.account.ThirdAccountOauthLoginReplay;
import com.zalmevik.hitv.hicloud.bean.account.ThirdBindInfoReplay;
import com.zalmevik.hitv.hicloud.bean.account.ThirdCodeLoginReply;
import com.zalmevik.hitv.hicloud.bean.account.ThirdLoginInfo;
import com.zalmevik.hitv.hicloud.bean.account.ThirdLoginReply;
import com.zalmevik.hitv.hicloud.bean.account.TopInfo;
import com.zalmevik.hitv.hicloud.bean.account.TopInfoList;
import com.zalmevik.hitv.hicloud.bean.account.UserScoreInfo;
import com.zalmevik.hitv.hicloud.bean.account.UsrExtInfoReply;
import com.zalmevik.hitv.hicloud.bean.account.WasuBindInfoReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static methods and no fields, so calls share no state. The parseInt, parseString,
 * parseLong and parseAmount helpers used throughout are inherited from BaseParser and turn element
 * text into field values.
 */
public class ResponseParser extends BaseParser {

    /**
     * Reads a bare status reply: the result code, an optional error code and description, and the
     * signatureServer text. Returns null for null or empty input, and also when the text has no
     * response element or when any step throws. Most XML parsers below share this loop and differ
     * only in the extra tags they map.
     */
    public static ReplyInfo parseBaseReply(String xmlString) throws IOException {

        // TextUtils.isEmpty is true for both null and a zero-length string, so neither reaches the
        // parser.
        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        // The result stays null until a response start tag is seen. Every other tag writes into
        // it, so tags that come before response fail, and the catch then turns the whole result
        // into null.
        ReplyInfo info = null;
        ErrorInfo error = null;

        try {
            // A new factory and parser are built on every call, so concurrent calls never share
            // parser state.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local name without any prefix, so
            // tag comparisons below ignore namespaces.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            // Each pass handles the current event and then advances with next(), until the parser
            // reports the end of the document.
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        // equalsIgnoreCase lets "Response" or "RESPONSE" match as well. The same
                        // holds for every tag test below.
                        if(name.equalsIgnoreCase("response")) {
                            info = new ReplyInfo();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            // nextText returns the element's text and leaves the parser on that
                            // element's end tag. The next() call at the bottom of the loop then
                            // moves past it, so the switch only ever sees end tags of elements
                            // that were not read this way.
                            String status = xpp.nextText();
                            // An empty resultcode leaves the reply code as it was and creates no
                            // ErrorInfo.
                            if(!SDKUtil.isEmpty(status)) {
                                info.setReply(parseInt(status));
                                // For example, text "0" sets reply 0 and adds no error, while "3"
                                // sets reply 3 and attaches a fresh ErrorInfo for the following
                                // errorcode and errordesc tags to fill.
                                if(info.getReply() != 0) {
                                    error = new ErrorInfo();
                                    info.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            // Writes into the ErrorInfo created by a nonzero resultcode, so this
                            // tag relies on resultcode coming first. If error is still null, the
                            // NullPointerException is caught and the method returns null.
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            // The signature text is stored as received; no check on it happens
                            // here.
                            info.setSignatureVerified(parseString(xpp.nextText()));
                        }

                        break;

                    // Text, end tags and any other events fall through and are skipped.
                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            info = null;
        }

        return info;
    }

    /**
     * Same status parsing as parseBaseReply, plus an exists element that becomes an integer flag
     * on the reply.
     */
    public static ReplyInfo parseExistsReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        ReplyInfo info = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        // The result object is created here. Like every field below, the exists
                        // flag can only be written after this tag.
                        if(name.equalsIgnoreCase("response")) {
                            info = new ReplyInfo();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                info.setReply(parseInt(status));
                                if(info.getReply() != 0) {
                                    error = new ErrorInfo();
                                    info.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            info.setSignatureVerified(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("exists")) {
                            // The flag keeps the text exactly as received, with no trimming.
                            String flag = xpp.nextText();
                            // The comparison is case-sensitive and exact. "T" gives flag 0, while
                            // "F", "t", " T" or empty text all give flag 1, so 0 is the value for
                            // T.
                            if("T".equals(flag)) {
                                info.setFlag(0);
                            }else {
                                info.setFlag(1);
                            }
                        }
                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            // Any failure, including an exists tag before response, returns null rather than a
            // partial reply.
            e.printStackTrace();
            info = null;
        }

        return info;
    }

    /**
     * Reads an app code reply: status and error fields plus the appcode text. Unlike
     * parseBaseReply, it does not map signatureServer.
     */
    public static AppCodeReply parseAppCodeReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        AppCodeReply reply = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        // The result object exists only from this tag on. The appcode value is
                        // stored only if it comes after it.
                        if(name.equalsIgnoreCase("response")) {
                            reply = new AppCodeReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("appcode")) {
                            // parseString converts the appcode text before it is stored on the
                            // reply.
                            reply.setCode(parseString(xpp.nextText()));
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            reply = null;
        }

        return reply;
    }

    /**
     * Reads a single-sign-on app code reply, which may carry a token, ids and expiry values. Empty
     * input and parse failures return a filled error object instead of null. Null is returned only
     * when parsing finishes without ever meeting a response tag.
     */
    public static AppCodeSSO parseAppCodeSso(String xmlString) throws IOException {
    	AppCodeSSO reply = null;
        ErrorInfo error = null;

        // Empty input gets an object at once: reply 1, error code 000001 and a fixed description,
        // so callers can read the failure the same way as a server error.
        if( TextUtils.isEmpty(xmlString) ) {
        	reply = new AppCodeSSO();
			error = new ErrorInfo();
			error.setErrorCode("000001");  //数据出错，收包为空。
			error.setErrorName("xmlString is null");
			// Reply 1 is nonzero, so this fallback looks like any other failed reply to code that
			// tests getReply.
			reply.setReply(1);
			reply.setError(error);
            return reply;
        }

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new AppCodeSSO();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            // Unlike most parsers here, the text goes to parseInt without an
                            // emptiness check, so an empty resultcode relies on how parseInt
                            // handles empty text.
                            String status = xpp.nextText();
                            reply.setReply(parseInt(status));
                            // Any nonzero code gets an ErrorInfo, which the errorcode and
                            // errordesc tags that follow fill in.
                            if(reply.getReply() != 0) {
                                error = new ErrorInfo();
                                reply.setError(error);
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("appcode")) {
                            reply.setCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("token")) {
                            // A token overrides the reply code with 2, whatever resultcode said.
                            // Tracing "resultcode 0, then token" gives reply 2. Tracing "token,
                            // then resultcode 0" gives reply 0, because the later tag overwrites,
                            // so the outcome depends on tag order.
                            reply.setReply(2);
                            // The token text is stored raw; it does not go through parseString.
                            reply.setToken(xpp.nextText());
                        }else if(name.equalsIgnoreCase("subscriberId")) {
                            // subscriberId and customerId are converted to int, and
                            // tokenCreateTime to long. The two expiry fields go to int setters.
                            reply.setSubscriberId(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("customerId")) {
                            reply.setCustomerId(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("loginname")) {
                            // loginname is stored raw, without parseString.
                            reply.setLoginName(xpp.nextText());
                        }else if(name.equalsIgnoreCase("tokenCreateTime")) {
                            reply.setTokenCreateTime(parseLong(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("tokenExpiredTime")) {
                            reply.setTokenExpireTime(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("refreshToken")) {
                            // The refresh token is likewise stored as received.
                            reply.setRefreshToken(xpp.nextText());
                        }else if(name.equalsIgnoreCase("refreshTokenExpiredTime")) {
                            reply.setRefreshTokenExpiredTime(parseInt(xpp.nextText()));
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            // On any exception, the partial reply is replaced by a fresh error object. Its
            // description holds the raw input string, so the text that failed to parse travels
            // back to the caller.
            e.printStackTrace();
			reply = new AppCodeSSO();
			error = new ErrorInfo();
			error.setErrorCode("000001");
			// Because the whole reply body is copied here, the description can be as long as the
			// response.
			error.setErrorName(xmlString);
			reply.setReply(1);
			reply.setError(error);
        }

        return reply;
    }

    /**
     * Reads a sign-on reply with login name, subscriber and customer ids, and token timing fields.
     * It has the same non-null fallback as parseAppCodeSso for empty input and failures. It keeps
     * the emptiness check on resultcode and never forces the reply code to 2.
     */
    public static SignonReplyInfo parseSignonReply(String xmlString) throws IOException {

        SignonReplyInfo reply = null;
        ErrorInfo error = null;
        // The empty-input object matches parseAppCodeSso's: reply 1, code 000001 and a fixed
        // description.
        if( TextUtils.isEmpty(xmlString) ) {
        	reply = new SignonReplyInfo();
			error = new ErrorInfo();
			error.setErrorCode("000001");  //数据出错，收包为空。
			error.setErrorName("xmlString is null");
			reply.setReply(1);
			reply.setError(error);
            return reply;
        }

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            // The result is created here, and the login fields that follow are
                            // written into it.
                            reply = new SignonReplyInfo();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("loginName")) {
                            // All string fields in this method go through parseString, unlike
                            // parseAppCodeSso, which stores several of them raw.
                            reply.setLoginName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("subscriberid")) {
                            reply.setSubscriberId(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("customerId")) {
                            reply.setCustomerId(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("token")) {
                            // The token is stored after parseString conversion.
                            reply.setToken(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("tokencreatetime")) {
                            // tokencreatetime is read as long, and the two expiry values as int.
                            reply.setTokenCreateTime(parseLong(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("tokenexpiredtime")) {
                            reply.setTokenExpireTime(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("refreshToken")) {
                            reply.setRefreshToken(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("refreshTokenExpiredTime")) {
                            reply.setRefreshTokenExpiredTime(parseInt(xpp.nextText()));
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            // A failure discards any partial login data and returns the error object, with the raw
            // input as its description.
            e.printStackTrace();
			reply = new SignonReplyInfo();
			error = new ErrorInfo();
			error.setErrorCode("000001");
			error.setErrorName(xmlString);
			reply.setReply(1);
			reply.setError(error);
        }

        return reply;
    }

    /**
     * Reads a third-party OAuth login reply. Sign-on fields go into a nested SignonReplyInfo, and
     * the third-party token and user fields go onto the outer reply. Returns null for empty input
     * or on any exception.
     */
    public static ThirdAccountOauthLoginReplay parseThirdOauthLoginReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        ThirdAccountOauthLoginReplay reply = null;
        // Created only when resultcode is zero. The login tags below write into it, so those tags
        // must follow a successful resultcode.
        SignonReplyInfo signonReplyInfo = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new ThirdAccountOauthLoginReplay();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                // The code decides which object later tags need: nonzero creates
                                // the ErrorInfo, and zero creates the nested login record.
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }else if(reply.getReply() == 0){
                                    // The nested record gets reply 0 of its own and is attached at
                                    // once, so the outer reply holds it even if no login fields
                                    // follow.
                                    signonReplyInfo = new SignonReplyInfo();
                                    signonReplyInfo.setReply(0);
                                    reply.setSignonReplyInfo(signonReplyInfo);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("loginName")) {
                            // loginName, subscriberid, customerId, token and the timing tags are
                            // all written into the nested record, not into the outer reply.
                            signonReplyInfo.setLoginName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("subscriberid")) {
                            signonReplyInfo.setSubscriberId(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("customerId")) {
                            signonReplyInfo.setCustomerId(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("token")) {
                            signonReplyInfo.setToken(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("tokencreatetime")) {
                            // The creation time goes through parseLong. The two expiry values go
                            // through parseInt.
                            signonReplyInfo.setTokenCreateTime(parseLong(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("tokenexpiredtime")) {
                            signonReplyInfo.setTokenExpireTime(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("refreshToken")) {
                            signonReplyInfo.setRefreshToken(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("refreshTokenExpiredTime")) {
                            signonReplyInfo.setRefreshTokenExpiredTime(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("thirdAccessToken")) {
                            // Third-party fields sit on the outer reply, so they are kept even
                            // when the nested record was never created.
                            reply.setThirdAccessToken(xpp.nextText());
                        }else if(name.equalsIgnoreCase("thirdTokenExpireIn")) {
                            // thirdTokenExpireIn is converted to long here.
                            // parseThirdCodeLoginReply reads the same tag as int.
                            reply.setThirdTokenExpireIn(parseLong(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("thirdUserId")) {
                            // thirdUserId and thirdUserName are stored raw, without parseString.
                            reply.setThirdUserId(xpp.nextText());
                        }else if(name.equalsIgnoreCase("thirdUserName")) {
                            reply.setThirdUserName(xpp.nextText());
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            reply = null;
        }

        return reply;
    }

    /**
     * Reads a picture list: each picinfo element becomes a PicInfo with url and id, and the
     * collected list is handed to the result when piclist closes. Returns null for empty input or
     * any failure.
     */
    public static PicList parsePicList(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        PicList info = null;
        ErrorInfo error = null;
        // Holds the item being filled between a picinfo start tag and its end tag.
        PicInfo picInfo = null;
        // Created at the piclist start tag. Items are added to it, so picinfo elements are
        // expected inside piclist.
        List<PicInfo> picInfoList = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            info = new PicList();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                info.setReply(parseInt(status));
                                if(info.getReply() != 0) {
                                    error = new ErrorInfo();
                                    info.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("piclist")) {
                            // A second piclist element would start a fresh list, and items
                            // gathered before it would no longer be attached.
                            picInfoList = new ArrayList<PicInfo>();
                        }else if(name.equalsIgnoreCase("picinfo")) {
                            // Each picinfo start tag makes a new object, so every list entry is a
                            // distinct PicInfo.
                            picInfo = new PicInfo();
                        }else if(name.equalsIgnoreCase("picurl")) {
                            picInfo.setPicUrl(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("picid")) {
                            picInfo.setPicId(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            info.setSignatureVerified(parseString(xpp.nextText()));
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        // name was declared in the START_TAG case. All cases of a switch share one
                        // scope, so it is assigned here rather than declared again.
                        name = xpp.getName();
                        if(name.equalsIgnoreCase("picinfo")) {
                            // The item is added only at its end tag, after all its child fields
                            // have been read with nextText.
                            picInfoList.add(picInfo);
                        } else if (name.equalsIgnoreCase("piclist")) {
                            // The list reaches the result only when piclist closes. A reply with
                            // no piclist element leaves the result's list unset.
                            info.setPicInfoList(picInfoList);
                        }
                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            info = null;
        }

        return info;
    }

    /**
     * Reads a customer profile into one flat CustomerInfo: identity, contact, birth date, picture,
     * nickname, verification flags and register type. Returns null for empty input or any failure.
     */
    public static CustomerInfo parseCustomerInfo(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        CustomerInfo info = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            info = new CustomerInfo();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                info.setReply(parseInt(status));
                                if(info.getReply() != 0) {
                                    error = new ErrorInfo();
                                    info.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("loginname")) {
                            info.setLoginName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("devicename")) {
                            info.setDeviceName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("name")) {
                            // Tag matching ignores case, so any element named name, in any case,
                            // lands here.
                            info.setName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("sex")) {
                            // Empty sex text leaves the gender unset instead of passing empty text
                            // to parseInt. idtype and birthday below use the same guard.
                            String sex = xpp.nextText();
                            if(!SDKUtil.isEmpty(sex)) {
                                info.setGender(parseInt(sex));
                            }
                        }else if(name.equalsIgnoreCase("email")) {
                            info.setEmail(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("address")) {
                            info.setAddress(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("zipcode")) {
                            info.setZipCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("idtype")) {
                            String type = xpp.nextText();
                            if(!SDKUtil.isEmpty(type)) {
                                info.setIdType(parseInt(type));
                            }
                        }else if(name.equalsIgnoreCase("idnumber")) {
                            info.setIdNumber(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("phone")) {
                            info.setPhoneNumber(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("mobilephone")) {
                            info.setMobilePhone(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("birthday")) {
                            String birth = xpp.nextText();
                            if(!SDKUtil.isEmpty(birth)) {
                                // The birthday is kept as a long number, not as a date object.
                                info.setBirth(parseLong(birth));
                            }
                        }else if(name.equalsIgnoreCase("customerpicurl")) {
                            info.setPicUrl(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("customerpicid")) {
                            info.setPicId(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("nickname")) {
                            info.setNickName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("isusesubpin")) {
                        	// Inverted mapping: text "0" gives needOrderPassword true, and "1"
                        	// gives false. Empty text goes straight to parseInt with no guard.
                        	info.setNeedOrderPassword(parseInt(xpp.nextText())==0);
                        }else if(name.equalsIgnoreCase("emailChecked")) {
                            // Only the exact text "1" counts as verified, so "true", "0" and empty
                            // text all give false. equalsIgnoreCase makes no difference for a
                            // digit.
                            info.setEmailVerified("1".equalsIgnoreCase(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("mobilePhoneChecked")) {
                            // Same rule for the mobile flag: only "1" marks it verified.
                            info.setMobileVerified("1".equals(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("registType")) {
                            // registType goes to parseInt without an emptiness check.
                            info.setRegisterType(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            info.setSignatureVerified(parseString(xpp.nextText()));
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            info = null;
        }

        return info;
    }

    /**
     * Reads an order reply whose only payload is the orderid element, stored as the bill id.
     * Returns null for empty input or any failure.
     */
    public static BillReply parseBillReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        BillReply reply = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new BillReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("orderid")) {
                            // The server's orderid tag is what fills billId on the reply.
                            reply.setBillId(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            reply.setSignatureVerified(parseString(xpp.nextText()));
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            reply = null;
        }

        return reply;
    }

    /**
     * Reads a recharge history. num presizes the list, each recharge element becomes a ChargeInfo,
     * and the list is attached when rechargeList closes. charge doubles as a marker for whether
     * the parser is inside a recharge, which decides where errorcode goes.
     */
    public static ChargeListReply parseChargeListReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        ChargeInfo charge = null;
        List<ChargeInfo> chargeList = null;
        ChargeListReply reply = null;
        ErrorInfo error = null;
        // Defaults to 0 when num is absent or empty. It only sets the list's starting capacity,
        // never its final size.
        int chargeCount = 0;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new ChargeListReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode") && charge == null) {
                        	// Tag matching ignores case, so this branch takes errorcode only outside
                        	// a recharge; the errorCode inside each recharge goes to its own branch
                        	// below. The null check lets a successful reply
                        	// through: with no ErrorInfo the text is left unread, and the parser
                        	// passes it through the default branch.
                        	if(error!=null)
                        		error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("num")) {
                            String num = xpp.nextText();
                            if(!SDKUtil.isEmpty(num)) {
                                // num must come before rechargelist to affect the capacity. For
                                // example, num 5 gives room for 5 entries, but a sixth still fits
                                // because ArrayList grows.
                                chargeCount = parseInt(num);
                            }
                        }else if(name.equalsIgnoreCase("rechargelist")) {
                            // new ArrayList(int) throws IllegalArgumentException for a negative
                            // count, which the catch turns into a null result.
                            chargeList = new ArrayList<ChargeInfo>(chargeCount);
                        }else if(name.equalsIgnoreCase("recharge")) {
                            // Setting charge here makes the top-level errorcode branch fail its
                            // charge == null test, so errorCode elements inside a recharge reach
                            // the item's own branch.
                            charge = new ChargeInfo();
                        }else if(name.equalsIgnoreCase("transseq")) {
                            // From here to opType, the tags belong to the current recharge and
                            // write into charge.
                            charge.setTransSeq(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("subscriberid")) {
                            String subscriberId = xpp.nextText();
                            if(!SDKUtil.isEmpty(subscriberId)) {
                                charge.setSubscriberId(parseInt(subscriberId));
                            }
                        }else if(name.equalsIgnoreCase("servicenumber")) {
                            charge.setServiceNumber(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("mac")) {
                            charge.setMac(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("date")) {
                            String date = xpp.nextText();
                            if(!SDKUtil.isEmpty(date)) {
                                // The date is stored as a long charge time.
                                charge.setChargeTime(parseLong(date));
                            }
                        }else if(name.equalsIgnoreCase("channel")) {
                            String channel = xpp.nextText();
                            if(!SDKUtil.isEmpty(channel)) {
                                charge.setRechargeChannel(parseInt(channel));
                            }
                        }else if(name.equalsIgnoreCase("amount")) {
                            String amount = xpp.nextText();
                            if(!SDKUtil.isEmpty(amount)) {
                                // The amount goes through parseAmount, not parseInt. The balance
                                // and bill parsers below use the same helper for money values.
                                charge.setAmount(parseAmount(amount));
                            }
                        }else if(name.equalsIgnoreCase("type")) {
                            String type = xpp.nextText();
                            if(!SDKUtil.isEmpty(type)) {
                                charge.setType(parseInt(type));
                            }
                        }else if(name.equalsIgnoreCase("status")) {
                            // This status is the recharge's own status. The reply's code comes
                            // only from resultcode.
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                charge.setStatus(parseInt(status));
                            }
                        }else if(name.equalsIgnoreCase("errorCode")) {
                            // Reached only while charge is set, because the earlier
                            // case-insensitive errorcode test catches the tag when charge is null.
                            charge.setErrorcode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("opType")) {
                            String opType = xpp.nextText();
                            if(!SDKUtil.isEmpty(opType)) {
                                charge.setOpType(parseInt(opType));
                            }
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            reply.setSignatureVerified(parseString(xpp.nextText()));
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        // Adding the item and then clearing charge restores the top-level
                        // errorcode routing for any tag that follows the recharge.
                        if(name.equalsIgnoreCase("recharge")) {
                            chargeList.add(charge);
                            charge = null;
                        }else if(name.equalsIgnoreCase("rechargeList")) {
                            reply.setChargeList(chargeList);
                        }
                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            reply = null;
        }

        return reply;
    }

    /**
     * Reads an account balance reply: status fields plus a balance converted with parseAmount.
     * Returns null for empty input or any failure.
     */
    public static BalanceReply parseBalanceReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        BalanceReply reply = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new BalanceReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("balance")) {
                            String balance = xpp.nextText();
                            // Empty balance text leaves the balance unset rather than passing it
                            // to parseAmount.
                            if(!SDKUtil.isEmpty(balance)) {
                                reply.setBalance(parseAmount(balance));
                            }
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            reply.setSignatureVerified(parseString(xpp.nextText()));
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            reply = null;
        }

        return reply;
    }

    /**
     * Reads whether an order password is valid. The result object is named status, and the
     * resultcode text is held in a local named reply. Returns null for empty input or any failure.
     */
    public static OrderPasswordStatus parseOrderPasswordStatus(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        OrderPasswordStatus status = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            status = new OrderPasswordStatus();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            // Here reply is the raw resultcode text, not a reply object.
                            String reply = xpp.nextText();
                            if(!SDKUtil.isEmpty(reply)) {
                                status.setReply(parseInt(reply));
                                if(status.getReply() != 0) {
                                    error = new ErrorInfo();
                                    status.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("isValid")) {
                            // The isValid text becomes the integer status; empty text leaves it
                            // unset.
                            String isValid = xpp.nextText();
                            if(!SDKUtil.isEmpty(isValid)) {
                                status.setStatus(parseInt(isValid));
                            }
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            status.setSignatureVerified(parseString(xpp.nextText()));
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            status = null;
        }

        return status;
    }

    /**
     * Reads a list of bill cycles. num presizes the list, each billSimpleInfo becomes a
     * BillCycleInfo, and billList's end tag hands the list to the reply. Returns null for empty
     * input or any failure.
     */
    public static BillListReply parseBillListReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        BillListReply reply = null;
        ErrorInfo error = null;
        BillCycleInfo cycle = null;
        List<BillCycleInfo> cycleList = null;
        // Used only as the list's starting capacity. A billList that arrives before num gets
        // capacity 0 and still grows as needed.
        int chargeCount = 0;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new BillListReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("num")) {
                            String num = xpp.nextText();
                            if(!SDKUtil.isEmpty(num)) {
                                chargeCount = parseInt(num);
                            }
                        }else if(name.equalsIgnoreCase("billList")) {
                            cycleList = new ArrayList<BillCycleInfo>(chargeCount);
                        }else if(name.equalsIgnoreCase("billSimpleInfo")) {
                            // Each billSimpleInfo start tag creates a fresh cycle, so entries are
                            // distinct objects.
                            cycle = new BillCycleInfo();
                        }else if(name.equalsIgnoreCase("bcc")) {
                            // bcc, bcsd, bced and dd go through parseLong, and ar, ad, awo and lwo
                            // through parseAmount. Each skips empty text.
                            String bcc = xpp.nextText();
                            if(!SDKUtil.isEmpty(bcc)) {
                                cycle.setBcCode(parseLong(bcc));
                            }
                        }else if(name.equalsIgnoreCase("bcsd")) {
                            String bcsd = xpp.nextText();
                            if(!SDKUtil.isEmpty(bcsd)) {
                                cycle.setBcStartDate(parseLong(bcsd));
                            }
                        }else if(name.equalsIgnoreCase("bced")) {
                            String bced = xpp.nextText();
                            if(!SDKUtil.isEmpty(bced)) {
                                cycle.setBcEndDate(parseLong(bced));
                            }
                        }else if(name.equalsIgnoreCase("ar")) {
                            String ar = xpp.nextText();
                            if(!SDKUtil.isEmpty(ar)) {
                                cycle.setAr(parseAmount(ar));
                            }
                        }else if(name.equalsIgnoreCase("ad")) {
                            String ad = xpp.nextText();
                            if(!SDKUtil.isEmpty(ad)) {
                                cycle.setAd(parseAmount(ad));
                            }
                        }else if(name.equalsIgnoreCase("awo")) {
                            String awo = xpp.nextText();
                            if(!SDKUtil.isEmpty(awo)) {
                                cycle.setAwo(parseAmount(awo));
                            }
                        }else if(name.equalsIgnoreCase("lwo")) {
                            String lwo = xpp.nextText();
                            if(!SDKUtil.isEmpty(lwo)) {
                                cycle.setLwo(parseAmount(lwo));
                            }
                        }else if(name.equalsIgnoreCase("dd")) {
                            String dd = xpp.nextText();
                            if(!SDKUtil.isEmpty(dd)) {
                                cycle.setDd(parseLong(dd));
                            }
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            reply.setSignatureVerified(parseString(xpp.nextText()));
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        if(name.equalsIgnoreCase("billSimpleInfo")) {
                            // The cycle is added at its end tag, once all its fields have been
                            // read.
                            cycleList.add(cycle);
                        }else if(name.equalsIgnoreCase("billList")) {
                            // The reply's list stays unset unless a billList end tag arrives.
                            reply.setBillList(cycleList);
                        }
                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            reply = null;
        }

        return reply;
    }

    /**
     * Reads the subscription lines of one bill. Each billDetailSubscriptionInfo becomes a BCDetail
     * with device, object, type, price and order date, and billDetailList's end tag attaches the
     * list. Returns null for empty input or any failure.
     */
    public static BillDetailReply parseBillDetailReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        BillDetailReply reply = null;
        ErrorInfo error = null;
        BCDetail detail = null;
        List<BCDetail> detailList = null;
        int chargeCount = 0;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new BillDetailReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("num")) {
                            String num = xpp.nextText();
                            if(!SDKUtil.isEmpty(num)) {
                                chargeCount = parseInt(num);
                            }
                        }else if(name.equalsIgnoreCase("billDetailList")) {
                            // num sets only the starting capacity, as in parseChargeListReply.
                            detailList = new ArrayList<BCDetail>(chargeCount);
                        }else if(name.equalsIgnoreCase("billDetailSubscriptionInfo")) {
                            // All field tags below write into this object, so they are expected
                            // inside a billDetailSubscriptionInfo element.
                            detail = new BCDetail();
                        }else if(name.equalsIgnoreCase("subscriberId")) {
                            String subscriberId = xpp.nextText();
                            if(!SDKUtil.isEmpty(subscriberId)) {
                                detail.setSubscriberId(parseInt(subscriberId));
                            }
                        }else if(name.equalsIgnoreCase("serviceNumber")) {
                            detail.setServiceNumber(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("mac")) {
                            detail.setMac(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("deviceCode")) {
                            detail.setDeviceCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("id")) {
                            // The id tag becomes the object id as a long, although the local is
                            // named orderId.
                            String orderId = xpp.nextText();
                            if(!SDKUtil.isEmpty(orderId)) {
                                detail.setObjectId(parseLong(orderId));
                            }
                        }else if(name.equalsIgnoreCase("name")) {
                            detail.setObjectName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("type")) {
                            // The order type is kept as text, not converted to a number.
                            detail.setOrderType(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("price")) {
                            String price = xpp.nextText();
                            if(!SDKUtil.isEmpty(price)) {
                                detail.setPrice(parseAmount(price));
                            }
                        }else if(name.equalsIgnoreCase("pd")) {
                            // pd fills the order date as a long; empty text leaves it unset.
                            String orderDate = xpp.nextText();
                            if(!SDKUtil.isEmpty(orderDate)) {
                                detail.setOrderDate(parseLong(orderDate));
                            }
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            reply.setSignatureVerified(parseString(xpp.nextText()));
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        if(name.equalsIgnoreCase("billDetailSubscriptionInfo")) {
                            detailList.add(detail);
                        }else if(name.equalsIgnoreCase("billDetailList")) {
                            reply.setDetail(detailList);
                        }
                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            reply = null;
        }

        return reply;
    }

    /**
     * Reads consumption detail entries. The tag names are matched exactly as the server spells
     * them, consuption included. Each consuptionDetailInfo becomes a ConsumptionDetail, and the
     * list is attached when its list element closes. Returns null for empty input or any failure.
     */
    public static ConsumptionDetailReply parseConsumptionDetailReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        ConsumptionDetailReply reply = null;
        ErrorInfo error = null;
        ConsumptionDetail detail = null;
        List<ConsumptionDetail> detailList = null;
        int chargeCount = 0;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new ConsumptionDetailReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("num")) {
                            String num = xpp.nextText();
                            if(!SDKUtil.isEmpty(num)) {
                                chargeCount = parseInt(num);
                            }
                        }else if(name.equalsIgnoreCase("consuptionDetailInfoList")) {
                            detailList = new ArrayList<ConsumptionDetail>(chargeCount);
                        }else if(name.equalsIgnoreCase("consuptionDetailInfo")) {
                            detail = new ConsumptionDetail();
                        }else if(name.equalsIgnoreCase("subscriberId")) {
                            String subscriberId = xpp.nextText();
                            if(!SDKUtil.isEmpty(subscriberId)) {
                                detail.setSubscriberId(parseInt(subscriberId));
                            }
                        }else if(name.equalsIgnoreCase("name")) {
                            // name fills the object name; consuptionContent fills the content.
                            detail.setObjectName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("consuptionContent")) {
                            detail.setContent(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("price")) {
                            String price = xpp.nextText();
                            if(!SDKUtil.isEmpty(price)) {
                                detail.setPrice(parseAmount(price));
                            }
                        }else if(name.equalsIgnoreCase("kind")) {
                            // kind goes to parseInt with no emptiness check, unlike the
                            // neighbouring fields.
                            detail.setType(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("consuptionDate")) {
                            String consumeDate = xpp.nextText();
                            if(!SDKUtil.isEmpty(consumeDate)) {
                                // The date is kept as a long.
                                detail.setDate(parseLong(consumeDate));
                            }
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            reply.setSignatureVerified(parseString(xpp.nextText()));
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        // Each entry is added when its element closes; the list is handed over
                        // when the list element closes.
                        if(name.equalsIgnoreCase("consuptionDetailInfo")) {
                            detailList.add(detail);
                        }else if(name.equalsIgnoreCase("consuptionDetailInfoList")) {
                            reply.setDetailList(detailList);
                        }
                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            reply = null;
        }

        return reply;
    }

    /**
     * Reads the status of micro-blog bindings. mblognum presizes the list, each mblog becomes a
     * BlogInfo with id, name, icon, sequence, bind status and upload limits, and mbloglist's end
     * tag attaches the list. Returns null for empty input or any failure.
     */
    public static BlogStatusReply parseBlogStatusReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        BlogStatusReply reply = null;
        ErrorInfo error = null;
        BlogInfo blog = null;
        List<BlogInfo> blogList = null;
        int chargeCount = 0;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new BlogStatusReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("mbloglist")) {
                            // Uses whatever count was read so far. If mblognum comes after
                            // mbloglist, the capacity is 0 and the list simply grows.
                            blogList = new ArrayList<BlogInfo>(chargeCount);
                        }else if(name.equalsIgnoreCase("mblognum")) {
                            String num = xpp.nextText();
                            if(!SDKUtil.isEmpty(num)) {
                                chargeCount = parseInt(num);
                            }
                        }else if(name.equalsIgnoreCase("mblog")) {
                            blog = new BlogInfo();
                        }else if(name.equalsIgnoreCase("mblogid")) {
                            String subscriberId = xpp.nextText();
                            if(!SDKUtil.isEmpty(subscriberId)) {
                                // mblogid goes to parseInt; the local's name, subscriberId, plays
                                // no part.
                                blog.setBlogId(parseInt(subscriberId));
                            }
                        }else if(name.equalsIgnoreCase("mblogname")) {
                            blog.setBlogName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("mblogicon")) {
                            blog.setBlogIcon(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("mblogseq")) {
                            String blogSeq = xpp.nextText();
                            if(!SDKUtil.isEmpty(blogSeq)) {
                                blog.setBlogSeq(parseInt(blogSeq));
                            }
                        }else if(name.equalsIgnoreCase("isbind")) {
                            // isbind fills the blog's status as an integer.
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                blog.setStatus(parseInt(status));
                            }
                        }else if(name.equalsIgnoreCase("uploadFileMaxSize")) {
                            // uploadFileMaxSize becomes the file limit as an int.
                            String fileSize = xpp.nextText();
                            if(!SDKUtil.isEmpty(fileSize)) {
                                blog.setFileLimit(parseInt(fileSize));
                            }
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            reply.setSignatureVerified(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("uploadFileType")) {
                            String fileTypes = xpp.nextText();
                            if(!SDKUtil.isEmpty(fileTypes)) {
                                // The type list is split on commas with no trimming. "jpg,png"
                                // gives ["jpg", "png"], "jpg, png" gives ["jpg", " png"], and a
                                // trailing comma is dropped because split removes trailing empty
                                // strings.
                                blog.setFileTypes(fileTypes.split(","));
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        if(name.equalsIgnoreCase("mblog")) {
                            // Each blog is added when mblog closes, after its fields and file
                            // types are set.
                            blogList.add(blog);
                        }else if(name.equalsIgnoreCase("mbloglist")) {
                            reply.setBlogList(blogList);
                        }
                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            reply = null;
        }

        return reply;
    }

    /**
     * Reads a reply carrying a uri plus a request token and request secret, all converted with
     * parseString. Returns null for empty input or any failure.
     */
    public static GetUriReply parseGetUriReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        GetUriReply reply = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new GetUriReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("uri")) {
                            // uri, requesttoken and requestsecret are each stored on the reply
                            // independently, in whatever order they arrive.
                            reply.setUri(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("requesttoken")) {
                            reply.setReqToken(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("requestsecret")) {
                            reply.setReqSecret(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            reply.setSignatureVerified(parseString(xpp.nextText()));
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            reply = null;
        }

        return reply;
    }

    /**
     * Reads a reply whose payload is a single userName element, stored as the reply's result
     * string. Returns null for empty input or any failure.
     */
    public static StringReply parseStringReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        StringReply reply = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new StringReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            // The text goes to parseInt without an emptiness check, and an
                            // ErrorInfo is created for any nonzero result.
                            reply.setReply(parseInt(xpp.nextText()));
                            if(reply.getReply() != 0) {
                                error = new ErrorInfo();
                                reply.setError(error);
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            reply.setSignatureVerified(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("userName")) {
                            // The userName text is stored raw as the result.
                            reply.setResult(xpp.nextText());
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            reply = null;
        }

        return reply;
    }

    /**
     * Reads contact details: email, mobile phone, account type and the two verification flags.
     * Returns null for empty input or any failure.
     */
    public static ContactInfo parseContactInfo(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        ContactInfo info = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            info = new ContactInfo();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            info.setReply(parseInt(xpp.nextText()));
                            if(info.getReply() != 0) {
                                error = new ErrorInfo();
                                info.setError(error);
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("email")) {
                            // email and mobilePhone are stored raw, without parseString.
                            info.setEmail(xpp.nextText());
                        }else if(name.equalsIgnoreCase("mobilePhone")) {
                            info.setMobilePhone(xpp.nextText());
                        }else if(name.equalsIgnoreCase("accountType")) {
                            info.setAccountType(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("emailChecked")) {
                            // Only the exact text "1" marks the email as verified.
                            info.setEmailVerified("1".equals(xpp.nextText()));
                        }else if(name.equals("mobilePhoneChecked")) {
                            info.setMobileVerified("1".equals(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            info.setSignatureVerified(parseString(xpp.nextText()));
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            info = null;
        }

        return info;
    }

    /**
     * Reads third-party binder accounts into the same BlogStatusReply and BlogInfo types the
     * micro-blog parser uses, mapping binder tags onto the blog fields. binderNum presizes the
     * list, each binderInfo becomes one entry, and binderInfoList's end tag attaches the list.
     * Returns null for empty input or any failure.
     */
    public static BlogStatusReply parseBinderStatusReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        BlogStatusReply reply = null;
        ErrorInfo error = null;
        BlogInfo blog = null;
        List<BlogInfo> blogList = null;
        int binderCount = 0;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new BlogStatusReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            reply.setReply(parseInt(xpp.nextText()));
                            if(reply.getReply() != 0) {
                                error = new ErrorInfo();
                                reply.setError(error);
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("binderNum")) {
                            // There is no emptiness check here. The count sets only the starting
                            // capacity of the list created at binderInfoList.
                            binderCount = parseInt(xpp.nextText());
                        }else if(name.equalsIgnoreCase("binderInfoList")) {
                            blogList = new ArrayList<BlogInfo>(binderCount);
                        }else if(name.equalsIgnoreCase("binderInfo")) {
                            blog = new BlogInfo();
                        }else if(name.equalsIgnoreCase("binderId")) {
                            // binderId, binderName and binderIcon fill the blog id, name and icon
                            // fields.
                            blog.setBlogId(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("binderName")) {
                            blog.setBlogName(xpp.nextText());
                        }else if(name.equalsIgnoreCase("binderIcon")) {
                            blog.setBlogIcon(xpp.nextText());
                        }else if(name.equalsIgnoreCase("binderLoginIcon")) {
                            // The login icon goes into the blog button field.
                            blog.setBlogButton(xpp.nextText());
                        }else if(name.equalsIgnoreCase("binderSeq")) {
                            blog.setBlogSeq(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("status")) {
                            // This status belongs to the binder entry; the reply code comes from
                            // resultcode alone.
                            blog.setStatus(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("userName")) {
                            blog.setUserName(xpp.nextText());
                        }else if(name.equalsIgnoreCase("socialIcon")) {
                            blog.setSocialIcon(xpp.nextText());
                        } else if (name.equalsIgnoreCase("canLike")) {
                            // canLike and supportRecoSnVideoFlag become booleans that are true
                            // only for the text "1".
                            blog.setCanLike("1".equalsIgnoreCase(xpp.nextText()));
                        } else if (name.equalsIgnoreCase("supportRecoSnVideoFlag")) {
                            blog.setRecommendVideoSupport("1".equalsIgnoreCase(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            reply.setSignatureVerified(parseString(xpp.nextText()));
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        // The entry joins the list when binderInfo closes.
                        if(name.equalsIgnoreCase("binderInfo")) {
                            blogList.add(blog);
                        }else if(name.equalsIgnoreCase("binderInfoList")) {
                            reply.setBlogList(blogList);
                        }
                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            reply = null;
        }

        return reply;
    }

    /**
     * Reads the access data for a linked social account: access token, expiry, user id and name,
     * an extra info string, the bound customer id and a display name. Returns null for empty input
     * or any failure.
     */
    public static BlogAccessInfo parseBlogAccessInfo(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        BlogAccessInfo info = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            info = new BlogAccessInfo();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            info.setReply(parseInt(xpp.nextText()));
                            if(info.getReply() != 0) {
                                error = new ErrorInfo();
                                info.setError(error);
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("accessToken")) {
                            info.setAccessToken(xpp.nextText());
                        }else if(name.equalsIgnoreCase("expireIn")) {
                            // expireIn is converted to long, and bindCustomerId to int.
                            info.setExpireIn(parseLong(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("userId")) {
                            info.setUserId(xpp.nextText());
                        }else if(name.equalsIgnoreCase("userName")) {
                            info.setUserName(xpp.nextText());
                        }else if(name.equalsIgnoreCase("snsInfoEx")) {
                            info.setSnsInfoEx(xpp.nextText());
                        }else if(name.equalsIgnoreCase("bindCustomerId")) {
                            info.setBindCustomer(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("showName")) {
                            // The showName tag fills the name field.
                            info.setName(xpp.nextText());
                        }else if(name.equalsIgnoreCase("signatureServer")) {
                            info.setSignatureVerified(parseString(xpp.nextText()));
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            info = null;
        }

        return info;
    }

    /**
     * Reads a user's score and level: level number and name, total, used and rest scores, and the
     * next level's score and name. Returns null for empty input or any failure.
     */
    public static UserScoreInfo parseUserScoreInfo(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        UserScoreInfo info = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            info = new UserScoreInfo();
                        }else if(name.equalsIgnoreCase("resultCode")) {
                            // Unlike most parsers here, the nonzero test sits outside the
                            // emptiness check. An empty resultcode still leads to the test, which
                            // then sees whatever reply code the new object already held.
                            String reply = xpp.nextText();
                            if(!SDKUtil.isEmpty(reply)) {
                                info.setReply(parseInt(reply));
                            }
                            if(info.getReply() != 0) {
                                error = new ErrorInfo();
                                info.setError(error);
                            }
                        }else if(name.equalsIgnoreCase("errorCode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("level")) {
                            String level = xpp.nextText();
                            if(!SDKUtil.isEmpty(level)) {
                                // Each numeric score field skips empty text, so it keeps its prior
                                // value instead of reaching parseInt.
                                info.setLevel(parseInt(level));
                            }
                        }else if(name.equalsIgnoreCase("levelName")) {
                            info.setLevelName(xpp.nextText());
                        }else if(name.equalsIgnoreCase("totalScore")) {
                            String totalScore = xpp.nextText();
                            if(!SDKUtil.isEmpty(totalScore)) {
                                info.setTotalScore(parseInt(totalScore));
                            }
                        }else if(name.equalsIgnoreCase("usedScore")) {
                            String usedScore = xpp.nextText();
                            if(!SDKUtil.isEmpty(usedScore)) {
                                info.setUsedScore(parseInt(usedScore));
                            }
                        }else if(name.equalsIgnoreCase("restScore")) {
                            String restScore = xpp.nextText();
                            if(!SDKUtil.isEmpty(restScore)) {
                                info.setRestScore(parseInt(restScore));
                            }
                        }else if(name.equalsIgnoreCase("nextLevelScore")) {
                            String nextLevelScore = xpp.nextText();
                            if(!SDKUtil.isEmpty(nextLevelScore)) {
                                info.setNextLevelScore(parseInt(nextLevelScore));
                            }
                        }else if(name.equalsIgnoreCase("nextLevelName")) {
                            String nextLevelName = xpp.nextText();
                            if(!SDKUtil.isEmpty(nextLevelName)) {
                                // Empty text leaves the next level name unset, while levelName
                                // above stores even empty text.
                                info.setNextLevelName(nextLevelName);
                            }
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            info = null;
        }

        return info;
    }

    /**
     * Reads a status reply with a free-text desc element. Returns null for empty input or any
     * failure.
     */
    public static ReplyInfo parseDescReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        ReplyInfo info = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            info = new ReplyInfo();
                        }else if(name.equalsIgnoreCase("resultCode")) {
                            // As in parseUserScoreInfo, the nonzero test runs even when the text
                            // is empty.
                            String reply = xpp.nextText();
                            if(!SDKUtil.isEmpty(reply)) {
                                info.setReply(parseInt(reply));
                            }
                            if(info.getReply() != 0) {
                                error = new ErrorInfo();
                                info.setError(error);
                            }
                        }else if(name.equalsIgnoreCase("errorCode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("desc")) {
                            // The description is stored raw.
                            info.setDesc(xpp.nextText());
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            info = null;
        }

        return info;
    }

    /**
     * Reads a binding rule: a description and a first-registration gift value. Returns null for
     * empty input or any failure.
     */
    public static BindRule parseBindRule(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        BindRule rule = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            rule = new BindRule();
                        }else if(name.equalsIgnoreCase("resultCode")) {
                            // The ErrorInfo decision here also runs after empty text, using the
                            // rule's existing reply code.
                            String reply = xpp.nextText();
                            if(!SDKUtil.isEmpty(reply)) {
                                rule.setReply(parseInt(reply));
                            }
                            if(rule.getReply() != 0) {
                                error = new ErrorInfo();
                                rule.setError(error);
                            }
                        }else if(name.equalsIgnoreCase("errorCode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("ruleDesc")) {
                            rule.setRuleDesc(xpp.nextText());
                        }else if(name.equalsIgnoreCase("firstRegGift")) {
                            String firstRegGift = xpp.nextText();
                            if(!SDKUtil.isEmpty(firstRegGift)) {
                                // An empty firstRegGift leaves the gift unset.
                                rule.setFirstRegGift(parseInt(firstRegGift));
                            }
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            rule = null;
        }

        return rule;
    }
    
   //Json解析
    public static ReplyInfo parseJsonReply(String jsonString) throws IOException {
    	// Reads a JSON status reply shaped like {"response": {...}}. Returns null for null or
    	// empty input, and null when the JSON is malformed or lacks a response object.
    	ReplyInfo reply = null;
    	ErrorInfo error = null;    	
    	try {
    		// SDKUtil.isEmpty decides whether parsing happens at all; when it says empty, reply
    		// stays null.
    		if(!SDKUtil.isEmpty(jsonString)){
	    		reply = new ReplyInfo();
	    		// getJSONObject throws JSONException when there is no "response" object, and the
	    		// catch below then returns null.
	    		JSONObject json = new JSONObject(jsonString).getJSONObject("response");
	    		// optInt returns 0 when resultCode is missing or not numeric, so such replies read
	    		// as code 0.
	    		reply.setReply(json.optInt("resultCode"));
	    		// optString returns an empty string for a missing key. An ErrorInfo is therefore
	    		// created only when errorCode has text, and a nonzero resultCode alone adds none,
	    		// unlike the XML parsers.
	    		if(SDKUtil.isEmpty(json.optString("errorCode"))==false){
	    			error = new ErrorInfo();
	    			error.setErrorCode(json.optString("errorCode"));
	    			// JSON keys are case-sensitive. This reads errorDesc, while the list parsers
	    			// further down read errordesc.
	    			error.setErrorName(json.optString("errorDesc"));
	    			reply.setError(error);
	    		}
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
			reply = null;
		}

    	
        return reply;
    }
    
  //Json解析，含备份状态
    public static ReplyInfo parseJsonBackupReply(String jsonString) throws IOException {
    	// Same as parseJsonReply, plus a backup flag that is read only when the reply carries no
    	// error code.
    	ReplyInfo reply = null;
    	ErrorInfo error = null;    	
    	try {
    		if(!SDKUtil.isEmpty(jsonString)){
	    		reply = new ReplyInfo();
	    		JSONObject json = new JSONObject(jsonString).getJSONObject("response");
	    		reply.setReply(json.optInt("resultCode"));
	    		// When errorCode has text, the error is recorded and backupFlag is not read.
	    		// Otherwise the flag comes from optInt, which yields 0 if the key is missing.
	    		if(SDKUtil.isEmpty(json.optString("errorCode"))==false){
	    			error = new ErrorInfo();
	    			error.setErrorCode(json.optString("errorCode"));
	    			error.setErrorName(json.optString("errorDesc"));
	    			reply.setError(error);
	    		}else
	    			reply.setFlag(json.optInt("backupFlag"));
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
			reply = null;
		}

    	
        return reply;
    }
    
    /**
     * Reads a reply carrying a user key and token for a bound service account, both converted with
     * parseString. Returns null for empty input or any failure.
     */
    public static WasuBindInfoReply parseWasuBindInfoReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        WasuBindInfoReply reply = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new WasuBindInfoReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                          String status = xpp.nextText();
                          if(!SDKUtil.isEmpty(status)) {
                              reply.setReply(parseInt(status));
                              if(reply.getReply() != 0) {
                                  error = new ErrorInfo();
                                  reply.setError(error);
                              }
                          }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("wasuUserKey")) {
                            // wasuUserKey and wasuToken are stored independently, so a reply may
                            // fill either one without the other.
                            reply.setWasuUserKey(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("wasuToken")) {
                            reply.setWasuToken(parseString(xpp.nextText()));
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            reply = null;
        }

        return reply;
    }
    
    /**
     * Reads third-party binding details: the third-party user id and access token. Returns null
     * for empty input or any failure.
     */
    public static ThirdBindInfoReplay parseThirdBindInfoReply(String xmlString) throws IOException {

        if( TextUtils.isEmpty(xmlString) ) {
          return null;
        }

        ThirdBindInfoReplay reply = null;
        ErrorInfo error = null;

        try {
          XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
          factory.setNamespaceAware(true);
          XmlPullParser xpp = factory.newPullParser();

          xpp.setInput(new StringReader(xmlString));
          int eventType = xpp.getEventType();
          while (eventType != XmlPullParser.END_DOCUMENT) {

              switch (eventType) {
                  case XmlPullParser.START_DOCUMENT:
                      break;

                  case XmlPullParser.START_TAG:
                      String name = xpp.getName();
                      if(name.equalsIgnoreCase("response")) {
                          reply = new ThirdBindInfoReplay();
                      }else if(name.equalsIgnoreCase("resultcode")) {
                          String status = xpp.nextText();
                        if(!SDKUtil.isEmpty(status)) {
                            reply.setReply(parseInt(status));
                            if(reply.getReply() != 0) {
                                error = new ErrorInfo();
                                reply.setError(error);
                            }
                        }
                      }else if(name.equalsIgnoreCase("errorcode")) {
                          error.setErrorCode(parseString(xpp.nextText()));
                      }else if(name.equalsIgnoreCase("errordesc")) {
                          error.setErrorName(parseString(xpp.nextText()));
                      }else if(name.equalsIgnoreCase("thirdUserId")) {
                          // Both values go through parseString before being stored.
                          reply.setThirdUserId(parseString(xpp.nextText()));
                      }else if(name.equalsIgnoreCase("thirdAccessToken")) {
                        reply.setThirdAccessToken(parseString(xpp.nextText()));
                      }
                      break;

                  default:
              }

              eventType = xpp.next();
          }
        }catch(Exception e) {
            e.printStackTrace();
            reply = null;
        }

        return reply;
    }
    
    /**
     * Reads a coupon list. Each couponInfo becomes a CouponInfo, and an optional nested
     * startupInfo becomes a StartupInfo attached to its coupon. Entries are added at couponInfo's
     * end tag, and the list is attached at couponList's end tag. Returns null for empty input or
     * any failure.
     */
    public static CouponInfoList parseCouponInfoList(String xmlString) throws IOException{
    	if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

    	CouponInfoList info = null;
    	CouponInfo couponInfo = null;
    	List<CouponInfo> couponList = null;
    	// Kept across coupons and not cleared. It is attached only when a startupInfo end tag
    	// arrives, so a coupon without that element gets no startup info from an earlier coupon.
    	StartupInfo startupInfo = null;
        ErrorInfo error = null;
        
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            info = new CouponInfoList();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                              info.setReply(parseInt(status));
                              if(info.getReply() != 0) {
                                  error = new ErrorInfo();
                                  info.setError(error);
                              }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                          error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                          error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("couponCount")) {
                            // couponCount is stored on the result; it does not size the list.
                            info.setCouponCount(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("couponList")) {
                            // Created with default capacity, since no count is read before it.
                            couponList = new ArrayList<CouponInfo>();
                        }else if(name.equalsIgnoreCase("couponInfo")) {
                            couponInfo = new CouponInfo();
                        }else if(name.equalsIgnoreCase("couponStatus")) {
                            // couponStatus and couponValue go through parseInt, and the text
                            // fields go through parseString.
                            couponInfo.setCouponStatus(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("couponValue")) {
                            couponInfo.setCouponValue(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("couponUseDesc")) {
                            couponInfo.setCouponUseDesc(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("couponUseRangeDesc")) {
                            couponInfo.setCouponUseRangeDesc(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("validStartDate")) {
                            // The validity dates are kept as strings, not converted to numbers.
                            couponInfo.setValidStartDate(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("validEndDate")) {
                            couponInfo.setValidEndDate(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("portUrl")) {
                            couponInfo.setPortUrl(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("landUrl")) {
                            couponInfo.setLandUrl(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("startupInfo")) {
                            // The startup fields below write into this object, so they must sit
                            // inside a startupInfo element.
                            startupInfo = new StartupInfo();
                        }else if(name.equalsIgnoreCase("packageName")) {
                            startupInfo.setPackageName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("startupType")) {
                            startupInfo.setStartupType(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("startupCommand")) {
                            startupInfo.setStartupCommand(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("startupUrl")) {
                            startupInfo.setStartupUrl(parseString(xpp.nextText()));
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        // The nested startupInfo closes before its couponInfo, so the startup data
                        // is attached before the coupon joins the list.
                        if(name.equalsIgnoreCase("startupInfo")) {
                        	couponInfo.setStartupInfo(startupInfo);
                        }else if(name.equalsIgnoreCase("couponInfo")) {
                            couponList.add(couponInfo);
                        }else if(name.equalsIgnoreCase("couponList")) {
                            // Hands the finished list to the result.
                            info.setCouponList(couponList);
                        }
                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            info = null;
        }

        return info;
    }
 
    /**
     * Reads coupon counters: the current maximum id and the count of new coupons. Returns null for
     * empty input or any failure.
     */
    public static CouponCountInfo parseCouponCountInfo(String xmlString) throws IOException{
    	if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

    	CouponCountInfo info = null;
        ErrorInfo error = null;
        
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                    	String name = xpp.getName();
                    	if(name.equalsIgnoreCase("response")) {
                    		info = new CouponCountInfo();
                    	} else if(name.equalsIgnoreCase("resultcode")) {
                    		String status = xpp.nextText();
                    		if(!SDKUtil.isEmpty(status)) {
                    			info.setReply(parseInt(status));
                    			if(info.getReply() != 0) {
                    				error = new ErrorInfo();
                    				info.setError(error);
                    			}
                    		}
                    	}else if(name.equalsIgnoreCase("errorcode")) {
                    		error.setErrorCode(parseString(xpp.nextText()));
                    	}else if(name.equalsIgnoreCase("errordesc")) {
                    		error.setErrorName(parseString(xpp.nextText()));
                    	}else if(name.equalsIgnoreCase("curMaxId")) {
                    		// An empty element leaves the id unset. Non-numeric text throws
                    		// NumberFormatException from Long.parseLong, and the catch turns
                    		// the whole result into null, not just this field.
                    		String curMaxId = xpp.nextText();
                    		if(!SDKUtil.isEmpty(curMaxId)) {
                    			info.setCurMaxId(Long.parseLong(curMaxId));
                    		}
                    	}else if(name.equalsIgnoreCase("newCount")) {
                    		// newCount goes to parseInt without an emptiness check.
                    		info.setNewCount(parseInt(xpp.nextText()));
                    	}
                    	break;

                    // End tags are read but need no action, since this reply has no lists.
                    case XmlPullParser.END_TAG:
                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            info = null;
        }

        return info;
    }
    
    /**
     * Reads a JSON list of consumption records. The response object gives the result code and any
     * error; otherwise each object in consumeFlowList becomes a ConsumeFlowInfo. Returns null for
     * empty or malformed input.
     */
    public static ConsumeFlowList parseConsumeFlowList(String jsonString) throws IOException {
    	ConsumeFlowList flowList = null;
    	ErrorInfo error = null;    	
    	try {
    		if(!SDKUtil.isEmpty(jsonString)){
	    		flowList = new ConsumeFlowList();
	    		JSONObject json = new JSONObject(jsonString).getJSONObject("response");
	    		flowList.setResultCode(json.optInt("resultCode"));
	    		if(SDKUtil.isEmpty(json.optString("errorCode"))==false){
	    			error = new ErrorInfo();
	    			error.setErrorCode(json.optString("errorCode"));
	    			// This list parser reads the lowercase key errordesc.
	    			error.setErrorName(json.optString("errordesc"));
	    			flowList.setError(error);
	    			// With an error present, the method returns at once and no list is attached.
	    			return flowList;
	    		}
	    		// optJSONArray returns null when the key is missing or holds something other than
	    		// an array.
	    		JSONArray consumeFlowInfos = json.optJSONArray("consumeFlowList");
	    		// An empty or missing array leaves the list unset rather than attaching an empty
	    		// list.
	    		if(consumeFlowInfos!=null && consumeFlowInfos.length()>0){
	    			List<ConsumeFlowInfo> list = new ArrayList<ConsumeFlowInfo>();
	    			for(int i=0; i<consumeFlowInfos.length(); i++){
	    				// optJSONObject returns null for entries that are not objects, and those
	    				// are skipped. For example, [obj, 5, obj] yields a list of two.
	    				JSONObject consumeFlowInfo = consumeFlowInfos.optJSONObject(i);
	    				if(consumeFlowInfo!=null){
		    				ConsumeFlowInfo consumeFlow = new ConsumeFlowInfo();
		    				// Missing int keys become 0 and missing string keys become empty
		    				// strings, so each record is fully populated with defaults.
		    				consumeFlow.setProductCode(consumeFlowInfo.optInt("productCode"));
		    				consumeFlow.setUserType(consumeFlowInfo.optInt("userType"));
		    				consumeFlow.setUserId(consumeFlowInfo.optString("userId"));
		    				consumeFlow.setOrderId(consumeFlowInfo.optString("orderId"));
		    				consumeFlow.setOrderTitle(consumeFlowInfo.optString("orderTitle"));
		    				consumeFlow.setOrderDesc(consumeFlowInfo.optString("orderDesc"));
		    				consumeFlow.setOrderPayType(consumeFlowInfo.optInt("orderPayType"));
		    				// The amount and date are kept as strings exactly as the JSON holds
		    				// them.
		    				consumeFlow.setOrderAmount(consumeFlowInfo.optString("orderAmount"));
		    				consumeFlow.setOrderDate(consumeFlowInfo.optString("orderDate"));
		    				consumeFlow.setOrderExtendInfo(consumeFlowInfo.optString("orderExtendInfo"));
		    				consumeFlow.setOrderStatusInfo(consumeFlowInfo.optString("orderStatusInfo"));
		    				consumeFlow.setMainButtonInfo(consumeFlowInfo.optString("mainButtonInfo"));
		    				consumeFlow.setSubButtonInfo(consumeFlowInfo.optString("subButtonInfo"));
		    				consumeFlow.setOrderRefNo(consumeFlowInfo.optString("orderRefNo"));
		    				consumeFlow.setPackageName(consumeFlowInfo.optString("packageName"));
		    				consumeFlow.setImgUrl(consumeFlowInfo.optString("imgUrl"));
		    				list.add(consumeFlow);
	    				}
	    			}
	    			flowList.setConsumeFlowList(list);
	    		}
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
			flowList = null;
		}

    	
        return flowList;
    }
    
    /**
     * Reads a JSON list of pinned messages. The response object gives the result code and any
     * error; otherwise each object in topInfoList becomes a TopInfo. Returns null for empty or
     * malformed input.
     */
    public static TopInfoList parseTopInfoList(String jsonString) throws IOException {
    	TopInfoList infoList = null;
    	ErrorInfo error = null;    	
    	try {
    		if(!SDKUtil.isEmpty(jsonString)){
	    		infoList = new TopInfoList();
	    		JSONObject json = new JSONObject(jsonString).getJSONObject("response");
	    		infoList.setResultCode(json.optInt("resultCode"));
	    		if(SDKUtil.isEmpty(json.optString("errorCode"))==false){
	    			error = new ErrorInfo();
	    			error.setErrorCode(json.optString("errorCode"));
	    			error.setErrorName(json.optString("errordesc"));
	    			infoList.setError(error);
	    			// An error ends parsing here, without a list.
	    			return infoList;
	    		}
	    		JSONArray topInfoJson = json.optJSONArray("topInfoList");
	    		// A missing or empty array leaves the list unset.
	    		if(topInfoJson!=null && topInfoJson.length()>0){
	    			List<TopInfo> list = new ArrayList<TopInfo>();
	    			for(int i=0; i<topInfoJson.length(); i++){
	    				// Non-object entries are skipped, so the list can be shorter than the
	    				// array.
	    				JSONObject topInfo = topInfoJson.optJSONObject(i);
	    				if(topInfo!=null){
	    					TopInfo top = new TopInfo();
	    					// productCode, userType, subscriptId, startupType and status are read
	    					// with optInt (0 when missing); the other fields with optString (empty
	    					// when missing).
	    					top.setProductCode(topInfo.optInt("productCode"));
	    					top.setMsgId(topInfo.optString("msgId"));
	    					top.setUserType(topInfo.optInt("userType"));
	    					top.setUserId(topInfo.optString("userId"));
	    					top.setInfoTitle(topInfo.optString("infoTitle"));
	    					top.setSubscriptId(topInfo.optInt("subscriptId"));
	    					top.setInfoDetail(topInfo.optString("infoDetail"));
	    					top.setStartupType(topInfo.optInt("startupType"));
	    					top.setStartupUrl(topInfo.optString("startupUrl"));
	    					top.setOrderCode(topInfo.optString("orderCode"));
	    					top.setInfoStartDate(topInfo.optString("infoStartDate"));
	    					top.setInfoInvalidDate(topInfo.optString("infoInvalidDate"));
	    					top.setStatus(topInfo.optInt("status"));
		    				list.add(top);
	    				}
	    			}
	    			infoList.setTopInfoList(list);
	    		}
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
			infoList = null;
		}

    	
        return infoList;
    }
    
    /**
     * Reads customer service contact details from JSON: four contact strings, read only when the
     * reply carries no error code. Returns null for empty or malformed input.
     */
    public static ServiceContactInfo parseServiceContactInfo(String jsonString) throws IOException {
    	ServiceContactInfo info = null;
    	ErrorInfo error = null;    	
    	try {
    		if(!SDKUtil.isEmpty(jsonString)){
    			info = new ServiceContactInfo();
	    		JSONObject json = new JSONObject(jsonString).getJSONObject("response");
	    		info.setResultCode(json.optInt("resultCode"));
	    		// An errorCode with text records the error and skips the contact fields.
	    		if(SDKUtil.isEmpty(json.optString("errorCode"))==false){
	    			error = new ErrorInfo();
	    			error.setErrorCode(json.optString("errorCode"));
	    			error.setErrorName(json.optString("errordesc"));
	    			info.setError(error);
	    			return info;
	    		}else{
	    			// Missing keys become empty strings, so every contact field is set whenever
	    			// there is no error.
	    			info.setQQ(json.optString("qq"));
	    			info.setXinfengClub(json.optString("xinfengClub"));
	    			info.setWeixin(json.optString("weixin"));
	    			info.setTelephone(json.optString("telephone"));
	    		}
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}

    	
        return info;
    }
    
    /**
     * Reads the latest consumption record from JSON: its title, amount and status text. Returns
     * null for empty or malformed input.
     */
    public static LatestFlowInfo parseLatestFlowInfo(String jsonString) throws IOException {
    	LatestFlowInfo flowInfo = null;
    	ErrorInfo error = null;    	
    	try {
    		if(!SDKUtil.isEmpty(jsonString)){
	    		flowInfo = new LatestFlowInfo();
	    		JSONObject json = new JSONObject(jsonString).getJSONObject("response");
	    		flowInfo.setResultCode(json.optInt("resultCode"));
	    		if(SDKUtil.isEmpty(json.optString("errorCode"))==false){
	    			error = new ErrorInfo();
	    			error.setErrorCode(json.optString("errorCode"));
	    			error.setErrorName(json.optString("errordesc"));
	    			flowInfo.setError(error);
	    			// An error returns the object with only the code and error filled.
	    			return flowInfo;
	    		}
	    		// These three values are read from the response object itself, not from a nested
	    		// list.
	    		flowInfo.setOrderTitle(json.optString("orderTitle"));
	    		flowInfo.setOrderAmount(json.optString("orderAmount"));
	    		flowInfo.setOrderStatusInfo(json.optString("orderStatusInfo"));
	    		
		}
		} catch (JSONException e) {
			e.printStackTrace();
			flowInfo = null;
		}

    	
        return flowInfo;
    }

    /**
     * Reads a list of postal addresses. Each addressInfo becomes an AddressInfo with its contact
     * and location fields, and addressList's end tag attaches the list. Returns null for empty
     * input or any failure.
     */
    public static AddressListReply parseAddressList(String xmlString) throws IOException{
        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }

        AddressListReply reply = null;
        AddressInfo address = null;
        List<AddressInfo> addressList = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new AddressListReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("addressList")) {
                            // Created with default capacity, since this reply has no count
                            // element.
                            addressList = new ArrayList<AddressInfo>();
                        }else if(name.equalsIgnoreCase("addressInfo")) {
                            // The address fields below write into this object, so they are
                            // expected inside an addressInfo element.
                            address = new AddressInfo();
                        }else if(name.equalsIgnoreCase("addressId")) {
                            address.setAddressId(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("aliasName")) {
                            address.setAliasName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("contactName")) {
                            address.setContactName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("addressDefault")) {
                            // The default marker is kept as text, not turned into a boolean.
                            address.setAddressDefault(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("country")) {
                            address.setCountry(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("province")) {
                            address.setProvince(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("city")) {
                            address.setCity(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("district")) {
                            address.setDistrict(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("subDistrict")) {
                            address.setSubDistrict(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("addressDetail")) {
                            address.setAddressDetail(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("mobilephone")) {
                            // Case-insensitive matching lets mobilephone and mobilePhone both land
                            // here.
                            address.setMobilePhone(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("telephone")) {
                            address.setTelephone(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("areaCode")) {
                            address.setAreaCode(parseString(xpp.nextText()));
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        if(name.equalsIgnoreCase("addressInfo")) {
                            // Each address joins the list when its element closes.
                            addressList.add(address);
                        }else if(name.equalsIgnoreCase("addressList")) {
                            reply.setAddressList(addressList);
                        }
                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            e.printStackTrace();
            reply = null;
        }

        return reply;
    }

	/**
	 * Reads a JSON list of memberships. The response object gives the result code and any error;
	 * otherwise each object in memberInfoList becomes a MemberInfo. Returns null for empty or
	 * malformed input.
	 */
	public static MemberListReply parseMemberList(String jsonString) throws IOException {
		MemberListReply iReply = null;
		ErrorInfo error = null;
		try {
			if (!SDKUtil.isEmpty(jsonString)) {
				iReply = new MemberListReply();
				JSONObject jResponse = new JSONObject(jsonString)
						.getJSONObject("response");
				iReply.setReply(jResponse.optInt("resultCode"));
				// An error returns at once with no member list.
				if (SDKUtil.isEmpty(jResponse.optString("errorCode")) == false) {
					error = new ErrorInfo();
					error.setErrorCode(jResponse.optString("errorCode"));
					error.setErrorName(jResponse.optString("errordesc"));
					iReply.setError(error);
					return iReply;
				}
				JSONArray memberInfos = jResponse
						.optJSONArray("memberInfoList");
				// A missing or empty array leaves the member list unset.
				if (memberInfos != null && memberInfos.length() > 0) {
					List<MemberInfo> list = new ArrayList<MemberInfo>();
					for (int i = 0; i < memberInfos.length(); i++) {
						// Entries that are not JSON objects are skipped.
						JSONObject jMember = memberInfos.optJSONObject(i);
						if (jMember != null) {
							MemberInfo iMember = new MemberInfo();
							// productCode is read as a string here, while the consumption and
							// pinned-message parsers read it as an int.
							iMember.setProductCode(jMember
									.optString("productCode"));
							iMember.setMemberCode(jMember
									.optString("memberCode"));
							iMember.setMemberName(jMember
									.optString("memberName"));
							iMember.setMemberDesc(jMember
									.optString("memberDesc"));
							// status is the only integer field; missing values become 0.
							iMember.setStatus(jMember.optInt("status"));
							iMember.setStartDate(jMember
									.optString("startDate"));
							iMember.setInvalidDate(jMember
									.optString("invalidDate"));
							iMember.setBgImgUrl(jMember
									.optString("bgImgUrl"));
							iMember.setStartInfo(jMember
									.optString("startInfo"));
							iMember.setSinglePointInfo(jMember
									.optString("singlePointInfo"));
							list.add(iMember);
						}
					}
					// The list is handed over only after every array entry has been visited.
					iReply.setMemeberList(list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			iReply = null;
		}

		return iReply;
	}
	
	/**
	 * Reads a login history. Each loginInfo becomes a HistoryInfo with platform, login name,
	 * nickname and profile url, and loginList's end tag attaches the list. Unlike most XML parsers
	 * here, a failure keeps whatever was parsed before it.
	 */
	public static AccountHistoryReply parseAccountHistory(String xmlString) throws IOException {
        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }
        AccountHistoryReply reply = null;
        HistoryInfo loginInfo = null;
        List<HistoryInfo> loginList = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new AccountHistoryReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("loginList")) {
                        	// Created with default capacity, since the reply has no count element.
                        	loginList = new ArrayList<HistoryInfo>();
                        }else if(name.equalsIgnoreCase("loginInfo")) {
                        	loginInfo = new HistoryInfo();
                        }else if(name.equalsIgnoreCase("platFormId")) {
                        	// The platform and profile fields below write into the current
                        	// HistoryInfo, which exists only after a loginInfo start tag.
                        	loginInfo.setPlatFormId(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("platFormName")){
                        	loginInfo.setPlatFormName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("loginName")){
                        	loginInfo.setLoginName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("nickName")){
                        	loginInfo.setNickName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("profileUrl")){
                        	loginInfo.setProfileUrl(parseString(xpp.nextText()));
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        if(name.equalsIgnoreCase("loginInfo")) {
                        	// The entry joins the list when its loginInfo closes.
                        	loginList.add(loginInfo);
                        }else if(name.equalsIgnoreCase("loginList")) {
                            reply.setHistoryList(loginList);
                        }
                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            // reply is not cleared here, so a failure part-way returns the partly filled reply,
            // possibly without its list.
            e.printStackTrace();
        }

        return reply;
    }
	
	/**
	 * Reads an account reply with a desc element and a status element, both kept as strings. A
	 * failure returns whatever was filled before it rather than null.
	 */
	public static AccountGoodReply parseAccountGoodReply(String xmlString) throws IOException {
        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }
        AccountGoodReply reply = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new AccountGoodReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("desc")){
                        	// desc fills the account description, converted with parseString.
                        	reply.setAccountDesc(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("status")){
                        	// The status stays a string here; it is not converted to a number.
                        	reply.setStatus(parseString(xpp.nextText()));
                        }

                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            // The partly filled reply survives the catch and is returned.
            e.printStackTrace();
        }

        return reply;
    }
	
	/**
	 * Reads a reply carrying a device serial string. A failure returns whatever was filled before
	 * it rather than null.
	 */
	public static DevSerialReply parseDevSerialReply(String xmlString) throws IOException {
        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }
        DevSerialReply reply = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new DevSerialReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("devSerial")){
                        	// The serial goes through parseString before it is stored.
                        	reply.setDevSerial(parseString(xpp.nextText()));
                        }
                        break;

                    default:
                }
                eventType = xpp.next();
            }
        }catch(Exception e) {
            // The reply is not cleared, so a failure after the response tag still returns an
            // object.
            e.printStackTrace();
        }

        return reply;
    }

	/**
	 * Reads a third-party login reply. A bind status sits on the outer reply, sign-on fields go
	 * into a SignonReplyInfo, and third-party name and profile url go into a ThirdLoginInfo. Each
	 * nested object is attached at its own end tag, and a failure keeps what was filled.
	 */
	public static ThirdLoginReply parseThirdLoginReply(String xmlString) throws IOException {
        if( TextUtils.isEmpty(xmlString) ) {
          return null;
      }
      ThirdLoginReply reply = null;
        // Created at the loginInfo start tag. The sign-on tags below write into it, so they must
        // sit inside that element.
        SignonReplyInfo loginInfo = null;
        // Created at the thirdLoginInfo start tag; the third-party tags write into it.
        ThirdLoginInfo thirdLoginInfo = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new ThirdLoginReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("bindStatus")) {
                            // bindStatus goes to parseInt and is stored through setBindSatatus.
                            reply.setBindSatatus(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("loginInfo")){
                        	// loginInfo and thirdLoginInfo are distinct names under
                        	// case-insensitive matching, so each opens its own object.
                        	loginInfo = new SignonReplyInfo();
                        }else if(name.equalsIgnoreCase("loginName")) {
                            loginInfo.setLoginName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("subscriberId")) {
                        	loginInfo.setSubscriberId(parseInt(xpp.nextText()));
                        } else if(name.equalsIgnoreCase("customerId")) {
                        	loginInfo.setCustomerId(parseInt(xpp.nextText()));
                        } else if(name.equalsIgnoreCase("token")) {
                        	loginInfo.setToken(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("tokenCreateTime")) {
                        	// The creation time is a long; both expiry values are ints.
                        	loginInfo.setTokenCreateTime(parseLong(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("tokenExpiredTime")) {
                        	loginInfo.setTokenExpireTime(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("refreshToken")) {
                        	loginInfo.setRefreshToken(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("refreshTokenExpiredTime")) {
                        	loginInfo.setRefreshTokenExpiredTime(parseInt(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("thirdLoginInfo")){
                        	thirdLoginInfo = new ThirdLoginInfo();
                        }else if(name.equalsIgnoreCase("thirdUserName")){
                        	// thirdUserName and thirdProfileUrl are the only third-party fields
                        	// read here.
                        	thirdLoginInfo.setThirdUserName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("thirdProfileUrl")){
                        	thirdLoginInfo.setThirdProfileUrl(parseString(xpp.nextText()));
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
						if (name.equalsIgnoreCase("loginInfo")) {
							// The sign-on record is attached when its element closes, after all
							// its fields are read.
							reply.setLoginInfo(loginInfo);
						}else if(name.equalsIgnoreCase("thirdLoginInfo")){
                        	reply.setThirdLoginInfo(thirdLoginInfo);
                        }
                        break;
                    default:
                }
                eventType = xpp.next();
            }
        }catch(Exception e) {
            // A failure does not clear reply, so any nested object attached before it is kept.
            e.printStackTrace();
        }

        return reply;
    }
	
	/**
	 * Reads a third-party code login reply. Its shape matches parseThirdLoginReply, and the
	 * ThirdLoginInfo also takes the third-party access token, expiry and user id. Nested objects
	 * are attached at their end tags, and a failure keeps what was filled.
	 */
	public static ThirdCodeLoginReply parseThirdCodeLoginReply(String xmlString) throws IOException {
		if( TextUtils.isEmpty(xmlString) ) {
		  return null;
		}
		ThirdCodeLoginReply reply = null;
		SignonReplyInfo loginInfo = null;
		ThirdLoginInfo thirdLoginInfo = null;
		ErrorInfo error = null;
		
		try {
		  XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		  factory.setNamespaceAware(true);
		  XmlPullParser xpp = factory.newPullParser();
		  
		  xpp.setInput(new StringReader(xmlString));
		  int eventType = xpp.getEventType();
		  while (eventType != XmlPullParser.END_DOCUMENT) {
		      
		      switch (eventType) {
		          case XmlPullParser.START_DOCUMENT:
		              break;
		              
		          case XmlPullParser.START_TAG:
		              String name = xpp.getName();
		              if(name.equalsIgnoreCase("response")) {
		                  reply = new ThirdCodeLoginReply();
		              }else if(name.equalsIgnoreCase("resultcode")) {
		                  String status = xpp.nextText();
		                  if(!SDKUtil.isEmpty(status)) {
		                      reply.setReply(parseInt(status));
		                      if(reply.getReply() != 0) {
		                          error = new ErrorInfo();
		                          reply.setError(error);
		                      }
		                  }
		              }else if(name.equalsIgnoreCase("errorcode")) {
		                  error.setErrorCode(parseString(xpp.nextText()));
		              }else if(name.equalsIgnoreCase("errordesc")) {
		                  error.setErrorName(parseString(xpp.nextText()));
		              }else if(name.equalsIgnoreCase("bindStatus")) {
		              	// This reply type's setter is spelled setBindStatus.
		              	reply.setBindStatus(parseInt(xpp.nextText()));
		              }else if(name.equalsIgnoreCase("loginInfo")){
		              	// The sign-on tags below write into this object, so they must appear
		              	// inside loginInfo.
		              	loginInfo = new SignonReplyInfo();
		              }else if(name.equalsIgnoreCase("loginName")) {
		                  loginInfo.setLoginName(parseString(xpp.nextText()));
		              }else if(name.equalsIgnoreCase("subscriberId")) {
		              	loginInfo.setSubscriberId(parseInt(xpp.nextText()));
		              } else if(name.equalsIgnoreCase("customerId")) {
		              	loginInfo.setCustomerId(parseInt(xpp.nextText()));
		              } else if(name.equalsIgnoreCase("token")) {
		              	loginInfo.setToken(parseString(xpp.nextText()));
		              }else if(name.equalsIgnoreCase("tokenCreateTime")) {
		              	loginInfo.setTokenCreateTime(parseLong(xpp.nextText()));
		              }else if(name.equalsIgnoreCase("tokenExpiredTime")) {
		              	loginInfo.setTokenExpireTime(parseInt(xpp.nextText()));
		              }else if(name.equalsIgnoreCase("refreshToken")) {
		              	loginInfo.setRefreshToken(parseString(xpp.nextText()));
		              }else if(name.equalsIgnoreCase("refreshTokenExpiredTime")) {
		              	loginInfo.setRefreshTokenExpiredTime(parseInt(xpp.nextText()));
		              }else if(name.equalsIgnoreCase("thirdLoginInfo")){
		              	// The access token, expiry, user id, name and profile url below all write
		              	// into this object.
		              	thirdLoginInfo = new ThirdLoginInfo();
		              }else if(name.equalsIgnoreCase("thirdAccessToken")) {
		              	thirdLoginInfo.setThirdAccessToken(parseString(xpp.nextText()));
		              }else if(name.equalsIgnoreCase("thirdTokenExpireIn")) {
		              	// The expiry goes through parseInt here, whereas parseThirdOauthLoginReply
		              	// reads the same tag with parseLong.
		              	thirdLoginInfo.setThirdTokenExpireIn(parseInt(xpp.nextText()));
		              }else if(name.equalsIgnoreCase("thirdUserId")) {
		              	thirdLoginInfo.setThirdUserId(parseString(xpp.nextText()));
		              }else if(name.equalsIgnoreCase("thirdUserName")){
		              	thirdLoginInfo.setThirdUserName(parseString(xpp.nextText()));
		              }else if(name.equalsIgnoreCase("thirdProfileUrl")){
		              	thirdLoginInfo.setThirdProfileUrl(parseString(xpp.nextText()));
		              }
		              break;
		              
		          case XmlPullParser.END_TAG:
		              name = xpp.getName();
					  if (name.equalsIgnoreCase("loginInfo")) {
						  // Attaches the sign-on record when loginInfo closes.
						  reply.setLoginInfo(loginInfo);
					  }else if(name.equalsIgnoreCase("thirdLoginInfo")){
		              	// Attaches the third-party record when thirdLoginInfo closes.
		              	reply.setThirdLoginInfo(thirdLoginInfo);
		              }
		              break;
		          default:
		      }
		      eventType = xpp.next();
		  }
		}catch(Exception e) {
		  // The reply is kept on failure, with whatever nested data was attached by then.
		  e.printStackTrace();
		}
		
		return reply;
	}
	
	/**
	 * Reads extended user data: description, height, weight, sex and birthday. A failure returns
	 * whatever was filled before it rather than null.
	 */
	public static UsrExtInfoReply parseUsrExtInfoReply(String xmlString) throws IOException {
        if( TextUtils.isEmpty(xmlString) ) {
            return null;
        }
        UsrExtInfoReply reply = null;
        ErrorInfo error = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if(name.equalsIgnoreCase("response")) {
                            reply = new UsrExtInfoReply();
                        }else if(name.equalsIgnoreCase("resultcode")) {
                            String status = xpp.nextText();
                            if(!SDKUtil.isEmpty(status)) {
                                reply.setReply(parseInt(status));
                                if(reply.getReply() != 0) {
                                    error = new ErrorInfo();
                                    reply.setError(error);
                                }
                            }
                        }else if(name.equalsIgnoreCase("errorcode")) {
                            error.setErrorCode(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("errordesc")) {
                            error.setErrorName(parseString(xpp.nextText()));
                        }else if(name.equalsIgnoreCase("desc")){
                        	// desc and birthday are stored raw, without parseString; the birthday
                        	// stays a string.
                        	reply.setDesc(xpp.nextText());
                        }else if(name.equalsIgnoreCase("height")){
                        	// Empty height or weight text leaves the field unset.
                        	String s = xpp.nextText();
                        	if(!SDKUtil.isEmpty(s))
                        		reply.setHeight(parseInt(s));
                        }else if(name.equalsIgnoreCase("weight")){
                        	String s = xpp.nextText();
                        	if(!SDKUtil.isEmpty(s))
                        		reply.setWeight(parseInt(s));
                        }else if(name.equalsIgnoreCase("sex")){
                        	String s = xpp.nextText();
                        	if(!SDKUtil.isEmpty(s)){
	                        	int sex = parseInt(s);
	                        	// Every negative value collapses to -1, so "-5" gives -1, while
	                        	// "0" and "2" pass through unchanged.
	                        	if(sex<0){
	                        		sex = -1;
	                        	}
	                        	reply.setSex(sex);
                        	}
                        }else if(name.equalsIgnoreCase("birthday")){
                        	reply.setBirthday(xpp.nextText());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // On a responseTag end tag with an error present, setError is called again
                        // with the same ErrorInfo the resultcode branch already passed to it.
                        if(xpp.getName().equalsIgnoreCase("responseTag") && error != null) {
                            reply.setError(error);
                        }
                        break;

                    default:
                }

                eventType = xpp.next();
            }
        }catch(Exception e) {
            // The reply is not cleared, so partial data reaches the caller.
            e.printStackTrace();
        }

        return reply;
    }
}
