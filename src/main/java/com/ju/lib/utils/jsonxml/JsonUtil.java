package com.ju.lib.utils.jsonxml;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Json序列化与解析
 */
public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String serialize(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 以平台默认编码读取（与 FileProcess 写文件一致）
     */
    public static <T> T parse(InputStream stream, Class<T> classOfT) {
        return GSON.fromJson(new InputStreamReader(stream), classOfT);
    }
}
