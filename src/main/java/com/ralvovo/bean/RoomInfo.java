/*
 * Keeps the current room's settings in one lazily created, process-wide instance.
 * setRoomInformation fills it from the check-room JSON, cancellRoomInformation clears part of it,
 * and the getters read it afterwards. The role is handled differently: while CHRoomInterface knows
 * the local user, getMySelfRole returns that user's live role, and it falls back to the stored
 * value only otherwise.
 */
package com.ralvovo.bean;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.resources.utils.Tools;

import org.json.JSONObject;

/**
 * 当前房间信息,来自检查房间的返回:{"room":{serial, roomname, roomtype, companyid, maxvideo,
 * livetype, starttime, warmupfrequency, whiteboardcolor, roomlayout, grouproom, chairmancontrol,
 * wid_ratio, hid_ratio}, "roomrole": 自己的角色}
 */
public class RoomInfo {
    private static RoomInfo mInstance;

    private String serial = "";
    private String roomName = "";
    private int roomType = -1;
    private String companyid = "";
    /**
     * These defaults match the fallbacks in setRoomInformation: 7 videos and a 16:9 ratio.
     */
    private int maxVideo = 7;
    private int liveType = 0;
    private long starttime = 0;
    private int warmupfrequency = 0;
    private String whiteboardcolor = "";
    private int mRoomLayout = 0;
    private boolean group = false;
    private String chairmancontrol = "";
    private int wid_ratio = 16;
    private int hid_ratio = 9;
    private int mySelfRole = -1;

    public static synchronized RoomInfo getInstance() {
        if (mInstance == null) {
            mInstance = new RoomInfo();
        }
        return mInstance;
    }

    public void setRoomInformation(JSONObject info) {
        if (info == null) {
            return;
        }
        // The fields may sit under a room object or directly at the top level; roomrole is always
        // read from the top level.
        JSONObject room = info.optJSONObject("room");
        if (room == null) {
            room = info;
        }
        serial = Tools.optString(room, "serial");
        roomName = Tools.optString(room, "roomname");
        // roomtype falls back to the previous value rather than a constant, so a payload without
        // it keeps the type set earlier, for instance by setRoomType.
        roomType = room.optInt("roomtype", roomType);
        companyid = Tools.optString(room, "companyid");
        maxVideo = room.optInt("maxvideo", 7);
        liveType = room.optInt("livetype", 0);
        starttime = room.optLong("starttime", 0);
        warmupfrequency = room.optInt("warmupfrequency", 0);
        whiteboardcolor = Tools.optString(room, "whiteboardcolor");
        mRoomLayout = room.optInt("roomlayout", 0);
        String grouproom = Tools.optString(room, "grouproom");
        // grouproom may arrive as "1" or "true"; any other value, including 0 or false, clears the
        // group flag.
        group = "1".equals(grouproom) || "true".equals(grouproom);
        chairmancontrol = Tools.optString(room, "chairmancontrol");
        wid_ratio = room.optInt("wid_ratio", 16);
        hid_ratio = room.optInt("hid_ratio", 9);
        mySelfRole = info.optInt("roomrole", -1);
    }

    /**
     * Only the text fields, the layout, the group flag and the stored role are reset; roomType,
     * maxVideo, liveType, starttime, warmupfrequency and the ratios keep their last values.
     */
    public void cancellRoomInformation() {
        serial = "";
        roomName = "";
        companyid = "";
        chairmancontrol = "";
        whiteboardcolor = "";
        mRoomLayout = 0;
        group = false;
        mySelfRole = -1;
    }

    public String getSerial() {
        return serial;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    //房间类型 0 为一对一
    public boolean isOneToOne() {
        return roomType == 0;
    }

    public boolean isGroup() {
        return group;
    }

    public String getCompanyid() {
        return companyid;
    }

    public int getMaxVideo() {
        return maxVideo;
    }

    public int getLiveType() {
        return liveType;
    }

    public Long getStarttime() {
        return starttime;
    }

    public int getWarmupfrequency() {
        return warmupfrequency;
    }

    public String getWhiteboardcolor() {
        return whiteboardcolor;
    }

    public int getmRoomLayout() {
        return mRoomLayout;
    }

    public void setCurrentRoomLayout(int layout) {
        mRoomLayout = layout;
    }

    public String getChairmancontrol() {
        return chairmancontrol;
    }

    public int getWid_ratio() {
        return wid_ratio;
    }

    public int getHid_ratio() {
        return hid_ratio;
    }

    //进房后取房间里自己的角色,未进房时取检查房间返回的角色
    public int getMySelfRole() {
        // The live user's role wins once CHRoomInterface has one, so the check-room role is used
        // only before entering.
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        return mySelf != null ? mySelf.role : mySelfRole;
    }
}
