/*
 * Checked exception carrying an integer error code with the message; both constructors prefix the
 * message, so code 5 with "timeout" reads "code = 5, message = timeout".
 */
package com.ju.lib.datacommunication.network.http.core;

/**
 * 网络请求异常，带错误码（HiHttpClient.ERROR_*）
 */
public class HttpException extends Exception {

    private final int mCode;

    public HttpException(int code, String message) {
        super("code = " + code + ", message = " + message);
        mCode = code;
    }

    public HttpException(int code, String message, Throwable cause) {
        super("code = " + code + ", message = " + message, cause);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
