/*
 * Turns the text of server replies into reply beans. Most methods walk XML with a fresh pull
 * parser, matching element local names without regard to case. They fill a bean that is made
 * lazily or at the response start tag, and gather repeated child elements into lists across start
 * and end tags. Error elements are collected into an ErrorInfo that is attached to the bean. Two
 * methods read JSON with org.json instead. Parse failures are printed and swallowed, so callers
 * usually get a partly filled bean or null. The numeric helpers turn bad text into fixed fallback
 * values instead of throwing.
 */
package com.zalmevik.hitv.hicloud.parser;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.AdPicReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.AllocNewMacReply;
import com.zalmevik.hitv.hicloud.bean.basp.AreaInfo;
import com.zalmevik.hitv.hicloud.bean.basp.AreaListByLevelReplay;
import com.zalmevik.hitv.hicloud.bean.basp.AreaWeatherForecastInfoReply;
import com.zalmevik.hitv.hicloud.bean.basp.AreaWeatherInfoReplay;
import com.zalmevik.hitv.hicloud.bean.basp.CachePolicyStrategy;
import com.zalmevik.hitv.hicloud.bean.basp.CallCenterReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.Callcenter;
import com.zalmevik.hitv.hicloud.bean.basp.DomainListReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.DomainReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.LocalAreaInfoReply;
import com.zalmevik.hitv.hicloud.bean.basp.ProhibitAppListReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.WeatherForecastInfo;
import com.zalmevik.hitv.hicloud.bean.basp.WeatherWarningInfo;
import com.zalmevik.hitv.hicloud.bean.basp.WeatherWarningReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.util.CommonUtil;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Has no fields, so nothing is shared between calls. Every public method is static and makes its
 * own parser, so calls need no set-up and can come in any order. Each method knows one reply
 * layout and ignores elements it does not list, so an unexpected element name changes nothing in
 * the result.
 */
public class ResponseParser2
{
    /**
     * Reads a reply that carries one domain. The DomainReplyInfo exists only after a response
     * start tag, and its ErrorInfo exists only after a nonzero resultCode. Each later element
     * writes into those objects, so the document order response, resultCode, error elements,
     * domain is a precondition. If an element arrives out of that order, the exception from the
     * missing object is caught below and the method returns whatever it has built so far. That is
     * null if no response tag was seen yet.
     */
    public static DomainReplyInfo parseDomainReply(String xmlStr) throws IOException
    {
        if (SDKUtil.isEmpty(xmlStr))
        {
            return null;
        }

        // Both start as null. They are filled only by the tag branches below, and the loop reads
        // them again on every later event.
        DomainReplyInfo result = null;
        ErrorInfo error = null;

        try
        {
            // A new factory is made on every call; nothing is cached between calls.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local name without any prefix. So a
            // prefixed element such as ns:domain is matched as domain.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();

            // Reads the string directly with no byte conversion. Most other XML methods here
            // encode the text to UTF-8 bytes first.
            parser.setInput(new StringReader(xmlStr));

            int eventType = parser.getEventType();

            // Only start tags matter here. Each leaf value is read with nextText, which leaves the
            // parser on that element's end tag, and the next call at the bottom of the loop steps
            // past it.
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();

                        // A second response start tag would replace the bean, so values read
                        // before it would be lost.
                        if (tag.equalsIgnoreCase("response"))
                        {
                            result = new DomainReplyInfo();
                        }
                        else if (tag.equalsIgnoreCase("resultCode"))
                        {
                            // The text is not trimmed before Integer.parseInt. A value such as " 0
                            // " therefore throws NumberFormatException, which the outer catch
                            // swallows, and parsing stops. An empty value skips the parse, and the
                            // reply keeps whatever value the bean starts with.
                            String s = parser.nextText();

                            if (!SDKUtil.isEmpty(s))
                            {
                                result.setReply(Integer.parseInt(s));
                            }

                            // Only a nonzero result code gets an ErrorInfo attached. With code 0
                            // or no code at all, error stays null, and a later errorCode or
                            // errorDesc element ends the parse through the catch below.
                            if (result.getReply() != 0)
                            {
                                error = new ErrorInfo();
                                result.setError(error);
                            }
                        }
                        else if (tag.equalsIgnoreCase("errorCode"))
                        {
                            // Writes into the ErrorInfo made for a nonzero resultCode. The trimmed
                            // text is stored, and an empty element stores "".
                            error.setErrorCode(trimToEmpty(parser.nextText()));
                        }
                        else if (tag.equalsIgnoreCase("errorDesc"))
                        {
                            error.setErrorName(trimToEmpty(parser.nextText()));
                        }
                        else if (tag.equalsIgnoreCase("domain"))
                        {
                            // trimToEmpty never returns null, so only the empty check decides
                            // whether the value is kept. Blank domains are skipped. When several
                            // domain elements are present, the last non-empty one wins, because
                            // each one overwrites the last.
                            String domain = trimToEmpty(parser.nextText());
                            if (domain != null && !domain.equals(""))
                            {
                                // The stored value is the output of CommonUtil.decode, not the raw
                                // element text.
                                domain = CommonUtil.decode(domain);
                                result.setDomain(domain);
                            }
                        }
                        break;

                    default:
                        break;
                }

                // Moves to the next event. After a nextText call this steps past the value
                // element's end tag.
                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            // Every exception ends here, including a parse error, a bad number or a null bean. It
            // is printed and not thrown again, and the partly filled result is returned.
            e.printStackTrace();
        }

        // Null if the response tag never appeared. Otherwise it is the bean, with whatever fields
        // were set before the parse ended or failed.
        return result;
    }

    /**
     * Builds a map from address type to the list of decoded addresses. For example, an addressInfo
     * with addressType a and two address elements x and y yields one entry: a maps to a list
     * holding the decoded x and the decoded y. Addresses are gathered in list, and at each
     * addressInfo end tag the list is filed under the current type. The finished map is handed to
     * the bean at the appServiceList end tag. The same ordering precondition as in
     * parseDomainReply applies to response, resultCode and the error elements.
     */
    public static DomainListReplyInfo parseDomainListReply(String xmlStr) throws IOException
    {
        if (SDKUtil.isEmpty(xmlStr))
        {
            return null;
        }

        DomainListReplyInfo result = null;
        // These four locals carry state from one loop pass to the next. map collects entries and
        // list collects the current block's addresses. type keeps the last addressType seen, and
        // it is never reset between addressInfo blocks.
        HashMap<String, List<String>> map = null;
        List<String> list = null;
        ErrorInfo error = null;
        String type = "";

        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(new StringReader(xmlStr));

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();

                        if (tag.equalsIgnoreCase("response"))
                        {
                            // A response start tag replaces any bean made earlier, for example one
                            // created at an appServiceList end tag that came before it.
                            result = new DomainListReplyInfo();
                        }
                        else if (tag.equalsIgnoreCase("resultCode"))
                        {
                            // The value is not trimmed, so surrounding whitespace makes
                            // Integer.parseInt throw and ends the parse through the catch.
                            String s = parser.nextText();

                            if (!SDKUtil.isEmpty(s))
                            {
                                result.setReply(Integer.parseInt(s));
                            }

                            // The ErrorInfo is attached at once and only for a nonzero code. The
                            // errorCode and errorDesc branches below depend on it being there.
                            if (result.getReply() != 0)
                            {
                                error = new ErrorInfo();
                                result.setError(error);
                            }
                        }
                        else if (tag.equalsIgnoreCase("errorCode"))
                        {
                            error.setErrorCode(trimToEmpty(parser.nextText()));
                        }
                        else if (tag.equalsIgnoreCase("errorDesc"))
                        {
                            error.setErrorName(trimToEmpty(parser.nextText()));
                        }
                        else if (tag.equalsIgnoreCase("appServiceList"))
                        {
                            // Starting an appServiceList discards any map built from addressInfo
                            // blocks that closed before this tag.
                            map = new HashMap<String, List<String>>();
                        }
                        else if (tag.equalsIgnoreCase("addressType"))
                        {
                            // Because type is not cleared after each block, an addressInfo without
                            // its own addressType files its list under the previous block's type.
                            type = trimToEmpty(parser.nextText());
                        }
                        else if (tag.equalsIgnoreCase("addressList"))
                        {
                            // An addressList start always gives a fresh list. Addresses read
                            // earlier in the same addressInfo, before this tag, are dropped.
                            list = new ArrayList<String>();
                        }
                        else if (tag.equalsIgnoreCase("address"))
                        {
                            // Blank addresses are skipped. Each kept address is passed through
                            // CommonUtil.decode before it is stored, and duplicates are kept in
                            // document order.
                            String domain = trimToEmpty(parser.nextText());
                            if (domain != null && !domain.equals(""))
                            {
                                domain = CommonUtil.decode(domain);

                                // Lets address elements without an enclosing addressList still be
                                // collected.
                                if (list == null)
                                {
                                    list = new ArrayList<String>();
                                }

                                list.add(domain);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Reuses the tag variable declared in the START_TAG case. A switch body is
                        // one scope in Java, and the assignment gives it a value on this path.
                        tag = parser.getName();

                        // Files the current list under the current type. A repeated type replaces
                        // the earlier list, because HashMap.put overwrites. An addressList that
                        // held only blank addresses still files an empty list, while an
                        // addressInfo with no addressList and no kept address files nothing.
                        if (tag.equalsIgnoreCase("addressInfo"))
                        {
                            if (list != null)
                            {
                                if (map == null)
                                {
                                    map = new HashMap<String, List<String>>();
                                }

                                map.put(type, list);

                                // Clearing the list makes the next addressInfo start with no
                                // addresses unless it opens a new one.
                                list = null;
                            }
                        }
                        else if (tag.equalsIgnoreCase("appServiceList"))
                        {
                            // The map reaches the bean only here. A reply with no appServiceList
                            // end tag returns a bean without a domain map even when addresses were
                            // read.
                            if (map != null)
                            {
                                // Makes a bean if no response tag came first, so a reply without a
                                // response element can still return its map.
                                if (result == null)
                                {
                                    result = new DomainListReplyInfo();
                                }

                                result.setDomainMap(map);
                            }
                        }
                        break;

                    default:
                        break;
                }

                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Null when neither a response start tag nor an appServiceList end tag with a map was
        // seen.
        return result;
    }

    /**
     * Reads a list of package names plus the usual result and error fields. Unlike the two methods
     * above, it creates the bean and the ErrorInfo when they are first needed, so error elements
     * can come before or without a nonzero resultCode. The package list is attached at the
     * prohibitAppList end tag and any error at the response end tag.
     */
    public static ProhibitAppListReplyInfo parseProhibitAppListReply(String xmlStr)
            throws IOException
    {
        if (SDKUtil.isEmpty(xmlStr))
        {
            return null;
        }

        ProhibitAppListReplyInfo result = null;
        List<String> list = null;
        ErrorInfo error = null;

        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(new StringReader(xmlStr));

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();

                        if (tag.equalsIgnoreCase("response"))
                        {
                            // A response start tag replaces any bean already made, so a resultCode
                            // read before the response element is lost.
                            result = new ProhibitAppListReplyInfo();
                        }
                        else if (tag.equalsIgnoreCase("resultCode"))
                        {
                            // Not trimmed, so Integer.parseInt throws on surrounding whitespace.
                            // The catch then returns the partial bean.
                            String s = parser.nextText();

                            if (result == null)
                            {
                                result = new ProhibitAppListReplyInfo();
                            }

                            if (!SDKUtil.isEmpty(s))
                            {
                                result.setReply(Integer.parseInt(s));
                            }

                            // A nonzero code makes a new ErrorInfo and attaches it. If errorCode
                            // or errorDesc were read before resultCode, their values stay on the
                            // replaced object and are not carried over.
                            if (result.getReply() != 0)
                            {
                                error = new ErrorInfo();
                                result.setError(error);
                            }
                        }
                        else if (tag.equalsIgnoreCase("errorCode"))
                        {
                            // Made on demand, so error elements are kept even when the result code
                            // is 0 or missing. The response end tag attaches this object to the
                            // bean.
                            if (error == null)
                            {
                                error = new ErrorInfo();
                            }

                            error.setErrorCode(trimToEmpty(parser.nextText()));
                        }
                        else if (tag.equalsIgnoreCase("errorDesc"))
                        {
                            if (error == null)
                            {
                                error = new ErrorInfo();
                            }

                            error.setErrorName(trimToEmpty(parser.nextText()));
                        }
                        else if (tag.equalsIgnoreCase("packageName"))
                        {
                            // Blank names are skipped and the rest are stored trimmed. Duplicates
                            // are kept. The list is never cleared, so names from every
                            // prohibitAppList block end up in one list.
                            String pkg = trimToEmpty(parser.nextText());
                            if ((null != pkg) && (!pkg.equals("")))
                            {
                                if (list == null)
                                {
                                    list = new ArrayList<String>();
                                }

                                list.add(pkg);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        tag = parser.getName();

                        // Attaches the gathered names. If no non-empty packageName was seen, list
                        // is still null and the bean keeps no package list.
                        if (tag.equalsIgnoreCase("prohibitAppList"))
                        {
                            if (null != list)
                            {
                                if (result == null)
                                {
                                    result = new ProhibitAppListReplyInfo();
                                }

                                result.setProhibitAppList(list);
                            }
                        }
                        else if (tag.equalsIgnoreCase("response"))
                        {
                            // Attaches error elements that arrived without a nonzero result code,
                            // or re-attaches the same ErrorInfo when one already exists. A reply
                            // without a response end tag returns without them.
                            if (error != null)
                            {
                                if (result == null)
                                {
                                    result = new ProhibitAppListReplyInfo();
                                }

                                result.setError(error);
                            }
                        }
                        break;

                    default:
                        break;
                }

                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Null only when no response tag, resultCode, package list or error was met before the
        // parse ended.
        return result;
    }

    /**
     * Reads a cache policy reply made of flat numeric fields. The bean is made only when a field
     * with non-blank text or an error appears, so a reply with neither returns null. Integer
     * fields go through parseIntSafe, so bad text becomes -1. The two long fields go through
     * parseLongSafe, so bad text becomes 0. Error elements are named errorCode and errorName here,
     * and they are attached at the response end tag.
     */
    public static CachePolicyStrategy parseCachePolicyStrategy(String result) throws IOException
    {
        if (SDKUtil.isEmpty(result))
        {
            return null;
        }

        ByteArrayInputStream byteArrayInputStream = null;
        try
        {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            byteArrayInputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        XmlPullParser parser;
        // Stays null until the first accepted value or the response end tag with errors.
        CachePolicyStrategy rspObj = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            // The parser decodes the bytes as UTF-8, which matches how they were encoded just
            // above.
            parser.setInput(byteArrayInputStream, "UTF-8");

            int event = parser.getEventType();
            ErrorInfo errInfo = null;

            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    // The first event is START_DOCUMENT; it carries no data and is skipped.
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        // The text is trimmed, and the ErrorInfo is made on first use. A repeated
                        // errorCode overwrites the earlier value.
                        if ("errorCode".equalsIgnoreCase(tag))
                        {
                            String errorCode = parser.nextText();
                            errorCode = errorCode != null ? errorCode.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorCode(errorCode);
                        }
                        else if ("errorName".equalsIgnoreCase(tag))
                        {
                            // This method reads errorName; an errorDesc element in the reply is
                            // ignored here.
                            String errorName = parser.nextText();
                            errorName = errorName != null ? errorName.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorName(errorName);
                        }
                        else if ("resultCode".equalsIgnoreCase(tag))
                        {
                            // Trimmed before parsing, so " 0 " gives 0. Text such as "ok" or a
                            // value beyond int range gives -1. An empty element sets nothing and
                            // makes no bean.
                            String resultCode = parser.nextText().trim();
                            if ((null != resultCode) && (!resultCode.equals("")))
                            {
                                if (rspObj == null)
                                {
                                    rspObj = new CachePolicyStrategy();
                                }
                                rspObj.setResultCode(parseIntSafe(resultCode));
                            }
                        }
                        else if ("updateFlag".equalsIgnoreCase(parser.getName()))
                        {
                            // Uses the same pattern as resultCode: a blank value is skipped,
                            // otherwise the value is trimmed, parsed with parseIntSafe and stored,
                            // with the bean made on first use.
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (rspObj == null)
                                {
                                    rspObj = new CachePolicyStrategy();
                                }
                                rspObj.setUpdateFlag(parseIntSafe(s));
                            }
                        }
                        else if ("policyid".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (rspObj == null)
                                {
                                    rspObj = new CachePolicyStrategy();
                                }
                                rspObj.setPolicyid(parseIntSafe(s));
                            }
                        }
                        else if ("totalSwitch".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (rspObj == null)
                                {
                                    rspObj = new CachePolicyStrategy();
                                }
                                rspObj.setTotalSwitch(parseIntSafe(s));
                            }
                        }
                        else if ("timePolicy".equalsIgnoreCase(parser.getName()))
                        {
                            // Uses parseLongSafe, so non-numeric text is stored as 0 rather than
                            // -1. For example "30s" becomes 0 and "3600" becomes 3600.
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (rspObj == null)
                                {
                                    rspObj = new CachePolicyStrategy();
                                }
                                rspObj.setTimePolicy(parseLongSafe(s));
                            }
                        }
                        else if ("failTimeDelay".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (rspObj == null)
                                {
                                    rspObj = new CachePolicyStrategy();
                                }
                                rspObj.setFailTimeDelay(parseLongSafe(s));
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Error elements reach the bean only here. A reply cut off before its
                        // response end tag keeps its values but loses the error.
                        if ("response".equalsIgnoreCase(parser.getName()))
                        {
                            if (errInfo != null)
                            {
                                if (rspObj == null)
                                {
                                    rspObj = new CachePolicyStrategy();
                                }

                                rspObj.setErrorInfo(errInfo);
                            }
                        }
                        break;

                    default:
                        break;
                }
                event = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closes the byte stream whether parsing finished or failed. An IOException from close
            // is printed and not thrown.
            try
            {
                if (byteArrayInputStream != null)
                {
                    byteArrayInputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Any values read before an exception are kept in the returned bean.
        return rspObj;
    }

    /**
     * Reads a reply about a newly allocated MAC: result code, MAC text and an allocation result
     * number. The error fields are errorCode and errordesc, compared without regard to case. The
     * ErrorInfo is attached at the response end tag. The bean appears only when one of these
     * elements has content or an error exists.
     */
    public static AllocNewMacReply parseAllocNewMacReply(String result) throws IOException
    {
        if (SDKUtil.isEmpty(result))
        {
            return null;
        }

        ByteArrayInputStream byteArrayInputStream = null;
        try
        {
            byteArrayInputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        XmlPullParser parser;
        AllocNewMacReply rspObj = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            parser.setInput(byteArrayInputStream, "UTF-8");

            int event = parser.getEventType();
            ErrorInfo errInfo = null;

            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("errorCode".equalsIgnoreCase(tag))
                        {
                            String errorCode = parser.nextText();
                            errorCode = errorCode != null ? errorCode.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorCode(errorCode);
                        }
                        else if ("errordesc".equalsIgnoreCase(tag))
                        {
                            // Matched without regard to case, so this also accepts errorDesc and
                            // ERRORDESC.
                            String errorName = parser.nextText();
                            errorName = errorName != null ? errorName.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorName(errorName);
                        }
                        else if ("resultCode".equalsIgnoreCase(tag))
                        {
                            String resultCode = parser.nextText().trim();
                            if ((null != resultCode) && (!resultCode.equals("")))
                            {
                                if (rspObj == null)
                                {
                                    rspObj = new AllocNewMacReply();
                                }
                                // Non-numeric or out-of-range text becomes -1.
                                rspObj.setReply(parseIntSafe(resultCode));
                            }
                        }
                        else if ("mac".equalsIgnoreCase(parser.getName()))
                        {
                            // The MAC is stored as trimmed text, with no format check.
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (rspObj == null)
                                {
                                    rspObj = new AllocNewMacReply();
                                }
                                rspObj.setMac(s);
                            }
                        }
                        else if ("allocResult".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (rspObj == null)
                                {
                                    rspObj = new AllocNewMacReply();
                                }
                                // A blank allocResult leaves the field at the bean's default. A
                                // non-numeric one stores -1.
                                rspObj.setAllocResult(parseIntSafe(s));
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Attaches error elements only when the response end tag is reached.
                        if ("response".equalsIgnoreCase(parser.getName()))
                        {
                            if (errInfo != null)
                            {
                                if (rspObj == null)
                                {
                                    rspObj = new AllocNewMacReply();
                                }

                                rspObj.setError(errInfo);
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (byteArrayInputStream != null)
                {
                    byteArrayInputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return rspObj;
    }

    /**
     * Reads a list of areas. An areaInfo start tag makes a new AreaInfo, the field elements fill
     * it, and its end tag appends it to areaList. The areaList end tag hands the list to the bean.
     * A field element met before any areaInfo start tag makes an AreaInfo anyway, but that object
     * is added only if an areaInfo end tag follows.
     */
    public static AreaListByLevelReplay parseAreaListByLevelReply(String result) throws IOException
    {
        if (SDKUtil.isEmpty(result))
        {
            return null;
        }

        AreaListByLevelReplay retObj = null;
        ByteArrayInputStream byteArrayInputStream = null;

        try
        {
            byteArrayInputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }

        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(byteArrayInputStream, "UTF-8");

            int event = parser.getEventType();
            ErrorInfo errInfo = null;
            // areaList is made on the first appended item and is never reset. Items from several
            // areaList blocks therefore gather in one list, and each areaList end tag hands over
            // that same list.
            List<AreaInfo> areaList = null;
            // Not cleared after an item is appended. A field element between one areaInfo end and
            // the next start writes into the item already in the list.
            AreaInfo areaInfo = null;

            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("errorCode".equalsIgnoreCase(tag))
                        {
                            String errorCode = parser.nextText();
                            errorCode = errorCode != null ? errorCode.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorCode(errorCode);
                        }
                        else if ("errorName".equalsIgnoreCase(tag))
                        {
                            String errorName = parser.nextText();
                            errorName = errorName != null ? errorName.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorName(errorName);
                        }
                        else if ("resultCode".equalsIgnoreCase(tag))
                        {
                            String resultCode = parser.nextText().trim();
                            if ((null != resultCode) && (!resultCode.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaListByLevelReplay();
                                }
                                retObj.setReply(parseIntSafe(resultCode));
                            }
                        }
                        else if ("areaInfo".equalsIgnoreCase(parser.getName()))
                        {
                            // Each areaInfo block gets its own object, so values from the previous
                            // block are not carried over.
                            areaInfo = new AreaInfo();
                        }
                        else if ("areaId".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                // Lets a field set before any areaInfo start tag still be
                                // recorded.
                                if (areaInfo == null)
                                {
                                    areaInfo = new AreaInfo();
                                }
                                areaInfo.setAreaId(s);
                            }
                        }
                        else if ("areaCode".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (areaInfo == null)
                                {
                                    areaInfo = new AreaInfo();
                                }
                                areaInfo.setAreaCode(s);
                            }
                        }
                        else if ("areaInitial".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (areaInfo == null)
                                {
                                    areaInfo = new AreaInfo();
                                }
                                areaInfo.setAreaInitial(s);
                            }
                        }
                        else if ("areaName".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (areaInfo == null)
                                {
                                    areaInfo = new AreaInfo();
                                }
                                areaInfo.setAreaName(s);
                            }
                        }
                        else if ("areaLevel".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (areaInfo == null)
                                {
                                    areaInfo = new AreaInfo();
                                }
                                // The level is stored as trimmed text, not parsed as a number.
                                areaInfo.setAreaLevel(s);
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        if ("response".equalsIgnoreCase(parser.getName()))
                        {
                            if (errInfo != null)
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaListByLevelReplay();
                                }

                                retObj.setError(errInfo);
                            }
                        }
                        else if ("areaList".equalsIgnoreCase(parser.getName()))
                        {
                            // Without this end tag the gathered areas never reach the bean. An
                            // areaList holding no areaInfo leaves areaList null, so nothing is
                            // set.
                            if (areaList != null)
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaListByLevelReplay();
                                }

                                retObj.setAreaList(areaList);
                            }
                        }
                        else if ("areaInfo".equalsIgnoreCase(parser.getName()))
                        {
                            // Appends the current item. An areaInfo end tag with no item yet adds
                            // nothing.
                            if (areaInfo != null)
                            {
                                if (areaList == null)
                                {
                                    areaList = new ArrayList<AreaInfo>();
                                }

                                areaList.add(areaInfo);
                            }
                        }
                        break;

                    default:
                        break;
                }
                event = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (byteArrayInputStream != null)
                {
                    byteArrayInputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Null if no result code, error or non-empty area list was seen.
        return retObj;
    }

    /**
     * Reads a single current-weather record with flat fields. Temperature, humidity, wind force,
     * PM2.5 and AQI go through parseIntSafe. The time, code, name and direction fields are stored
     * as trimmed text. The bean is made on the first accepted value, and errors are attached at
     * the response end tag.
     */
    public static AreaWeatherInfoReplay parseAreaWeatherInfoReply(String result) throws IOException
    {
        if (SDKUtil.isEmpty(result))
        {
            return null;
        }

        ByteArrayInputStream byteArrayInputStream = null;
        try
        {
            byteArrayInputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        XmlPullParser parser;
        AreaWeatherInfoReplay retObj = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            parser.setInput(byteArrayInputStream, "UTF-8");

            int event = parser.getEventType();
            ErrorInfo errInfo = null;

            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("errorCode".equalsIgnoreCase(tag))
                        {
                            String errorCode = parser.nextText();
                            errorCode = errorCode != null ? errorCode.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorCode(errorCode);
                        }
                        else if ("errorName".equalsIgnoreCase(tag))
                        {
                            String errorName = parser.nextText();
                            errorName = errorName != null ? errorName.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorName(errorName);
                        }
                        else if ("resultCode".equalsIgnoreCase(tag))
                        {
                            String resultCode = parser.nextText().trim();
                            if ((null != resultCode) && (!resultCode.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherInfoReplay();
                                }
                                retObj.setReply(parseIntSafe(resultCode));
                            }
                        }
                        else if ("publishTime".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherInfoReplay();
                                }
                                retObj.setPublishTime(s);
                            }
                        }
                        else if ("temperature".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherInfoReplay();
                                }
                                // parseIntSafe returns -1 on failure, so a reported temperature of
                                // -1 and a non-numeric value such as "12.5" both arrive as -1.
                                // Negative readings such as "-3" parse normally to -3.
                                retObj.setTemperature(parseIntSafe(s));
                            }
                        }
                        else if ("humidity".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherInfoReplay();
                                }
                                retObj.setHumidity(parseIntSafe(s));
                            }
                        }
                        else if ("weatherCode".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherInfoReplay();
                                }
                                retObj.setWeatherCode(s);
                            }
                        }
                        else if ("weatherName".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherInfoReplay();
                                }
                                retObj.setWeatherName(s);
                            }
                        }
                        else if ("windForce".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherInfoReplay();
                                }
                                retObj.setWindForce(parseIntSafe(s));
                            }
                        }
                        else if ("windDirectionCode".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherInfoReplay();
                                }
                                retObj.setWindDirectionCode(s);
                            }
                        }
                        else if ("windDirectionName".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherInfoReplay();
                                }
                                retObj.setWindDirectionName(s);
                            }
                        }
                        else if ("aqiPublishTime".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherInfoReplay();
                                }
                                retObj.setAqiPublishTime(s);
                            }
                        }
                        else if ("pm25".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherInfoReplay();
                                }
                                // A blank element leaves the field untouched. Text that is not a
                                // whole number, such as "35.4", is stored as -1.
                                retObj.setPm25(parseIntSafe(s));
                            }
                        }
                        else if ("aqi".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherInfoReplay();
                                }
                                retObj.setAqi(parseIntSafe(s));
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if ("response".equalsIgnoreCase(parser.getName()))
                        {
                            if (errInfo != null)
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherInfoReplay();
                                }

                                retObj.setError(errInfo);
                            }
                        }
                        break;

                    default:
                        break;
                }
                event = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (byteArrayInputStream != null)
                {
                    byteArrayInputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Null when nothing was accepted and no error element appeared.
        return retObj;
    }

    /**
     * Reads a forecast: a publish time plus a list of daily entries, each with day and night
     * values. Entries are built between weatherForecastInfo start and end tags. The list is handed
     * to the bean at the weatherForecastList end tag. Every forecast value is kept as trimmed
     * text, so no numeric fallback applies here.
     */
    public static AreaWeatherForecastInfoReply parseAreaWeatherForecastReply(String result)
            throws IOException
    {
        if (SDKUtil.isEmpty(result))
        {
            return null;
        }

        ByteArrayInputStream byteArrayInputStream = null;
        try
        {
            byteArrayInputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        XmlPullParser parser;
        AreaWeatherForecastInfoReply retObj = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            parser.setInput(byteArrayInputStream, "UTF-8");

            int event = parser.getEventType();
            ErrorInfo errInfo = null;
            // The list is made only when the first entry is appended, not at the
            // weatherForecastList start tag. An empty weatherForecastList therefore sets nothing
            // on the bean.
            List<WeatherForecastInfo> weatherForecastList = null;
            // Not cleared after an entry is appended. A field between entries changes the entry
            // already in the list.
            WeatherForecastInfo weatherForecastInfo = null;

            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("errorCode".equalsIgnoreCase(tag))
                        {
                            String errorCode = parser.nextText();
                            errorCode = errorCode != null ? errorCode.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorCode(errorCode);
                        }
                        else if ("errorName".equalsIgnoreCase(tag))
                        {
                            String errorName = parser.nextText();
                            errorName = errorName != null ? errorName.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorName(errorName);
                        }
                        else if ("resultCode".equalsIgnoreCase(tag))
                        {
                            String resultCode = parser.nextText().trim();
                            if ((null != resultCode) && (!resultCode.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherForecastInfoReply();
                                }
                                retObj.setReply(parseIntSafe(resultCode));
                            }
                        }
                        else if ("publishTime".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherForecastInfoReply();
                                }
                                retObj.setPublishTime(s);
                            }
                        }
                        else if ("weatherForecastInfo".equalsIgnoreCase(parser.getName()))
                        {
                            // Each entry block starts from a new object.
                            weatherForecastInfo = new WeatherForecastInfo();
                        }
                        else if ("dayTemperature".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherForecastInfo == null)
                                {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                // Temperatures are stored as text here, unlike the current-weather
                                // method, which parses them to int.
                                weatherForecastInfo.setDayTemperature(s);
                            }
                        }
                        else if ("dayWeatherCode".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherForecastInfo == null)
                                {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setDayWeatherCode(s);
                            }
                        }
                        else if ("dayWeatherName".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherForecastInfo == null)
                                {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setDayWeatherName(s);
                            }
                        }
                        else if ("dayWindForce".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherForecastInfo == null)
                                {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setDayWindForce(s);
                            }
                        }
                        else if ("dayWindDirectionCode".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherForecastInfo == null)
                                {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setDayWindDirectionCode(s);
                            }
                        }
                        else if ("dayWindDirectionName".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherForecastInfo == null)
                                {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setDayWindDirectionName(s);
                            }
                        }
                        else if ("nightTemperature".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherForecastInfo == null)
                                {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setNightTemperature(s);
                            }
                        }
                        else if ("nightWeatherCode".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherForecastInfo == null)
                                {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setNightWeatherCode(s);
                            }
                        }
                        else if ("nightWeatherName".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherForecastInfo == null)
                                {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setNightWeatherName(s);
                            }
                        }
                        else if ("nightWindForce".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherForecastInfo == null)
                                {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setNightWindForce(s);
                            }
                        }
                        else if ("nightWindDirectionCode".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherForecastInfo == null)
                                {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setNightWindDirectionCode(s);
                            }
                        }
                        else if ("nightWindDirectionName".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherForecastInfo == null)
                                {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setNightWindDirectionName(s);
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if ("response".equalsIgnoreCase(parser.getName()))
                        {
                            if (errInfo != null)
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherForecastInfoReply();
                                }

                                retObj.setError(errInfo);
                            }
                        }
                        else if ("weatherForecastList".equalsIgnoreCase(parser.getName()))
                        {
                            // Hands over the entries gathered so far. With no entries the list is
                            // still null and the bean keeps no forecast list.
                            if (weatherForecastList != null)
                            {
                                if (retObj == null)
                                {
                                    retObj = new AreaWeatherForecastInfoReply();
                                }

                                retObj.setWeatherForecastList(weatherForecastList);
                            }
                        }
                        else if ("weatherForecastInfo".equalsIgnoreCase(parser.getName()))
                        {
                            // Appends the current entry. Every entry that was started or given a
                            // field before this tag is added.
                            if (weatherForecastInfo != null)
                            {
                                if (weatherForecastList == null)
                                {
                                    weatherForecastList = new ArrayList<WeatherForecastInfo>();
                                }

                                weatherForecastList.add(weatherForecastInfo);
                            }
                        }
                        break;

                    default:
                        break;
                }
                event = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (byteArrayInputStream != null)
                {
                    byteArrayInputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return retObj;
    }

    /**
     * Reads a list of weather warnings, using the same pattern as the forecast method. One
     * difference: the list is made at the weatherWarningList start tag, so an empty
     * weatherWarningList element still gives the bean an empty list. All warning fields are stored
     * as trimmed text.
     */
    public static WeatherWarningReply parseWeatherWarningReply(String result) throws IOException
    {
        if (SDKUtil.isEmpty(result))
        {
            return null;
        }

        ByteArrayInputStream byteArrayInputStream = null;
        try
        {
            byteArrayInputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        XmlPullParser parser;
        WeatherWarningReply retObj = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            parser.setInput(byteArrayInputStream, "UTF-8");

            int event = parser.getEventType();
            ErrorInfo errInfo = null;
            // Reset to a fresh list at each weatherWarningList start tag, so a second list block
            // replaces the first.
            List<WeatherWarningInfo> weatherWarningList = null;
            WeatherWarningInfo weatherWarningInfo = null;

            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("errorCode".equalsIgnoreCase(tag))
                        {
                            String errorCode = parser.nextText();
                            errorCode = errorCode != null ? errorCode.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorCode(errorCode);
                        }
                        else if ("errorName".equalsIgnoreCase(tag))
                        {
                            String errorName = parser.nextText();
                            errorName = errorName != null ? errorName.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorName(errorName);
                        }
                        else if ("resultCode".equalsIgnoreCase(tag))
                        {
                            String resultCode = parser.nextText().trim();
                            if ((null != resultCode) && (!resultCode.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new WeatherWarningReply();
                                }
                                retObj.setReply(parseIntSafe(resultCode));
                            }
                        }
                        else if ("weatherWarningList".equalsIgnoreCase(parser.getName()))
                        {
                            // Made eagerly here so that an empty block ends with an empty list
                            // rather than none.
                            weatherWarningList = new ArrayList<WeatherWarningInfo>();
                        }
                        else if ("weatherWarningInfo".equalsIgnoreCase(parser.getName()))
                        {
                            // A fresh warning for each block. The previous warning, if one was
                            // appended, keeps its values.
                            weatherWarningInfo = new WeatherWarningInfo();
                        }
                        else if ("alarmTypeName".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherWarningInfo == null)
                                {
                                    weatherWarningInfo = new WeatherWarningInfo();
                                }
                                weatherWarningInfo.setAlarmTypeName(s);
                            }
                        }
                        else if ("alarmTypeCode".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherWarningInfo == null)
                                {
                                    weatherWarningInfo = new WeatherWarningInfo();
                                }
                                weatherWarningInfo.setAlarmTypeCode(s);
                            }
                        }
                        else if ("alarmGradeName".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherWarningInfo == null)
                                {
                                    weatherWarningInfo = new WeatherWarningInfo();
                                }
                                weatherWarningInfo.setAlarmGradeName(s);
                            }
                        }
                        else if ("alarmGradeCode".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherWarningInfo == null)
                                {
                                    weatherWarningInfo = new WeatherWarningInfo();
                                }
                                weatherWarningInfo.setAlarmGradeCode(s);
                            }
                        }
                        else if ("alarmPublishTime".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherWarningInfo == null)
                                {
                                    weatherWarningInfo = new WeatherWarningInfo();
                                }
                                weatherWarningInfo.setAlarmPublishTime(s);
                            }
                        }
                        else if ("alarmPublishContent".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherWarningInfo == null)
                                {
                                    weatherWarningInfo = new WeatherWarningInfo();
                                }
                                weatherWarningInfo.setAlarmPublishContent(s);
                            }
                        }
                        else if ("alarmInfoId".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (weatherWarningInfo == null)
                                {
                                    weatherWarningInfo = new WeatherWarningInfo();
                                }
                                weatherWarningInfo.setAlarmInfoId(s);
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if ("response".equalsIgnoreCase(parser.getName()))
                        {
                            if (errInfo != null)
                            {
                                if (retObj == null)
                                {
                                    retObj = new WeatherWarningReply();
                                }

                                retObj.setError(errInfo);
                            }
                        }
                        else if ("weatherWarningList".equalsIgnoreCase(parser.getName()))
                        {
                            // The list exists whenever the start tag was seen, so the bean gets it
                            // even with zero warnings.
                            if (weatherWarningList != null)
                            {
                                if (retObj == null)
                                {
                                    retObj = new WeatherWarningReply();
                                }

                                retObj.setWeatherWarningList(weatherWarningList);
                            }
                        }
                        else if ("weatherWarningInfo".equalsIgnoreCase(parser.getName()))
                        {
                            // Appends the finished warning. A warning built from fields outside
                            // any weatherWarningInfo block is added only if such an end tag
                            // follows.
                            if (weatherWarningInfo != null)
                            {
                                if (weatherWarningList == null)
                                {
                                    weatherWarningList = new ArrayList<WeatherWarningInfo>();
                                }

                                weatherWarningList.add(weatherWarningInfo);
                            }
                        }
                        break;

                    default:
                        break;
                }
                event = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (byteArrayInputStream != null)
                {
                    byteArrayInputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return retObj;
    }

    /**
     * Reads the location that the service reports for the device, with system and TV country,
     * province and city and the device IP. Each value is passed through CommonUtil.decode before
     * it is stored. The bean is made on the first non-blank value or at the response end tag when
     * errors exist.
     */
    public static LocalAreaInfoReply parseLocalAreaInfoReply(String result) throws IOException
    {
        if (SDKUtil.isEmpty(result))
        {
            return null;
        }

        ByteArrayInputStream byteArrayInputStream = null;
        try
        {
            byteArrayInputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        XmlPullParser parser;
        LocalAreaInfoReply retObj = null;

        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            parser.setInput(byteArrayInputStream, "UTF-8");

            int event = parser.getEventType();
            ErrorInfo errInfo = null;

            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("errorCode".equalsIgnoreCase(tag))
                        {
                            String errorCode = parser.nextText();
                            errorCode = errorCode != null ? errorCode.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorCode(errorCode);
                        }
                        else if ("errorName".equalsIgnoreCase(tag))
                        {
                            String errorName = parser.nextText();
                            errorName = errorName != null ? errorName.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorName(errorName);
                        }
                        else if ("resultCode".equalsIgnoreCase(tag))
                        {
                            String resultCode = parser.nextText().trim();
                            if ((null != resultCode) && (!resultCode.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new LocalAreaInfoReply();
                                }
                                retObj.setReply(parseIntSafe(resultCode));
                            }
                        }
                        else if ("sysCountry".equalsIgnoreCase(parser.getName()))
                        {
                            // Blank text is skipped before decoding, so CommonUtil.decode only
                            // ever receives trimmed, non-empty text.
                            String s = parser.nextText().trim();

                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new LocalAreaInfoReply();
                                }
                                retObj.setSysCountry(CommonUtil.decode(s));
                            }
                        }
                        else if ("sysProvince".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new LocalAreaInfoReply();
                                }
                                retObj.setSysProvince(CommonUtil.decode(s));
                            }
                        }
                        else if ("sysCity".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new LocalAreaInfoReply();
                                }
                                retObj.setSysCity(CommonUtil.decode(s));
                            }
                        }
                        else if ("tvCountry".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new LocalAreaInfoReply();
                                }
                                retObj.setTvCountry((CommonUtil.decode(s)));
                            }
                        }
                        else if ("tvProvince".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();

                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new LocalAreaInfoReply();
                                }
                                retObj.setTvProvince((CommonUtil.decode(s)));
                            }
                        }
                        else if ("tvCity".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new LocalAreaInfoReply();
                                }
                                retObj.setTvCity(CommonUtil.decode(s));
                            }
                        }
                        else if ("deviceIp".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new LocalAreaInfoReply();
                                }
                                // The IP goes through the same decode step as the place names and
                                // is stored as the decoded string.
                                retObj.setDeviceIp((CommonUtil.decode(s)));
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("response".equalsIgnoreCase(parser.getName()))
                        {
                            if (errInfo != null)
                            {
                                if (retObj == null)
                                {
                                    retObj = new LocalAreaInfoReply();
                                }

                                retObj.setError(errInfo);
                            }
                        }
                        break;

                    default:
                        break;
                }
                event = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (byteArrayInputStream != null)
                {
                    byteArrayInputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Null when nothing was accepted and no error element appeared.
        return retObj;
    }

    /**
     * Reads a list of call-centre entries. Each entry has market, country, hotline, fax and email
     * text plus an optional list of extra contacts. Entries are built between callcenter start and
     * end tags and gathered in callcenterlist. That list is handed to the bean at the
     * callcenterlist end tag. Contacts gathered under altcontactlist are attached to the current
     * entry at the altcontactlist end tag.
     */
    public static CallCenterReplyInfo parseCallCenterReply(String result) throws IOException
    {
        if (SDKUtil.isEmpty(result))
        {
            return null;
        }

        CallCenterReplyInfo retObj = null;
        ByteArrayInputStream byteArrayInputStream = null;

        try
        {
            byteArrayInputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }

        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(byteArrayInputStream, "UTF-8");

            int event = parser.getEventType();
            // Four pieces of state carry across loop passes. altcontactlist and callcenter are not
            // cleared after use, so an entry without its own altcontactlist start tag adds
            // contacts to the previous entry's list.
            List<String> altcontactlist = null;
            List<Callcenter> callcenterlist = null;
            Callcenter callcenter = null;
            ErrorInfo errInfo = null;

            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("errorCode".equalsIgnoreCase(tag))
                        {
                            String errorCode = parser.nextText();
                            errorCode = errorCode != null ? errorCode.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorCode(errorCode);
                        }
                        else if ("errorName".equalsIgnoreCase(tag))
                        {
                            String errorName = parser.nextText();
                            errorName = errorName != null ? errorName.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorName(errorName);
                        }
                        else if ("resultCode".equalsIgnoreCase(tag))
                        {
                            String resultCode = parser.nextText().trim();
                            if ((null != resultCode) && (!resultCode.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new CallCenterReplyInfo();
                                }
                                retObj.setReply(parseIntSafe(resultCode));
                            }
                        }
                        else if ("callcenterlist".equalsIgnoreCase(parser.getName()))
                        {
                            // A callcenterlist start tag drops entries gathered before it.
                            callcenterlist = new ArrayList<Callcenter>();
                        }
                        else if ("callcenter".equalsIgnoreCase(parser.getName()))
                        {
                            // A fresh entry for each block, so fields do not leak from the entry
                            // before.
                            callcenter = new Callcenter();
                        }
                        else if ("market".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (callcenter == null)
                                {
                                    callcenter = new Callcenter();
                                }
                                callcenter.setMarket(s);
                            }
                        }
                        else if ("country".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (callcenter == null)
                                {
                                    callcenter = new Callcenter();
                                }
                                callcenter.setCountry(s);
                            }
                        }
                        else if ("hotline".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (callcenter == null)
                                {
                                    callcenter = new Callcenter();
                                }
                                callcenter.setHotline(s);
                            }
                        }
                        else if ("faxnum".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (callcenter == null)
                                {
                                    callcenter = new Callcenter();
                                }
                                callcenter.setFaxnum(s);
                            }
                        }
                        else if ("email".equalsIgnoreCase(parser.getName()))
                        {
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (callcenter == null)
                                {
                                    callcenter = new Callcenter();
                                }
                                callcenter.setEmail(s);
                            }
                        }
                        else if ("altcontactlist".equalsIgnoreCase(parser.getName()))
                        {
                            // A fresh contact list for each altcontactlist block.
                            altcontactlist = new ArrayList<String>();
                        }
                        else if ("contact".equalsIgnoreCase(parser.getName()))
                        {
                            // Blank contacts are skipped. Contacts outside any altcontactlist
                            // block still gather into a list made on demand.
                            String s = parser.nextText().trim();
                            if ((null != s) && (!s.equals("")))
                            {
                                if (altcontactlist == null)
                                {
                                    altcontactlist = new ArrayList<String>();
                                }
                                altcontactlist.add(s);
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        if ("response".equalsIgnoreCase(parser.getName()))
                        {
                            if (errInfo != null)
                            {
                                if (retObj == null)
                                {
                                    retObj = new CallCenterReplyInfo();
                                }

                                retObj.setError(errInfo);
                            }
                        }
                        else if ("callcenterlist".equalsIgnoreCase(parser.getName()))
                        {
                            if (callcenterlist != null)
                            {
                                if (retObj == null)
                                {
                                    retObj = new CallCenterReplyInfo();
                                }

                                // Without this end tag the entries never reach the bean.
                                retObj.setCallcenterlist(callcenterlist);
                            }
                        }
                        else if ("callcenter".equalsIgnoreCase(parser.getName()))
                        {
                            if (callcenter != null)
                            {
                                if (callcenterlist == null)
                                {
                                    callcenterlist = new ArrayList<Callcenter>();
                                }

                                // Appends the current entry. An altcontactlist that closes after
                                // this point still changes this same entry, because callcenter
                                // still refers to it.
                                callcenterlist.add(callcenter);
                            }
                        }
                        else if ("altcontactlist".equalsIgnoreCase(parser.getName()))
                        {
                            // The contacts are attached to whichever entry is current. If none
                            // exists yet, a new entry is made, but it joins the list only if a
                            // callcenter end tag follows.
                            if (altcontactlist != null)
                            {
                                if (callcenter == null)
                                {
                                    callcenter = new Callcenter();
                                }

                                callcenter.setAltcontactlist(altcontactlist);
                            }
                        }
                        break;

                    default:
                        break;
                }
                event = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (byteArrayInputStream != null)
                {
                    byteArrayInputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Null when no result code, error or non-empty list was seen.
        return retObj;
    }

    /**
     * Reads a JSON reply that gives an advert picture URL and a cache timestamp. The fields may
     * sit at the top level or inside a response object. An errorCode with any text makes the
     * method return at once with the error set and no picture fields. Empty input returns null.
     */
    public static AdPicReplyInfo parseAdPicReply(String jsonStr) throws IOException
    {
        AdPicReplyInfo result = null;

        try
        {
            if (!SDKUtil.isEmpty(jsonStr))
            {
                // The bean is made before the JSON is parsed. Malformed text therefore throws
                // JSONException after this point, and the method returns an empty bean rather than
                // null.
                result = new AdPicReplyInfo();
                JSONObject jobj = new JSONObject(jsonStr);

                // Whether to unwrap depends on a substring search over the raw text and on a
                // response object being present, so a flat reply whose values contain the word
                // is still read at the top level.
                if (jsonStr.contains("response") && jobj.optJSONObject("response") != null)
                {
                    jobj = jobj.optJSONObject("response");
                }

                // optInt gives 0 when resultCode is absent, so a missing code looks the same as a
                // code of 0.
                result.setReply(jobj.optInt("resultCode"));

                // optString gives "" for a missing key, so only an errorCode with text takes this
                // branch. A missing errorDesc leaves the error name as "".
                if (!SDKUtil.isEmpty(jobj.optString("errorCode")))
                {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(jobj.optString("errorCode"));
                    error.setErrorName(jobj.optString("errorDesc"));

                    result.setError(error);
                    // On error the picture URL and timestamp are left unset.
                    return result;
                }

                // A missing pictureUrl is stored as "" and a missing cacheTimeStamp as 0.
                result.setPictureUrl(jobj.optString("pictureUrl"));
                result.setCacheTimeStamp(jobj.optLong("cacheTimeStamp"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads a bare JSON reply holding only resultCode and optional error fields at the top level.
     * Unlike parseAdPicReply, it never looks inside a response object. Empty input returns null.
     */
    public static ReplyInfo parseJsonReply(String jsonStr) throws IOException
    {
        ReplyInfo result = null;

        try
        {
            if (!SDKUtil.isEmpty(jsonStr))
            {
                // Made before parsing, so malformed JSON returns a ReplyInfo with default values
                // instead of null.
                result = new ReplyInfo();
                JSONObject jobj = new JSONObject(jsonStr);
                // A missing resultCode gives 0 through optInt.
                result.setReply(jobj.optInt("resultCode"));

                if (!SDKUtil.isEmpty(jobj.optString("errorCode")))
                {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(jobj.optString("errorCode"));
                    error.setErrorName(jobj.optString("errorDesc"));

                    result.setError(error);
                    // This return gives the same result as falling through, since nothing else
                    // follows the error check.
                    return result;
                }

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Null only for empty input. Otherwise it is a ReplyInfo, possibly with an ErrorInfo.
        return result;
    }

    /**
     * Reads an XML reply holding only resultCode and the errorCode and errordesc error fields. It
     * follows the same pattern as the other XML methods. The difference is in failure handling,
     * noted in the catch block.
     */
    public static ReplyInfo parseReplyInfo(String result) throws IOException
    {
        if (SDKUtil.isEmpty(result))
        {
            return null;
        }

        ByteArrayInputStream byteArrayInputStream = null;
        try
        {
            byteArrayInputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }

        ReplyInfo retObj = null;
        XmlPullParser parser;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            parser.setInput(byteArrayInputStream, "UTF-8");

            int event = parser.getEventType();
            ErrorInfo errInfo = null;

            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();

                        if ("errorCode".equalsIgnoreCase(tag))
                        {
                            String errorCode = parser.nextText();
                            errorCode = errorCode != null ? errorCode.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorCode(errorCode);
                        }
                        else if ("errordesc".equalsIgnoreCase(tag))
                        {
                            // Matched without regard to case, so errorDesc in the reply is
                            // accepted.
                            String errorName = parser.nextText();
                            errorName = errorName != null ? errorName.trim() : "";
                            if (errInfo == null)
                            {
                                errInfo = new ErrorInfo();
                            }
                            errInfo.setErrorName(errorName);
                        }
                        else if ("resultCode".equalsIgnoreCase(tag))
                        {
                            String resultCode = parser.nextText().trim();
                            if ((null != resultCode) && (!resultCode.equals("")))
                            {
                                if (retObj == null)
                                {
                                    retObj = new ReplyInfo();
                                }
                                // Text that is not a whole number is stored as -1.
                                retObj.setReply(parseIntSafe(resultCode));
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if ("response".equalsIgnoreCase(parser.getName()))
                        {
                            if (errInfo != null)
                            {
                                if (retObj == null)
                                {
                                    retObj = new ReplyInfo();
                                }

                                // Error elements are attached only at the response end tag, and a
                                // bean is made for them if no resultCode was seen.
                                retObj.setError(errInfo);
                            }
                        }
                        break;

                    default:
                        break;
                }
                event = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // a parse failure discards any partial result
            return null;
        }
        finally
        {
            try
            {
                if (byteArrayInputStream != null)
                {
                    byteArrayInputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Null when the reply had no resultCode with text and no error elements.
        return retObj;
    }

    /**
     * Turns text into an int, or returns -1 when it cannot. Integer.parseInt throws
     * NumberFormatException for null, for empty text, for surrounding spaces, for decimals and for
     * values outside int range. For example "42" gives 42, while " 42", "4.2" and "3000000000" all
     * give -1.
     */
    public static int parseIntSafe(String inStr)
    {
        // -1 is both the fallback and a value the text itself can hold, so callers cannot tell
        // "-1" from a failure.
        int result = -1;

        try
        {
            result = Integer.parseInt(inStr);
        }
        catch (NumberFormatException e)
        {
        }
        return result;
    }

    /**
     * Turns text into a Long, or returns 0 when it cannot. Null, blank, decimal and out-of-range
     * text all give 0, because Long.valueOf throws NumberFormatException for them. For example
     * "3600" gives 3600 and "1h" gives 0.
     */
    public static Long parseLongSafe(String inStr)
    {
        // The fallback here is 0, not the -1 that parseIntSafe uses.
        Long result = 0L;

        try
        {
            result = Long.valueOf(inStr);
        }
        catch (NumberFormatException e)
        {
        }
        return result;
    }

    /**
     * Maps null to "" and trims anything else, so callers get a non-null string in every case.
     */
    private static String trimToEmpty(String str)
    {
        return (str == null) ? "" : str.trim();
    }
}
