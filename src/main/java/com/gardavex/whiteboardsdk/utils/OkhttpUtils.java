package com.gardavex.whiteboardsdk.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

//白板 sdk 共用的 http 客户端
public class OkhttpUtils {
    private static OkHttpClient mClient;

    public static synchronized OkHttpClient getClient() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return mClient;
    }
}
