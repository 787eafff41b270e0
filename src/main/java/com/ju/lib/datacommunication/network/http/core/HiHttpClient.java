package com.ju.lib.datacommunication.network.http.core;

import android.text.TextUtils;

/**
 * HiHttpClient
 */
public class HiHttpClient {

	public static final String HTTP_COMMON_TAG = "HTTP1.";

	public static final int ERROR_UNKNOW = -1;
	
    public static final int ERROR_IO = 1001;
    public static final int ERROR_PARSE = 1002;
    public static final int ERROR_SIGNATURE = 1003;
	
    private final HttpStack mStack;

    /**
     * @param stack HttpStack
     */
    public HiHttpClient(HttpStack stack) {
        this.mStack = stack;
    }

    /**
     * get HttpStack
     */
    public HttpStack getStack() {
        return this.mStack;
    }

    /**
     * execute http request synchronously
     * @param request -->HiRequest
     * @return HiResponse
     * @throws HttpException
     */
    public HiResponse execute(HiRequest request) throws HttpException {
        return mStack.execute(request);
    }

    /**
     * execute http request asynchronously
     * @param request HiRequest
     * @param callback ICallback
     */
    public void enqueue(HiRequest request, ICallback callback) {
        mStack.enqueue(request, callback);
    }

    /**
     * cancel a request
     * @param request HiRequest
     */
    public void cancel(HiRequest request) {
        mStack.cancel(request);
    }

    /**
     * cancel all the requests
     */
    public void cancelAll() {
        mStack.cancelAll();
    }

    /**
     * cancel the request that matched the Id
     * @param id requestId
     */
    public void cancelById(final int id) {
        for (HiRequest request : mStack.getRunningRequests()) {
            if (request.getId() == id) {
                mStack.cancel(request);
                break;
            }
        }
    }

    /**
     * cancel the request that matched the code
     * @param code HashCode of a method in about Http
     */
    public void cancel(final int code) {
        for (HiRequest request : mStack.getRunningRequests()) {
            if (request.getTagCode() == code) {
                mStack.cancel(request);
            }
        }
    }

    /**
     * cancel the request that matched the url
     * @param url String
     */
    public void cancel(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        for (HiRequest request : mStack.getRunningRequests()) {
            if (url.equals(request.getUrl())) {
                mStack.cancel(request);
            }
        }
    }

    /**
     * @param tag Tag
     */
    public void cancelByTag(final Object tag) {
        if (tag == null) {
            throw new NullPointerException("Tag is null! ");
        }

        for (HiRequest request : mStack.getRunningRequests()) {
            if (tag == request.getTag()) {
                mStack.cancel(request);
            }
        }
    }
}
