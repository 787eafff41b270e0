/*
 * Holds a finished response: the originating request, the status code, and a body read fully into
 * memory. When the request had a signature checker, that body is the verified content, stored with
 * the charset used to decode it.
 */
package com.ju.lib.datacommunication.network.http.core;

import java.nio.charset.Charset;

/**
 * HTTP响应，响应体已读入内存（验签后的内容）
 */
public class HiResponse {

    /**
     * 响应体
     */
    public static class Body {
        private final byte[] mData;
        private final Charset mCharset;

        public Body(byte[] data, Charset charset) {
            mData = data;
            mCharset = charset;
        }

        public String string() {
            // Decodes with the charset HttpStackImpl chose from the response, UTF-8 when none was
            // given, which is also the charset used to encode the verified content.
            return new String(mData, mCharset);
        }

        public byte[] bytes() {
            return mData;
        }
    }

    private final HiRequest mRequest;
    private final int mCode;
    private final Body mBody;

    public HiResponse(HiRequest request, int code, Body body) {
        mRequest = request;
        mCode = code;
        mBody = body;
    }

    public HiRequest getRequest() {
        return mRequest;
    }

    public int getCode() {
        return mCode;
    }

    public boolean isSuccessful() {
        // Only 2xx counts: 204 is successful, while 304 and 404 are not.
        return mCode >= 200 && mCode < 300;
    }

    public Body getBody() {
        return mBody;
    }
}
