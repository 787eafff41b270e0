package com.zalmevik.ngxpushstream;

/**
 * Receives returned data; an instance is registered through NgxPushStreamClient.registerCallBack.
 */
public interface NgxPushCallback {
    /**
     * 回调方法
     *
     * @param message 返回的数据
     */
    void callback(final String message);
}
