/*
 * Callback contract from the whiteboard layer to the app covering room join, leave and rejoin,
 * errors, connection state, published and deleted messages, and shared documents added or removed.
 */
package com.gardavex.whiteboardsdk.listener;

import com.gardavex.whiteboardsdk.model.ShareDoc;

//白板 sdk 给应用的回调(主线程)
public interface GardaVexWhiteBoardObserver {
    void onRoomJoined(String channelID, String uid);

    void onRoomLeaved();

    void onRoomRejoined(String channelID, String uid);

    void onError(int error, String message);

    void onInitFileFilish();

    void onConnectionStateChanged(int state);

    /**
     * Carries data and inList in addition to the fields onDelMsg receives.
     */
    void onPubMsg(String id, String msgName, String fromId, String toId, String data, String associatedUserId, String associatedMsgId, long ts, long seq, String extraData, boolean inList);

    void onDelMsg(String id, String name, String fromID, String toId, String associatedUserId, String associatedMsgId, long ts, long seq, String extraData);

    void onAddDoc(ShareDoc doc);

    /**
     * A removed document is identified by its file id alone, not by a ShareDoc.
     */
    void onRemoveDoc(String fileId);
}
