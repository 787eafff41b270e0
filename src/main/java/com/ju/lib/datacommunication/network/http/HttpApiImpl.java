/*
 * Each get, postForm, postString and put call returns a new builder, so no builder is shared
 * between requests. All of them are bound to the one client given at construction, which
 * getHttpClient also exposes.
 */
package com.ju.lib.datacommunication.network.http;

import com.ju.lib.datacommunication.network.http.builder.GetBuilder;
import com.ju.lib.datacommunication.network.http.builder.PostFormBuilder;
import com.ju.lib.datacommunication.network.http.builder.PostStringBuilder;
import com.ju.lib.datacommunication.network.http.builder.PutBuilder;
import com.ju.lib.datacommunication.network.http.core.HiHttpClient;

/**
 * 网络API实现，各请求都经由同一个 HiHttpClient
 */
class HttpApiImpl implements IHttpApi {

    private final HiHttpClient mClient;

    /**
     * Package-private, so instances are created only within this package.
     */
    HttpApiImpl(HiHttpClient client) {
        mClient = client;
    }

    @Override
    public GetBuilder get() {
        return new GetBuilder(mClient);
    }

    @Override
    public PostFormBuilder postForm() {
        return new PostFormBuilder(mClient);
    }

    @Override
    public PostStringBuilder postString() {
        return new PostStringBuilder(mClient);
    }

    @Override
    public PutBuilder put() {
        return new PutBuilder(mClient);
    }

    @Override
    public HiHttpClient getHttpClient() {
        return mClient;
    }
}
