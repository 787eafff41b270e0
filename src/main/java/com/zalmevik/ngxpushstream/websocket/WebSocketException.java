/*
 * Checked exception for WebSocket protocol violations, oversized frames or messages and rejected
 * handshakes, with an optional cause.
 */
package com.zalmevik.ngxpushstream.websocket;

public class WebSocketException extends Exception{
    private static final long serialVersionUID = 1L;

    public WebSocketException(String description) {
        super(description);
    }

    public WebSocketException(String description, Throwable cause) {
        super(description, cause);
    }
}
