package com.zalmevik.ngxpushstream.websocket;

/**
 * 交给WebSocketWriter发送的消息
 */
public class WebSocketMessage {

    /** 建立连接的HTTP升级请求；mPath 为请求的地址（可为完整URI） */
    public static class ClientHandshake {
        public final String mHost;
        public String mPath = "/";

        public ClientHandshake(String host) {
            mHost = host;
        }
    }

    /** 关闭帧 */
    public static class Close {
        public final int mCode;

        public Close(int code) {
            mCode = code;
        }
    }

    public static class Ping {
        public byte[] mPayload;
    }

    public static class Pong {
        public byte[] mPayload;
    }
}
