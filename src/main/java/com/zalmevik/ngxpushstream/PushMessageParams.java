package com.zalmevik.ngxpushstream;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅推送流的参数：服务器地址、接收方式、订阅的频道和token。
 * waitDataTimeout 为等待数据的超时（毫秒）。
 */
public class PushMessageParams implements Serializable {

    /** 接收方式 */
    public enum PushMethod {
        LONGPOLLING, WEBSOCKET
    }

    private final String host;
    private final int port;
    private final PushMethod pushMethod;
    private final List<String> channels;
    private final String token;
    private int waitDataTimeout = 60 * 1000;

    public PushMessageParams(String host, int port, PushMethod pushMethod, List<String> channels, String token) {
        this.host = host;
        this.port = port;
        this.pushMethod = pushMethod;
        this.channels = channels;
        this.token = token;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public PushMethod getPushMethod() {
        return pushMethod;
    }

    public List<String> getChannels() {
        return channels;
    }

    public String getToken() {
        return token;
    }

    public int getWaitDataTimeout() {
        return waitDataTimeout;
    }

    public void setWaitDataTimeout(int waitDataTimeout) {
        this.waitDataTimeout = waitDataTimeout;
    }
}
