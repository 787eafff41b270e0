package com.ju.lib.utils.jsonxml;

import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 按泛型类型解析Json
 */
public final class JsonUtil1 {

    private static final Gson GSON = new Gson();

    private JsonUtil1() {
    }

    public static Object fromJson(Reader reader, Type type) {
        return GSON.fromJson(reader, type);
    }
}
