/*
 * Runs one whiteboard instance: it opens documents, fetches and caches page files, and keeps this
 * board's strokes in sync with the room. The page image or PDF goes to a CustomMultiView, and the
 * strokes live in two maps with the same layout, fileid then page-number string then a list of
 * TL_PadAction. mAllPaintDrawData holds what is drawn on each page, and mActions holds what
 * redoEvent can replay. Local edits (new or moved shapes, clear, delete-selected, undo, redo)
 * update both maps through BrushUtil, then publish a "SharpsChange" message. Messages arriving
 * through acceptPubSharpsChange and acceptDelSharpsChange update the same maps. Most public
 * methods do nothing until createWhiteBoard has built the view.
 */
package com.gardavex.whiteboardsdk.manage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.gardavex.whiteboardsdk.listener.OnDrawViewListener;
import com.gardavex.whiteboardsdk.listener.OnFaceShareControl;
import com.gardavex.whiteboardsdk.listener.OnFileStatusListener;
import com.gardavex.whiteboardsdk.listener.OnPageStatusListener;
import com.gardavex.whiteboardsdk.listener.OnTextEventListener;
import com.gardavex.whiteboardsdk.model.LaserPenBean;
import com.ralvovo.bean.MsgType;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.model.TL_PadAction;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.gardavex.whiteboardsdk.model.WB_Common;
import com.gardavex.whiteboardsdk.room.InterceptDrawViewStatu;
import com.gardavex.whiteboardsdk.utils.BrushUtil;
import com.gardavex.whiteboardsdk.utils.CHDocumentUtil;
import com.gardavex.whiteboardsdk.utils.FileDownLoad;
import com.gardavex.whiteboardsdk.utils.FileUtils;
import com.resources.utils.Tools;
import com.gardavex.whiteboardsdk.widget.BaseWhiteboard;
import com.gardavex.whiteboardsdk.widget.CustomMultiView;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FileDownLoadDelegate, so page downloads report back through didFinishLoadingFile and
 * didFailedLoadingFile. Implements OnFaceShareControl, so the view passes strokes drawn on this
 * device to SendActions.
 */
public class WhiteBoard implements FileDownLoad.FileDownLoadDelegate, OnFaceShareControl {

    /**
     * Set on every ShareDoc this board opens, passed to the view, sent as whiteboardID in outgoing
     * events, and used by SendActions to choose the publish target.
     */
    private String mInstanceId;
    private BaseWhiteboard mBaseWhiteboard;
    /**
     * Documents opened on this board, keyed by fileid; openDocument checks here first, so a
     * reopened file keeps its ShareDoc and page. destroyView sets it to null, after which
     * DownLoadFile and openCustomDocument return early.
     */
    private ConcurrentHashMap<String, ShareDoc> mShareDocs = new ConcurrentHashMap<>();
    /**
     * Set by DownLoadFile even when the view does not exist yet, so createWhiteBoard can load it
     * later; its fileid and current page choose the slice of both maps that undo, redo and clear
     * act on.
     */
    private ShareDoc mCurrentDoc;
    /**
     * Key path example: fileid "12" on page 3 is read as mAllPaintDrawData.get("12").get("3"),
     * because the page number is always turned into a string first.
     */
    private HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> mAllPaintDrawData = new HashMap<>();
    /**
     * Same layout as mAllPaintDrawData; redoEvent takes entries from the end of the current page's
     * list, and updateDrawView enables the redo button from it.
     */
    private HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> mActions = new HashMap<>();
    private Activity mActivity;
    private WhiteBoardView mBoardView;
    private FileDownLoad mDownload;
    private OnDrawViewListener mDrawViewListener;
    private OnFileStatusListener mOnFileStatusListener;
    private InterceptDrawViewStatu onInterceptDraw;
    /**
     * mBtDoc and mBtpage hold the fileid and page of the last bitmap getBitmap decoded
     * successfully.
     */
    private String mBtDoc;
    private String mBtpage;
    /**
     * Becomes true at the end of createWhiteBoard and is reported by isShow.
     */
    private boolean mIsShow = false;

    /**
     * Laser pointer state taken from "laserMarkEvent" messages: created on "show" or on the first
     * "move", tied to one fileid-page key, and set back to null on "hide".
     */
    public LaserPenBean mLaserPenBean = null;

    /**
     * Only stores the id; the view, the downloader and the document are set up later in
     * createWhiteBoard.
     */
    WhiteBoard(String instanceId) {
        mInstanceId = instanceId;
    }

    /**
     * Order matters here: the downloader and view are built, sized against whiteboardView, and
     * registered so SendActions calls come back here, all before the view is added and a document
     * is loaded.
     */
    void createWhiteBoard(Activity activity, WhiteBoardView whiteboardView) {
        mActivity = activity;
        mBoardView = whiteboardView;
        mDownload = new FileDownLoad(this, mActivity);
        mBaseWhiteboard = new CustomMultiView(mActivity);
        mBaseWhiteboard.setWhiteBoardView(whiteboardView);
        mBaseWhiteboard.calculateWhiteboardSize();
        mBaseWhiteboard.setSyncInterface(this);
        mBaseWhiteboard.setSourceInstanceId(mInstanceId);
        whiteboardView.addView(mBaseWhiteboard);
        // A document chosen before the view existed was remembered by DownLoadFile and is loaded
        // now; otherwise the blank board "0" opens without a show-page signal, because isRefresh
        // is false.
        if (mCurrentDoc != null) {
            DownLoadFile(mCurrentDoc, 0);
        } else {
            openDocument("0", false);
        }
        mIsShow = true;
    }

    //设置当前绘制类型
    public void setToolsType(ToolsType toolsType) {
        // Calls made before createWhiteBoard are ignored; the same null guard is repeated in the
        // other forwarding methods of this class.
        if (mBaseWhiteboard != null) {
            mBaseWhiteboard.setToolsType(toolsType);
        }
    }

    //设置当前画笔大小
    public void setToolsSize(int toolsSize) {
        if (mBaseWhiteboard != null) {
            mBaseWhiteboard.setToolsSize(toolsSize);
        }
    }

    //设置画笔颜色
    public void setToolsColor(int toolsColor) {
        if (mBaseWhiteboard != null) {
            mBaseWhiteboard.setToolsColor(toolsColor);
        }
    }

    //监听画笔按钮可用状态
    public void setDrawViewListener(OnDrawViewListener listener) {
        mDrawViewListener = listener;
        // Runs at once so a newly set listener gets the current button states; nothing is reported
        // while no document is open.
        refreshDrawViewStatu();
    }

    //下一页
    public void nextPage() {
        if (mBaseWhiteboard != null) {
            // leftOrRightPage(true) moves to the next page and false moves to the previous one, as
            // prevPage below shows.
            mBaseWhiteboard.leftOrRightPage(true);
        }
    }

    //上一页
    public void prevPage() {
        if (mBaseWhiteboard != null) {
            mBaseWhiteboard.leftOrRightPage(false);
        }
    }

    //放大或缩小白板
    public void scaleView(boolean isBig) {
        if (mBaseWhiteboard != null) {
            mBaseWhiteboard.scaleView(isBig);
        }
    }

    //打开文件
    public void openDocument(String fileid, boolean isRefresh) {
        // Lookup order: a document already opened on this board, then the blank board for "0",
        // then a clone of the kit's document entry. An unknown fileid opens nothing.
        if (mShareDocs != null && mShareDocs.containsKey(fileid)) {
            openDoc(mShareDocs.get(fileid), isRefresh);
        } else {
            if (fileid.equals("0")) {
                openDoc(CreateBlackBoard(), isRefresh);
            } else {
                ShareDoc data = GardaVexWhiteBoardKit.getInstance().getAllDocDatas().get(fileid);
                ShareDoc doc = data != null ? data.clone() : null;
                if (doc != null) {
                    openDoc(doc, isRefresh);
                }
            }
        }
    }

    //打开自定义文件
    public void openCustomDocument(ShareDoc doc, boolean isRefresh) {
        // Unlike openDocument, the kit's entry is opened without cloning. When the kit has no
        // entry for this fileid, the given doc is added to the kit's list first and then opened.
        if (doc == null) {
            return;
        }
        if (mShareDocs == null) {
            return;
        }
        if (mShareDocs.containsKey(doc.getFileid())) {
            openDoc(mShareDocs.get(doc.getFileid()), isRefresh);
        } else {
            if (doc.getFileid().equals("0")) {
                openDoc(CreateBlackBoard(), isRefresh);
            } else {
                ShareDoc filedoc = GardaVexWhiteBoardKit.getInstance().getAllDocDatas().get(doc.getFileid());
                if (filedoc != null) {
                    openDoc(filedoc, isRefresh);
                } else {
                    GardaVexWhiteBoardKit.getInstance().addDocList(doc);
                    openDoc(doc, isRefresh);
                }
            }
        }
    }

    /*
    *  清空本地画笔数据(本端操作)
     */
    public void clearLocalPaint() {
        // Works only on this device: both maps and the view are cleared and no message is
        // published. The redo history is dropped as well, because mActions is cleared too.
        if(mBaseWhiteboard != null){
            mAllPaintDrawData.clear();
            mActions.clear();
            mBaseWhiteboard.clearLocalPaint();
        }
    }

    /*
    *  橡皮擦(全体设备操作)
     */
    public synchronized void clearEvent() {
        // Clears the current page for every device in the room; nothing happens without an open
        // document.
        if (mCurrentDoc == null) {
            return;
        }
        try {
            // Example ids for fileid "12", page 3: whiteboardID "12_3", clearsId "clear_" plus the
            // current millis and a value from Tools.getRandom(1001, 9999), and shareid clearsId +
            // "###_SharpsChange_12_3".
            String whiteboardID = mCurrentDoc.getFileid() + "_" + mCurrentDoc.getCurrentPage();
            String clearsId = "clear_" + String.valueOf(System.currentTimeMillis()) + Tools.getRandom(1001, 9999);
            String shareid = clearsId + "###_SharpsChange_" + whiteboardID;
            HashMap<String, ArrayList<TL_PadAction>> paints = mAllPaintDrawData.get(mCurrentDoc.getFileid());
            // A document with no recorded strokes has nothing to clear, so no message is sent.
            if (paints == null) {
                return;
            }
            ArrayList<TL_PadAction> allPaths = paints.get(String.valueOf(mCurrentDoc.getCurrentPage()));
            String userID = GardaVexRoomManage.getInstance().getMySelfId();

            // The clear goes ahead only if the page has something to clear. Under brush control,
            // at least one action must come from this user; otherwise any action whose eventType
            // is not "clearAll" is enough. A page holding only earlier clears therefore stays as
            // it is.
            if (allPaths != null && userID != null) {
                boolean isCan = false;
                for (TL_PadAction paintEvent : allPaths) {
                    if (getBrushcontrol()) {
                        if (!TextUtils.isEmpty(paintEvent.fromID) && paintEvent.fromID.equals(userID)) {
                            isCan = true;
                            break;
                        }
                    } else {
                        if (!paintEvent.eventType.equals("clearAll")) {
                            isCan = true;
                            break;
                        }
                    }
                }
                if (!isCan) {
                    return;
                }
                JSONObject eventInfo = new JSONObject();
                eventInfo.put("clearActionId", clearsId);
                eventInfo.put("eventType", "clearEvent");
                eventInfo.put("actionName", "ClearAction");
                eventInfo.put("whiteboardID", mInstanceId);
                eventInfo.put("nickname", GardaVexRoomManage.getInstance().getNickname());

                // toAuthorUserId is only set under brush control; Tools.optString reads it back
                // right after, so the local ClearEvent gets the same value the published message
                // carries.
                if (getBrushcontrol()) {
                    eventInfo.put("toAuthorUserId", userID);
                }
                // As with every new local or received action in this class, clearRedo runs with
                // the new id before the action is applied.
                BrushUtil.clearRedo(shareid, mActions);
                String toAuthorUserId = Tools.optString(eventInfo, "toAuthorUserId");
                // GardaVexWhiteBoardKit.mSeq + 1 is only the local seq. When this user's own
                // message comes back, acceptPubSharpsChange replaces it through updataDrawSeq or
                // updataRedoSeq.
                BrushUtil.ClearEvent(this, shareid, false, "clearEvent", "ClearAction", clearsId, GardaVexWhiteBoardKit.mSeq + 1, userID, toAuthorUserId, mInstanceId,  mAllPaintDrawData, mActions);
                // A completed clear turns off the delete-selected state on the listener.
                drawSelectBrush(false);
                GardaVexRoomManage.getInstance().pubMsg("SharpsChange", shareid, MsgType.__all.name(), eventInfo.toString(), true, null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    *  橡皮擦选中的画笔
     */
    public synchronized void clearSelectEvent() {
        if (mCurrentDoc == null) {
            return;
        }
        if (mBaseWhiteboard == null) {
            return;
        }
        // Whatever the view reports as chosen is sent as "delIds" and cast to JSONArray for the
        // local delete, so the view must return a JSONArray here.
        Object selectedIds = mBaseWhiteboard.getChooseEvent();
        if (selectedIds != null) {
            try {
                String whiteboardID = mCurrentDoc.getFileid() + "_" + mCurrentDoc.getCurrentPage();
                // The "delsels_" prefix matters: undoEvent and redoEvent check it with
                // startsWith("delsels") to tell selection deletes from full clears, since both sit
                // in the lists with eventType "clearAll".
                String delselsId = "delsels_" + System.currentTimeMillis() + Tools.getRandom(1001, 9999);
                String shareid = delselsId + "###_SharpsChange_" + whiteboardID;
                JSONObject eventInfo = new JSONObject();
                eventInfo.put("actionId", delselsId);
                eventInfo.put("eventType", "deleteSelectedShapes");
                eventInfo.put("authorUserId", GardaVexWhiteManage.getInstance().getUsersID());
                eventInfo.put("whiteboardID", mInstanceId);
                eventInfo.put("nickname", GardaVexRoomManage.getInstance().getNickname());
                eventInfo.put("delIds", selectedIds);

                String userID = GardaVexRoomManage.getInstance().getMySelfId();
                BrushUtil.clearRedo(shareid, mActions);
                // Applied locally with the provisional seq mSeq + 1, after the redo entries for
                // the new id are cleared, and only then published.
                BrushUtil.ClearChooseEvent((JSONArray) selectedIds, this, shareid, false, "deleteSelectedShapes", delselsId, GardaVexWhiteBoardKit.mSeq + 1, userID, mInstanceId,  mAllPaintDrawData, mActions);
                drawSelectBrush(false);

                GardaVexRoomManage.getInstance().pubMsg("SharpsChange", shareid, MsgType.__all.name(), eventInfo.toString(), true, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    *  撤销当前页最后一步操作
     */
    public synchronized void undoEvent() {
        // Undoes at most one action on the current page, walking from newest to oldest. Under
        // brush control the first action by this user is taken; otherwise the last action is taken
        // whoever wrote it. Each kind gets its own BrushUtil reversal and SignalingUtils message.
        if (mCurrentDoc == null) {
            return;
        }
        String fileId = mCurrentDoc.getFileid();
        int index = mCurrentDoc.getCurrentPage();
        if (!mAllPaintDrawData.containsKey(fileId)) {
            return;
        }
        HashMap<String, ArrayList<TL_PadAction>> paints = mAllPaintDrawData.get(fileId);
        if (!paints.containsKey(String.valueOf(index))) {
            return;
        }
        ArrayList<TL_PadAction> actions = paints.get(String.valueOf(index));
        // The list is sorted in place first, so the backward walk starts from the entry SortAction
        // puts last.
        BrushUtil.SortAction(actions, true);
        String userID = GardaVexRoomManage.getInstance().getMySelfId();
        if (actions != null && actions.size() > 0) {
            for (int i = actions.size() - 1; i >= 0; i--) {
                TL_PadAction undoEvent = actions.get(i);
                // A null entry ends the whole undo instead of being skipped.
                if (undoEvent == null) {
                    return;
                }
                // "clearAll" entries are either selection deletes ("delsels" action id) or full
                // clears, and each has its own undo call and signal.
                if (undoEvent.eventType.equals("clearAll")) {
                    if (getBrushcontrol()) {
                        if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(undoEvent.fromID) && userID.equals(undoEvent.fromID)) {
                            if (undoEvent.mActionId.startsWith("delsels")) {
                                BrushUtil.ClearChooseEvent(null, this, undoEvent.id, true, null, undoEvent.mActionId,
                                        1, userID, null,  mAllPaintDrawData, mActions);
                                SignalingUtils.delUndoChooseClear(undoEvent);
                            } else {
                                BrushUtil.ClearEvent(this, undoEvent.id, true, null, null, undoEvent.mActionId, 1, userID, null, null,  mAllPaintDrawData, mActions);
                                SignalingUtils.delUndoClear(undoEvent);
                            }
                            break;
                        }
                    } else {
                        if (undoEvent.mActionId.startsWith("delsels")) {
                            BrushUtil.ClearChooseEvent(null, this, undoEvent.id, true, null, undoEvent.mActionId, 1, userID, null,  mAllPaintDrawData, mActions);
                            SignalingUtils.delUndoChooseClear(undoEvent);
                        } else {
                            BrushUtil.ClearEvent(this, undoEvent.id, true, null, null, undoEvent.mActionId, 1, userID, null, null,  mAllPaintDrawData, mActions);
                            SignalingUtils.delUndoClear(undoEvent);
                        }
                        break;
                    }
                } else if (undoEvent.eventType.equals("move_event")) {
                    if (getBrushcontrol()) {
                        if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(undoEvent.fromID) && userID.equals(undoEvent.fromID)) {
                            BrushUtil.undoMoveEventBrush(this, undoEvent.mActionId, undoEvent.id, "ShapesMoveAction", mAllPaintDrawData, mActions);
                            SignalingUtils.delUndoMoveAdd(undoEvent);
                            break;
                        }
                    } else {
                        BrushUtil.undoMoveEventBrush(this, undoEvent.mActionId, undoEvent.id, "ShapesMoveAction", mAllPaintDrawData, mActions);
                        SignalingUtils.delUndoMoveAdd(undoEvent);
                        break;
                    }
                } else {
                    if (getBrushcontrol()) {
                        if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(undoEvent.fromID) && userID.equals(undoEvent.fromID)) {
                            // The shape id is the part of the entry id before the first '#'. For
                            // example, "s7###_SharpsChange_12_3" gives "s7". An id without '#'
                            // makes indexOf return -1, and substring then throws
                            // StringIndexOutOfBoundsException.
                            BrushUtil.undoEventBrush(this, undoEvent.id.substring(0, undoEvent.id.indexOf("#")), undoEvent.id, "undoEvent", "AddShapeAction", mAllPaintDrawData, mActions);
                            SignalingUtils.delUndoAdd(undoEvent);
                            break;
                        }
                    } else {
                        BrushUtil.undoEventBrush(this, undoEvent.id.substring(0, undoEvent.id.indexOf("#")), undoEvent.id, "undoEvent", "AddShapeAction", mAllPaintDrawData, mActions);
                        SignalingUtils.delUndoAdd(undoEvent);
                        break;
                    }
                }
            }
        }
    }

    /*
      * 重做当前页最后一步被撤销的操作
      */
    public synchronized void redoEvent() {
        // Replays the newest eligible entry from the current page's redo list in mActions, using
        // the same author rules as undoEvent, then publishes it through SignalingUtils.
        if (mCurrentDoc == null) {
            return;
        }
        // Here sharedid is the fileid and page is the page-number string, which is the same key
        // path that mAllPaintDrawData uses.
        String sharedid = mCurrentDoc.getFileid();
        String page = String.valueOf(mCurrentDoc.getCurrentPage());
        HashMap<String, ArrayList<TL_PadAction>> paints = mActions.get(sharedid);
        if (paints == null) {
            return;
        }
        ArrayList<TL_PadAction> redo = paints.get(page);
        String userID = GardaVexRoomManage.getInstance().getMySelfId();

        if (redo != null && redo.size() > 0) {
            for (int i = redo.size() - 1; i >= 0; i--) {
                TL_PadAction redoEvent = redo.get(i);
                if (redoEvent == null) {
                    return;
                }
                if ("clearAll".equals(redoEvent.eventType)) {
                    if (getBrushcontrol()) {
                        if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(redoEvent.fromID) && userID.equals(redoEvent.fromID)) {
                            if (redoEvent.mActionId.startsWith("delsels")) {
                                // A redone selection delete needs the shape ids again; they are
                                // rebuilt from the entry's mClearPaint, and an empty or missing
                                // list stops the redo.
                                JSONArray eventInfo = conversionEvent(redoEvent.mClearPaint);
                                if (eventInfo == null) {
                                    return;
                                }
                                BrushUtil.ClearChooseEvent(eventInfo, this, redoEvent.id, false, "redoEvent", redoEvent.mActionId, redoEvent.seq,
                                        redoEvent.fromID, redoEvent.whiteboardID,  mAllPaintDrawData, mActions);
                                BrushUtil.removeRedo(redoEvent.id, mActions, this);
                                SignalingUtils.pubRedoChooseClear(redoEvent, getBrushcontrol(), eventInfo);
                            } else {
                                // For a redone full clear the toAuthorUserId argument is this
                                // user's id under brush control and "" otherwise.
                                BrushUtil.ClearEvent(this, redoEvent.id, false, "redoEvent", "ClearAction", redoEvent.mActionId, redoEvent.seq,
                                        redoEvent.fromID, getBrushcontrol() ? userID : "", redoEvent.whiteboardID,  mAllPaintDrawData, mActions);
                                BrushUtil.removeRedo(redoEvent.id, mActions, this);
                                SignalingUtils.pubRedoClear(redoEvent, getBrushcontrol());
                            }
                            break;
                        }
                    } else {
                        if (redoEvent.mActionId.startsWith("delsels")) {
                            JSONArray eventInfo = conversionEvent(redoEvent.mClearPaint);
                            if (eventInfo == null) {
                                return;
                            }
                            BrushUtil.ClearChooseEvent(eventInfo, this, redoEvent.id, false, "redoEvent", redoEvent.mActionId, redoEvent.seq,
                                    redoEvent.fromID, redoEvent.whiteboardID,  mAllPaintDrawData, mActions);
                            BrushUtil.removeRedo(redoEvent.id, mActions, this);
                            SignalingUtils.pubRedoChooseClear(redoEvent, getBrushcontrol(), eventInfo);
                        } else {
                            BrushUtil.ClearEvent(this, redoEvent.id, false, "redoEvent", "ClearAction", redoEvent.mActionId, redoEvent.seq,
                                    redoEvent.fromID, getBrushcontrol() ? userID : "", redoEvent.whiteboardID,  mAllPaintDrawData, mActions);
                            BrushUtil.removeRedo(redoEvent.id, mActions, this);
                            SignalingUtils.pubRedoClear(redoEvent, getBrushcontrol());
                        }
                        break;
                    }
                } else if (redoEvent.eventType.equals("move_event")) {
                    if (getBrushcontrol()) {
                        if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(redoEvent.fromID) && userID.equals(redoEvent.fromID)) {
                            redo.remove(i);
                            BrushUtil.removeRedoOffset(redoEvent.id, redoEvent, mAllPaintDrawData, mActions, this);
                            SignalingUtils.pubRedoMove(redoEvent);
                            break;
                        }
                    } else {
                        BrushUtil.removeRedoOffset(redoEvent.id, redoEvent, mAllPaintDrawData, mActions, this);
                        SignalingUtils.pubRedoMove(redoEvent);
                        break;
                    }
                } else {
                    if (getBrushcontrol()) {
                        if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(redoEvent.fromID) && userID.equals(redoEvent.fromID)) {
                            try {
                                // A redone shape is turned back into a WB_Common by addAction,
                                // using the mIsBaseBurshData flag, then parsed into JSON and
                                // rebuilt as a local brush (AssembleBrush with true) before it is
                                // added to the drawn map and removed from the redo list.
                                JSONObject eventStr = new JSONObject(BrushUtil.addAction(redoEvent, mIsBaseBurshData).toString());
                                BrushUtil.AddDefaultMap(BrushUtil.AssembleBrush(eventStr, redoEvent.id, true),  mAllPaintDrawData, this);
                                BrushUtil.removeRedo(redoEvent.id, mActions, this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SignalingUtils.pubRedoAdd(redoEvent, BrushUtil.addAction(redoEvent, mIsBaseBurshData).toString());

                            break;
                        }
                    } else {
                        try {
                            JSONObject eventStr = new JSONObject(BrushUtil.addAction(redoEvent, mIsBaseBurshData).toString());
                            BrushUtil.AddDefaultMap(BrushUtil.AssembleBrush(eventStr, redoEvent.id, true),  mAllPaintDrawData, this);
                            BrushUtil.removeRedo(redoEvent.id, mActions, this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SignalingUtils.pubRedoAdd(redoEvent, BrushUtil.addAction(redoEvent, mIsBaseBurshData).toString());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Collects each action's shapeId in order, so actions with shapeIds "s1" and "s2" give
     * ["s1","s2"]. The result is null both for a null list and for an empty one, and redoEvent
     * reads that null as "stop".
     */
    private JSONArray conversionEvent(ArrayList<TL_PadAction> values) {
        if (values != null) {
            JSONArray list = new JSONArray();
            for (TL_PadAction action : values) {
                list.put(action.shapeId);
            }
            if (list.length() > 0) {
                return list;
            }
        }
        return null;
    }

    /*
   *  白板适应屏幕
    */
    public void refreshWhiteboardSize() {
        if (mBaseWhiteboard != null) {
            mBaseWhiteboard.resetWhiteboardSize();
        }
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public void setFileStatusListener(OnFileStatusListener listener) {
        // Stored even without a view, because DownLoadFile and the download callbacks notify it
        // directly. The view only gets the listener if it already exists when this is called.
        mOnFileStatusListener = listener;
        if (mBaseWhiteboard != null && listener != null) {
            mBaseWhiteboard.setFileStatusListener(listener);
        }
    }

    public void reloadCurrDocument() {
        if (mCurrentDoc != null) {
            // Cache keys use a hyphen, "fileid-page", for example "12-3". Removing the entry and
            // deleting the file makes DownLoadFile below take the download branch again.
            String key = mCurrentDoc.getFileid() + "-" + mCurrentDoc.getCurrentPage();
            if (mPath != null && mPath.containsKey(key)) {
                String path = mPath.get(key);
                mPath.remove(key);
                FileUtils.deleteFile(path);
            }
            DownLoadFile(mCurrentDoc, 0);
            if (mBaseWhiteboard != null) {
                mBaseWhiteboard.reloadCurrDocument();
            }
        }
    }

    /**
     * The lable value is the retry number passed to downFileDefault: 0 on a first load, and 1 to 3
     * when didFailedLoadingFile retries. Custom content documents ignore it.
     */
    void DownLoadFile(ShareDoc doc, int lable) {
        // Assigned before any guard, so the document is remembered even when the view does not
        // exist yet or the board has been destroyed.
        mCurrentDoc = doc;
        if (mBoardView == null) {
            return;
        }

        if (mShareDocs == null) {
            return;
        }
        mShareDocs.put(doc.getFileid(), doc);
        // The real work is posted to the view's message queue, so it runs on the UI thread after
        // this call returns, and it checks the view and downloader again at that point.
        mBoardView.post(new Runnable() {
            @Override
            public void run() {
                String key = doc.getFileid() + "-" + doc.getCurrentPage();
                String fileId = doc.getFileid();
                if (mBaseWhiteboard == null) {
                    return;
                }
                if (mDownload == null) {
                    return;
                }
                mBaseWhiteboard.setShareDoc(doc);
                // The blank board has no file, so its load is reported as finished at once and it
                // never reaches the download step.
                if (fileId.equals("0") && null != mOnFileStatusListener) {
                    mOnFileStatusListener.onLoadFileFinish("0");
                }
                if (CHDocumentUtil.isWebView(doc)) {
                    return;
                }
                if (fileId.equals("0")) {
                    return;
                }
                // If nothing is cached for this fileid and page, a download starts: content
                // documents (getIsContentDocument not 0) use downFileCustom, and the others use
                // downFileDefault with the retry number.
                if (!mPath.containsKey(key)) {
                    if (doc.getIsContentDocument() == 0) {
                        mDownload.downFileDefault(mActivity, doc, lable);
                    } else {
                        mDownload.downFileCustom(mActivity, doc);
                    }
                } else {
                    // A cached file is shown as a PDF only when the document has a cospdfpath;
                    // otherwise it is decoded as a bitmap. getBitmap returns null for a cached
                    // path ending in ".pdf".
                    if (!TextUtils.isEmpty(doc.getCospdfpath()) && mPath.get(key) != null) {
                        mBaseWhiteboard.setPdfPath(new File(mPath.get(key)), key, doc);
                    } else {
                        Bitmap bitmap = getBitmap(doc);
                        mBaseWhiteboard.refreshImage(bitmap, doc);
                    }
                    if (mOnFileStatusListener != null) {
                        mOnFileStatusListener.onLoadFileFinish(doc.getFileid());
                    }
                }
            }
        });
    }

    /**
     * Maps "fileid-page" to the absolute path of the downloaded file. didFinishLoadingFile fills
     * it, DownLoadFile and getBitmap read it, and reloadCurrDocument removes an entry.
     */
    private Map<String, String> mPath = new HashMap<>();
    /**
     * Failure counts keyed by the error string that didFailedLoadingFile receives.
     */
    HashMap<String, Integer> mDownLoadFail = new HashMap<>();

    @Override
    public void didFinishLoadingFile(String key, File file, ShareDoc doc) {
        mDownLoadFail.remove(key);
        // Saved before display because getBitmap looks the path up again by rebuilding the key
        // from doc, so doc's fileid and page must produce this same key.
        mPath.put(key, file.getAbsolutePath());
        // The file name extension decides how the page is shown here, unlike DownLoadFile's cached
        // branch, which checks cospdfpath.
        if (file.getAbsolutePath().endsWith(".pdf")) {
            mBaseWhiteboard.setPdfPath(new File(mPath.get(key)), key, doc);
        } else {
            Bitmap bitmap = getBitmap(doc);
            mBaseWhiteboard.refreshImage(bitmap, doc);
        }
        if (mOnFileStatusListener != null) {
            mOnFileStatusListener.onLoadFileFinish(doc.getFileid());
        }
    }

    //下载失败最多重试3次
    @Override
    public void didFailedLoadingFile(String error, ShareDoc doc) {
        // Trace for one error string: the first failure stores 1 and retries with lable 1, the
        // second stores 2 and the third stores 3, each retrying again, and the fourth stores 4 and
        // stops. That gives at most four attempts. Each retry goes through DownLoadFile, which
        // makes this doc the current one again.
        boolean isContainError = mDownLoadFail.containsKey(error);
        if (isContainError) {
            int lable = mDownLoadFail.get(error) + 1;
            mDownLoadFail.put(error, lable);
            if (lable <= 3) {
                DownLoadFile(doc, lable);
            }
        } else {
            mDownLoadFail.put(error, 1);
            DownLoadFile(doc, 1);
        }
    }

    /**
     * Builds the single-page blank board: fileid "0", current page 1 of 1, plain whiteboard file
     * type, not dynamic PPT, H5 or media, and isContentDocument 0. Fileid "0" is the value that
     * openDocument and DownLoadFile check for.
     */
    private ShareDoc CreateBlackBoard() {
        ShareDoc data = new ShareDoc();
        data.setSourceInstanceId(mInstanceId);//当前白板id
        data.setFileid("0");//当前文件id
        data.setCurrentPage(1);//当前页
        data.setPagenum(1);//总页数
        data.setFilename("黑板");
        data.setFiletype("whiteboard");
        data.setSwfpath("");
        data.setPptslide(1);
        data.setPptstep(0);
        data.setSteptotal(0);
        data.setGeneralFile(true);
        data.setDynamicPPT(false);
        data.setH5Document(false);
        data.setMedia(false);
        data.setIsContentDocument(0);
        return data;
    }

    public void updatePaintData() {
        // Sends the current page's action list to the view; a document with no strokes, or a page
        // with none, sends null.
        if (mCurrentDoc == null || mBaseWhiteboard == null) {
            return;
        }
        HashMap<String, ArrayList<TL_PadAction>> allActions = mAllPaintDrawData.get(mCurrentDoc.getFileid());
        if (allActions != null) {
            ArrayList<TL_PadAction> paints = allActions.get(String.valueOf(mCurrentDoc.getCurrentPage()));
            mBaseWhiteboard.updatePaintData(paints);
        } else {
            mBaseWhiteboard.updatePaintData(null);
        }
    }

    //刷新白板工具栏按钮状态
    public void refreshDrawViewStatu() {
        // Recomputes the toolbar states for the current document and page; nothing happens before
        // a document is open.
        if (mCurrentDoc == null) {
            return;
        }
        String fileId = mCurrentDoc.getFileid();
        int index = mCurrentDoc.getCurrentPage();
        updateDrawView(fileId, String.valueOf(index));
    }

    //刷新橡皮按钮的选中画笔状态
    public void drawSelectBrush(boolean isChoose) {
        if (mDrawViewListener == null) {
            return;
        }
        mDrawViewListener.onDelSelectState(isChoose);
    }

    /**
     * Buttons are switched on from inside the loops as soon as a qualifying entry is found, and
     * switched off afterwards only if none was found. Undo, eraser, clear and select need a page
     * action that is neither "clearAll" nor "move_event", and under brush control it must be this
     * user's own.
     */
    public void updateDrawView(String fileId, String page) {
        if (mDrawViewListener == null) {
            return;
        }
        HashMap<String, ArrayList<TL_PadAction>> paints = mAllPaintDrawData.get(fileId);
        String userID = GardaVexRoomManage.getInstance().getMySelfId();
        boolean isUndo = false;
        boolean isRedo = false;
        // When this user's id is null the drawn-strokes check is skipped, so undo and its related
        // buttons are reported off.
        if (paints != null && userID != null) {
            ArrayList<TL_PadAction> allPaths = paints.get(page);
            if (allPaths != null && allPaths.size() > 0) {
                for (TL_PadAction paintEvent : allPaths) {
                    if (getBrushcontrol()) {
                        if (!TextUtils.isEmpty(userID) && paintEvent.fromID != null && !paintEvent.eventType.equals("clearAll") && !paintEvent.eventType.equals("move_event") && paintEvent.fromID.equals(userID)) {
                            mDrawViewListener.onEraserState(true);
                            mDrawViewListener.onClearState(true);
                            mDrawViewListener.onSelectState(true);
                            mDrawViewListener.onUndoState(true);
                            isUndo = true;
                            break;
                        }
                    } else {
                        if (!paintEvent.eventType.equals("clearAll") && !paintEvent.eventType.equals("move_event")) {
                            mDrawViewListener.onEraserState(true);
                            mDrawViewListener.onClearState(true);
                            mDrawViewListener.onSelectState(true);
                            mDrawViewListener.onUndoState(true);
                            isUndo = true;
                            break;
                        }
                    }
                }
            }
        }

        HashMap<String, ArrayList<TL_PadAction>> redos = mActions.get(fileId);
        if (redos != null) {
            ArrayList<TL_PadAction> allActions = redos.get(page);
            if (allActions != null && allActions.size() > 0) {
                for (TL_PadAction pathEvent : allActions) {
                    // Under brush control, redo needs an entry from this user; a null or empty own
                    // id never matches. Without brush control, any entry is enough.
                    if (getBrushcontrol()) {
                        if (!TextUtils.isEmpty(userID) && pathEvent.fromID != null && pathEvent.fromID.equals(userID)) {
                            mDrawViewListener.onRedoState(true);
                            isRedo = true;
                            break;
                        }
                    } else {
                        mDrawViewListener.onRedoState(true);
                        isRedo = true;
                        break;
                    }
                }
            }
        }

        if (!isUndo) {
            mDrawViewListener.onEraserState(false);
            mDrawViewListener.onClearState(false);
            mDrawViewListener.onSelectState(false);
            mDrawViewListener.onUndoState(false);
            // Turning undo off also turns off the delete-selected state.
            drawSelectBrush(false);
        }
        if (!isRedo) {
            mDrawViewListener.onRedoState(false);
        }
    }

    /*
   *  同步本端新增或移动的画笔
   */
    @Override
    public void SendActions(int type, Object paint) {
        // Type 1 is a new shape given as a TL_PadAction: it is converted with addAction, parsed
        // back to JSON, added to the drawn map as non-local and published. Type 2 is a move, where
        // paint must be a JSONObject of positions. Any other type is ignored.
        if (type == 1 && paint instanceof TL_PadAction) {
            TL_PadAction padaction = (TL_PadAction) paint;
            BrushUtil.clearRedo(padaction.id, mActions);
            try {
                WB_Common common = BrushUtil.addAction(padaction, mIsBaseBurshData);
                if (common != null) {
                    JSONObject eventStr = new JSONObject(common.toString());
                    BrushUtil.AddDefaultMap(BrushUtil.AssembleBrush(eventStr, padaction.id, false),  mAllPaintDrawData, this);
                    pubSharpsChange(common);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            try {
                // The move path reads mCurrentDoc without a null check, so it needs a document to
                // be open.
                String whiteboardID = mCurrentDoc.getFileid() + "_" + mCurrentDoc.getCurrentPage();
                String moveId = "moves_" + System.currentTimeMillis() + Tools.getRandom(1001, 9999);
                String shareid = moveId + "###_SharpsChange_" + whiteboardID;
                JSONObject eventInfo = new JSONObject();
                eventInfo.put("actionId", moveId);
                eventInfo.put("eventType", "selectedShapesMoved");
                eventInfo.put("authorUserId", GardaVexWhiteManage.getInstance().getUsersID());
                eventInfo.put("whiteboardID", mInstanceId);
                eventInfo.put("nickname", GardaVexRoomManage.getInstance().getNickname());
                eventInfo.put("posInfos", paint);

                String userID = GardaVexWhiteManage.getInstance().getUsersID();
                BrushUtil.clearRedo(shareid, mActions);
                // The move is applied locally with the provisional seq mSeq + 1 before it is
                // published as "posInfos".
                BrushUtil.moveEvent(true, (JSONObject) paint, this, shareid, moveId, GardaVexWhiteBoardKit.mSeq + 1, userID, mInstanceId,  mAllPaintDrawData);

                // Publish target: "default" maps to "DocumentFilePage_ShowPage",
                // "small-black-board" maps to itself, and any other id such as "wb2" maps to
                // "DocumentFilePage_ExtendShowPage_wb2". pubSharpsChange applies the same rule to
                // the event's whiteboardID.
                String target;
                if ("default".equals(mInstanceId)) {
                    target = "DocumentFilePage_ShowPage";
                } else {
                    target = "DocumentFilePage_ExtendShowPage_" + mInstanceId;
                }
                if (!TextUtils.isEmpty(mInstanceId) && "small-black-board".equals(mInstanceId)) {
                    target = "small-black-board";
                }
                GardaVexRoomManage.getInstance().pubMsg("SharpsChange", shareid, MsgType.__all.name(), eventInfo.toString(), true, target, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives null when there is no doc, nothing cached for its "fileid-page" key, or the cached
     * file is a PDF, because PDFs go through setPdfPath instead.
     */
    Bitmap getBitmap(ShareDoc doc) {
        if (doc == null) {
            return null;
        }
        String key = doc.getFileid() + "-" + doc.getCurrentPage();
        String path = mPath.get(key);
        if (path == null) {
            return null;
        }
        if (path.endsWith(".pdf")) {
            return null;
        }
        if (mBtpage != null && doc.getFileid().equals(mBtDoc)) {
            Integer.parseInt(mBtpage);
        }
        // Decoded with the 1920x1080 target, so large page images are subsampled; mBtDoc and
        // mBtpage change only when decoding succeeds.
        Bitmap bitmap = decodeSampledBitmapFromResource(path, 1920, 1080);
        if (bitmap != null) {
            mBtDoc = doc.getFileid();
            mBtpage = String.valueOf(doc.getCurrentPage());
        }
        return bitmap;
    }

    /**
     * Decodes in two passes. The bounds-only pass reads the width and height without allocating
     * pixels, and inJustDecodeBounds must be set back to false or the second decode would also
     * return no bitmap.
     */
    public Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                     int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        // A size of 1 means full size; it only grows when one side is larger than the target.
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 按2的幂缩小，直到一半尺寸小于目标尺寸
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            inSampleSize = 1;
            // Example with a 4000x3000 image and a 1920x1080 target: the halves are 2000x1500, so
            // 1 becomes 2. At 2 the height gives 750, which is below 1080, so the loop stops and
            // the image decodes at about 2000x1500. A 5000x800 image stays at 1 because its half
            // height is already below 1080.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Publishes a shape event under its own id to everyone. The target is derived from the event's
     * whiteboardID, and a JSON error is printed with nothing sent.
     */
    void pubSharpsChange(WB_Common info) {
        if (info == null) {
            return;
        }
        try {
            String target;
            if (info.getWhiteboardID().equals("default")) {
                target = "DocumentFilePage_ShowPage";
            } else {
                target = "DocumentFilePage_ExtendShowPage_" + info.getWhiteboardID();
            }
            if (!TextUtils.isEmpty(info.getWhiteboardID()) && "small-black-board".equals(info.getWhiteboardID())) {
                target = "small-black-board";
            }
            JSONObject _info = new JSONObject(info.toString());
            GardaVexRoomManage.getInstance().pubMsg("SharpsChange", info.getId(), MsgType.__all.name(), _info.toString(), true, target, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags the doc with this board's id. With isRefresh the document is not loaded here; only the
     * show-page signal built by Packager is published. Without it, the doc is loaded locally and
     * no signal is sent.
     */
    void openDoc(ShareDoc doc, boolean isRefresh) {
        doc.setSourceInstanceId(mInstanceId);
        JSONObject info = Packager.pageSendData(doc);
        if (isRefresh) {
            SignalingUtils.pubShowPageSignaling(mInstanceId, info.toString());
        } else {
            DownLoadFile(doc, 0);
        }
    }

    //处理收到的画笔信令
    void acceptPubSharpsChange(JSONObject info, String fromID, String id, boolean _local, long seq) {
        try {
            String myId = GardaVexRoomManage.getInstance().getMySelfId();
            // fromID and seq are written into info first, so AssembleBrush and the other BrushUtil
            // calls see the sender and server seq.
            info.put("fromID", fromID);
            info.put("seq", seq);
            String eventType = Tools.optString(info, "eventType");
            String actionName = Tools.optString(info, "actionName");
            String whiteboardID = Tools.optString(info, "whiteboardID");
            String clearActionId = Tools.optString(info, "clearActionId");

            // Each case has the same shape. Messages from someone else, or from an unknown sender
            // or self id, are applied. This user's own echo only updates the stored seq, and if
            // neither map holds the id (for example after clearLocalPaint) the action is applied
            // as new.
            switch (eventType) {
                case "shapeSaveEvent":
                    if (actionName != null && actionName.equals("AddShapeAction")) {
                        if (TextUtils.isEmpty(fromID) || myId == null || !fromID.equals(myId)) {
                            BrushUtil.clearRedo(id, mActions);
                            BrushUtil.AddDefaultMap(BrushUtil.AssembleBrush(info, id, _local),  mAllPaintDrawData, this);
                        } else {
                            boolean isok = BrushUtil.updataDrawSeq(id, seq,  mAllPaintDrawData);
                            boolean isRedo = BrushUtil.updataRedoSeq(id, seq, mActions);
                            if (!(isok || isRedo)) {
                                BrushUtil.clearRedo(id, mActions);
                                BrushUtil.AddDefaultMap(BrushUtil.AssembleBrush(info, id, _local),  mAllPaintDrawData, this);
                            }
                        }
                    }
                    break;
                case "clearEvent":
                    String toAuthorUserId = info.optString("toAuthorUserId");
                    if (TextUtils.isEmpty(fromID) || myId == null || !fromID.equals(myId)) {
                        BrushUtil.clearRedo(id, mActions);
                        BrushUtil.ClearEvent(this, id, false, eventType, actionName, clearActionId, seq, fromID, toAuthorUserId, whiteboardID,  mAllPaintDrawData, mActions);
                    } else {
                        boolean isok = BrushUtil.updataDrawSeq(id, seq,  mAllPaintDrawData);
                        boolean isRedo = BrushUtil.updataRedoSeq(id, seq, mActions);
                        if (!(isok || isRedo)) {
                            BrushUtil.clearRedo(id, mActions);
                            BrushUtil.ClearEvent(this, id, false, eventType, actionName, clearActionId, seq, fromID, toAuthorUserId, whiteboardID,  mAllPaintDrawData, mActions);
                        }
                    }
                    break;
                case "deleteSelectedShapes":
                    String shareid = Tools.optString(info, "actionId");
                    JSONArray delIds = info.optJSONArray("delIds");
                    String authorUserId = Tools.optString(info, "authorUserId");
                    if (TextUtils.isEmpty(fromID) || myId == null || !fromID.equals(myId)) {
                        BrushUtil.clearRedo(id, mActions);
                        BrushUtil.ClearChooseEvent(delIds, this, id, false, eventType, shareid, seq, fromID, whiteboardID,  mAllPaintDrawData, mActions);
                    } else {
                        boolean isok = BrushUtil.updataDrawSeq(id, seq,  mAllPaintDrawData);
                        boolean isRedo = BrushUtil.updataRedoSeq(id, seq, mActions);
                        if (!(isok || isRedo)) {
                            BrushUtil.clearRedo(id, mActions);
                            BrushUtil.ClearChooseEvent(delIds, this, id, false, eventType, shareid, seq, fromID, whiteboardID,  mAllPaintDrawData, mActions);
                        }
                    }
                    break;
                case "selectedShapesMoved":
                    shareid = Tools.optString(info, "actionId");
                    JSONObject posInfos = info.optJSONObject("posInfos");
                    if (TextUtils.isEmpty(fromID) || myId == null || !fromID.equals(myId)) {
                        BrushUtil.clearRedo(id, mActions);
                        BrushUtil.moveEvent(false, posInfos, this, id, shareid, GardaVexWhiteBoardKit.mSeq + 1, myId, mInstanceId,  mAllPaintDrawData);
                    } else {
                        boolean isok = BrushUtil.updataDrawSeq(id, seq,  mAllPaintDrawData);
                        boolean isRedo = BrushUtil.updataRedoSeq(id, seq, mActions);
                        if (!(isok || isRedo)) {
                            BrushUtil.clearRedo(id, mActions);
                            BrushUtil.moveEvent(false, posInfos, this, id, shareid, GardaVexWhiteBoardKit.mSeq + 1, myId, mInstanceId,  mAllPaintDrawData);
                        }
                    }
                    break;
                case "redoEvent":
                    // A redo carries its original author and seq in "otherInfo", and these
                    // overwrite fromID and seq in info. The branches below still compare the outer
                    // fromID with this user's id.
                    JSONObject copyjson = info.optJSONObject("otherInfo");
                    if (copyjson != null) {
                        authorUserId = Tools.optString(copyjson, "authorUserId");
                        long copySeq = copyjson.optLong("seq");
                        info.put("fromID", authorUserId);
                        info.put("seq", copySeq);
                    }
                    // copySeq falls back to the message seq when there is no "otherInfo", and it
                    // is the seq used to update existing entries.
                    long copySeq = copyjson != null ? copyjson.optLong("seq") : seq;
                    if (actionName != null && actionName.equals("AddShapeAction")) {
                        if (TextUtils.isEmpty(fromID) || myId == null || !fromID.equals(myId)) {
                            BrushUtil.removeRedo(id, mActions, this);
                            BrushUtil.AddDefaultMap(BrushUtil.AssembleBrush(info, id, _local),  mAllPaintDrawData, this);
                        } else {
                            boolean isok = BrushUtil.updataDrawSeq(id, copySeq,  mAllPaintDrawData);
                            boolean isRedo = BrushUtil.updataRedoSeq(id, copySeq, mActions);
                            if (!(isok || isRedo)) {
                                BrushUtil.removeRedo(id, mActions, this);
                                BrushUtil.AddDefaultMap(BrushUtil.AssembleBrush(info, id, _local),  mAllPaintDrawData, this);
                            }
                        }
                    } else if (actionName != null && actionName.equals("ClearAction")) {
                        authorUserId = Tools.optString(copyjson, "authorUserId");
                        String toAuthorUserId1 = Tools.optString(copyjson, "toAuthorUserId");
                        if (TextUtils.isEmpty(fromID) || myId == null || !fromID.equals(myId)) {
                            BrushUtil.removeRedo(id, mActions, this);
                            BrushUtil.ClearEvent(this, id, false, eventType, actionName, clearActionId, copySeq, authorUserId, toAuthorUserId1, whiteboardID,  mAllPaintDrawData, mActions);
                        } else {
                            boolean isok = BrushUtil.updataDrawSeq(id, copySeq,  mAllPaintDrawData);
                            boolean isRedo = BrushUtil.updataRedoSeq(id, copySeq, mActions);
                            if (!(isok || isRedo)) {
                                BrushUtil.removeRedo(id, mActions, this);
                                BrushUtil.ClearEvent(this, id, false, eventType, actionName, clearActionId, copySeq, authorUserId, toAuthorUserId1, whiteboardID,  mAllPaintDrawData, mActions);
                            }
                        }
                    } else if (actionName != null && actionName.equals("DelSelectedShapesAction")) {
                        shareid = Tools.optString(info, "actionId");
                        delIds = info.optJSONArray("delIds");
                        if (TextUtils.isEmpty(fromID) || myId == null || !fromID.equals(myId)) {
                            BrushUtil.ClearChooseEvent(delIds, this, id, false, eventType, shareid, seq, fromID, whiteboardID,  mAllPaintDrawData, mActions);
                        } else {
                            boolean isok = BrushUtil.updataDrawSeq(id, copySeq,  mAllPaintDrawData);
                            boolean isRedo = BrushUtil.updataRedoSeq(id, copySeq, mActions);
                            if (!(isok || isRedo)) {
                                BrushUtil.ClearChooseEvent(delIds, this, id, false, eventType, shareid, seq, fromID, whiteboardID,  mAllPaintDrawData, mActions);
                            }
                        }
                    } else if (actionName != null && actionName.equals("ShapesMoveAction")) {
                        if (TextUtils.isEmpty(fromID) || myId == null || !fromID.equals(myId)) {
                            BrushUtil.removeRedoOffset(id, BrushUtil.conversionMoveJsontoPadAction(id, seq, info), mAllPaintDrawData, mActions, this);
                        } else {
                            boolean isok = BrushUtil.updataDrawSeq(id, copySeq,  mAllPaintDrawData);
                            boolean isRedo = BrushUtil.updataRedoSeq(id, copySeq, mActions);
                            if (!(isok || isRedo)) {
                                BrushUtil.removeRedoOffset(id, BrushUtil.conversionMoveJsontoPadAction(id, seq, info), mAllPaintDrawData, mActions, this);
                            }
                        }
                    }
                    break;
                case "laserMarkEvent":
                    // The id must contain "###" and have at least four underscore-separated parts.
                    // Parts 2 and 3 form the key: for example "a###_SharpsChange_12_3" gives
                    // "12-3", which is the same form as the mPath keys.
                    if(!id.contains("###")){
                        return;
                    }
                    String lablestr[] = id.split("_");
                    String key = lablestr[2] + "-" + lablestr[3];
                    String whiteboard = lablestr[2];
                    if(actionName.equals("show") && mLaserPenBean == null){
                        mLaserPenBean = new LaserPenBean();
                        mLaserPenBean.mapKey = key;
                    }
                    if(actionName.equals("move")){
                        if(mLaserPenBean == null){
                            mLaserPenBean = new LaserPenBean();
                            mLaserPenBean.mapKey = key;
                        }
                        // Moves for a different key than the one the laser was created with are
                        // ignored until a "hide" clears it.
                        if(!key.equals(mLaserPenBean.mapKey)){
                            return;
                        }
                        // The "laser" object must be present; its left and top are copied into the
                        // bean before the view is told to redraw the pointer.
                        JSONObject map = info.optJSONObject("laser");
                        double left = map.optDouble("left");
                        double top = map.optDouble("top");
                        mLaserPenBean.left = left;
                        mLaserPenBean.top = top;
                        if(lablestr[2].equals(whiteboard) && mBaseWhiteboard != null){
                            mBaseWhiteboard.onChangeActionPen(mLaserPenBean);
                        }
                    }
                    if(actionName.equals("hide")){
                        // Hiding passes null to the view, which is the same value the field now
                        // holds.
                        mLaserPenBean = null;
                        if(mBaseWhiteboard != null){
                            mBaseWhiteboard.onChangeActionPen(mLaserPenBean);
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies removals (undos) sent by other users. Unlike acceptPubSharpsChange, a message with
     * an empty fromID or from this user is ignored, since this user's own undo was already applied
     * locally by undoEvent.
     */
    void acceptDelSharpsChange(JSONObject info, String id, String fromID, long seq) {
        String eventType = Tools.optString(info, "eventType");
        String actionName = Tools.optString(info, "actionName");
        String myId = GardaVexRoomManage.getInstance().getMySelfId();
        if (actionName != null && actionName.equals("AddShapeAction")) {
            String shapeId = Tools.optString(info, "shapeId");
            if (!TextUtils.isEmpty(fromID) && myId != null && !fromID.equals(myId)) {
                // For a shape undo, the shape id comes from the message's "shapeId" field instead
                // of being cut from the id as in undoEvent.
                BrushUtil.undoEventBrush(this, shapeId, id, eventType, actionName,  mAllPaintDrawData, mActions);
            }
        } else if (actionName != null && actionName.equals("ClearAction")) {
            if (!TextUtils.isEmpty(fromID) && myId != null && !fromID.equals(myId)) {
                String action = Tools.optString(info, "clearActionId");
                BrushUtil.ClearEvent(this, id, true, eventType, actionName, action, seq, fromID, null, null,  mAllPaintDrawData, mActions);
            }
        } else if (actionName != null && actionName.equals("DelSelectedShapesAction")) {
            if (!TextUtils.isEmpty(fromID) && myId != null && !fromID.equals(myId)) {
                String shareid = Tools.optString(info, "actionId");
                BrushUtil.ClearChooseEvent(null, this, id, true, eventType, shareid, seq, fromID, null,  mAllPaintDrawData, mActions);
            }
        } else if (actionName != null && actionName.equals("ShapesMoveAction")) {
            if (!TextUtils.isEmpty(fromID) && myId != null && !fromID.equals(myId)) {
                String zone = Tools.optString(info, "actionId");
                BrushUtil.undoMoveEventBrush(this, zone, id, "ShapesMoveAction", mAllPaintDrawData, mActions);
            }
        }
    }

    boolean isShow() {
        return mIsShow;
    }

    boolean getBrushcontrol() {
        // Reported as false while no WhiteBoardView is attached, so the author checks are off
        // until createWhiteBoard.
        return mBoardView != null ? mBoardView.isBrushcontrol() : false;
    }

    public void setonPageStatusListener(OnPageStatusListener listener) {
        if (mBaseWhiteboard != null) {
            mBaseWhiteboard.setonPageStatusListener(listener);
        }
    }

    public void setOnTextEventListener(OnTextEventListener v) {
        if (mBaseWhiteboard != null) {
            mBaseWhiteboard.setOnTextEventListener(v);
        }
    }

    public void destroyView() {
        // The view is left in place and mIsShow is unchanged. Posted DownLoadFile work still
        // pending stops at its mDownload null check, and later DownLoadFile calls stop at the
        // mShareDocs check.
        mShareDocs = null;
        mAllPaintDrawData.clear();
        mActions.clear();
        mDownload = null;
    }

    public void setVirtualWbId(String mVirtualWbId) {
        if (mBaseWhiteboard != null) {
            mBaseWhiteboard.setVirtualWbId(mVirtualWbId);
        }
    }

    /**
     * Passed to BrushUtil.addAction whenever a TL_PadAction is turned into a WB_Common for sending
     * or redo.
     */
    private boolean mIsBaseBurshData = false;


    public void setBaseBrushData(boolean value) {
        mIsBaseBurshData = value;
    }

    public void setCompleteText(String mText) {
        if (mBaseWhiteboard != null) {
            mBaseWhiteboard.setCompleteText(mText);
        }
    }

    public void setInputText(String mText) {
        if (mBaseWhiteboard != null) {
            mBaseWhiteboard.setInputText(mText);
        }
    }

    void repeaterH5(JSONObject info, String mUserId) {
        // Forwards the received info and user id to the view unchanged; nothing happens before
        // createWhiteBoard.
        if (mBaseWhiteboard != null) {
            mBaseWhiteboard.repeaterH5(info, mUserId);
        }
    }

    public void updateTheme() {
        if (mBaseWhiteboard != null) {
            mBaseWhiteboard.updateTheme();
        }
    }

    public void onDocAddr(String addr, String id) {
        if (mBaseWhiteboard != null) {
            mBaseWhiteboard.onDocAddr(addr, id);
        }
    }
}
