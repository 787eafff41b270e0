/*
 * Turns XML reply text from the service into reply beans using pull parsers, with one static
 * method each for call-center, domain-list, current-weather and weather-forecast replies, plus two
 * small string helpers. Each parse method walks the events in a single pass. It reads leaf values
 * with nextText on start tags and attaches finished sub-objects or error details on end tags, so
 * collections and errors only reach the result once their closing tag has been seen. Local
 * variables hold the element under construction between events, and the class has no fields, so no
 * state survives from one call to the next. Numeric values in the call-center and weather replies
 * go through parseIntOrMinusOne, while the domain-list parser uses trimOrEmpty and AddressUtils.
 * On failure the call-center and domain-list parsers return null, while the two weather parsers
 * return whatever was built before the failure.
 */
package com.bradalor.cloud.sdk.parser;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.basp.AreaWeatherForecastInfoReply;
import com.bradalor.cloud.sdk.bean.basp.AreaWeatherInfoReplay;
import com.bradalor.cloud.sdk.bean.basp.CallCenterReplyInfo;
import com.bradalor.cloud.sdk.bean.basp.Callcenter;
import com.bradalor.cloud.sdk.bean.basp.DomainListReplyInfo;
import com.bradalor.cloud.sdk.bean.basp.WeatherForecastInfo;
import com.bradalor.cloud.sdk.bean.global.ErrorInfo;
import com.bradalor.cloud.sdk.utils.AddressUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parse the reply by xml
 */
public class ReplyParser {
    /**
     * Parse the Xml data of call center to CallCenterReplyInfo
     * 
     * @param replystring the Xml format data for reply of call center
     * @return CallCenterReplyInfo, or null if parsing fails
     * @throws IOException
     */
    public static CallCenterReplyInfo parseCallCenterReply(String replystring)
            throws IOException {
        // Null or empty input returns null before any parser is created, so callers get the same
        // null for "no reply" as for a reply that fails to parse.
        if (TextUtils.isEmpty(replystring))
            return null;

        InputStream inputStream = null;
        try {
            // The string is encoded as UTF-8 bytes and the parser is given the same encoding, so
            // characters round-trip unchanged; if the encoding lookup threw, inputStream would
            // stay null, which the finally block checks before closing.
            inputStream = new ByteArrayInputStream(replystring.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // These builders live outside the loop because one value is assembled across many events:
        // info is the result, callcenterInfo is the entry whose children are being read,
        // callcenterlist holds the entries closed so far, altcontactlist holds the contacts of the
        // current entry, and error collects errorCode and errorName until the response closes.
        // Each starts as null and is created by whichever tag needs it first.
        XmlPullParserFactory factory = null;
        CallCenterReplyInfo info = null;
        List<String> altcontactlist = null;
        Callcenter callcenterInfo = null;
        List<Callcenter> callcenterlist = null;
        ErrorInfo error = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local part of a prefixed tag, so
            // matching against plain names such as "callcenter" still works if the reply uses a
            // namespace prefix.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(inputStream, "UTF-8");
            int eventType = xpp.getEventType();
            String charText = "";
            // The loop acts only on start and end tags; text and other events fall through the
            // switch untouched, because element text is pulled directly with nextText.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        // charText is cleared at every start tag so that a value read for one
                        // element never carries over into the handling of the next one.
                        charText = "";
                        // Tag names are compared with equalsIgnoreCase, so "ErrorCode" or
                        // "ERRORCODE" select the same branch as "errorCode".
                        if (xpp.getName().equalsIgnoreCase("errorCode")) {
                            // nextText reads the element's text and leaves the parser on that
                            // element's end tag, so the xpp.next() at the bottom of the loop steps
                            // past it and the END_TAG case never sees leaf elements such as
                            // errorCode or market. nextText throws if the element has child
                            // elements, which ends parsing through the catch below.
                            charText = xpp.nextText();
                            if (charText != null) {
                                charText = charText.trim();
                            } else {
                                charText = "";
                            }

                            // errorCode and errorName may arrive in either order. Whichever comes
                            // first creates the shared ErrorInfo, and the second fills the other
                            // field of the same object.
                            if (error == null) {
                                error = new ErrorInfo();
                            }

                            error.setErrorCode(charText);
                        } else if (xpp.getName().equalsIgnoreCase("errorName")) {
                            charText = xpp.nextText();
                            if (charText != null) {
                                charText = charText.trim();
                            } else {
                                charText = "";
                            }

                            if (error == null) {
                                error = new ErrorInfo();
                            }

                            error.setErrorName(charText);
                        } else if (xpp.getName().equalsIgnoreCase("resultCode")) {
                            charText = xpp.nextText();
                            charText = charText.trim();

                            // Blank resultCode text leaves info untouched, so an empty code
                            // neither creates the reply nor overwrites a value set earlier.
                            if (charText != null && !charText.equals("")) {
                                if (info == null) {
                                    info = new CallCenterReplyInfo();
                                }

                                // Non-numeric codes become -1 instead of aborting the parse; for
                                // example, "0" sets reply 0 and "OK" sets -1.
                                int result = parseIntOrMinusOne(charText);
                                info.setReply(result);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("callcenterlist")) {
                            // Each callcenterlist start tag begins a new list, so a later
                            // callcenterlist element in the same reply starts empty instead of
                            // appending to the earlier one.
                            callcenterlist = new ArrayList<Callcenter>();
                        } else if (xpp.getName().equalsIgnoreCase("callcenter")) {
                            // Each callcenter start tag begins a fresh entry, and the fields read
                            // after it land on this object until its end tag adds it to the list.
                            callcenterInfo = new Callcenter();
                        } else if (xpp.getName().equalsIgnoreCase("market")) {
                            charText = xpp.nextText();
                            charText = charText.trim();

                            if (charText != null && !charText.equals("")) {
                                // Lazy creation lets a field that appears outside any callcenter
                                // element still be stored, but that entry only reaches the result
                                // if a callcenter end tag follows.
                                if (callcenterInfo == null) {
                                    callcenterInfo = new Callcenter();
                                }

                                callcenterInfo.setMarket(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("country")) {
                            charText = xpp.nextText();
                            charText = charText.trim();

                            if (charText != null && !charText.equals("")) {
                                if (callcenterInfo == null) {
                                    callcenterInfo = new Callcenter();
                                }

                                callcenterInfo.setCountry(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("hotline")) {
                            charText = xpp.nextText();
                            charText = charText.trim();

                            if (charText != null && !charText.equals("")) {
                                if (callcenterInfo == null) {
                                    callcenterInfo = new Callcenter();
                                }

                                callcenterInfo.setHotline(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("faxnum")) {
                            charText = xpp.nextText();
                            charText = charText.trim();

                            if (charText != null && !charText.equals("")) {
                                if (callcenterInfo == null) {
                                    callcenterInfo = new Callcenter();
                                }

                                callcenterInfo.setFaxnum(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("email")) {
                            charText = xpp.nextText();
                            charText = charText.trim();

                            if (charText != null && !charText.equals("")) {
                                if (callcenterInfo == null) {
                                    callcenterInfo = new Callcenter();
                                }

                                callcenterInfo.setEmail(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("altcontactlist")) {
                            // Contacts are collected in this new list and handed to callcenterInfo
                            // only when the altcontactlist end tag arrives.
                            altcontactlist = new ArrayList<String>();
                        } else if (xpp.getName().equalsIgnoreCase("contact")) {
                            charText = xpp.nextText();
                            charText = charText.trim();

                            if (charText != null && !charText.equals("")) {
                                if (altcontactlist == null) {
                                    altcontactlist = new ArrayList<String>();
                                }

                                // Blank contacts are skipped, so an element holding only
                                // whitespace adds nothing to the list.
                                altcontactlist.add(charText);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // End tags are where finished pieces move up one level: contacts into the
                        // entry, the entry into the list, and the list and the error into the
                        // reply.
                        if (xpp.getName().equalsIgnoreCase("altcontactlist")) {
                            if (altcontactlist != null) {
                                if (callcenterInfo == null) {
                                    callcenterInfo = new Callcenter();
                                }

                                // The contact list is attached to whichever entry is current at
                                // that moment, so altcontactlist has to sit inside its callcenter
                                // element to end up on the right entry.
                                callcenterInfo.setAltcontactlist(altcontactlist);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("callcenter")) {
                            // The entry is added on its end tag rather than its start tag, so
                            // every field and contact read in between is already set.
                            // callcenterInfo is not reset here; the next callcenter start tag
                            // replaces it.
                            if (callcenterInfo != null) {
                                if (callcenterlist == null) {
                                    callcenterlist = new ArrayList<Callcenter>();
                                }

                                callcenterlist.add(callcenterInfo);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("callcenterlist")) {
                            // The list is attached only when callcenterlist closes. Entries that
                            // appear without a callcenterlist wrapper are still gathered into a
                            // lazily created list, but that list is never attached to the reply.
                            if (callcenterlist != null) {
                                if (info == null) {
                                    info = new CallCenterReplyInfo();
                                }

                                info.setCallcenterlist(callcenterlist);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("response")) {
                            // The error is attached only when the response element closes. As a
                            // result, error tags outside a response element never reach the
                            // result, and a reply that holds only an error still yields a non-null
                            // CallCenterReplyInfo.
                            if (error != null) {
                                if (info == null) {
                                    info = new CallCenterReplyInfo();
                                }

                                info.setError(error);
                            }
                        }
                        break;
                }
                // next() is what moves the loop forward; after a nextText branch it steps off the
                // leaf's end tag to the following event.
                eventType = xpp.next();
            }
        } catch (Exception e) {
            // Any parser or runtime exception discards the partly built info, and the method
            // returns null.
            e.printStackTrace();
            return null;
        }finally{
            // The byte stream is closed on both the normal path and the exception path.
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // info stays null when the document contains none of the recognised elements, for example
        // a well-formed reply made only of unknown tags.
        return info;
    }

    /**
     * Parse the Xml data of domain list to DomainListReplyInfo
     * 
     * @param replyString the Xml format data for reply of domain list
     * @return DomainListReplyInfo
     * @throws IOException
     */
    public static DomainListReplyInfo parseDomainListReply(String replyString)
            throws IOException {
        // Null or empty input returns null without creating a parser.
        if (TextUtils.isEmpty(replyString))
            return null;
        // Unlike the other parsers, the reply is created by the response start tag, and the
        // resultCode branch assumes it already exists. addressType holds the type of the current
        // addressInfo and keeps its value into the next one until another addressType tag replaces
        // it.
        XmlPullParserFactory factory = null;
        DomainListReplyInfo domainListReplyInfo = null;
        HashMap<String, List<String>> domainMap = null;
        List<String> addressList = null;
        String addressType = "";
        ErrorInfo error = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // The string is read through a StringReader, so no byte encoding is involved and there
            // is no stream to close afterwards.
            xpp.setInput(new StringReader(replyString));
            int eventType = xpp.getEventType();
            String charText = "";
            String title = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        charText = "";
                        // title caches the tag name once per event instead of calling getName in
                        // every comparison.
                        title = xpp.getName();
                        if (title.equalsIgnoreCase("response")) {
                            // Every response start tag replaces the reply object, so values
                            // gathered under an earlier response element would be dropped.
                            domainListReplyInfo = new DomainListReplyInfo();

                        } else if (title.equalsIgnoreCase("resultCode")) {
                            charText = xpp.nextText();
                            // This branch needs a response start tag to have come first; otherwise
                            // domainListReplyInfo is null, the call throws, and the catch returns
                            // null. Text that is not an integer makes Integer.parseInt throw with
                            // the same outcome, unlike the -1 fallback used by the other parsers.
                            charText = trimOrEmpty(charText);
                            if (!TextUtils.isEmpty(charText))
                                domainListReplyInfo.setReply(Integer.parseInt(charText));
                            // Any nonzero reply attaches a fresh ErrorInfo at once so that the
                            // errorCode and errorDesc tags can fill it in later. For example,
                            // resultCode "1" creates one and "0" does not.
                            if (domainListReplyInfo.getReply() != 0) {
                                error = new ErrorInfo();
                                domainListReplyInfo.setError(error);
                            }
                        } else if (title.equalsIgnoreCase("errorCode")) {
                            charText = xpp.nextText();
                            charText = trimOrEmpty(charText);
                            // errorCode and errorDesc write into the ErrorInfo that a nonzero
                            // resultCode created, so they must follow it. With a zero or missing
                            // code, error is still null, the call throws, and the method returns
                            // null.
                            error.setErrorCode(charText);
                        } else if (title.equalsIgnoreCase("errorDesc")) {
                            charText = xpp.nextText();
                            charText = trimOrEmpty(charText);
                            // The description is stored through setErrorName; this reply uses the
                            // element errorDesc where the other replies use errorName.
                            error.setErrorName(charText);
                        } else if (title.equalsIgnoreCase("appServiceList")) {
                            // The map collects one address list per address type.
                            domainMap = new HashMap<String, List<String>>();
                        } else if (title.equalsIgnoreCase("addressType")) {
                            charText = xpp.nextText();
                            // The type only takes effect when the enclosing addressInfo closes, so
                            // addressType can appear anywhere inside addressInfo before its end
                            // tag.
                            addressType = trimOrEmpty(charText);
                        } else if (title.equalsIgnoreCase("addressList")) {
                            // Each addressList start tag gives its group a new list, so addresses
                            // from one addressInfo do not mix into the next.
                            addressList = new ArrayList<String>();
                        } else if (title.equalsIgnoreCase("address")) {
                            charText = xpp.nextText();
                            charText = trimOrEmpty(charText);
                            if (charText != null && !charText.equals("")) {
                                if (addressList == null) {
                                    addressList = new ArrayList<String>();
                                }

                                // Each non-blank address is trimmed by trimOrEmpty and then passed
                                // through AddressUtils.convertAddress before it is stored.
                                addressList.add(AddressUtils.convertAddress(charText));
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        title = xpp.getName();
                        // Address lists are filed into the map when addressInfo closes, not when
                        // addressList closes, and they are keyed by the most recent addressType.
                        if (title.equalsIgnoreCase("addressInfo")) {
                            if (addressList != null) {
                                if (domainMap == null) {
                                    domainMap = new HashMap<String, List<String>>();
                                }
                                // HashMap.put replaces an existing key, so two addressInfo
                                // elements with the same type keep only the later list. An
                                // addressInfo with no addressType tag of its own reuses the
                                // previous group's type.
                                domainMap.put(addressType, addressList);
                                // Clearing addressList means an addressInfo with no addresses
                                // skips the put, instead of storing the previous group's list
                                // again under a new type.
                                addressList = null;
                            }
                        } else if (title.equalsIgnoreCase("appServiceList")) {
                            // The map reaches the reply only when appServiceList closes; if no
                            // response start tag created the reply, one is created here.
                            if (domainMap != null) {
                                if (domainListReplyInfo == null) {
                                    domainListReplyInfo = new DomainListReplyInfo();
                                }
                                domainListReplyInfo.setDomainMap(domainMap);
                            }
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            // Any failure discards the partial result, including a missing response start tag,
            // error tags before a nonzero resultCode, and a non-numeric resultCode.
            e.printStackTrace();
            return null;
        }
        // The result is null only when neither a response start tag nor a closed appServiceList
        // was seen.
        return domainListReplyInfo;
    }

    /**
     * Parse the Xml data of area weather to AreaWeatherInfoReplay
     * 
     * @param replystring the Xml format data for reply of area weather
     * @return AreaWeatherInfoReplay, with whatever was parsed before any error
     * @throws IOException
     */
    public static AreaWeatherInfoReplay parseAreaWeatherReply(
            String replystring) throws IOException {
        // Null or empty input returns null before the stream and parser are set up.
        if (TextUtils.isEmpty(replystring))
            return null;

        InputStream inputStream = null;
        try {
            // Uses the same UTF-8 encode-and-decode round trip as parseCallCenterReply.
            inputStream = new ByteArrayInputStream(replystring.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        XmlPullParserFactory factory = null;
        // Only the reply and an error builder are needed, because every weather value is a flat
        // child set directly on the reply.
        AreaWeatherInfoReplay areaWeatherInfoReplay = null;
        ErrorInfo error = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(inputStream, "UTF-8");
            int eventType = xpp.getEventType();
            String charText = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        charText = "";
                        // errorCode and errorName share one lazily created ErrorInfo, in either
                        // order, just as in parseCallCenterReply.
                        if (xpp.getName().equalsIgnoreCase("errorCode")) {
                            charText = xpp.nextText();
                            if (charText != null) {
                                charText = charText.trim();
                            } else {
                                charText = "";
                            }

                            if (error == null) {
                                error = new ErrorInfo();
                            }

                            error.setErrorCode(charText);
                        } else if (xpp.getName().equalsIgnoreCase("errorName")) {
                            charText = xpp.nextText();
                            if (charText != null) {
                                charText = charText.trim();
                            } else {
                                charText = "";
                            }

                            if (error == null) {
                                error = new ErrorInfo();
                            }

                            error.setErrorName(charText);
                        } else if (xpp.getName().equalsIgnoreCase("resultCode")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (areaWeatherInfoReplay == null) {
                                    areaWeatherInfoReplay = new AreaWeatherInfoReplay();
                                }
                                // A non-numeric resultCode stores -1 instead of ending the parse.
                                int result = parseIntOrMinusOne(charText);
                                areaWeatherInfoReplay.setReply(result);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("publishTime")) {
                            charText = xpp.nextText();
                            charText = charText.trim();

                            if (charText != null && !charText.equals("")) {
                                if (areaWeatherInfoReplay == null) {
                                    areaWeatherInfoReplay = new AreaWeatherInfoReplay();
                                }
                                areaWeatherInfoReplay.setPublishTime(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("temperature")) {
                            charText = xpp.nextText();
                            charText = charText.trim();

                            if (charText != null && !charText.equals("")) {
                                if (areaWeatherInfoReplay == null) {
                                    areaWeatherInfoReplay = new AreaWeatherInfoReplay();
                                }
                                // Numeric fields fall back to -1 when the text is not an integer.
                                // For example, temperature "-5" stores -5 but "5.5" stores -1, so
                                // a stored -1 cannot tell a real reading of -1 from unparsable
                                // text.
                                int temperature = parseIntOrMinusOne(charText);
                                areaWeatherInfoReplay.setTemperature(temperature);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("humidity")) {
                            charText = xpp.nextText();
                            charText = charText.trim();

                            if (charText != null && !charText.equals("")) {
                                if (areaWeatherInfoReplay == null) {
                                    areaWeatherInfoReplay = new AreaWeatherInfoReplay();
                                }
                                int humidity = parseIntOrMinusOne(charText);
                                areaWeatherInfoReplay.setHumidity(humidity);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("weatherCode")) {
                            charText = xpp.nextText();
                            charText = charText.trim();

                            if (charText != null && !charText.equals("")) {
                                if (areaWeatherInfoReplay == null) {
                                    areaWeatherInfoReplay = new AreaWeatherInfoReplay();
                                }
                                // weatherCode and weatherName are kept as strings, whereas
                                // temperature, humidity, windForce, pm25 and aqi are converted to
                                // int.
                                areaWeatherInfoReplay.setWeatherCode(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("weatherName")) {
                            charText = xpp.nextText();
                            charText = charText.trim();

                            if (charText != null && !charText.equals("")) {
                                if (areaWeatherInfoReplay == null) {
                                    areaWeatherInfoReplay = new AreaWeatherInfoReplay();
                                }
                                areaWeatherInfoReplay.setWeatherName(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("windForce")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (areaWeatherInfoReplay == null) {
                                    areaWeatherInfoReplay = new AreaWeatherInfoReplay();
                                }
                                int windForce = parseIntOrMinusOne(charText);
                                areaWeatherInfoReplay.setWindForce(windForce);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("windDirectionCode")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (areaWeatherInfoReplay == null) {
                                    areaWeatherInfoReplay = new AreaWeatherInfoReplay();
                                }
                                areaWeatherInfoReplay.setWindDirectionCode(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("windDirectionName")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (areaWeatherInfoReplay == null) {
                                    areaWeatherInfoReplay = new AreaWeatherInfoReplay();
                                }
                                areaWeatherInfoReplay.setWindDirectionName(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("aqiPublishTime")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (areaWeatherInfoReplay == null) {
                                    areaWeatherInfoReplay = new AreaWeatherInfoReplay();
                                }
                                // Blank values are skipped here as in every branch, so an empty
                                // element leaves the field at whatever the bean already holds.
                                areaWeatherInfoReplay.setAqiPublishTime(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("pm25")) {
                            charText = xpp.nextText();
                            charText = charText.trim();

                            if (charText != null && !charText.equals("")) {
                                if (areaWeatherInfoReplay == null) {
                                    areaWeatherInfoReplay = new AreaWeatherInfoReplay();
                                }
                                int pm25 = parseIntOrMinusOne(charText);
                                areaWeatherInfoReplay.setPm25(pm25);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("aqi")) {
                            charText = xpp.nextText();
                            charText = charText.trim();

                            if (charText != null && !charText.equals("")) {
                                if (areaWeatherInfoReplay == null) {
                                    areaWeatherInfoReplay = new AreaWeatherInfoReplay();
                                }
                                int aqi = parseIntOrMinusOne(charText);
                                areaWeatherInfoReplay.setAqi(aqi);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Only the response end tag matters in this parser: the error is attached
                        // then, and all other end tags are ignored.
                        if (xpp.getName().equalsIgnoreCase("response")) {
                            if (error != null) {
                                if (areaWeatherInfoReplay == null) {
                                    areaWeatherInfoReplay = new AreaWeatherInfoReplay();
                                }

                                // The error is attached even when no other value was found, so an
                                // error-only reply still produces a reply object.
                                areaWeatherInfoReplay.setError(error);
                            }
                        }
                        break;
                }
                // next() advances past the current event, including the end tag left behind by
                // nextText.
                eventType = xpp.next();
            }
        } catch (Exception e) {
            // the partially parsed reply is still returned
            e.printStackTrace();
        }finally{
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Because the catch does not return early, a failure partway through returns the fields
        // set up to that point. If the failure happens before the response end tag, the reply has
        // no error attached even when error tags were read.
        return areaWeatherInfoReplay;
    }

    /**
     * Parse the Xml data of area weather forecast to AreaWeatherForecastInfoReply
     * 
     * @param replystring the Xml format data for reply of area weather forecast
     * @return AreaWeatherForecastInfoReply, with whatever was parsed before any error
     * @throws IOException
     */
    public static AreaWeatherForecastInfoReply parseAreaWeatherForecastReply(
            String replystring) throws IOException {
        // Null or empty input returns null before the stream and parser are set up.
        if (TextUtils.isEmpty(replystring))
            return null;

        InputStream inputStream = null;
        try {
            // Uses the same UTF-8 round trip as the other stream-based parsers.
            inputStream = new ByteArrayInputStream(replystring.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        XmlPullParserFactory factory = null;
        AreaWeatherForecastInfoReply areaWeatherForecastInfoReply = null;
        ErrorInfo error = null;
        // weatherForecastInfo is the day entry being filled. weatherForecastList collects closed
        // entries and is created lazily when the first entry closes, because the
        // weatherForecastList start tag creates nothing.
        WeatherForecastInfo weatherForecastInfo = null;
        List<WeatherForecastInfo> weatherForecastList = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(inputStream, "UTF-8");
            int eventType = xpp.getEventType();
            String charText = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        charText = "";
                        if (xpp.getName().equalsIgnoreCase("errorCode")) {
                            charText = xpp.nextText();
                            if (charText != null) {
                                charText = charText.trim();
                            } else {
                                charText = "";
                            }

                            if (error == null) {
                                error = new ErrorInfo();
                            }

                            error.setErrorCode(charText);
                        } else if (xpp.getName().equalsIgnoreCase("errorName")) {
                            charText = xpp.nextText();
                            if (charText != null) {
                                charText = charText.trim();
                            } else {
                                charText = "";
                            }

                            if (error == null) {
                                error = new ErrorInfo();
                            }

                            error.setErrorName(charText);
                        } else if (xpp.getName().equalsIgnoreCase("resultCode")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (areaWeatherForecastInfoReply == null) {
                                    areaWeatherForecastInfoReply = new AreaWeatherForecastInfoReply();
                                }
                                // As in the current-weather parser, a non-numeric resultCode
                                // stores -1.
                                int result = parseIntOrMinusOne(charText);
                                areaWeatherForecastInfoReply.setReply(result);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("publishTime")) {
                            charText = xpp.nextText();
                            charText = charText.trim();

                            if (charText != null && !charText.equals("")) {
                                if (areaWeatherForecastInfoReply == null) {
                                    areaWeatherForecastInfoReply = new AreaWeatherForecastInfoReply();
                                }
                                areaWeatherForecastInfoReply.setPublishTime(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("weatherForecastInfo")) {
                            // Each weatherForecastInfo start tag begins a new entry, and the day
                            // and night fields that follow are set on it.
                            weatherForecastInfo = new WeatherForecastInfo();
                        } else if (xpp.getName().equalsIgnoreCase("dayTemperature")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (weatherForecastInfo == null) {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                // Forecast values are stored as trimmed strings, unlike the int
                                // conversions in parseAreaWeatherReply. Blank values are skipped
                                // and leave the field unset.
                                weatherForecastInfo.setDayTemperature(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("dayWeatherCode")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (weatherForecastInfo == null) {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setDayWeatherCode(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("dayWeatherName")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (weatherForecastInfo == null) {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setDayWeatherName(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("dayWindForce")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (weatherForecastInfo == null) {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setDayWindForce(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("dayWindDirectionCode")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (weatherForecastInfo == null) {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setDayWindDirectionCode(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("dayWindDirectionName")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (weatherForecastInfo == null) {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setDayWindDirectionName(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("nightTemperature")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (weatherForecastInfo == null) {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                // Night fields go onto the same entry as the day fields; the split
                                // into day and night exists only in the setter used.
                                weatherForecastInfo.setNightTemperature(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("nightWeatherCode")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (weatherForecastInfo == null) {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setNightWeatherCode(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("nightWeatherName")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (weatherForecastInfo == null) {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setNightWeatherName(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("nightWindForce")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (weatherForecastInfo == null) {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setNightWindForce(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("nightWindDirectionCode")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (weatherForecastInfo == null) {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setNightWindDirectionCode(charText);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("nightWindDirectionName")) {
                            charText = xpp.nextText();
                            charText = charText.trim();
                            if (charText != null && !charText.equals("")) {
                                if (weatherForecastInfo == null) {
                                    weatherForecastInfo = new WeatherForecastInfo();
                                }
                                weatherForecastInfo.setNightWindDirectionName(charText);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // The error gathered from errorCode and errorName is attached when
                        // response closes, creating the reply if needed.
                        if (xpp.getName().equalsIgnoreCase("response")) {
                            if (error != null) {
                                if (areaWeatherForecastInfoReply == null) {
                                    areaWeatherForecastInfoReply = new AreaWeatherForecastInfoReply();
                                }

                                areaWeatherForecastInfoReply.setError(error);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("weatherForecastList")) {
                            if (weatherForecastList != null) {
                                if (areaWeatherForecastInfoReply == null) {
                                    areaWeatherForecastInfoReply = new AreaWeatherForecastInfoReply();
                                }
                                areaWeatherForecastInfoReply.setWeatherForecastList(weatherForecastList);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("weatherForecastInfo")) {
                            // Entries are appended on their end tag, in document order.
                            // weatherForecastInfo is not cleared afterwards; the next start tag is
                            // what separates one entry from the next.
                            if (weatherForecastInfo != null) {
                                if (weatherForecastList == null) {
                                    weatherForecastList = new ArrayList<WeatherForecastInfo>();
                                }

                                // Day values that appear outside any weatherForecastInfo element
                                // create an entry lazily, but it joins the list only if a
                                // weatherForecastInfo end tag follows.
                                weatherForecastList.add(weatherForecastInfo);
                            }
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            // the partially parsed reply is still returned
            e.printStackTrace();
        }finally{
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The result is null when none of the recognised elements were found; otherwise it holds
        // everything parsed before any failure.
        return areaWeatherForecastInfoReply;
    }

    /**
     * Parse the string to int value
     * 
     * @param value  int string
     * @return int, or -1 if the string is not a number
     */
    public static int parseIntOrMinusOne(String value) {
        // The -1 default also covers null input, because Integer.parseInt(null) throws
        // NumberFormatException.
        int integer = -1;
        try {
            // Only plain decimal integers within int range parse: "42" gives 42 and "+7" gives 7,
            // while " 42" with a leading space, "4.2" and the overflowing "2147483648" all give
            // -1. This is why callers trim the text first.
            integer = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            integer = -1;
        }
        return integer;
    }
    
    /**
     * Null becomes the empty string and anything else is trimmed, so the result can be tested with
     * TextUtils.isEmpty without a separate null check; only parseDomainListReply uses it.
     */
    private static String trimOrEmpty(String input) {
        return input == null ? "" : input.trim();
    }
}
