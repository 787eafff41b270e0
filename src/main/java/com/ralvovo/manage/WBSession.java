/*
 * Observes whiteboard SDK room events and turns them into static room flags, courseware window
 * actions and UI callbacks. ClassBegin and ClientNotice_ParentRoomLecture messages set and clear
 * the two public flags, and ExtendShowPage messages open or close courseware windows through
 * MultiWhiteboardManager. When the room file list has loaded, the default doc and warm-up video go
 * to the registered callback; a callback registered later receives them when it registers. Leaving
 * the room resets both flags and the loaded marker.
 */
package com.ralvovo.manage;

import com.gardavex.whiteboardsdk.listener.GardaVexWhiteBoardObserver;
import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.manage.Packager;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.ralvovo.interfaces.IWBStateCallBack;
import com.ralvovo.tools.DocumentUtil;
import com.resources.utils.Tools;

/**
 * 白板一侧的房间状态:上课、父房间授课、多课件窗口的开关,课件列表变化通知界面。
 * 房间文件中 type 为 1 的是默认课件,type 为 2 的是暖场视频。
 */
public class WBSession implements GardaVexWhiteBoardObserver {
    private static WBSession mInstance;
    /**
     * Public static flags: set by room messages, cleared by the deletion of those messages or by
     * leaving the room.
     */
    public static boolean isClassBegin = false;
    public static boolean isParentRoomLecture = false;
    private IWBStateCallBack mCallBack;
    //房间文件已加载:文件列表可能先于界面到达,之后注册的界面注册时补收
    private boolean mFilesLoaded;

    public static synchronized WBSession getInstance() {
        if (mInstance == null) {
            mInstance = new WBSession();
        }
        return mInstance;
    }

    public void setIWBStateCallBack(IWBStateCallBack callBack) {
        mCallBack = callBack;
        // Replays the file-loaded handling at once for a callback that arrives late; passing null
        // only stores null, because onInitFileFilish then returns early.
        if (mFilesLoaded) {
            onInitFileFilish();
        }
    }

    @Override
    public void onRoomJoined(String channelID, String uid) {
    }

    @Override
    public void onRoomLeaved() {
        mFilesLoaded = false;
        isClassBegin = false;
        isParentRoomLecture = false;
    }

    @Override
    public void onRoomRejoined(String channelID, String uid) {
    }

    @Override
    public void onError(int error, String message) {
    }

    //房间文件已加载:打开默认课件,播放暖场视频
    @Override
    public void onInitFileFilish() {
        // Set before the callback check, so a later setIWBStateCallBack can replay this handling.
        mFilesLoaded = true;
        if (mCallBack == null) {
            return;
        }
        java.util.ArrayList<ShareDoc> docs = GardaVexWhiteBoardKit.getInstance().getAllDocinfo();
        if (docs == null) {
            return;
        }
        // A type-2 doc that is not media is skipped; every type-1 doc goes to onDefaultDoc, so
        // several type-1 docs mean several calls.
        for (ShareDoc doc : docs) {
            if (doc.getType() == 1) {
                mCallBack.onDefaultDoc(doc);
            } else if (doc.getType() == 2 && doc.isMedia()) {
                mCallBack.setWarmVideo(doc);
            }
        }
    }

    @Override
    public void onConnectionStateChanged(int state) {
    }

    @Override
    public void onPubMsg(String id, String msgName, String fromId, String toId, String data, String associatedUserId, String associatedMsgId, long ts, long seq, String extraData, boolean inList) {
        // A null msgName makes the String switch throw NullPointerException; names not listed are
        // ignored.
        switch (msgName) {
            case "ClassBegin":
                isClassBegin = true;
                MultiWhiteboardManager.getInstance().onClassBegin();
                break;
            case "ClientNotice_ParentRoomLecture":
                isParentRoomLecture = true;
                break;
            case "ExtendShowPage":
                // 多课件模式:别人打开的课件窗口在本端也打开
                if (RoomControler.isMultiWhiteboard()) {
                    // The message data is parsed into a ShareDoc whose source instance id becomes
                    // the window id, not maximised; createWhiteBoard reuses a window already open
                    // under that id.
                    ShareDoc doc = Packager.pageDoc(Tools.objectToJsonObject(data));
                    if (doc != null) {
                        MultiWhiteboardManager.getInstance().createWhiteBoard(doc.getSourceInstanceId(),
                                DocumentUtil.documentType(doc.getFiletype()), false, doc.getFileid());
                    }
                }
                break;
        }
    }

    @Override
    public void onDelMsg(String id, String name, String fromID, String toId, String associatedUserId, String associatedMsgId, long ts, long seq, String extraData) {
        switch (name) {
            case "ClassBegin":
                isClassBegin = false;
                break;
            case "ClientNotice_ParentRoomLecture":
                isParentRoomLecture = false;
                break;
            case "ExtendShowPage":
                String prefix = "DocumentFilePage_ExtendShowPage_";
                // A message id "DocumentFilePage_ExtendShowPage_abc" closes window "abc", the same
                // id form closeWindow uses when it deletes; closeWindow ignores "default" and
                // unknown ids.
                if (id != null && id.startsWith(prefix)) {
                    MultiWhiteboardManager.getInstance().closeWindow(id.substring(prefix.length()));
                }
                break;
        }
    }

    @Override
    public void onAddDoc(ShareDoc doc) {
        if (mCallBack != null) {
            // Adding and removing both just tell the UI to reload the list; neither the doc nor
            // the file id is passed on.
            mCallBack.onRoomDocChange();
        }
    }

    @Override
    public void onRemoveDoc(String fileId) {
        if (mCallBack != null) {
            mCallBack.onRoomDocChange();
        }
    }
}
