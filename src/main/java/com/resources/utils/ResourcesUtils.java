/*
 * Keeps a process-wide resource type and picks string resources by it, finding the variant by
 * reflection on the given generated string class.
 */
package com.resources.utils;

import android.content.Context;

/**
 * 按房间的资源类型取文字:类型 1 时优先取同名加 "_1" 的字符串,没有则取原字符串
 */
public class ResourcesUtils {
    private static int mResourcesType = 0;

    public static void setResourcesType(int type) {
        mResourcesType = type;
    }

    public static String getStrings(Context context, int resId, Class<?> stringClass) {
        if (mResourcesType == 1) {
            try {
                String name = context.getResources().getResourceEntryName(resId);
                // Looks up a static int field named after the entry plus "_1", e.g. entry "title"
                // gives field title_1. Any missing field or lookup error falls through to resId.
                int id = stringClass.getField(name + "_1").getInt(null);
                return context.getString(id);
            } catch (Exception e) {
                // 没有对应的类型 1 字符串
            }
        }
        return context.getString(resId);
    }
}
