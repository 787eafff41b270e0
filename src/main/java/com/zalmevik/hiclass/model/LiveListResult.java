/*
 * Models a live-lesson list response. Data carries a total count and LiveLesson entries, each
 * wrapping a LiveLessonBase, a teacher list and optional replay info. LiveLesson.init() must run
 * before its getters, which otherwise return null or -1. init turns the raw parts into display
 * text through app string resources and TimeUtil, and it reads replay URLs out of Replay's JSON
 * text. Each derived field is filled only while it still holds its initial null or -1, so calling
 * init again leaves earlier results alone.
 */
package com.zalmevik.hiclass.model;

import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播列表的数据请求结果
 */
public class LiveListResult extends CommonResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private long totalCount;
        private List<LiveLesson> liveLessonList;

        public long getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(long totalCount) {
            this.totalCount = totalCount;
        }

        public List<LiveLesson> getLiveLessonList() {
            return liveLessonList;
        }

        public void setLiveLessonList(List<LiveLesson> liveLessonList) {
            this.liveLessonList = liveLessonList;
        }

    }

    public static class LiveLesson {
        /**
         * These three fields are the only non-transient ones; every transient field below is
         * derived from them by init().
         */
        private LiveLessonBase liveLesson; // 基本直播信息
        private List<CourseDetailModel.Customer> lessonTeacherList; // 导师列表
        private Replay playBackInfo; // 可能为空

        // ★以下用于内部处理
        private transient String time = null; // 已拼装好的时间
        private transient String url = null; // 背景地址
        private transient String title = null; // 标题
        private transient int status = -1; // 状态 1预约 2结束
        private transient List<String> replayUrls = null; // 回放列表
        private transient String tutor = null; // 导师
        private transient long id = -1;
        private transient String roomNum = null;

        // 内部处理字段赋值
        public void init(){
            // A null liveLesson falls back to id 0, status 0 and an empty url, title and room
            // number. That replaces the initial value, so a later init does not retry even once
            // liveLesson is set.
            if(id == -1){
                id = liveLesson != null ? liveLesson.getId() : 0;
            }
            if(url == null){
                url = liveLesson != null ? liveLesson.getBackgroundUrl() : "";
            }
            if(title == null){
                title = liveLesson != null ? liveLesson.getName() : "";
            }
            if(time == null){
                if(liveLesson != null){
                    // Both stamps are formatted by TimeUtil; the same-day check below compares
                    // their first five characters and, on a match, keeps only the end text from
                    // index 6 on.
                    String start = TimeUtil.getMonthDateHourMinute(liveLesson.getStartTime());
                    String end = TimeUtil.getMonthDateHourMinute(liveLesson.getEndTime());
                    // 如果开始与结束在同一天则结束时间只显示小时和分钟
                    if(start.substring(0,5).equals(end.substring(0,5))){
                        end = end.substring(6);
                    }
                    // The start-to-end range is put into R.string.from_to_s_s, and that text into
                    // R.string.live_time_s; with no liveLesson the placeholder "--" goes into
                    // live_time_s instead.
                    time = HiClassApp.getInstance().getApplicationContext().getResources().getString(R.string.live_time_s,
                            HiClassApp.getInstance().getApplicationContext().getResources().getString(R.string.from_to_s_s,start, end));
                }else{
                    time = HiClassApp.getInstance().getApplicationContext().getResources().getString(R.string.live_time_s,"--");
                }

            }
            // 导师显示为姓名，以逗号分隔
            if(tutor == null){
                if(lessonTeacherList != null){
                    StringBuilder tutorS = new StringBuilder();
                    for (CourseDetailModel.Customer customer : lessonTeacherList) {
                        // Each name is followed by a full-width comma, and the last one is cut off
                        // below, so names A and B give "A，B", while an empty list gives "--".
                        tutorS.append(customer.getName()).append("，");
                    }
                    String tutorTemp = tutorS.toString();
                    tutor =   HiClassApp.getInstance().getApplicationContext().getResources().getString(R.string.live_tutor_s,
                            tutorTemp.isEmpty() ? "--" : tutorTemp.substring(0, tutorTemp.length() - 1));
                }else{
                    tutor = HiClassApp.getInstance().getApplicationContext().getResources().getString(R.string.live_tutor_s,"--");
                }
            }
            if(status < 0){
                status = liveLesson != null ? liveLesson.getStatus() : 0;
            }
            if(roomNum == null){
                roomNum = liveLesson != null ? liveLesson.getRoomNum() : "";
            }
            // 生成回放列表
            if(replayUrls == null){
                // The list is assigned before parsing, so a JSON failure still leaves a non-null
                // list with any URLs added before the error, and init never parses again.
                replayUrls = new ArrayList<>();
                if(playBackInfo != null){
                    try {
                        JSONArray arr = new JSONArray(playBackInfo.getPlaybackParam());
                        for (int i = 0; i < arr.length(); i++) {
                            // Each array element is parsed again from its string form as an
                            // object. A missing https_playpath_mp4 key adds an empty string, so
                            // the list keeps one entry per replay item.
                            JSONObject obj = new JSONObject(arr.get(i).toString());
                            replayUrls.add(obj.optString("https_playpath_mp4", ""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getTutor() {
            return tutor;
        }

        public int getStatus() {
            return status;
        }

        public String getRoomNum() {
            return roomNum;
        }

        public List<String> getReplayUrls() {
            return replayUrls;
        }
    }

    /**
     * Raw lesson fields read by init(); startTime and endTime go to
     * TimeUtil.getMonthDateHourMinute unchanged.
     */
    public static class LiveLessonBase {
        private long id;
        private String name;
        private long startTime;
        private long endTime;
        private String roomNum;
        private long imGroupId;
        private int status; // 1预约 2结束
        private String backgroundUrl;
        private String description;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getRoomNum() {
            return roomNum;
        }

        public void setRoomNum(String roomNum) {
            this.roomNum = roomNum;
        }

        public long getImGroupId() {
            return imGroupId;
        }

        public void setImGroupId(long imGroupId) {
            this.imGroupId = imGroupId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public void setBackgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * init does not check playbackFlag; it parses playbackParam whenever a Replay object is
     * present.
     */
    public static class Replay {
        private long liveLessonId; // 直播课id
        private String serial; // 直播回放id
        private int playbackFlag; // 是否有回放 1：有回放；0：无回放
        private String playbackParam; // 回放数组的JSON字符串，每项含https_playpath_mp4字段

        public long getLiveLessonId() {
            return liveLessonId;
        }

        public void setLiveLessonId(long liveLessonId) {
            this.liveLessonId = liveLessonId;
        }

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public int getPlaybackFlag() {
            return playbackFlag;
        }

        public void setPlaybackFlag(int playbackFlag) {
            this.playbackFlag = playbackFlag;
        }

        public String getPlaybackParam() {
            return playbackParam;
        }

        public void setPlaybackParam(String playbackParam) {
            this.playbackParam = playbackParam;
        }
    }
}
