/*
 * Simulates a room service inside one process: every user joining the same serial shares one Room
 * from the static map, and each delivery is a direct method call. joinRoom returns 0 at once, and
 * the web check runs on a new thread. Its outcome is posted to the main looper. There, if an
 * observer is registered and the result is 0, enter builds the local Participant and joins it.
 * Deliveries add their event string on the calling thread before posting the observer or
 * whiteboard callback, so a test can read events before the looper runs. The local Participant
 * lives in the singleton's mMe, which leaveRoom, destroy and an eviction clear; the message and
 * property calls return -1 while it is null.
 */
package gardavex.room;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.rtc.RtcEnginePlusListener2;
import gardavex.rtc.RtcSurfaceViewRenderer;
import gardavex.rtc.Structs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the outside room/signalling SDK (room interface). It works in-process: joinRoom
 * asks the room web server (POST /ClientAPI/checkroom on host:port) and, on result 0, enters a room
 * kept in this process. The room keeps its users, their properties and the saved messages, and
 * calls the observers back as a room would: a message goes to the users its toID names ("__all",
 * "__allExceptSender", "__none" or a peer id), a property change goes likewise, a late joiner gets
 * the saved messages and the publishing state of those already there, leaving and eviction are
 * reported; a chat message whose attrs name a toUserID reaches only that user and its sender; once a
 * BigRoom notice has passed, every user hears the room's user count by role
 * (Notice_BigRoom_Usernum) as users come and go. The whiteboard engine (RtcEnginePlus) is the same
 * channel: its listeners get the same messages.
 * All callbacks are posted to the main looper. Tests add a second user with {@link #addParticipant}.
 */
public class CHRoomInterface {
    private static CHRoomInterface mInstance;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, Room> sRooms = new HashMap<>();
    private static long sSeq = 0;

    private CHRoomObserver mObserver;
    private Participant mMe;

    public static void init(Context context, String appKey, String config) {
        getInstance();
    }

    public static synchronized CHRoomInterface getInstance() {
        if (mInstance == null) {
            mInstance = new CHRoomInterface();
        }
        return mInstance;
    }

    public void registerRoomObserver(CHRoomObserver observer) {
        mObserver = observer;
        if (mMe != null) {
            mMe.observer = observer;
        }
    }

    /** The local participant, or null before the join. */
    public Participant getLocalParticipant() {
        return mMe;
    }

    public RoomUser getMySelf() {
        return mMe == null ? null : mMe.user;
    }

    public RoomUser getUser(String peerId) {
        if (mMe == null || peerId == null) {
            return null;
        }
        Participant p = mMe.room.users.get(peerId);
        return p == null ? null : p.user;
    }

    /** Asks the room web server, then enters the room it names. */
    public int joinRoom(final String host, final int port, final Map<String, Object> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                int result;
                try {
                    reply = new JSONObject(postForm((port == 443 ? "https://" : "http://") + host + ":" + port + "/ClientAPI/checkroom", params));
                    result = reply.optInt("result", -1);
                } catch (Exception e) {
                    reply = new JSONObject();
                    result = -1;
                }
                final JSONObject response = reply;
                final int code = result;
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mObserver == null) {
                            return;
                        }
                        if (code != 0) {
                            mObserver.onCheckRoom(code, response);
                            return;
                        }
                        mObserver.onCheckRoom(0, response);
                        enter(host, port, params, response);
                    }
                });
            }
        }).start();
        return 0;
    }

    private void enter(String host, int port, Map<String, Object> params, JSONObject reply) {
        JSONObject room = reply.optJSONObject("room");
        String serial = room != null && !TextUtils.isEmpty(room.optString("serial")) ? room.optString("serial") : String.valueOf(params.get("serial"));
        String peerId = params.get("userid") == null || TextUtils.isEmpty(String.valueOf(params.get("userid"))) ? UUID.randomUUID().toString() : String.valueOf(params.get("userid"));
        int role = reply.optInt("roomrole", params.get("userrole") instanceof Integer ? (Integer) params.get("userrole") : 2);
        String nickname = params.get("nickname") == null ? reply.optString("nickname") : String.valueOf(params.get("nickname"));
        mMe = new Participant(room(serial), peerId, nickname, role);
        mMe.observer = mObserver;
        mMe.wbListeners = RtcEnginePlusListeners.LIST;
        mMe.docAddr = "[\"" + host + ":" + port + "\"]";
        mMe.join();
    }

    private static String postForm(String url, Map<String, Object> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(com.ju.lib.datacommunication.network.http.HttpConfig.standInUrl(url)).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
            return buf.toString("UTF-8");
        }
    }

    public int leaveRoom() {
        if (mMe != null) {
            Participant me = mMe;
            mMe = null;
            me.leave();
        }
        return 0;
    }

    public int pubMsg(String msgName, String msgId, String toID, String data, boolean save, String associatedMsgID, String associatedUserID) {
        return pubMsg(msgName, msgId, toID, data, save, associatedMsgID, associatedUserID, "");
    }

    public int pubMsg(String msgName, String msgId, String toID, String data, boolean save, String associatedMsgID, String associatedUserID, String extra) {
        if (mMe == null) return -1;
        mMe.pubMsg(msgName, msgId, toID, data, save, associatedMsgID, associatedUserID, extra);
        return 0;
    }

    public int delMsg(String msgName, String msgId, String toID, String data) {
        if (mMe == null) return -1;
        mMe.delMsg(msgName, msgId, toID, data);
        return 0;
    }

    public int changeUserProperty(String peerId, String toID, String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return changeUserProperty(peerId, toID, map);
    }

    public int changeUserProperty(String peerId, String toID, HashMap<String, Object> properties) {
        if (mMe == null) return -1;
        mMe.changeUserProperty(peerId, toID, properties);
        return 0;
    }

    public int sendMessage(String message, String toID, Map<String, Object> attrs) {
        if (mMe == null) return -1;
        mMe.sendMessage(message, toID, attrs);
        return 0;
    }

    public int evictUser(String peerId, int reason) {
        if (mMe == null) return -1;
        Participant p = mMe.room.users.get(peerId);
        if (p != null) {
            p.evicted(reason);
        }
        return 0;
    }

    // ---- media: the stand-in carries no audio or video; it keeps the switches and reports states

    private final Map<String, Boolean> mMutedAudio = new HashMap<>();
    private final Map<String, RtcSurfaceViewRenderer> mPlaying = new HashMap<>();
    private final Map<String, String> mPublishedTo = new HashMap<>();
    private boolean mLocalVideo = true, mLocalAudio = true;

    public int enableLocalVideo(String sourceId, boolean enable) {
        mLocalVideo = enable;
        return 0;
    }

    public int enableLocalAudio(boolean enable) {
        mLocalAudio = enable;
        final boolean on = enable;
        final CHRoomObserver o = mObserver;
        if (o != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    o.onLocalAudioStateChanged(on ? 1 : 0, 0);
                }
            });
        }
        return 0;
    }

    public int muteRemoteAudioStream(String peerId, boolean mute) {
        mMutedAudio.put(peerId, mute);
        return 0;
    }

    public int startPlayRemoteVideo(String streamId, RtcSurfaceViewRenderer view, int renderMode, int mirror) {
        mPlaying.put(streamId, view);
        return 0;
    }

    public int stopPlayRemoteVideo(String streamId) {
        mPlaying.remove(streamId);
        return 0;
    }

    public int setPublishedStreamTo(String sourceId, String toIds) {
        mPublishedTo.put(sourceId, toIds);
        return 0;
    }

    /** Shares a media file: everybody in the room gets status 0 (started) with the attributes. */
    public int addInjectStreamUrl(String url, String attributes) {
        if (mMe == null) return -1;
        mMe.room.injectStatus(mMe.user.peerId, url, 0, attributes);
        return 0;
    }

    /** Toggles: the callers pass the stream's current paused state; playing -> status 9 (paused), paused -> 10 (resumed). */
    public int pauseInjectStreamUrl(String url, boolean paused) {
        if (mMe == null) return -1;
        mMe.room.injectStatus(mMe.user.peerId, url, paused ? 10 : 9, "{\"url\":\"" + url + "\"}");
        return 0;
    }

    public int startPlayingMovie(String url, boolean isVideo, boolean loop, boolean pause, String attrs) {
        movieState(url, 710);
        return 0;
    }

    public int stopPlayingMovie(String url) {
        movieState(url, 713);
        return 0;
    }

    private void movieState(final String url, final int state) {
        final CHRoomObserver o = mObserver;
        if (o == null) return;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                o.onMovieStateChanged(url, state, 0);
            }
        });
    }

    public void destroy() {
        leaveRoom();
        mObserver = null;
        mInstance = null;
    }

    // ---------------------------------------------------------------- the in-process room

    private static synchronized Room room(String serial) {
        Room r = sRooms.get(serial);
        if (r == null) {
            r = new Room(serial);
            sRooms.put(serial, r);
        }
        return r;
    }

    /** Adds another user to the room (created if missing), as a test's second participant. */
    public static Participant addParticipant(String serial, String peerId, String nickname, int role) {
        Participant p = new Participant(room(serial), peerId, nickname, role);
        p.join();
        return p;
    }

    /** Drops every room (for tests). */
    public static synchronized void resetRooms() {
        sRooms.clear();
    }

    static final class RtcEnginePlusListeners {
        static final List<RtcEnginePlusListener2> LIST = new CopyOnWriteArrayList<>();
    }

    /** Whiteboard engine listeners (RtcEnginePlus.initEngine2 adds, removeListener2 drops). */
    public static List<RtcEnginePlusListener2> engineListeners() {
        return RtcEnginePlusListeners.LIST;
    }

    static final class Msg {
        String name, id, fromId, toId, data, assocMsgId, assocUserId, extra;
        long ts, seq;
    }

    static final class Room {
        final String serial;
        final LinkedHashMap<String, Participant> users = new LinkedHashMap<>();
        final LinkedHashMap<String, Msg> saved = new LinkedHashMap<>();
        final Map<String, LinkedHashMap<String, Object>> lists = new HashMap<>();
        /** A BigRoom notice has passed. */
        boolean big;

        Room(String serial) {
            this.serial = serial;
        }

        synchronized List<Participant> targets(String fromId, String toId) {
            List<Participant> list = new ArrayList<>();
            for (Participant p : users.values()) {
                boolean self = p.user.peerId.equals(fromId);
                if ("__all".equals(toId) || ("__allExceptSender".equals(toId) && !self)
                        || p.user.peerId.equals(toId)) {
                    list.add(p);
                }
            }
            return list;
        }

        /**
         * What the room server sorts and counts. RaiseHand and ContestCommit (extra {"modify":0 join,
         * 1 leave, "actions":{peerId:nickname}}) join or leave their round's list (the associated
         * message id) in order, and everybody gets Server_Sort_Result with extra
         * {"sortResult":[{peerId:nickname},...]}, id "Server_" + the RaiseHandStart id for hands,
         * "Server_Contest" for the buzzer. AnswerCommit (extra {"actions":{"A":1,...}}) counts each
         * user's last answer to its Answer and everybody gets AnswerGetResult with extra
         * {"answerCount":n,"values":{"A":n,...}}.
         */
        void serverSort(Msg in) {
            JSONObject state;
            try {
                state = new JSONObject(in.extra);
            } catch (Exception e) {
                state = new JSONObject();
            }
            JSONObject actions = state.optJSONObject("actions");
            boolean answer = "AnswerCommit".equals(in.name);
            Msg r = new Msg();
            synchronized (this) {
                String round = in.name + ":" + in.assocMsgId;
                LinkedHashMap<String, Object> list = lists.get(round);
                if (list == null) {
                    list = new LinkedHashMap<>();
                    lists.put(round, list);
                }
                if (answer) {
                    list.put(in.assocUserId, actions == null ? new JSONObject() : actions);
                    JSONObject values = new JSONObject();
                    for (Object a : list.values()) {
                        for (Iterator<String> it = ((JSONObject) a).keys(); it.hasNext(); ) {
                            String key = it.next();
                            put(values, key, values.optInt(key) + 1);
                        }
                    }
                    JSONObject result = new JSONObject();
                    put(result, "answerCount", list.size());
                    put(result, "values", values);
                    r.extra = result.toString();
                } else {
                    for (Iterator<String> it = actions == null ? null : actions.keys(); it != null && it.hasNext(); ) {
                        String key = it.next();
                        if (state.optInt("modify") == 0) {
                            list.put(key, actions.optString(key));
                        } else {
                            list.remove(key);
                        }
                    }
                    org.json.JSONArray sort = new org.json.JSONArray();
                    for (Map.Entry<String, Object> e : list.entrySet()) {
                        JSONObject one = new JSONObject();
                        put(one, e.getKey(), e.getValue());
                        sort.put(one);
                    }
                    JSONObject result = new JSONObject();
                    put(result, "sortResult", sort);
                    r.extra = result.toString();
                }
            }
            r.name = answer ? "AnswerGetResult" : "Server_Sort_Result";
            r.id = answer ? "AnswerGetResult" : "RaiseHand".equals(in.name) ? "Server_" + in.assocMsgId : "Server_Contest";
            r.data = r.extra;
            r.assocMsgId = in.assocMsgId;
            r.assocUserId = "";
            r.ts = in.ts;
            r.seq = in.seq;
            fromServer(r);
        }

        /** The room's own message r goes to everybody here. */
        private void fromServer(Msg r) {
            r.fromId = "__server";
            r.toId = "__all";
            for (Participant p : targets(r.fromId, r.toId)) {
                p.deliverPub(r);
            }
        }

        private static void put(JSONObject o, String key, Object value) {
            try {
                o.put(key, value);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** In a big room, everybody gets Notice_BigRoom_Usernum with data {"rolenums":{role:count,...}} of the users here. */
        void userNum() {
            JSONObject rolenums = new JSONObject();
            synchronized (this) {
                if (!big) {
                    return;
                }
                for (Participant p : users.values()) {
                    put(rolenums, String.valueOf(p.user.role), rolenums.optInt(String.valueOf(p.user.role)) + 1);
                }
            }
            JSONObject data = new JSONObject();
            put(data, "rolenums", rolenums);
            Msg r = new Msg();
            r.name = r.id = "Notice_BigRoom_Usernum";
            r.data = data.toString();
            r.assocMsgId = r.assocUserId = r.extra = "";
            r.ts = System.currentTimeMillis() / 1000;
            fromServer(r);
        }

        void injectStatus(String fromId, String url, int status, String attributes) {
            for (Participant p : targets(fromId, "__all")) {
                p.onInjectStreamStatus(fromId, url, status, attributes);
            }
        }
    }

    /**
     * One user in a room. The local user has the app's observers; a participant a test adds has
     * none and records what reaches it in {@link #events} ("pubMsg:name:data", "delMsg:name",
     * "setProperty:peerId:json", "chat:fromId:text", "userJoined:peerId", "userLeft:peerId",
     * "evicted:reason").
     */
    public static final class Participant {
        final Room room;
        public final RoomUser user;
        CHRoomObserver observer;
        List<RtcEnginePlusListener2> wbListeners;
        String docAddr = "[]";
        public final List<String> events = new CopyOnWriteArrayList<>();
        /** The id of the last message of each name that reached this participant. */
        public final Map<String, String> msgIds = new java.util.concurrent.ConcurrentHashMap<>();

        Participant(Room room, String peerId, String nickname, int role) {
            this.room = room;
            user = new RoomUser();
            try {
                JSONObject prop = new JSONObject();
                prop.put("id", peerId);
                prop.put("role", role);
                prop.put("nickname", nickname == null ? "" : nickname);
                prop.put("publishstate", 0);
                prop.put("candraw", role == 0);
                prop.put("disablechat", false);
                prop.put("devicetype", "AndroidPhone");
                JSONObject cameras = new JSONObject();
                cameras.put("0", "{\"vfail\":0,\"mute\":0}");
                prop.put("cameras", cameras);
                user.setUserAttribute(prop);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        void post(Runnable r) {
            sHandler.post(r);
        }

        void join() {
            final List<Participant> others;
            final List<Msg> history;
            synchronized (room) {
                others = new ArrayList<>(room.users.values());
                room.users.put(user.peerId, this);
                history = new ArrayList<>(room.saved.values());
            }
            post(new Runnable() {
                @Override
                public void run() {
                    long now = System.currentTimeMillis() / 1000;
                    if (observer != null) {
                        observer.onServerTime(now);
                        observer.onConnectionStateChanged(3);
                        observer.onJoinChannelSuccess();
                        for (Participant o : others) {
                            observer.onUserJoined(o.user, false);
                            if (o.user.publishstate > 0) {
                                observer.onSetProperty(o.user, new HashMap<String, Object>(java.util.Collections.singletonMap("publishstate", o.user.publishstate)), o.user.peerId);
                                publishing(o);
                            }
                        }
                    }
                    if (wbListeners != null) {
                        for (RtcEnginePlusListener2 l : wbListeners) {
                            l.onJoinChannelSuccess(room.serial, user.peerId);
                            l.onDocAddr(docAddr, room.serial);
                        }
                    }
                    for (Msg m : history) {
                        if (m.toId.equals("__all") || m.toId.equals("__allExceptSender") && !m.fromId.equals(user.peerId)
                                || m.toId.equals(user.peerId)) {
                            onPubMsg(m, true);
                        }
                    }
                    if (wbListeners != null) {
                        for (RtcEnginePlusListener2 l : wbListeners) {
                            l.onHistoryDataReady();
                        }
                    }
                }
            });
            for (Participant o : others) {
                o.onUserJoined(this);
            }
            room.userNum();
        }

        void leave() {
            synchronized (room) {
                room.users.remove(user.peerId);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (observer != null) {
                        observer.onLeaveChannel();
                    }
                    if (wbListeners != null) {
                        for (RtcEnginePlusListener2 l : wbListeners) {
                            l.onLeaveChannel(new Structs.RtcStats());
                        }
                    }
                }
            });
            for (Participant o : room.targets(user.peerId, "__allExceptSender")) {
                o.onUserLeft(this);
            }
            room.userNum();
        }

        void evicted(final int reason) {
            synchronized (room) {
                room.users.remove(user.peerId);
            }
            events.add("evicted:" + reason);
            post(new Runnable() {
                @Override
                public void run() {
                    if (observer != null) {
                        observer.onLocalUserEvicted(reason);
                    }
                }
            });
            for (Participant o : room.targets(user.peerId, "__allExceptSender")) {
                o.onUserLeft(this);
            }
            room.userNum();
            if (mInstance != null && mInstance.mMe == this) {
                mInstance.mMe = null;
            }
        }

        /** Starts or stops sharing this user's screen: the others see a remote video of source type 6 start (1) or stop (0). */
        public void shareScreen(final boolean on) {
            for (final Participant p : room.targets(user.peerId, "__allExceptSender")) {
                p.events.add("screen:" + user.peerId + ":" + on);
                p.post(new Runnable() {
                    @Override
                    public void run() {
                        if (p.observer != null) {
                            p.observer.onRemoteVideoStateChanged(user.peerId, 6, "screen", user.peerId + ":screen:screen", on ? 1 : 0, 0);
                        }
                    }
                });
            }
        }

        /** Removes the user peerId from the room (as a teacher's kick does). */
        public void evictUser(String peerId, int reason) {
            Participant p;
            synchronized (room) {
                p = room.users.get(peerId);
            }
            if (p != null) {
                p.evicted(reason);
            }
        }

        /** Leaves the room (a test participant). */
        public void leaveRoom() {
            leave();
        }

        public void pubMsg(String name, String id, String toId, String data, boolean save,
                           String assocMsgId, String assocUserId, String extra) {
            Msg m = new Msg();
            m.name = name;
            m.id = TextUtils.isEmpty(id) ? name : id;
            m.fromId = user.peerId;
            m.toId = TextUtils.isEmpty(toId) ? "__all" : toId;
            m.data = data == null ? "" : data;
            m.assocMsgId = assocMsgId == null ? "" : assocMsgId;
            m.assocUserId = assocUserId == null ? "" : assocUserId;
            m.extra = extra == null ? "" : extra;
            m.ts = System.currentTimeMillis() / 1000;
            synchronized (CHRoomInterface.class) {
                m.seq = ++sSeq;
            }
            if ("RaiseHand".equals(name) || "ContestCommit".equals(name) || "AnswerCommit".equals(name)) {
                room.serverSort(m);
            }
            if (save) {
                synchronized (room) {
                    room.saved.remove(m.id);
                    room.saved.put(m.id, m);
                }
            }
            for (Participant p : room.targets(user.peerId, m.toId)) {
                p.deliverPub(m);
            }
            if ("BigRoom".equals(name)) {
                room.big = true;
                room.userNum();
            }
        }

        /** Removes a saved message (and the ones associated with it) and tells the users toId names. */
        public void delMsg(String name, String id, String toId, String data) {
            final Msg m = new Msg();
            m.name = name;
            m.id = TextUtils.isEmpty(id) ? name : id;
            m.fromId = user.peerId;
            m.toId = TextUtils.isEmpty(toId) ? "__all" : toId;
            m.data = data == null ? "" : data;
            m.assocMsgId = "";
            m.assocUserId = "";
            m.extra = m.data; // the whiteboard side reads a deletion's payload from extra
            m.ts = System.currentTimeMillis() / 1000;
            synchronized (room) {
                Msg old = room.saved.remove(m.id);
                if (old != null) {
                    m.assocMsgId = old.assocMsgId;
                    m.assocUserId = old.assocUserId;
                }
                Iterator<Msg> it = room.saved.values().iterator();
                while (it.hasNext()) {
                    if (m.id.equals(it.next().assocMsgId)) {
                        it.remove();
                    }
                }
            }
            for (Participant p : room.targets(user.peerId, m.toId)) {
                p.deliverDel(m);
            }
        }

        /** Sets properties of the user peerId and tells the users toId names. */
        public void changeUserProperty(String peerId, String toId, Map<String, Object> properties) {
            Participant target;
            synchronized (room) {
                target = room.users.get(peerId);
            }
            if (target == null) {
                return;
            }
            final JSONObject json = new JSONObject(properties);
            final int oldPublish = target.user.publishstate;
            target.user.setUserAttribute(json);
            final Map<String, Object> map = new HashMap<>(properties);
            for (Participant p : room.targets(user.peerId, TextUtils.isEmpty(toId) ? "__all" : toId)) {
                p.onSetProperty(target, map, json.toString(), user.peerId, oldPublish);
            }
        }

        public void sendMessage(final String text, String toId, Map<String, Object> attrs) {
            final String extra = attrs == null ? "{}" : new JSONObject(attrs).toString();
            Object to = attrs == null ? null : attrs.get("toUserID");
            for (final Participant p : room.targets(user.peerId, TextUtils.isEmpty(toId) ? "__all" : toId)) {
                if (to != null && !TextUtils.isEmpty(to.toString()) && !to.equals(p.user.peerId) && p != this) {
                    continue; // a private message: its target and its sender only
                }
                p.events.add("chat:" + user.peerId + ":" + text);
                if (p.observer != null) {
                    p.post(new Runnable() {
                        @Override
                        public void run() {
                            if (p.observer != null) p.observer.onChatMessageArrival(user, text, extra);
                        }
                    });
                }
            }
        }

        // ---- deliveries to this participant

        void deliverPub(final Msg m) {
            events.add("pubMsg:" + m.name + ":" + m.data);
            msgIds.put(m.name, m.id);
            post(new Runnable() {
                @Override
                public void run() {
                    onPubMsg(m, false);
                }
            });
        }

        private void onPubMsg(Msg m, boolean inList) {
            if (observer != null) {
                observer.onPubMsg(m.id, m.name, m.fromId, m.toId, m.data, m.assocMsgId, m.assocUserId, m.ts, System.currentTimeMillis() / 1000, m.extra, inList);
            }
            if (wbListeners != null) {
                for (RtcEnginePlusListener2 l : wbListeners) {
                    l.onPubMsg(m.id, m.name, m.fromId, m.toId, m.data, m.assocUserId, m.assocMsgId, m.ts, m.seq, m.extra, inList);
                }
            }
        }

        void deliverDel(final Msg m) {
            events.add("delMsg:" + m.name);
            post(new Runnable() {
                @Override
                public void run() {
                    if (observer != null) {
                        observer.onDelMsg(m.id, m.name, m.toId, m.assocMsgId, m.assocUserId, m.data, m.ts, m.ts, "true");
                    }
                    if (wbListeners != null) {
                        for (RtcEnginePlusListener2 l : wbListeners) {
                            l.onDelMsg(m.id, m.name, m.fromId, m.toId, m.assocUserId, m.assocMsgId, m.ts, m.seq, m.extra);
                        }
                    }
                }
            });
        }

        void onSetProperty(final Participant target, final Map<String, Object> map, String json, final String fromId, final int oldPublish) {
            events.add("setProperty:" + target.user.peerId + ":" + json);
            post(new Runnable() {
                @Override
                public void run() {
                    if (observer == null) {
                        return;
                    }
                    observer.onSetProperty(target.user, map, fromId);
                    // A remote user's publishing shows as its camera and microphone starting or stopping.
                    if (map.containsKey("publishstate") && target != Participant.this && oldPublish != target.user.publishstate) {
                        publishing(target);
                    }
                }
            });
        }

        /** Tells the observer of target's camera and microphone: started while it publishes, else stopped. */
        private void publishing(Participant target) {
            int state = target.user.publishstate > 0 ? 1 : 0;
            for (String cameraId : target.user.mCameraIds) {
                observer.onRemoteVideoStateChanged(target.user.peerId, 3, cameraId, target.user.peerId + ":video:" + cameraId, state, 0);
            }
            observer.onRemoteAudioStateChanged(target.user.peerId, state == 1 ? 2 : 0, 0);
        }

        void onUserJoined(final Participant who) {
            events.add("userJoined:" + who.user.peerId);
            post(new Runnable() {
                @Override
                public void run() {
                    if (observer != null) observer.onUserJoined(who.user, true);
                    if (wbListeners != null) {
                        for (RtcEnginePlusListener2 l : wbListeners) {
                            l.onUserJoined(who.user.peerId, who.user.nickName, true, user.peerId);
                        }
                    }
                }
            });
        }

        void onUserLeft(final Participant who) {
            events.add("userLeft:" + who.user.peerId);
            post(new Runnable() {
                @Override
                public void run() {
                    if (observer != null) observer.onUserLeft(who.user);
                    if (wbListeners != null) {
                        for (RtcEnginePlusListener2 l : wbListeners) {
                            l.onUserLeft(who.user.peerId);
                        }
                    }
                }
            });
        }

        void onInjectStreamStatus(final String fromId, final String url, final int status, final String attributes) {
            events.add("injectStream:" + url + ":" + status);
            post(new Runnable() {
                @Override
                public void run() {
                    if (observer != null) observer.onInjectStreamStatus(fromId, 4, "", url, status, attributes);
                }
            });
        }
    }
}
