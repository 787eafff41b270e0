/*
 * Static calls that forward to the shared CHRoomInterface singleton and its listener list;
 * initEngine2 adds a listener only once, joinChannel ignores token and user info and fails with
 * 113 when there is no local participant, sendChatMsg sends no attributes if attrs isn't valid
 * JSON, and logMessage and eventReport only write to the Android log.
 */
package gardavex.rtc;

import android.content.Context;
import android.util.Log;

import gardavex.room.CHRoomInterface;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Stand-in for the outside RTC engine SDK's static entry (the whiteboard's side of the channel).
 * It shares the in-process room of {@link CHRoomInterface}: what the whiteboard publishes goes to
 * the same users, and its listeners hear the same room.
 */
public class RtcEnginePlus {

    public static int initEngine2(Context context, RtcEnginePlusListener2 listener, String config, String appId) {
        if (!CHRoomInterface.engineListeners().contains(listener)) {
            CHRoomInterface.engineListeners().add(listener);
        }
        return 0;
    }

    public static int removeListener2(RtcEnginePlusListener2 listener) {
        CHRoomInterface.engineListeners().remove(listener);
        return 0;
    }

    public static int logMessage(int level, String msg, String tag, int line) {
        Log.i(tag == null ? "RtcEnginePlus" : tag, line + ": " + msg);
        return 0;
    }

    /** Joins the channel through the room interface; when already in it, just reports the join. */
    public static int joinChannel(String channel, String token, String info, String userInfo) {
        CHRoomInterface.Participant me = CHRoomInterface.getInstance().getLocalParticipant();
        if (me == null) {
            return ERR_NOT_IN_ROOM;
        }
        for (RtcEnginePlusListener2 l : CHRoomInterface.engineListeners()) {
            l.onJoinChannelSuccess(channel, me.user.peerId);
        }
        return 0;
    }

    private static final int ERR_NOT_IN_ROOM = 113;

    public static int leaveChannel() {
        return CHRoomInterface.getInstance().leaveRoom();
    }

    public static int eventReport(String eventMsg) {
        Log.i("RtcEnginePlus", "event " + eventMsg);
        return 0;
    }

    public static int sendChatMsg(String toId, String text, String attrs) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(attrs);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, json.opt(k));
            }
        } catch (Exception e) {
            // no attributes
        }
        return CHRoomInterface.getInstance().sendMessage(text, toId, map);
    }

    public static int setProperty(String peerId, String toId, String json) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, obj.opt(k));
            }
        } catch (Exception e) {
            return -1;
        }
        return CHRoomInterface.getInstance().changeUserProperty(peerId, toId, map);
    }

    public static int pubMsg(String id, String msgName, String toId, String data, String associatedUserID, String associatedMsgID, boolean save, String extendInfo) {
        return CHRoomInterface.getInstance().pubMsg(msgName, id, toId, data, save, associatedMsgID, associatedUserID, extendInfo);
    }

    public static int delMsg(String id, String msgName, String toId, String data) {
        return CHRoomInterface.getInstance().delMsg(msgName, id, toId, data);
    }

    public static int evictUser(String peerId, int reason) {
        return CHRoomInterface.getInstance().evictUser(peerId, reason);
    }
}
