package com.zalmevik.service.push.util;

import android.text.TextUtils;
import android.util.Xml;

import com.zalmevik.service.push.bean.ChannelBean;
import com.zalmevik.service.push.bean.ChannelListBean;
import com.zalmevik.service.push.bean.ErrorInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析频道列表应答：
 * &lt;response&gt;&lt;resultCode/&gt;&lt;errorCode/&gt;&lt;errordesc/&gt;&lt;channels&gt;&lt;channel&gt;&lt;channelName/&gt;&lt;/channel&gt;...&lt;/channels&gt;&lt;/response&gt;
 */
public class ChannelParser {

    public static ChannelListBean parse(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        ChannelListBean bean = new ChannelListBean();
        List<ChannelBean> channels = new ArrayList<ChannelBean>();
        ErrorInfo errorInfo = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag.equalsIgnoreCase("resultCode")) {
                        bean.setStatus(parser.nextText().trim());
                    } else if (tag.equalsIgnoreCase("errorCode")) {
                        errorInfo = errorInfo == null ? new ErrorInfo() : errorInfo;
                        errorInfo.setErrorCode(parser.nextText().trim());
                    } else if (tag.equalsIgnoreCase("errordesc")) {
                        errorInfo = errorInfo == null ? new ErrorInfo() : errorInfo;
                        errorInfo.setErrorName(parser.nextText().trim());
                    } else if (tag.equalsIgnoreCase("channelName")) {
                        ChannelBean channel = new ChannelBean();
                        channel.setChannelName(parser.nextText().trim());
                        channels.add(channel);
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        bean.setErrorInfo(errorInfo);
        bean.setChannelList(channels);
        return bean;
    }
}
