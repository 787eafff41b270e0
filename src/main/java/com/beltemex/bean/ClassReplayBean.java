/*
 * Holds the replay of one lesson: text fields for the teacher, start time and lesson name, plus
 * the list of recorded video parts. Each part is a VideoBean holding its addresses, duration, part
 * label and size.
 */
package com.beltemex.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一节课的回放：老师、开课时间、课节名和分段视频。
 */
public class ClassReplayBean {
    private String teachername;
    private String starttime;
    private String lessonsname;
    /**
     * Starts as an empty list, so getVideo returns null only after setVideo has been given null.
     */
    private List<VideoBean> video = new ArrayList<>();

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getLessonsname() {
        return lessonsname;
    }

    public void setLessonsname(String lessonsname) {
        this.lessonsname = lessonsname;
    }

    /**
     * Returns the stored list itself, so items a caller adds or removes change this bean.
     */
    public List<VideoBean> getVideo() {
        return video;
    }

    /**
     * Keeps the caller's list object rather than a copy.
     */
    public void setVideo(List<VideoBean> video) {
        this.video = video;
    }

    public static class VideoBean {
        private String playpath;
        private String https_playpath;
        private String duration;
        private String part;
        private long size;

        /**
         * Takes all five values at once and has no setters, so a part cannot change after
         * construction.
         */
        public VideoBean(String playpath, String https_playpath, String duration, String part, long size) {
            this.playpath = playpath;
            this.https_playpath = https_playpath;
            this.duration = duration;
            this.part = part;
            this.size = size;
        }

        public String getHttps_playpath() {
            return https_playpath;
        }

        public String getDuration() {
            return duration;
        }

        public String getPart() {
            return part;
        }

        public long getSize() {
            return size;
        }
    }
}
