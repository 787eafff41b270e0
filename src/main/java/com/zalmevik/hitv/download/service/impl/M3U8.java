/*
 * Collects a playlist as one base path and an ordered list of segments, each an immutable file
 * string and float duration.
 */
package com.zalmevik.hitv.download.service.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * m3u8播放列表：切片地址相对于 basepath
 */
public class M3U8 {

    private String basepath;
    /**
     * Created empty and never replaced, so it is never null; the ArrayList keeps segments in the
     * order addTs was called.
     */
    private final List<Ts> tsList = new ArrayList<Ts>();

    public String getBasepath() {
        return basepath;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Ts> getTsList() {
        return tsList;
    }

    public void addTs(Ts ts) {
        tsList.add(ts);
    }

    /** 一个切片：文件名（或地址）和时长（秒） */
    public static class Ts {
        private final String file;
        private final float seconds;

        public Ts(String file, float seconds) {
            this.file = file;
            this.seconds = seconds;
        }

        public String getFile() {
            return file;
        }

        public float getSeconds() {
            return seconds;
        }
    }
}
