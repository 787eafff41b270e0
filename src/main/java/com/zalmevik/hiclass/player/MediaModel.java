package com.zalmevik.hiclass.player;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One playable item with its URL per definition (1 480P, 2 720P, 3 1080P, 4 4K).
 */
public class MediaModel implements Serializable {
    private long id;
    private String url480P;
    private String url720P;
    private String url1080P;
    private String url4K;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUrl480P(String url480P) {
        this.url480P = url480P;
    }

    /**
     * The URL of the asked definition; when that one is missing, the next lower one that exists,
     * then the next higher one.
     */
    public String getPlayUrl(int definition) {
        String[] urls = {url480P, url720P, url1080P, url4K};
        int index = Math.max(0, Math.min(urls.length - 1, definition - 1));
        for (int i = index; i >= 0; i--) {
            if (!TextUtils.isEmpty(urls[i])) {
                return urls[i];
            }
        }
        for (int i = index + 1; i < urls.length; i++) {
            if (!TextUtils.isEmpty(urls[i])) {
                return urls[i];
            }
        }
        return null;
    }
}
