/*
 * Builds PUT requests whose body is whatever HiRequest.Body the caller gave to body(), passed to
 * HiRequest unchanged, and null when body() was never called.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;

/**
 * PUT请求，请求体由调用方写入
 */
public class PutBuilder extends RequestBuilder<PutBuilder> {

    private HiRequest.Body mBody;

    public PutBuilder(HiHttpClient client) {
        super(client);
    }

    public PutBuilder body(HiRequest.Body body) {
        mBody = body;
        return this;
    }

    @Override
    protected HiRequest build() {
        return new HiRequest("PUT", mUrl, mHeaders, mBody, mSignature, mTag);
    }
}
