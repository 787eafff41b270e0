/*
 * Holds one request: method, URL, header pairs, optional body, optional response signature checker
 * and tag, plus a process-wide id assigned at construction. Builders create it, and HttpStackImpl
 * reads it both to form the OkHttp call and to verify the response.
 */
package com.ju.lib.datacommunication.network.http.core;

import com.ju.lib.datacommunication.network.http.core.signature.ISignature;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP请求
 */
public class HiRequest {

    /**
     * 请求体
     */
    public static abstract class Body {
        public abstract String contentType();

        public abstract void writeTo(OutputStream outputStream) throws IOException;
    }

    /**
     * Shared by all instances, so ids run 1, 2, 3 and so on in creation order, even across
     * threads.
     */
    private static final AtomicInteger ID = new AtomicInteger();

    private final int mId = ID.incrementAndGet();
    private final String mMethod;
    private final String mUrl;
    /** 头部，按 名称、值 交替存放 */
    private final List<String> mHeaders;
    private final Body mBody;
    private final ISignature mSignature;
    private final Object mTag;

    public HiRequest(String method, String url, List<String> headers, Body body, ISignature signature, Object tag) {
        mMethod = method;
        mUrl = url;
        // The list is kept as given, not copied; builders pass their own mHeaders, so later header
        // changes through that builder show up here.
        mHeaders = headers;
        mBody = body;
        mSignature = signature;
        mTag = tag;
    }

    public int getId() {
        return mId;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public List<String> getHeaders() {
        return mHeaders;
    }

    public Body getBody() {
        return mBody;
    }

    public ISignature getSignature() {
        return mSignature;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * 标签的HashCode，无标签为0
     */
    public int getTagCode() {
        // A tag whose hashCode is 0 gives the same result as no tag.
        return mTag == null ? 0 : mTag.hashCode();
    }
}
