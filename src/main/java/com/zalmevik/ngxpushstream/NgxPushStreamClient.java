/*
 * Contract for a push-stream client: subscribe with PushMessageParams, register an NgxPushCallback
 * that takes message strings, and call destroy to tear it down.
 */
package com.zalmevik.ngxpushstream;

import com.zalmevik.ngxpushstream.exception.NgxPushConnectException;
import com.zalmevik.ngxpushstream.exception.NgxPushDisconnectedException;
import com.zalmevik.ngxpushstream.exception.NgxPushSACException;

/**
 * Because subscribe also declares plain Exception, callers must catch or rethrow Exception itself,
 * not only the three push-specific exceptions.
 */
public interface NgxPushStreamClient {
    /**
     * 订阅消息队列，注册实时消息推送
     * {@link PushMessageParams}
     * {@link NgxPushSACException}
     * {@link NgxPushConnectException}
     * {@link NgxPushDisconnectedException}
     */
    void subscribe(final PushMessageParams params)
            throws NgxPushSACException, NgxPushConnectException, NgxPushDisconnectedException, Exception;

    /**
     * 注册消息回调接口
     *
     * @param callback 回调
     */
    void registerCallBack(NgxPushCallback callback);

    /**
     * 销毁推送信息
     */
    void destroy();
}
