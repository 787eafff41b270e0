/*
 * Static helpers shared by the SDK: blank checks, debug logging, list joining, pic info
 * serialising, timestamp formatting, and the MD5 hex digest that getSignUrl uses for the sign.
 */
package com.zalmevik.hitv.hicloud.util;

import android.util.Log;

import com.zalmevik.hitv.hicloud.bean.chca.ChannelPicInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 云服务SDK工具方法
 */
public class SDKUtil {

    private static final String TAG = "HiCloudSDK";

    public static boolean isEmpty(String text) {
        // Whitespace-only strings count as empty, so "  " is treated like null.
        return text == null || text.trim().length() == 0;
    }

    public static void log(String tag, String msg) {
        // String.valueOf makes a null message print as "null"; LogD below behaves the same.
        Log.d(tag, String.valueOf(msg));
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * 用分隔符连接列表，列表为空时返回""
     */
    public static String join(List<String> list, String separator) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            // The separator is added only once sb is non-empty, so leading empty strings leave no
            // mark. With ",", ["", "a"] gives "a", while ["a", "", "b"] gives "a,,b".
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(s);
        }
        return sb.toString();
    }

    public static String joinList(List<String> list, String separator) {
        return join(list, separator);
    }

    /**
     * 图片规格序列化为 "类型,宽,高*类型,宽,高"
     */
    public static String picInfoToString(List<ChannelPicInfo> picInfos) {
        if (picInfos == null || picInfos.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (ChannelPicInfo info : picInfos) {
            // Each entry renders as type,width,height, so two entries give "t1,w1,h1*t2,w2,h2".
            if (sb.length() > 0) {
                sb.append("*");
            }
            sb.append(info.getPicType()).append(",").append(info.getPicWidth()).append(",").append(info.getPicHeight());
        }
        return sb.toString();
    }


    /**
     * 服务器给的秒级时间戳转为 yyyy-MM-dd HH:mm:ss，不是数字时原样返回
     */
    public static String convertTime(String time) {
        if (isEmpty(time)) {
            return time;
        }
        try {
            long seconds = Long.parseLong(time.trim());
            // The seconds are scaled to milliseconds and formatted in the device's default time
            // zone; Locale.CHINA only affects formatting symbols. Non-numeric text such as "12ab"
            // comes back unchanged.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    public static String md5Encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes and returns 32 lowercase hex characters. It returns null when
            // text is null or the digest cannot be made.
            return byte2string(md5.digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Log.e(TAG, "md5Encode", e);
            return null;
        }
    }

    public static String byte2string(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff avoids sign extension, so byte -1 gives "ff", and %02x pads 0x0a
            // to "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

}
