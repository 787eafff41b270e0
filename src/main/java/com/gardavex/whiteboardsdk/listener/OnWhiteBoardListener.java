/*
 * Whiteboard callback contract close to GardaVexWhiteBoardObserver, sharing its room, error,
 * connection and message callbacks. It has file list, history-ready and document address callbacks
 * in place of file-init and document add and remove.
 */
package com.gardavex.whiteboardsdk.listener;

public interface OnWhiteBoardListener {
    void onRoomJoined(String channelID, String uid);
    void onRoomLeaved();
    void onRoomRejoined(String channelID, String uid);
    void onError(int iError, String message);
    /**
     * The file list arrives as Object, so implementations must know its runtime type.
     */
    void onFileList(Object fileList);
    void onConnectionStateChanged(int iState);
    void onPubMsg(String id, String msgName, String fromId, String toId, String data, String associatedUserId, String associatedMsgId, long ts, long seq, String extraData, boolean inList);
    void onDelMsg(String id, String name, String fromID, String toId, String associatedUserId, String associatedMsgId, long ts, long seq, String extraData);
    void onHistoryDataReady();
    /**
     * Delivers an address together with a serial.
     */
    void onDocAddr(String addr, String serial);
}
