/*
 * Callback contract a host implements for push events: notification close, receipt and open,
 * channel init result, debug output, service status and incoming messages. MessageServiceSDK
 * reports channel init through aliInitCallback, with 0 on success and -1 on failure.
 */
package com.zalmevik.service.push;

import com.zalmevik.service.push.bean.MessageInfo;

import java.util.Map;

public interface MessageInterface {

    void closeNotification(String aliyunMessageId);

    void aliInitCallback(int initResultCode, String initResultErrorCode, String initResultErrorMessage);

    void receiveNotification(String notificationTitle, String notificationSummary, Map<String, String> extraMap);

    void openNotification(String title, String summary, String extraMap);

    void debugCall(int code, String content);

    String receiveMessage(final MessageInfo mInfo);

    void getMsgServiceStatus(int status);
}
