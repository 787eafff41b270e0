/*
 * Sits between GardaVexRoomManage and the app's GardaVexWhiteBoardObserver. init stores the
 * observer, builds a main-looper Handler and registers this object with the room manager. Each
 * callback except history readiness and the document address hops to the main thread through
 * RunOnUIThread. onPubMsg dispatches on the message name: document changes, H5 courseware actions,
 * remote control, line switching and shape changes go to GardaVexWhiteBoardKit and are not passed
 * on, page changes go to both, and every other name is forwarded unchanged. If no handler has been
 * built yet, or after resetInstance, callbacks run on whatever thread delivers them.
 */
package com.gardavex.whiteboardsdk.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gardavex.whiteboardsdk.listener.GardaVexWhiteBoardObserver;
import com.gardavex.whiteboardsdk.listener.OnWhiteBoardListener;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.room.LogPoint;
import com.resources.utils.Tools;

import org.json.JSONObject;

/**
 * Passes whiteboard events to the app's GardaVexWhiteBoardObserver on the main thread. Some
 * message types are consumed here and not passed on.
 */
public class SharePadMgr implements OnWhiteBoardListener {
    /**
     * Created by getInstance under the class lock. resetInstance clears it so a new object is
     * built on the next call.
     */
    private static SharePadMgr mInstance = null;

    private GardaVexWhiteBoardObserver mGardaVexWhiteBoardObserver;

    /**
     * Static and shared by every instance. It is null before init and after resetInstance, and
     * RunOnUIThread reads it to choose between running inline and posting.
     */
    private static volatile Handler mApplicationHandler;

    private String mAppId;

    /**
     * Set only by onHistoryDataReady and never reset on the same object. A new instance after
     * resetInstance starts as false.
     */
    private boolean mHistoryDataReady;

    /**
     * Every call takes the class lock, even when the instance already exists.
     */
    public static SharePadMgr getInstance() {
        synchronized (SharePadMgr.class) {
            if (mInstance == null) {
                mInstance = new SharePadMgr();
            }
            return mInstance;
        }
    }

    /**
     * Both posting and clearing the handler happen under this lock, so no runnable can be posted
     * after resetInstance has removed pending ones and dropped the handler.
     */
    private static final Object mLock = new Object();

    static void RunOnUIThread(Runnable runnable) {
        // A null handler at this first check runs the runnable on the caller's thread. So does
        // already being on the main thread. The inner null check below only catches a reset that
        // happens between this check and taking the lock, and in that case the runnable is
        // dropped.
        if (mApplicationHandler == null || Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            synchronized (mLock) {
                if (mApplicationHandler == null) {
                    // we have been destroyed
                    return;
                }
                mApplicationHandler.post(runnable);
            }
        }
    }


    public void init(Context context, String appId, boolean isLocation, GardaVexWhiteBoardObserver observer) {
        mGardaVexWhiteBoardObserver = observer;
        // Built on the application context's main looper, so posted callbacks run on the main
        // thread.
        mApplicationHandler = new Handler(context.getApplicationContext().getMainLooper());
        mAppId = appId;
        GardaVexRoomManage.getInstance().init(context.getApplicationContext(), appId, isLocation);
        // Registers this object with the room manager as its whiteboard observer, which is how the
        // callbacks below are reached.
        GardaVexRoomManage.getInstance().registerWhiteBoardObserver(this);
    }

    /**
     * The observer and history flag stay on the old object. Callbacks still queued on the handler
     * are discarded, and later ones run inline until init builds a new handler.
     */
    public void resetInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
        synchronized (mLock) {
            if (mApplicationHandler != null) {
                mApplicationHandler.removeCallbacksAndMessages(null);
            }
            mApplicationHandler = null;
        }
    }

    @Override
    public void onRoomJoined(final String channelID, final String uid) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mGardaVexWhiteBoardObserver != null) {
                    mGardaVexWhiteBoardObserver.onRoomJoined(channelID, uid);
                }
            }
        });
    }

    @Override
    public void onRoomLeaved() {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mGardaVexWhiteBoardObserver != null) {
                    mGardaVexWhiteBoardObserver.onRoomLeaved();
                }
            }
        });
    }

    @Override
    public void onRoomRejoined(final String channelID, final String uid) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // All documents are reloaded before the app's observer hears of the rejoin.
                GardaVexWhiteBoardKit.getInstance().reloadAllDoc();
                if (mGardaVexWhiteBoardObserver != null) {
                    mGardaVexWhiteBoardObserver.onRoomRejoined(channelID, uid);
                }
            }
        });
    }

    @Override
    public void onError(final int iError, final String message) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mGardaVexWhiteBoardObserver != null) {
                    mGardaVexWhiteBoardObserver.onError(iError, message);
                }
            }
        });
    }

    @Override
    public void onFileList(final Object fileList) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Room info is set with the app id stored by init. Then the file list goes to
                // Packager before the observer is told the files are loaded.
                LogPoint.getInstance().setRoomInfo(mAppId, "2.0.4");
                Packager.AddCourseware(fileList);
                if (mGardaVexWhiteBoardObserver != null) {
                    mGardaVexWhiteBoardObserver.onInitFileFilish();
                }
            }
        });
    }

    @Override
    public void onConnectionStateChanged(final int iState) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mGardaVexWhiteBoardObserver != null) {
                    mGardaVexWhiteBoardObserver.onConnectionStateChanged(iState);
                }
            }
        });
    }


    /**
     * Arguments arrive in the positional order GardaVexWhiteManage.onPubMsg passes them. Only
     * position matters, because the parameter names differ from that caller's.
     */
    @Override
    public void onPubMsg(final String id, final String msgName, final String fromId, final String toId, final String data, final String associatedUserId, final String associatedMsgId, final long ts, final long seq, final String extraData, final boolean inList) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Built once from data and shared by every branch. The observer branches still
                // receive the raw data string.
                JSONObject json = Tools.objectToJsonObject(data);
                switch (msgName) {
                    case "DocumentChange"://文档状态变更
                        acceptDocumentChange(json);
                        break;
                    case "NewPptTriggerActionClick"://h5课件操作
                    case "H5DocumentAction"://h5课件操作
                    case "ExtendH5DocumentAction"://h5课件操作
                    case "ExtendNewPptTriggerActionClick"://h5课件操作
                        // Four message names share this branch, and the name is passed along so
                        // the kit can tell them apart.
                        GardaVexWhiteBoardKit.getInstance().repeaterH5(json, msgName);
                        break;
                    case "RemoteControlCourseware"://远程控制动态ppt
                        GardaVexWhiteBoardKit.getInstance().changeSelfReloadStatus(json);
                        break;
                    case "UseCdnLine"://切换线路
                        GardaVexWhiteBoardKit.getInstance().reloadAllDoc(json, "UseCdnLine");
                        break;
                    case "SharpsChange":
                        // Shape changes carry the sender, message id, history-list flag and
                        // sequence number to the kit and are consumed here.
                        GardaVexWhiteBoardKit.getInstance().setShapeActionPub(json, fromId, id, inList, seq);
                        break;
                    //定位更新数据
                    case "ExtendShowPage":
                    case "ShowPage"://动态ppt翻页
                        // Both page messages are parsed into a ShareDoc, which is shown only when
                        // parsing yields one. The observer is notified either way.
                        ShareDoc shareDoc = Packager.pageDoc(json);
                        if (shareDoc != null) {
                            GardaVexWhiteBoardKit.getInstance().showPage(shareDoc);
                        }
                        if (mGardaVexWhiteBoardObserver != null) {
                            mGardaVexWhiteBoardObserver.onPubMsg(id, msgName, fromId , toId, data, associatedUserId, associatedMsgId, ts, seq, extraData, inList);
                        }
                        break;
                    //透传
                    default:
                        // Any name not matched above reaches the observer exactly as received.
                        if (mGardaVexWhiteBoardObserver != null) {
                            mGardaVexWhiteBoardObserver.onPubMsg(id, msgName, fromId , toId, data, associatedUserId, associatedMsgId, ts, seq, extraData, inList);
                        }
                        break;
                }

            }
        });
    }

    @Override
    public void onDelMsg(final String id, final String name, final String fromID, final String toId, final String associatedUserId, final String associatedMsgId, final long ts, final long seq, final String extraData) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Unlike onPubMsg, the JSON here is built from extraData. Only shape deletions are
                // consumed; every other name is forwarded.
                JSONObject json = Tools.objectToJsonObject(extraData);
                switch (name) {
                    case "SharpsChange":
                        GardaVexWhiteBoardKit.getInstance().setShapeActionDel(json, id, fromID, seq);
                        break;
                    default:
                        if (mGardaVexWhiteBoardObserver != null) {
                            mGardaVexWhiteBoardObserver.onDelMsg(id, name, fromID, toId, associatedUserId, associatedMsgId, ts, seq, extraData);
                        }
                }

            }
        });

    }

    @Override
    public void onHistoryDataReady() {
        // Runs on the calling thread without posting, and the observer is not told; callers poll
        // isHistoryDataReady.
        mHistoryDataReady = true;
    }

    @Override
    public void onDocAddr(String addr, String serial) {
        // Also not posted to the main thread: the address goes straight to the kit on the calling
        // thread.
        GardaVexWhiteBoardKit.getInstance().onDocAddr(addr, serial);
    }

    public boolean isHistoryDataReady() {
        return mHistoryDataReady;
    }

    //------------------------------------
    //---------处理文档内容相关改变的-----------
    //------------------------------------

    private void acceptDocumentChange(JSONObject dataJson) {
        // The deletion flag is read through Tools.isTrue. The page document is parsed the same way
        // as for ShowPage messages, and both are handed to the kit.
        boolean isDel = Tools.isTrue(dataJson.opt("isDel"));
        ShareDoc shareDoc = Packager.pageDoc(dataJson);
        GardaVexWhiteBoardKit.getInstance().onRoomFileChange(shareDoc, isDel, false);
    }


}
