/*
 * Pairs a service state code with a message text for an event. The text is final once built, but
 * serviceState stays public and can be changed.
 */
package com.zalmevik.service.push.bean;

/**
 * <p>app和service通讯的时候要用到的自定义消息的bean</p>
 */
public class MessageEvent {
    /**
     * 服务状态
     */
    public int serviceState;
    public final String message;

    public MessageEvent(int serviceState, String message) {
        this.serviceState = serviceState;
        this.message = message;
    }
}
