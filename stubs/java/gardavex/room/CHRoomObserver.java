/*
 * Declares the callbacks through which room events (connection, users, properties, media and
 * stream state, chat and published messages) reach the app; as an interface it carries no
 * behaviour of its own.
 */
package gardavex.room;

import gardavex.bean.RoomUser;
import java.util.Map;

/** Stand-in for the outside room SDK: the observer it calls back with room events. */
public interface CHRoomObserver {
    void onCheckRoom(int errorCode, Object response);
    void onServerTime(long serverTime);
    void onConnectionStateChanged(int state);
    void onJoinChannelSuccess();
    void onLeaveChannel();
    void onConnectionLost();
    void onError(int errorCode, String errorTip);
    void onUserJoined(RoomUser user, boolean fromOnlineOfflineNotice);
    void onUserLeft(RoomUser user);
    void onSetProperty(RoomUser user, Map<String, Object> propmap, String inid);
    void onRemoteVideoStateChanged(String peerid, int videoSourceType, String cameraId, String streamId, int videoState, int videoStateReason);
    void onRemoteAudioStateChanged(String peerid, int audioState, int audioStateReason);
    void onLocalAudioStateChanged(int audioState, int audioStateReason);
    void onLocalVideoStateChanged(int videoState, int videoStateReason);
    void onChatMessageArrival(RoomUser user, String message, String properties);
    void onPubMsg(String msgId, String msgName, String fromId, String toId, String data, String associatedMsgId, String associatedUserId, long msgTime, long serverTime, String extra, boolean isSave);
    void onDelMsg(String fromID, String msgName, String toID, String associatedMsgID, String associatedUserID, String data, long serverTime, long classBeginTime, String issave);
    void onInjectStreamStatus(String peerid, int videoSourceType, String cameraId, String streamId, int status, String url);
    void onInjectStreamPosition(String peerid, int videoSourceType, String cameraId, String streamId, long position);
    void onMovieStateChanged(String streamId, int status, int err);
    void onFirstMovieFrame(String streamId, String url, int width, int height);
    void onMovieProgress(String streamId, long currentPosition, long duration);
    void onAudioVolumeIndication(String peerid, int localAudioLevel);
    void onFirstRemoteVideoFrame(String peerid, int videoSourceType, String cameraId, String streamId, int width, int height);
    void onFirstLocalVideoFrame(String peerid, int width, int height);
    void onLocalUserEvicted(int begin);
    void onRejoinChannelSuccess();
}
