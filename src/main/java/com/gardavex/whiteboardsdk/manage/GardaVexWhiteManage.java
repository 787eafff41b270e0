/*
 * Adapts the RTC engine's listener callbacks to the whiteboard SDK through one process-wide
 * instance. Connection changes, room join, rejoin and leave, published and deleted messages,
 * history readiness, errors and the document address are forwarded to the single registered
 * OnWhiteBoardListener, and each is skipped while no listener is set. Along the way it keeps state
 * taken from those events: the uid from the last successful join, the serial, and a list of
 * document addresses parsed from the JSON array text that onDocAddr receives. onDocAddr also asks
 * GardaVexRoomManage for the file list before the listener hears of the address. The media, audio
 * and stream callbacks are empty bodies.
 */
package com.gardavex.whiteboardsdk.manage;

import android.text.TextUtils;

import gardavex.rtc.RtcEnginePlusListener2;
import gardavex.rtc.Structs;

import com.gardavex.whiteboardsdk.listener.OnWhiteBoardListener;

import java.util.ArrayList;

import org.chwebrtc.VideoFrame;
import org.json.JSONArray;
import org.json.JSONException;

public class GardaVexWhiteManage implements RtcEnginePlusListener2 {
	/**
	 * Created by getInstance and cleared by destroy, so the next getInstance builds a fresh
	 * instance with no listener and a new empty address list.
	 */
	private static GardaVexWhiteManage Instance;

	/**
	 * Holds only one listener, and each set replaces the previous one.
	 */
	private OnWhiteBoardListener mWhiteObardCBK = null;

	/**
	 * The outer check skips the lock once the instance exists. The inner check, under the class
	 * lock, stops two threads that both saw null from each creating an instance.
	 */
	public static GardaVexWhiteManage getInstance() {
		if (Instance == null) {
			synchronized (GardaVexWhiteManage.class) {
				if (Instance == null) {
					Instance = new GardaVexWhiteManage();
				}
			}
		}
		return Instance;
	}

	public void setWhiteBoardObserver(OnWhiteBoardListener cbk) {
		this.mWhiteObardCBK = cbk;
	}

	/**
	 * Written only by onJoinChannelSuccess, so it is null before the first join and
	 * onRejoinChannelSuccess leaves it unchanged.
	 */
	private String mUsersID;// 临时存储的

	public String getUsersID() {
		return mUsersID;

	}

	/**
	 * Null until the first onDocAddr call; each later call overwrites it.
	 */
	private String mSerial;

	public String getSerial(){
		return mSerial;
	}

	/**
	 * onDocAddr appends to this list and never clears it, so addresses from earlier calls stay in
	 * it.
	 */
	private ArrayList<String> mDocAddress=new ArrayList<>();

	/**
	 * Returns the held list itself, so callers see later appends and their own changes affect it.
	 */
	public ArrayList<String> getDocAddress() {
		return mDocAddress;
	}
	public void setDocAddress(ArrayList<String> docAddress) {
		// Replaces the list that later onDocAddr calls append to.
		this.mDocAddress=docAddress;
	}


	@Override
	public void onConnectionStateChanged(int iState) {
		if (mWhiteObardCBK != null) {
			mWhiteObardCBK.onConnectionStateChanged(iState);
		}
	}

	/**
	 * User presence events stop here and never reach the whiteboard listener.
	 */
	@Override
	public void onUserJoined(String uid, String nickname, boolean isFirst, String localUserId) {
	}

	@Override
	public void onUserLeft(String uid) {
	}

	@Override
	public void onJoinChannelSuccess(String channel, String uid) {
		// Stored before forwarding, so the listener can already read getUsersID inside
		// onRoomJoined.
		mUsersID = uid;
		if (mWhiteObardCBK != null) {
			mWhiteObardCBK.onRoomJoined(channel, uid);
		}
	}

	@Override
	public void onRejoinChannelSuccess(String channel, String uid) {
		if (mWhiteObardCBK != null) {
			mWhiteObardCBK.onRoomRejoined(channel, uid);
		}
	}

	@Override
	public void onLeaveChannel(Structs.RtcStats stats) {
		if (mWhiteObardCBK != null) {
			mWhiteObardCBK.onRoomLeaved();
		}
	}

	@Override
	public void onPubMsg(String roomId, String msg, String etpref, String msgid, String sendID, String userid, String data, long ts, long seq, String extra, boolean save) {
		if (mWhiteObardCBK != null) {
			mWhiteObardCBK.onPubMsg(roomId, msg, etpref, msgid, sendID, userid, data, ts, seq, extra, save);
		}
	}

	@Override
	public void onDelMsg(String roomId, String msg, String etpref, String msgid, String sendID, String userid, long ts, long seq, String extra) {
		if (mWhiteObardCBK != null) {
			mWhiteObardCBK.onDelMsg(roomId, msg, etpref, msgid, sendID, userid, ts, seq, extra);

		}
	}

	@Override
	public void onHistoryDataReady() {
		if (mWhiteObardCBK != null) {
			mWhiteObardCBK.onHistoryDataReady();
		}
	}

	@Override
	public void onError(int err, String message) {
		if (mWhiteObardCBK != null) {
			mWhiteObardCBK.onError(err, message);

		}
	}
	@Override
	public void onDocAddr(String addr, String serial) {
		mSerial=serial;
		// The file-list request goes out with the new serial before the addresses are parsed and
		// before the listener is called.
		GardaVexRoomManage.getInstance().step2GetFileList(serial);
		if (!TextUtils.isEmpty(addr)){
			try {
				// addr is expected to hold JSON array text; for example, ["a","b"] appends "a" and
				// then "b". Malformed text only prints a stack trace and adds nothing.
				JSONArray jsonArray=new JSONArray(addr);
				if (jsonArray.length()>0){
					for (int i = 0; i <jsonArray.length() ; i++) {
						mDocAddress.add(jsonArray.optString(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The listener gets the raw addr string whether or not parsing succeeded.
		if (mWhiteObardCBK != null) {
			mWhiteObardCBK.onDocAddr(addr,serial);
		}
	}


	/**
	 * Drops the address list and the singleton reference, so the next getInstance starts from a
	 * new object.
	 */
	public void destroy() {
		mDocAddress=null;
		Instance = null;
	}

	//以下为不需要的回调
	@Override
	public void onInjectStreamStatus(String url, int uid, String status, String channel, int err, String message) {

	}

	/**
	 * The callbacks from here to the end only satisfy RtcEnginePlusListener2. None of them changes
	 * state or reaches the whiteboard listener.
	 */
	@Override
	public void onRemoteVideoStateChanged(String uid, int state, String url, String channel, int reason, int elapsed) {
	}

	@Override
	public void onRemoteVideoStats(Structs.RemoteVideoStats stats) {
	}

	@Override
	public void onMovieStateChanged(String url, int state, int err) {

	}

	@Override
	public void onUserPublished(String uid, int type, String url, String channel) {

	}

	@Override
	public void onChatMessageArrival(String fromURL, String fromUID, String message) {

	}

	@Override
	public void onMovieProgress(String url, long duration, long total) {
	}

	@Override
	public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
	}

	@Override
	public void onLastmileQuality(int quality) {
	}

	@Override
	public void onSetProperty(String filesPath, String templateFiles, String snapshotFilePath) {

	}

	@Override
	public void onRtcStats(Structs.RtcStats stats) {
	}

	@Override
	public void onFirstMovieFrame(String url, String uid, int width, int height) {
	}

	@Override
	public void onFirstRemoteVideoFrame(String uid, int width, String url, String filesPath, int height, int elapsed) {
	}

	@Override
	public void onLocalVideoStateChanged(String uid, int state, int err) {
	}

	@Override
	public void onLocalVideoSizeChange(String uid, int width, int height) {
	}

	@Override
	public void onTokenWillExpire() {
	}

	@Override
	public void onAudioEffectFinish(int filesPath) {
	}

	@Override
	public void onFirstRemoteAudioFrame(String uid) {
	}

	@Override
	public void onRequestToken() {
	}

	@Override
	public void onAddPublishStreamUrl(String url) {
	}

	@Override
	public void onClientRoleChanged(int oldRole, int newRole) {
	}

	@Override
	public void onUserUnpublished(String uid, int type, String url, String channel) {
	}

	@Override
	public void onLocalUserPermissionChanged(int type, boolean permission) {
	}

	@Override
	public void onHookLocalVideoFrame(String uid, VideoFrame videoFrame) {
	}

	@Override
	public void onConnectionLost() {
	}

	@Override
	public void onRemoteVideoSizeChange(String uid, int width, String url, String filesPath, int height, int elapsed) {
	}

	@Override
	public void onServerRecordStateChange(int state, long duration, long size, long source, long uid) {
	}

	@Override
	public void onFirstLocalVideoFrame(String uid, int width, int height) {
	}

	@Override
	public void onServerTime(long ts) {
	}

	@Override
	public void onLocalVideoStats(Structs.LocalVideoStats stats) {
	}

	@Override
	public void onRemoteAudioStateChanged(String uid, int state, int reason) {
	}

	@Override
	public void onRemoteAudioStats(Structs.RemoteAudioStats stats) {
	}

	@Override
	public void onInjectStreamPosition(String url, int uid, String position, String channel, long elapsed) {
	}

	@Override
	public void onChannelMediaRelayStateChanged(String url, int state, int event) {
	}

	@Override
	public void onLocalUserEvicted(int reason) {
	}

	@Override
	public void onAudioVolumeIndication(String uid, int totalVolume, boolean vad) {
	}

	@Override
	public void onFirstLocalAudioFrame() {

	}


	@Override
	public void onLocalAudioStateChanged(int state, int error) {

	}

	@Override
	public void onLocalAudioStats(Structs.LocalAudioStats stats) {

	}

	@Override
	public void onLastmileProbeResult(Structs.LastmileProbeResult result) {

	}




	@Override
	public void onChannelForceClosed(String channel, int reason) {

	}

	@Override
	public void onRemovePublishStreamUrl(String url) {

	}
}
