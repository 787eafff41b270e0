/*
 * Tracks the URLs of media being played in static synchronized collections: a flat list of shared
 * media URLs and, per page id, the audio URLs on that page. Adding a URL that is already present
 * does nothing, and clearMediaUrls empties both collections.
 */
package com.ralvovo.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 正在播放的媒体地址:共享的音视频,以及课件页上的音频(按页 id 记)
 */
public class MediaUtil {
    private static final List<String> mMediaUrls = new ArrayList<>();
    /**
     * Page id to its audio URLs; lists left empty stay as keys until removed by file id or
     * cleared.
     */
    private static final HashMap<String, List<String>> mAudioUrls = new HashMap<>();

    public static synchronized void addMediaUrl(String url) {
        if (url != null && !mMediaUrls.contains(url)) {
            mMediaUrls.add(url);
        }
    }

    public static synchronized void removeMediaUrl(String url) {
        mMediaUrls.remove(url);
    }

    public static synchronized void clearMediaUrls() {
        mMediaUrls.clear();
        mAudioUrls.clear();
    }

    public static synchronized void addAudioUrl(String pageId, String url) {
        List<String> list = mAudioUrls.get(pageId);
        if (list == null) {
            list = new ArrayList<>();
            mAudioUrls.put(pageId, list);
        }
        if (!list.contains(url)) {
            list.add(url);
        }
    }

    public static synchronized void removeAudioUrl(String pageId, String url) {
        List<String> list = mAudioUrls.get(pageId);
        if (list != null) {
            list.remove(url);
        }
    }

    //移除该课件各页(页 id 以课件 id 开头)的全部音频
    public static synchronized void removeAudioUrl(String fileId) {
        // Uses a prefix match, so file id "12" also drops pages whose id starts with "123"; a null
        // file id removes nothing.
        mAudioUrls.keySet().removeIf(pageId -> fileId != null && pageId.startsWith(fileId));
    }
}
