/*
 * One Gson with default settings, created once with the instance, serves every conversion.
 * toObject turns any parse exception into a log line and a null result, so callers must check for
 * null. toJson and mapToJson let exceptions through.
 */
package com.zalmevik.hiclass.util;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Gson单例：对象与Json互转
 */
public class GsonUtil {
    private static final String TAG = "GsonUtil";

    private static final GsonUtil INSTANCE = new GsonUtil();

    private final Gson mGson = new Gson();

    private GsonUtil() {
    }

    public static GsonUtil getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return mGson.toJson(object);
    }

    public String mapToJson(Map<String, String> map) {
        return mGson.toJson(map);
    }

    /**
     * 解析失败返回null
     */
    public <T> T toObject(String json, Class<T> tClass) {
        try {
            // Gson also returns null for null or empty input, with no exception.
            return mGson.fromJson(json, tClass);
        } catch (Exception e) {
            Log.e(TAG, "toObject " + tClass.getSimpleName() + ": " + e);
            return null;
        }
    }
}
