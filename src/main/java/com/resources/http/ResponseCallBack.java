/*
 * Callback for HttpHelp requests; on failure, response is null when the error body was not JSON.
 */
package com.resources.http;

import org.json.JSONObject;

public interface ResponseCallBack {
    void success(int statusCode, JSONObject response);

    void failure(int statusCode, Throwable throwable, JSONObject response);
}
