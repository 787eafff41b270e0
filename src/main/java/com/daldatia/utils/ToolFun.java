package com.daldatia.utils;

/**
 * 流 id 拆分："peerId:video:sourceId" 和 "peerId:sourceId"。
 */
public class ToolFun {

    //"p1:video:s1" -> {"p1", "video", "s1"}，格式不对返回 null
    public static String[] splitStreamId(String streamId) {
        if (streamId == null) {
            return null;
        }
        String[] parts = streamId.split(":");
        if (parts.length != 3) {
            return null;
        }
        return parts;
    }

    //"p1:s1" -> {"p1", "s1"}
    public static String[] splitKey(String key) {
        return key.split(":", 2);
    }
}
