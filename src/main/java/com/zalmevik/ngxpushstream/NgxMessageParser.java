/*
 * Single-method contract that hands one text message string to whatever class implements it.
 */
package com.zalmevik.ngxpushstream;

/**
 * 消息解析接口
 */
public interface NgxMessageParser {
    void onTextMessage(final String pMessage);
}
