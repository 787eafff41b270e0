/*
 * Checked exception, so callers must catch or declare it; it carries a message.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

/**
 * 文件格式不是接口支持的格式
 */
public class FileFormatException extends Exception {

    public FileFormatException(String message) {
        super(message);
    }
}
