package com.zalmevik.ngxpushstream.websocket;

/**
 * WebSocket连接的可配置参数
 */
public class WebSocketOptions {

    private int maxFramePayloadSize = 128 * 1024;
    private int maxMessagePayloadSize = 128 * 1024;
    private int socketReceiveTimeout = 200;
    private boolean tcpNoDelay = true;
    private boolean validateIncomingUtf8 = true;

    public int getMaxFramePayloadSize() {
        return maxFramePayloadSize;
    }

    public int getMaxMessagePayloadSize() {
        return maxMessagePayloadSize;
    }

    /** 每次阻塞读的超时（毫秒） */
    public int getSocketReceiveTimeout() {
        return socketReceiveTimeout;
    }

    public void setSocketReceiveTimeout(int socketReceiveTimeout) {
        this.socketReceiveTimeout = socketReceiveTimeout;
    }

    public boolean getTcpNoDelay() {
        return tcpNoDelay;
    }

    /** 是否校验收到的文本消息为合法UTF-8 */
    public boolean getValidateIncomingUtf8() {
        return validateIncomingUtf8;
    }
}
