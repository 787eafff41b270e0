/*
 * Builds POST requests whose body is one string, sent as UTF-8 bytes under a content type that
 * defaults to "text/plain;charset=utf-8" and can be replaced.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 字符串内容的POST请求（UTF-8）
 */
public class PostStringBuilder extends RequestBuilder<PostStringBuilder> {

    private String mContent = "";
    private String mContentType = "text/plain;charset=utf-8";

    public PostStringBuilder(HiHttpClient client) {
        super(client);
    }

    public PostStringBuilder content(String content) {
        // Null becomes an empty body instead of failing later in build().
        mContent = content == null ? "" : content;
        return this;
    }

    public PostStringBuilder contentType(String contentType) {
        // Not checked; a null type reaches HttpStackImpl, which then sends the body without a
        // media type.
        mContentType = contentType;
        return this;
    }

    @Override
    protected HiRequest build() {
        // Content and type are captured into finals here, so setter calls after build() leave an
        // already built request unchanged.
        final byte[] data = mContent.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        final String contentType = mContentType;
        HiRequest.Body body = new HiRequest.Body() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public void writeTo(OutputStream outputStream) throws IOException {
                outputStream.write(data);
            }
        };
        return new HiRequest("POST", mUrl, mHeaders, body, mSignature, mTag);
    }
}
