/*
 * Wraps live-room details two levels deep: getData returns Data, whose getLiveRoom gives a string
 * room number and an int status. Either level is null when not filled.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 直播间详情 result
 */
public class LiveRoomResult extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private LiveRoom liveRoom;

        public LiveRoom getLiveRoom() {
            return liveRoom;
        }

    }

    public static class LiveRoom implements Serializable {
        private String roomNum;
        private int status;

        public String getRoomNum() {
            return roomNum;
        }

        public int getStatus() {
            return status;
        }

    }
}
