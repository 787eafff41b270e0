/*
 * Static helpers used across the app. They cover lenient conversion of loose JSON and object
 * values, UUIDs and random numbers, the locale code, and time formatting that accepts second or
 * millisecond timestamps. They also cover a colour brightness test, a password check, the distance
 * between two fingers, id parsing and rounded image loading with Glide. None of them keep state.
 */
package com.resources.utils;

import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具
 */
public class Tools {

    //取字符串,不存在或为 null 时返回 ""
    public static String optString(JSONObject json, String key) {
        // isNull is true for both an absent key and JSONObject.NULL, so neither case returns the
        // text "null".
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    //true、"true"、非 0 数字 都算 true
    public static boolean isTrue(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof Boolean) {
            return (Boolean) object;
        }
        if (object instanceof Number) {
            // The number is truncated to an int first, so 0.5 counts as false and 2.7 as true.
            return ((Number) object).intValue() != 0;
        }
        String s = object.toString();
        // Other objects are compared by their text: "TRUE" and "1" are true, while "2" and "yes"
        // are false.
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static int objectToInt(Object object) {
        if (object == null) {
            return 0;
        }
        if (object instanceof Number) {
            return ((Number) object).intValue();
        }
        try {
            // Parsing as a double accepts text such as "3.9", which truncates to 3. Unparseable
            // text gives 0.
            return (int) Double.parseDouble(object.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String objectToString(Object object) {
        return object == null ? "" : object.toString();
    }

    public static JSONObject objectToJsonObject(Object object) {
        // A JSONObject is returned as it is, a Map is wrapped, and anything else is parsed from
        // its toString text. Null or invalid JSON gives an empty object, never null.
        if (object instanceof JSONObject) {
            return (JSONObject) object;
        }
        if (object instanceof java.util.Map) {
            return new JSONObject((java.util.Map) object);
        }
        if (object == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * The cast selects the Object overload so the call does not recurse into this method, and a
     * null string reaches the null branch.
     */
    public static JSONObject objectToJsonObject(String object) {
        return objectToJsonObject((Object) object);
    }

    //json 字符串转为 HashMap
    public static HashMap<String, Object> stringToHashMap(String str) {
        HashMap<String, Object> map = new HashMap<>();
        // Null or invalid input gives an empty map. Nested objects and arrays stay as JSONObject
        // and JSONArray values.
        JSONObject json = objectToJsonObject(str);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    //[min, max] 之间的随机数
    public static int getRandom(int min, int max) {
        // The bound is max - min + 1, so both ends are included: min 3 and max 5 give 3, 4 or 5. A
        // max below min makes nextInt throw IllegalArgumentException.
        return new Random().nextInt(max - min + 1) + min;
    }

    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Country TW or HK gives "zh_TW", and any other Chinese locale gives "zh_CN". Other
        // languages return the bare code, such as "en".
        if ("zh".equals(language)) {
            return "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) ? "zh_TW" : "zh_CN";
        }
        return language;
    }

    //ts 为秒
    public static String getTimeHHmm(long ts) {
        return format("HH:mm", ts);
    }

    public static String getTimeMMddHHmm(long ts) {
        return format("MM-dd HH:mm", ts);
    }

    public static String getTimeyyyyMMddHHmm(long ts) {
        return format("yyyy-MM-dd HH:mm", ts);
    }

    /**
     * Values above 100000000000 are read as milliseconds and smaller ones as seconds, e.g.
     * 1700000000 becomes 1700000000000 ms. The text uses the default locale and time zone.
     */
    private static String format(String pattern, long ts) {
        // 毫秒时间戳直接使用,秒时间戳乘 1000
        long ms = ts > 100000000000L ? ts : ts * 1000;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    //文件类型是否为视频
    public static boolean isMp4(String filetype) {
        return "mp4".equalsIgnoreCase(filetype) || "webm".equalsIgnoreCase(filetype);
    }

    //浅色判断
    public static boolean isLightColor(int color) {
        // Uses the weights 0.299, 0.587 and 0.114 and ignores alpha. White gives a darkness of 0
        // and is light, while pure blue gives 1 - 0.114 = 0.886 and is not.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.5;
    }

    //密码 6-20 位字母和数字
    public static boolean isPwd(String pwd) {
        // The lookaheads need at least one digit and one letter, so "abc123" passes while
        // "abcdef", "123456" and any text with other characters fail.
        return pwd != null && pwd.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9A-Za-z]{6,20}$");
    }

    //两指间距
    public static float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so the event must hold at least two pointers or getX(1) throws.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    //流 id 形如 peerId:video:sourceId,取最后的 sourceId
    public static String extractSourceId(String streamId) {
        if (streamId == null) {
            return "";
        }
        int index = streamId.lastIndexOf(":");
        // An id without a colon is returned whole. "a:video:s1" gives "s1".
        return index >= 0 ? streamId.substring(index + 1) : streamId;
    }

    //白板实例 id 形如 docModule_fileId,取 fileId
    public static String getFileIdFromInstanceId(String instanceId) {
        if (instanceId == null) {
            return "";
        }
        int index = instanceId.indexOf("_");
        // Splits at the first underscore only, so "doc_ab_c" gives "ab_c". An id without an
        // underscore is returned unchanged.
        return index >= 0 ? instanceId.substring(index + 1) : instanceId;
    }

    //圆角图片，radius 单位 dp，加载中和失败时显示 placeholder
    public static void loadRoundImg(ImageView imageView, String url, int placeholder, int radius) {
        // The dp value is converted to pixels by density and truncated, e.g. 8 dp at density 2.75
        // gives 22 px. At least 1 px is kept because RoundedCorners rejects a radius of 0.
        // CenterCrop runs first, so the corners are rounded on the cropped image.
        int px = (int) (radius * imageView.getResources().getDisplayMetrics().density);
        Glide.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(px, 1))).into(imageView);
    }
}
