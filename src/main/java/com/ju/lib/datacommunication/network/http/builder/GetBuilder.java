/*
 * Builds GET requests. Query parts come from maps or raw strings and are joined with '&', then
 * appended to the URL when the request is built.
 */
package com.ju.lib.datacommunication.network.http.builder;

import android.text.TextUtils;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;

import java.util.Map;

/**
 * GET请求
 */
public class GetBuilder extends RequestBuilder<GetBuilder> {

    /**
     * Encoded query parts collected so far, already joined with '&'; when it is empty, build()
     * leaves the URL untouched.
     */
    private final StringBuilder mQuery = new StringBuilder();

    public GetBuilder(HiHttpClient client) {
        super(client);
    }

    public GetBuilder addQueryParams(Map<String, String> params) {
        // A map whose entries all have a null key or value encodes to an empty string, which the
        // raw overload then ignores.
        return addQueryParams(encodeParams(params));
    }

    /**
     * 已拼好的查询串（k1=v1&k2=v2）
     */
    public GetBuilder addQueryParams(String rawQuery) {
        if (!TextUtils.isEmpty(rawQuery)) {
            if (mQuery.length() > 0) {
                mQuery.append('&');
            }
            mQuery.append(rawQuery);
        }
        return this;
    }

    @Override
    protected HiRequest build() {
        String url = mUrl;
        if (mQuery.length() > 0) {
            // Uses '&' when the URL already has a query, so "/p?x=1" plus "a=2" becomes
            // "/p?x=1&a=2", while "/p" becomes "/p?a=2".
            url = url + (url.contains("?") ? "&" : "?") + mQuery;
        }
        return new HiRequest("GET", url, mHeaders, null, mSignature, mTag);
    }
}
