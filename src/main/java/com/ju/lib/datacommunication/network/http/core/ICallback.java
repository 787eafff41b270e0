/*
 * Receives the outcome of an enqueued request: a response, or an HttpException.
 */
package com.ju.lib.datacommunication.network.http.core;

/**
 * 异步请求回调
 */
public interface ICallback {

    void onResponse(HiRequest request, HiResponse response);

    void onFailure(HiRequest request, HttpException e);
}
