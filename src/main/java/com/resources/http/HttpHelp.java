/*
 * Singleton wrapper around one shared AsyncHttpClient for form or JSON POST requests. Each request
 * URL is passed through HttpConfig.standInUrl before sending. The private Handler turns the
 * client's JSON responses into ResponseCallBack calls.
 */
package com.resources.http;

import android.content.Context;

import com.ju.lib.datacommunication.network.http.HttpConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 网络请求,结果以 JSON 回调
 */
public class HttpHelp {
    private static HttpHelp mInstance;
    private final AsyncHttpClient mClient = new AsyncHttpClient();

    public static synchronized HttpHelp getInstance() {
        if (mInstance == null) {
            mInstance = new HttpHelp();
        }
        return mInstance;
    }

    public AsyncHttpClient getClient() {
        return mClient;
    }

    /**
     * A null map gives empty params. Null values become "", and other values are sent as their
     * toString().
     */
    public RequestParams getRequestParamsFromMap(HashMap<String, Object> map) {
        RequestParams params = new RequestParams();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        return params;
    }

    //表单提交
    public void post(String url, RequestParams params, ResponseCallBack callBack) {
        mClient.post(HttpConfig.standInUrl(url), params, new Handler(callBack));
    }

    //json 提交
    public void post(Context context, String url, JSONObject json, ResponseCallBack callBack) {
        // The body is the JSON text in UTF-8, sent with content type application/json.
        StringEntity entity = new StringEntity(json.toString(), "UTF-8");
        mClient.post(context, HttpConfig.standInUrl(url), entity, "application/json", new Handler(callBack));
    }

    /**
     * A null callback makes every result a no-op.
     */
    private static class Handler extends JsonHttpResponseHandler {
        private final ResponseCallBack mCallBack;

        Handler(ResponseCallBack callBack) {
            mCallBack = callBack;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (mCallBack != null) {
                mCallBack.success(statusCode, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            if (mCallBack != null) {
                mCallBack.failure(statusCode, throwable, errorResponse);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            if (mCallBack != null) {
                mCallBack.failure(statusCode, throwable, null);
            }
        }
    }
}
