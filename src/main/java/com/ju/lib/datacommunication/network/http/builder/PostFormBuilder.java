/*
 * Builds form POST requests: parameters merged into an ordered map are URL-encoded as k1=v1&k2=v2
 * at build time and sent as an application/x-www-form-urlencoded body.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单POST请求
 */
public class PostFormBuilder extends RequestBuilder<PostFormBuilder> {

    /**
     * Insertion-ordered, so parameters go out in the order first added; a repeated key keeps its
     * first position but takes the latest value.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public PostFormBuilder(HiHttpClient client) {
        super(client);
    }

    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    @Override
    protected HiRequest build() {
        // The form is encoded once here, so later params() calls do not change a request already
        // built; null keys or values are dropped by encodeParams.
        final byte[] form = encodeParams(mParams).getBytes();
        HiRequest.Body body = new HiRequest.Body() {
            @Override
            public String contentType() {
                return "application/x-www-form-urlencoded";
            }

            @Override
            public void writeTo(OutputStream outputStream) throws IOException {
                outputStream.write(form);
            }
        };
        return new HiRequest("POST", mUrl, mHeaders, body, mSignature, mTag);
    }
}
