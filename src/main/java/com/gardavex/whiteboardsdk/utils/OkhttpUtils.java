/*
 * Builds one shared OkHttpClient lazily, with a 10 s connect timeout and a 30 s read timeout.
 * Every request goes through an interceptor that rewrites its URL with HttpConfig.standInUrl
 * before it is sent.
 */
package com.gardavex.whiteboardsdk.utils;

import com.ju.lib.datacommunication.network.http.HttpConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

//白板 sdk 共用的 http 客户端
public class OkhttpUtils {
    private static OkHttpClient mClient;
    // 替身服务设置（HttpConfig.standInUrl）指向的地址
    static final Interceptor STAND_IN = chain -> chain.proceed(chain.request().newBuilder()
            .url(HttpConfig.standInUrl(chain.request().url().toString())).build());

    /**
     * Synchronized so the null check and the build happen as one step; concurrent first calls
     * still create only one client.
     */
    public static synchronized OkHttpClient getClient() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(STAND_IN)
                    .build();
        }
        return mClient;
    }
}
