/*
 * Checked exception that carries an integer error code alongside its message, read back with
 * getErrorCode.
 */
package com.ju.lib.utils.base;

/**
 * 平台工具异常，带错误码
 */
public class JuPlatException extends Exception {

    private final int mErrorCode;

    public JuPlatException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
