/*
 * Receives the room engine's callbacks as the CHRoomObserver, updates the shared static room state
 * (class, publishing, sharing and selection flags, the video maps and the message lists) and
 * forwards each event to NoticeManager under an integer key. While isActivityStart is false,
 * events are stored in messageBuffer as RoomCacheMessage entries; onStart sets the flag and posts
 * RoomSessionRunnable on mHandler, which replays the buffer in arrival order. Each forwarding
 * callback calls onStart before posting its own notification, so any live event also triggers a
 * flush of what was buffered. release resets the per-room state and is reached from the disconnect
 * state, connection loss and channel leave; resetInstance also drops the handler, the context and
 * the singleton.
 */
package com.daldatia.manage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;
import gardavex.room.CHRoomObserver;
import com.resources.utils.SPUtils;

import com.daldatia.bean.MessageBean;
import com.daldatia.common.RoomVariable;
import com.daldatia.dialog.DialogTool;
import com.daldatia.utils.FixedLengthArrayList;
import com.resources.theme.CHThemeListener;
import com.resources.theme.CHThemeManager;
import com.resources.utils.Tools;
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomCacheMessage;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.manage.NoticeManager;
import com.ralvovo.tools.MediaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomSession implements CHRoomObserver {


    /**
     * Lazily created by getInstance and set back to null by resetInstance; because it is public,
     * code reading it directly sees null after a reset instead of a fresh instance.
     */
    public static RoomSession mInstance;

    /**
     * The three message lists are static and shared by all readers; release empties all of them,
     * and only this one is built with a length argument of 300.
     */
    public static FixedLengthArrayList<MessageBean> messages = new FixedLengthArrayList<>(300);
    public static FixedLengthArrayList<MessageBean> adminMessages = new FixedLengthArrayList<>();//管理员消息
    public static FixedLengthArrayList<MessageBean> myselfMessages = new FixedLengthArrayList<>();//自己消息和老师、助教消息
    /**
     * Keyed by peerId only; acceptPublishMsg adds a user when its publishstate is nonzero and
     * removes it at zero, and onUserLeft also removes the leaving peer.
     */
    public static Map<String, RoomUser> videoList = Collections.synchronizedMap(new HashMap<>());//轮播视频列表
    /**
     * Keyed by "peerId:cameraId", for example peer "p1" with camera "c2" gives "p1:c2";
     * acceptPublishMsg writes the own user's cameras and onRemoteVideoStateChanged writes remote
     * ones, using the same key format so one camera holds one entry.
     */
    public static volatile ConcurrentHashMap<String, RoomUser> mVideoNumbers = new ConcurrentHashMap<>(); //发布中的视频
    public static volatile String mSelectedID = "";//选中的id,自己本地或者远端
    public static volatile String touserName = "";//选中的用户名
    public static volatile String Pid = null; //选中的摄像头的id
    //状态为数据缓存,下次进入房间重置
    public static boolean isPause = false;//isPause true 直播暂停
    public static boolean isClassBegin = false;//isClassBegin true 为开始上课
    public static boolean isgroupRoomBegin = false;//isgroupRoomBegin为true代表是分组课
    public static boolean isPublishMp3 = false;// 是否推流 MP3
    public static boolean isPublishMp4 = false;// 是否推流 MP4
    public static boolean isShareFile = false;//共享文件存在,true为存在文件
    public static boolean isShareScreen = false;//屏幕分享存在,true为存在
    public static boolean isInRoom = false;//已经在房间内，断网重连时过滤
    public static boolean isBigroom = false;//是否是大房间

    public static boolean isAllNoAudio = false;//全员不能说话
    public static boolean isPossibleSpeak = true;//是否可以发言
    public static boolean fullScreen = false;//全屏
    public static boolean isParentRoomLecture = false;//父房间授课中
    public static RoomUser mTeacherUser = null;
    /**
     * Chooses between forwarding an event at once and buffering it; onStart sets it and onStop
     * clears it.
     */
    private boolean isActivityStart = false;
    /**
     * Already a synchronized list, but addMessageToBuffer and the flush also lock
     * RoomSession.class so that the iterate-and-remove loop in the flush cannot interleave with an
     * add.
     */
    private List<RoomCacheMessage> messageBuffer = Collections.synchronizedList(new ArrayList<>());
    /**
     * Created on the first onStart and reused afterwards, so resetInstance can cancel the same
     * pending post with removeCallbacks.
     */
    private Runnable mRoomSessionRunnable;
    private Context mContext;
    /**
     * new Handler() binds to the Looper of the thread that constructs this instance, so the flush
     * runs on that thread; constructing it on a thread without a prepared Looper throws.
     */
    private Handler mHandler = new Handler();

    /**
     * The stored context is used by SPUtils in onLocalUserEvicted and cast to Activity for the
     * dialog notices in onPubMsg, so it must be an Activity for those paths to work.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * 检查房间结果回调，加载主题皮肤后回调加入房间结果
     *
     * @param errorCode 错误码
     */
    @Override
    public void onCheckRoom(int errorCode, Object response) {
        // Converted whatever the errorCode, because the theme loader below receives the same
        // object even when the check failed.
        JSONObject roomObject = Tools.objectToJsonObject(response);
        if (errorCode == 0) {
            //返回的房间信息
            RoomInfo.getInstance().setRoomInformation(roomObject);
        }
        // The join result is reported only after the skin finishes loading, so RoomClient learns
        // the outcome after the theme is applied; errorCode is captured by the listener unchanged.
        CHThemeManager.getInstance().setThemeSkin(roomObject, new CHThemeListener() {
            @Override
            public void onLoadSkinFinish() {
                RoomClient.getInstance().joinRoomcallBack(errorCode);
            }
        });
    }

    /**
     * 服务器时间回调，计算本地与服务器的时间差
     */
    @Override
    public void onServerTime(long serverTime) {
        // The local clock is divided down to seconds, so serverTime is treated as seconds: a local
        // reading of 5,000,000 ms is 5000 s, and a server time of 4990 gives diffTime 10.
        RoomOperation.diffTime = (System.currentTimeMillis() / 1000) - serverTime;
    }

    /**
     * 网络连接状态变化
     *
     * @param state
     */
    @Override
    public void onConnectionStateChanged(int state) {
        // release runs before the notification is posted, so listeners receiving key 33 already
        // see the cleared flags and maps.
        if (state == 4) {
            release();//断网了,当前状态清空
        }
        // onStart marks the session started and queues a flush of older buffered events on the
        // handler; the flush runs asynchronously, so earlier buffered events can reach listeners
        // after this current one.
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(33, state);
        } else {
            // The varargs are stored in order as one Object[] and replayed later with the same key
            // by RoomSessionRunnable.
            addMessageToBuffer(33, state);
        }

    }

    //==============当推拉流通道加入成功时会调用=========
    @Override
    public void onJoinChannelSuccess() {
        // Set before notifying, so listeners handling key 1 already see the session as in the
        // room.
        isInRoom = true;
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(1);
        } else {
            addMessageToBuffer(1);
        }
    }

    //==============当推拉流通道离开时会调用========
    @Override
    public void onLeaveChannel() {
        // Room info, room variables and the static state are all reset before key 2 goes out, so
        // listeners observe a clean state for the next room.
        RoomInfo.getInstance().cancellRoomInformation();
        RoomVariable.getInstance().resetRoomVariable();
        RoomOperation.start = 0; // the next room's roster starts at its first page
        release();
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(2);
        } else {
            addMessageToBuffer(2);
        }
    }

    /**
     * 网络连接断开
     */
    @Override
    public void onConnectionLost() {
        // Same reset-then-notify order as the disconnect branch of onConnectionStateChanged, with
        // key 24.
        release();
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(24);
        } else {
            addMessageToBuffer(24);
        }
    }

    /**
     * 错误回调，错误码不为 0 时回调加入房间结果
     *
     * @param errorCode String errorTip
     */
    @Override
    public void onError(int errorCode, String errorTip) {
        // A nonzero error is also reported as the join result; key 3 is still forwarded for a zero
        // code.
        if (errorCode != 0) {
            RoomClient.getInstance().joinRoomcallBack(errorCode);
        }
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(3, errorCode, errorTip);
        } else {
            addMessageToBuffer(3, errorCode, errorTip);
        }
    }

    //---------------人员进入房间信息反馈----------------------
    @Override
    public void onUserJoined(RoomUser user, boolean fromOnlineOfflineNotice) {
        // A null user produces no state change and no notification at all.
        if (user == null) {
            return;
        }
        // Any role 0 user replaces mTeacherUser, the last one to join wins.
        if (user.role == 0) {
            mTeacherUser = user;
        }
        // Eviction happens only for a notice-driven join of a role 0 user while the own role is
        // also 0; the joined user is still forwarded with key 5 afterwards.
        if (fromOnlineOfflineNotice && user.role != 4) {
            if (user.role == 0) { //自己是老师时，踢出新进入的老师
                if (RoomInfo.getInstance().getMySelfRole() == 0) {
                    CHRoomInterface.getInstance().evictUser(user.peerId, 0);
                }
            }
        }
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(5, user, fromOnlineOfflineNotice);
        } else {
            addMessageToBuffer(5, user, fromOnlineOfflineNotice);
        }

    }

    /**
     * 参会人员离开会议
     *
     * @param user
     */
    @Override
    public void onUserLeft(RoomUser user) {
        // Any leaving role 0 user clears mTeacherUser, whichever role 0 user was stored.
        if (user != null && user.role == 0) {
            mTeacherUser = null;
        }
        // Only videoList is cleaned here; entries in mVideoNumbers for the leaving peer stay until
        // a video or publish state change or release removes them.
        if (videoList != null) {
            if (user != null && videoList.size() > 0) {
                videoList.remove(user.peerId);
            }
        }
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(6, user);
        } else {
            addMessageToBuffer(6, user);
        }
    }


    //---------------修改属性回调----------------------
    @Override
    public void onSetProperty(RoomUser user, Map<String, Object> propmap, String inid) {
        //监听发布流
        acceptPublishMsg(user, propmap);
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(7, user, propmap, inid);
        } else {
            addMessageToBuffer(7, user, propmap, inid);
        }

    }

    /**
     * 处理发布状态属性的变化，更新视频列表
     *
     * @param user
     */
    private void acceptPublishMsg(RoomUser user, Map<String, Object> propmap) {
        // Only the "publishstate" key acts and its map value is not read; the decision uses the
        // publishstate field already held by the RoomUser.
        Iterator<Map.Entry<String, Object>> propIterator = propmap.entrySet().iterator();
        while (propIterator.hasNext()) {
            Map.Entry<String, Object> entry = propIterator.next();
            switch (entry.getKey()) {
                case "publishstate":
                    RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
                    // Only the own user with at least one camera info updates mVideoNumbers here;
                    // remote cameras are tracked through onRemoteVideoStateChanged.
                    if (mySelf != null && mySelf.peerId.equals(user.peerId) && user.mCameraInfos.size() > 0) {//自己属性改变
                        Iterator<String> iterator = user.mCameraInfos.keySet().iterator();
                        while (iterator.hasNext()) {
                            String cameraId = iterator.next();
                            String mPublishid = user.peerId + ":" + cameraId;
                            // A publishstate of 0 removes every camera key of the user; any other
                            // value adds missing keys and keeps an already stored RoomUser
                            // unchanged.
                            if (user.publishstate == 0) {
                                if (mVideoNumbers.containsKey(mPublishid)) {
                                    mVideoNumbers.remove(mPublishid);
                                }
                            } else {
                                //开始发布流
                                if (!mVideoNumbers.containsKey(mPublishid)) {
                                    mVideoNumbers.put(mPublishid, user);
                                }
                            }
                        }
                    }
                    // Unlike mVideoNumbers, videoList is updated for every user, one entry per
                    // peer whatever the camera count.
                    if (videoList != null) {
                        if (user != null) {
                            if (user.publishstate == 0) {
                                if (videoList.containsKey(user.peerId)) {
                                    videoList.remove(user.peerId);
                                }
                            } else {
                                if (!videoList.containsKey(user.peerId)) {
                                    videoList.put(user.peerId, user);
                                }
                            }
                        }


                    }

                    break;
            }
        }

    }


    /**
     * 远端用户的视频状态发生变化的回调
     *
     * @param peerid
     * @param videoSourceType
     * @param cameraId
     * @param streamId
     * @param videoState      通过引擎通知 App 其推流状态发生改变
     * @param videoStateReason
     */
    @Override
    public void onRemoteVideoStateChanged(String peerid, int videoSourceType, String cameraId, String streamId, int videoState, int videoStateReason) {
        //videoSourceType = 6代表屏幕共享，videoState 为 1 代表共享屏幕启动，为 0 代表共享 屏幕关闭
        if (videoSourceType == 6) {
            // Values other than 0 and 1 leave isShareScreen as it was.
            if (videoState == 0) {
                isShareScreen = false;
            } else if (videoState == 1) {
                isShareScreen = true;
            }
        }
        // For source type 3, an unknown peer or a camera not listed in its mCameraIds is ignored,
        // and states other than 0 and 1 leave the map unchanged.
        if (videoSourceType == 3) {
            RoomUser mRoomUser = CHRoomInterface.getInstance().getUser(peerid);
            if (mRoomUser != null && mRoomUser.mCameraIds.contains(cameraId)) {
                String publishid = peerid + ":" + cameraId;
                if (videoState == 1) {
                    if (!mVideoNumbers.containsKey(publishid)) {
                        mVideoNumbers.put(publishid, mRoomUser);
                    }
                } else if (videoState == 0) {
                    if (mVideoNumbers.containsKey(publishid)) {
                        mVideoNumbers.remove(publishid);
                    }
                }
            }
        }
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(14, peerid, videoSourceType, cameraId, streamId, videoState, videoStateReason);
        } else {
            addMessageToBuffer(14, peerid, videoSourceType, cameraId, streamId, videoState, videoStateReason);
        }
    }

    /**
     * @param peerid
     * @param audioState
     * @param audioStateReason
     */
    @Override
    public void onRemoteAudioStateChanged(String peerid, int audioState, int audioStateReason) {
        // No state is kept for remote audio; the event is only forwarded or buffered under key 16.
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(16, peerid, audioState, audioStateReason);
        } else {
            addMessageToBuffer(16, peerid, audioState, audioStateReason);
        }
    }

    /**
     * 本地音频流的状态发生变化的回调
     *
     * @param audioState
     * @param audioStateReason
     */
    @Override
    public void onLocalAudioStateChanged(int audioState, int audioStateReason) {
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(17, audioState, audioStateReason);
        } else {
            addMessageToBuffer(17, audioState, audioStateReason);
        }
    }

    /**
     * Local video state changes are neither forwarded nor buffered.
     */
    @Override
    public void onLocalVideoStateChanged(int videoState, int videoStateReason) {

    }

    @Override
    public void onChatMessageArrival(RoomUser user, String message, String properties) {
        // The chat message is passed on untouched under key 10; nothing is added to the static
        // message lists here.
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(10, user, message, properties);
        } else {
            addMessageToBuffer(10, user, message, properties);
        }
    }

    /**
     * @param msgId   消息 id
     * @param msgName 消息名称,具体的信道类型
     * @param data    数据内容
     * @param msgTime 消息时间，开始上课消息中为上课时间
     */
    @Override
    public void onPubMsg(final String msgId, String msgName, String fromId, String toId, final String data, String associatedMsgId, String associatedUserId, long msgTime, long serverTime, String extra, boolean isSave) {
        // A string switch throws NullPointerException on null, so msgName must be non-null; names
        // not listed still reach the forwarding step below.
        String mMsgName = msgName;
        switch (mMsgName) {
            case "ClassBegin":
                isClassBegin = true;//为开始上课
                // msgTime of ClassBegin becomes the baseline that the UpdateTime branch subtracts
                // from.
                RoomOperation.classStartTime = msgTime;
                //初始化倒计时的状态
                RoomUser mysself = CHRoomInterface.getInstance().getMySelf();
                if (mysself != null) {
                    // Publishes an UpdateTime message from the own peer; the branch below uses the
                    // msgTime of each UpdateTime message that arrives.
                    CHRoomInterface.getInstance().pubMsg("UpdateTime", "UpdateTime", mysself.peerId, "", false, null, null);
                }
                JSONObject dataJson = Tools.objectToJsonObject(data);
                // In a group room onLiveBegin fires only when the data carries groupOver set to
                // false; a missing groupOver key starts nothing.
                if (RoomInfo.getInstance().isGroup()) {
                    if (dataJson.has("groupOver")) {
                        if (!dataJson.optBoolean("groupOver")) {
                            RoomClient.getInstance().onLiveBegin(RoomInfo.getInstance().getRoomType());
                        }
                    }
                } else {
                    RoomClient.getInstance().onLiveBegin(RoomInfo.getInstance().getRoomType());
                }
                break;
            case "UpdateTime":
                // Ignored until ClassBegin has set isClassBegin, so classStartTime is valid; for
                // example a start of 1000 and an update at 1600 give localTime 600.
                if (isClassBegin) { //上课之后
                    RoomOperation.serviceTime = msgTime;
                    RoomOperation.localTime = RoomOperation.serviceTime - RoomOperation.classStartTime;
                }
                break;

            case "LiveAllNoChatSpeaking":
                // The new value is pushed to the room through _possibleSpeak right away.
                isPossibleSpeak = false;
                _possibleSpeak();
                break;

            case "BigRoom":
                // Nothing in onDelMsg clears this flag; only release resets it.
                isBigroom = true;
                break;
            case "FullScreen":
                fullScreen = true;
                break;
            case "Notice_PrepareRoomEnd":
                if (mContext != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogTool.showRoomEndTipsDialog(mContext, msgId, data);
                        }
                    });

                }
                break;
            case "Notice_EvictAllRoomUser":
                if (mContext != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogTool.showRoomEndDialog(mContext, msgId, data);
                        }
                    });
                }
                break;
            case "LiveAllNoAudio":
                isAllNoAudio = true;
                break;
            case "GroupRoomBegin"://分组课
                isgroupRoomBegin = true;
                break;
            case "ClientNotice_ParentRoomLecture":
                isParentRoomLecture = true;
                break;
        }
        // Forwarding happens after the state changes above, so listeners of key 11 see the updated
        // flags.
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(11, msgId, msgName, fromId, toId, data, associatedMsgId, associatedUserId, msgTime, serverTime, extra, isSave);
        } else {
            addMessageToBuffer(11, msgId, msgName, fromId, toId, data, associatedMsgId, associatedUserId, msgTime, serverTime, extra, isSave);
        }
    }

    @Override
    public void onDelMsg(String fromID, String msgName, String toID, String associatedMsgID, String associatedUserID, String data, long serverTime, long classBeginTime, String issave) {
        // Mirrors onPubMsg, undoing the flags it set; msgName must be non-null for the same string
        // switch reason.
        switch (msgName) {
            case "ClassBegin":
                isClassBegin = false;//为结束上课
                // Ending class zeroes the elapsed time before onLiveDismiss informs RoomClient.
                RoomOperation.localTime = 0;
                RoomClient.getInstance().onLiveDismiss(RoomInfo.getInstance().getRoomType());
                break;
            case "LiveAllNoChatSpeaking":
                isPossibleSpeak = true;
                _possibleSpeak();
                break;

            case "FullScreen":
                fullScreen = false;
                break;
            case "LiveAllNoAudio":
                isAllNoAudio = false;
                break;

            case "GroupRoomBegin"://分组课
                isgroupRoomBegin = false;
                break;
            case "ClientNotice_ParentRoomLecture":
                isParentRoomLecture = false;
                break;
        }
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(12, fromID, msgName, toID, associatedMsgID, associatedUserID, data, serverTime, classBeginTime, issave);
        } else {
            addMessageToBuffer(12, fromID, msgName, toID, associatedMsgID, associatedUserID, data, serverTime, classBeginTime, issave);
        }
    }

    /**
     * Description:推送网络直播状态发生的变化
     * 0 开始，4 停止，9 暂停，10 恢复
     */
    @Override
    public void onInjectStreamStatus(String peerid, int videoSourceType, String cameraId, String streamId, int status, String url) {
        if (status == 0) {
            // The url argument carries JSON; optBoolean defaults to false, so data without isVideo
            // counts as MP3, and a parse failure only logs and leaves both flags unchanged.
            if (!TextUtils.isEmpty(url)) {
                try {
                    JSONObject jsonObject = new JSONObject(url);
                    boolean isVideo = jsonObject.optBoolean("isVideo");
                    if (isVideo) {
                        isPublishMp4 = true;
                    } else {
                        isPublishMp3 = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (status == 4) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    JSONObject jsonObject = new JSONObject(url);
                    // The asset id is read from the "url" field of that JSON and removed through
                    // MediaUtil.
                    String assetId = Tools.optString(jsonObject, "url");
                    MediaUtil.removeMediaUrl(assetId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Both publish flags are cleared on stop even when url is empty or could not be
            // parsed.
            isPublishMp4 = false;
            isPublishMp3 = false;

        } else if (status == 9) {
            // Pause and resume only toggle isPause; the publish flags stay as they are.
            isPause = true;
        } else if (status == 10) {
            isPause = false;
        }
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(18, peerid, videoSourceType, cameraId, streamId, status, url);
        } else {
            addMessageToBuffer(18, peerid, videoSourceType, cameraId, streamId, status, url);
        }
    }

    /**
     * Description:推送网络直播播放时间发生的变化
     */
    @Override
    public void onInjectStreamPosition(String peerid, int videoSourceType, String cameraId, String streamId, long position) {
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(19, peerid, videoSourceType, cameraId, streamId, position);
        } else {
            addMessageToBuffer(19, peerid, videoSourceType, cameraId, streamId, position);
        }
    }

    @Override
    public void onMovieStateChanged(String streamId, int status, int err) {
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(40, streamId, status, err);
        } else {
            addMessageToBuffer(40, streamId, status, err);
        }
    }

    @Override
    public void onFirstMovieFrame(String streamId, String url, int width, int height) {
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(42, streamId, url, width, height);
        } else {
            addMessageToBuffer(42, streamId, url, width, height);
        }
    }

    @Override
    public void onMovieProgress(String streamId, long currentPosition, long duration) {
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(41, streamId, currentPosition, duration);
        } else {
            addMessageToBuffer(41, streamId, currentPosition, duration);
        }
    }

    @Override
    public void onAudioVolumeIndication(final String peerid, final int localAudioLevel) {
        //音量回调直接推送，不做缓存
        NoticeManager.getInstance().postNotificationName(21, peerid, localAudioLevel);
    }

    @Override
    public void onFirstRemoteVideoFrame(String peerid, int videoSourceType, String cameraId, String streamId, int width, int height) {
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(23, peerid, videoSourceType, cameraId, streamId, width, height);
        } else {
            addMessageToBuffer(23, peerid, videoSourceType, cameraId, streamId, width, height);
        }
    }

    @Override
    public void onFirstLocalVideoFrame(String peerid, int width, int height) {
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(22, peerid, width, height);
        } else {
            addMessageToBuffer(22, peerid, width, height);
        }
    }


    /**
     * 本地用户被踢出房间
     * 为 1 时被挤，记录房间号和时间；否则为被踢出
     *
     * @param begin 原因
     */
    @Override
    public void onLocalUserEvicted(int begin) {
        // Only reason 1 stores the room serial and the current time under KickOutPersonInfo; other
        // values store nothing.
        if (begin == 1) {
            SPUtils.put(mContext, "KickOutPersonInfo", "RoomNumber", RoomInfo.getInstance().getSerial());
            SPUtils.put(mContext, "KickOutPersonInfo", "Time", System.currentTimeMillis());
        }

        // Reason 1 maps to Kickout_Repeat and every other value to Kickout_ChairmanKickout.
        RoomClient.getInstance().onLocalUserEvicted(begin == 1 ? RoomVariable.Kickout_Repeat : RoomVariable.Kickout_ChairmanKickout);//被挤
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(9, begin);
        } else {
            addMessageToBuffer(9, begin);
        }
    }

    /**
     * 断线重连成功
     */
    @Override
    public void onRejoinChannelSuccess() {
        // Same as a first join, but notified under key 4.
        isInRoom = true;
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(4);
        } else {
            addMessageToBuffer(4);
        }
    }

    /**
     * Not part of the observer interface; callers hand in roster results, which are forwarded or
     * buffered under key 35 with the list unchanged.
     */
    public void onGetRoomUsersBack(int errorCode, ArrayList<RoomUser> roomUserTypes) {
        if (isActivityStart) {
            onStart();
            NoticeManager.getInstance().postNotificationName(35, errorCode, roomUserTypes);
        } else {
            addMessageToBuffer(35, errorCode, roomUserTypes);
        }
    }

    /**
     * 可以发言状态
     */
    private void _possibleSpeak() {
        // Only an own user with role 2 pushes anything: disablechat is sent as the inverse of
        // isPossibleSpeak to every user, so publishing LiveAllNoChatSpeaking sends true and
        // deleting it sends false.
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if (mySelf != null && mySelf.role == 2) {
            CHRoomInterface.getInstance().changeUserProperty(mySelf.peerId, MsgType.__all.name(), "disablechat", !(isPossibleSpeak));
        }
    }

    private class RoomSessionRunnable implements Runnable {
        @Override
        public void run() {
            // Same lock as addMessageToBuffer; each entry is removed before it is posted, so every
            // buffered event is delivered once, in arrival order, and the list ends empty.
            synchronized (RoomSession.class) {
                Iterator<RoomCacheMessage> iterator = messageBuffer.iterator();
                while (iterator.hasNext()) {
                    RoomCacheMessage message = iterator.next();
                    iterator.remove();
                    int key = message.getKey();
                    Object[] objects = message.getObjects();
                    NoticeManager.getInstance().postNotificationName(key, objects);
                }
            }
        }
    }

    /**
     * Safe to call repeatedly: each call posts one more flush, and a flush on an empty buffer
     * posts nothing.
     */
    public void onStart() {
        isActivityStart = true;
        if (mRoomSessionRunnable == null) {
            mRoomSessionRunnable = new RoomSessionRunnable();
        }
        // After resetInstance the handler is null, so on that instance onStart only sets the flag
        // and the buffer is never replayed.
        if (mHandler != null) {
            mHandler.post(mRoomSessionRunnable);
        }
    }

    /**
     * Events buffered before the stop are discarded, and only events arriving afterwards are
     * replayed on the next onStart.
     */
    public void onStop() {
        isActivityStart = false;
        messageBuffer.clear();
    }

    //不在前台时暂存消息，等到回到前台的时候，统一推送
    private void addMessageToBuffer(int key, Object... values) {
        // Class lock held so an add cannot land while the flush iterator is walking the list.
        synchronized (RoomSession.class) {
            if (messageBuffer != null) {
                RoomCacheMessage roomCacheMessage = new RoomCacheMessage();
                roomCacheMessage.setKey(key);
                roomCacheMessage.setObjects(values);
                messageBuffer.add(roomCacheMessage);
            }
        }
    }

    /**
     * Creation and return happen under the class lock, so concurrent first callers get one
     * instance.
     */
    public static RoomSession getInstance() {
        synchronized (RoomSession.class) {
            if (mInstance == null) {
                mInstance = new RoomSession();
            }
            return mInstance;
        }
    }

    public void resetInstance() {
        // State is released first, then the pending flush is cancelled and the handler, context
        // and singleton are dropped; the next getInstance builds a new instance whose Handler
        // binds to the calling thread.
        release();
        if (mHandler != null) {
            mHandler.removeCallbacks(mRoomSessionRunnable);
            mHandler = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * Resets the per-room state and clears the lists and maps. isPossibleSpeak returns to true
     * without pushing that value to the room. isAllNoAudio, fullScreen and mTeacherUser are not
     * touched here.
     */
    public void release() {
        // All these fields are static, so the reset is seen by every reader at once, not only by
        // this instance.
        mSelectedID = "";
        touserName = "";
        Pid = null;
        isPause = false;
        isClassBegin = false;//为开始上课
        isgroupRoomBegin = false;//isgroupRoomBegin为true代表是分组课
        isPublishMp3 = false;// 是否推流 MP3
        isPublishMp4 = false;// 是否推流 MP4
        isShareFile = false;//共享文件存在,true为存在文件
        isShareScreen = false;//屏幕分享存在,true为存在
        isInRoom = false;//清除掉房间信息
        isBigroom = false;
        isParentRoomLecture = false;
        isPossibleSpeak = true;
        // The maps and lists are emptied in place rather than replaced, so references that other
        // code holds stay valid.
        if (videoList != null) {
            videoList.clear();
        }
        if (mVideoNumbers != null) {
            mVideoNumbers.clear();
        }
        if (messages != null) {
            messages.clear();
        }
        if (adminMessages != null) {
            adminMessages.clear();
        }
        if (myselfMessages != null) {
            myselfMessages.clear();
        }
    }
}
