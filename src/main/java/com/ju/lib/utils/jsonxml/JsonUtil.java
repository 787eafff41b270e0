/*
 * Thin wrappers around one shared Gson instance for turning objects into JSON and reading JSON
 * back. None of the methods closes the stream or reader it is given, so closing it stays the
 * caller's job.
 */
package com.ju.lib.utils.jsonxml;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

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

    /**
     * 按泛型类型解析Json
     */
    public static Object fromJson(Reader reader, Type type) {
        return GSON.fromJson(reader, type);
    }
}
