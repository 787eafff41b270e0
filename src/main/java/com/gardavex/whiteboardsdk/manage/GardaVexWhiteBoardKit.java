/*
 * Singleton facade of the whiteboard SDK. initWhiteSDK passes the context, app id and observer to
 * SharePadMgr, and joining, leaving and message calls are delegated to the GardaVexRoomManage
 * singleton. It keeps two concurrent maps: shared documents by file id, and WhiteBoard objects by
 * whiteboard id ("default" when none is given). Package-level entry points such as showPage and
 * the shape-action handlers route data by id. When no board exists for that id, they create one
 * without a view, which a later createWhiteBoard with the same id reuses. Document changes update
 * the document map and are reported to the observer's onAddDoc and onRemoveDoc.
 */
package com.gardavex.whiteboardsdk.manage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gardavex.whiteboardsdk.listener.GardaVexWhiteBoardObserver;
import com.gardavex.whiteboardsdk.model.EventType;
import com.ralvovo.bean.MsgType;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.room.LogPoint;
import com.gardavex.whiteboardsdk.utils.OkhttpUtils;
import com.resources.utils.Tools;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GardaVexWhiteBoardKit {

    private static GardaVexWhiteBoardKit mInstance;
    /**
     * File id to document. Filled through addDocList and onRoomFileChange, and emptied entry by
     * entry on deletion.
     */
    private ConcurrentHashMap<String, ShareDoc> mAllDocDatas;
    /**
     * Whiteboard id to board. Boards made by incoming data may have no view until createWhiteBoard
     * is called with the same id.
     */
    private ConcurrentHashMap<String, WhiteBoard> mWhiteBoardViewItems;
    private GardaVexWhiteBoardObserver mWhiteBoardListener;
    /**
     * Passed as the third argument of SharePadMgr.init.
     */
    private static final boolean isConfig = true;

    /**
     * Static and shared by all boards. Holds the seq of the last shape publish handled by
     * setShapeActionPub.
     */
    public static long mSeq = 0;
    public static final String SDKVERSION = "2.0.4" ;
    /**
     * Reused buffer returned by getAllDocinfo, so a list obtained earlier changes on the next
     * call.
     */
    private ArrayList<ShareDoc> mDocs;

    public GardaVexWhiteBoardKit() {
        mAllDocDatas = new ConcurrentHashMap<>();
        mWhiteBoardViewItems = new ConcurrentHashMap<>();
        mDocs = new ArrayList<>();
    }

    /**
     * Takes the class lock on every call, not only on first creation.
     */
    public static GardaVexWhiteBoardKit getInstance() {
        synchronized (GardaVexWhiteBoardKit.class) {
            if (mInstance == null) {
                mInstance = new GardaVexWhiteBoardKit();
            }
            return mInstance;
        }
    }

    //初始化服务
    public void initWhiteSDK(Context context, String AppId, GardaVexWhiteBoardObserver whiteBoardListener) {
        mWhiteBoardListener = whiteBoardListener;
        SharePadMgr.getInstance().init(context, AppId, isConfig, mWhiteBoardListener);
    }

    /**
     * 加入房间
     *
     * @param channel 房间号
     *  * @param token   token
     */
    public void joinRoom(String channel, String nickName,String token) {
        // An empty channel or token is ignored with no callback, while an empty nickname is passed
        // on as is.
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(token)) {
            return;
        }
        GardaVexRoomManage.getInstance().joinRoom(channel,nickName, token);

    }

    public void leaveRoom(){
        GardaVexRoomManage.getInstance().leaveRoom();
    }

    /**
     * A null view returns null. An empty id maps to "default". A board that already exists is
     * reused, and it gets the new activity and view only when isShow() is false. Otherwise the
     * arguments are ignored and the existing board is returned.
     */
    public WhiteBoard createWhiteBoard(Activity activity, WhiteBoardView showView, String dbId) {
        if (showView == null) {
            return null;
        }
        if (TextUtils.isEmpty(dbId)) {
            WhiteBoard whiteBoard;
            if (mWhiteBoardViewItems.containsKey("default")) {
                whiteBoard = mWhiteBoardViewItems.get("default");
                if (!whiteBoard.isShow()) {
                    whiteBoard.createWhiteBoard(activity, showView);
                }
            } else {
                whiteBoard = new WhiteBoard("default");
                whiteBoard.createWhiteBoard(activity, showView);
                mWhiteBoardViewItems.put("default", whiteBoard);

            }
            return whiteBoard;
        } else {
            WhiteBoard whiteBoard;
            if (mWhiteBoardViewItems.containsKey(dbId)) {
                whiteBoard = mWhiteBoardViewItems.get(dbId);
                if (!whiteBoard.isShow()) {
                    whiteBoard.createWhiteBoard(activity, showView);
                }
            } else {
                whiteBoard = new WhiteBoard(dbId);
                whiteBoard.createWhiteBoard(activity, showView);
                mWhiteBoardViewItems.put(dbId, whiteBoard);

            }
            return whiteBoard;
        }

    }

    /**
     * An unknown or empty id is ignored. The map entry is removed only after its view is
     * destroyed.
     */
    public void destroyWhiteboard(String whiteboardID) {
        if (!TextUtils.isEmpty(whiteboardID)) {
            WhiteBoard whiteboard = mWhiteBoardViewItems.get(whiteboardID);
            if (whiteboard != null) {
                whiteboard.destroyView();
                mWhiteBoardViewItems.remove(whiteboardID);
            }
        }
    }

    /**
     * A document with a file id already present replaces the earlier entry.
     */
    void addDocList(ShareDoc doc) {
        if (doc == null) {
            return;
        }
        mAllDocDatas.put(doc.getFileid(), doc);
    }

    ConcurrentHashMap<String, ShareDoc> getAllDocDatas() {
        return mAllDocDatas;
    }


    /**
     * Returns null rather than an empty list when there are no documents. The order follows the
     * map's iteration order.
     */
    public ArrayList<ShareDoc> getAllDocinfo() {
        if (mAllDocDatas.size() > 0) {
            mDocs.clear();
            for (ShareDoc doc : mAllDocDatas.values()) {
                mDocs.add(doc);
            }
            return mDocs;
        }
        return null;
    }

    public ShareDoc getDocinfoByid(String docid) {
        if (!TextUtils.isEmpty(docid) && mAllDocDatas.containsKey(docid)) {
            return mAllDocDatas.get(docid);
        }
        return null;
    }

    public WhiteBoard getWhiteBoard(String sourceInstanceId) {
        if (sourceInstanceId == null) {
            return null;
        }
        return mWhiteBoardViewItems.get(sourceInstanceId);
    }


    public void pubMsg(String msgName, String id, String tellWhom,
                       String data, boolean save, String associatedMsgID, String associatedUserID, String extendInfo) {

        GardaVexRoomManage.getInstance().pubMsg(msgName, id, tellWhom, data, save, associatedMsgID, associatedUserID, extendInfo);

    }

    public void delMsg(String msgName, String id, String whoPublish) {
        GardaVexRoomManage.getInstance().delMsg(msgName, id, whoPublish, "");
    }

    //删除文档
    public void deleteDocument(String fileid) {
        // File ids that are not in the local map are ignored, so nothing is sent for them.
        if (TextUtils.isEmpty(fileid) || !mAllDocDatas.containsKey(fileid)) {
            return;
        }
        final ShareDoc sharedoc = mAllDocDatas.get(fileid);
        JSONObject data = null;
        try {
            data = Packager.pageSendData(sharedoc);
            data.put("isDel", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null) {
            return;
        }
        // Documents whose content-document flag is 1 skip the server: the change is published to
        // everyone except the sender and removed locally at once. Every other document is deleted
        // on the server first.
        if (sharedoc.getIsContentDocument() == 1) {
            GardaVexRoomManage.getInstance().pubMsg("DocumentChange", "DocumentChange",
                    MsgType.__allExceptSender.name(), data.toString(), false, null, null);
            onRoomFileChange(sharedoc, true, true);
        } else {
            //先通知服务器删除文件
            String url = GardaVexRoomManage.getInstance().getProtocol()
                    + GardaVexRoomManage.getInstance().getServer() + ":"
                    + GardaVexRoomManage.getInstance().getPort() + "/ClientAPI/delroomfile";
            FormBody p = (new FormBody.Builder())
                    .add("serial", GardaVexRoomManage.getInstance().getSerial())
                    .add("fileid", fileid).build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(p)
                    .build();
            final JSONObject finalData = data;
            // On a network failure nothing happens: the document stays in the map and no message
            // is sent.
            OkhttpUtils.getClient().newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            // Publishing and local removal happen on any HTTP response, before the
                            // body is read and whatever the code, and run on the OkHttp worker
                            // thread.
                            GardaVexRoomManage.getInstance().pubMsg("DocumentChange", "DocumentChange",
                                    MsgType.__allExceptSender.name(), finalData.toString(), false, null, null);
                            onRoomFileChange(sharedoc, true, true);
                            try {
                                String resString = response.body().string();
                                JSONObject obj = new JSONObject(resString);
                                // getInt throws when "code" is missing. The exception is caught
                                // below, after the document was already removed.
                                int code = obj.getInt("code");
                                obj.optString("msg");
                                if (code == 0) {
                                    Log.e("LogPoint", "Success");
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    public void setNickname(String nickName) {
        if (!TextUtils.isEmpty(nickName)) {
            GardaVexRoomManage.getInstance().setNickname(nickName);
        }

    }


    /**
     * Resets the helpers first and then the room manager, and only then drops the singleton. Any
     * code still holding the old reference keeps its maps.
     */
    public void destroyInstance() {
        SharePadMgr.getInstance().resetInstance();
        LogPoint.getInstance().resetInstance();
        GardaVexRoomManage.getInstance().destroy();
        if (mInstance != null) {
            mInstance = null;
        }
    }


    /**
     * The board is looked up by the document's source instance id. If none exists, one is created
     * without a view, loaded, and then stored.
     */
    void showPage(ShareDoc sharedoc) {
        if (sharedoc == null) {
            return;
        }
        WhiteBoard whiteBoard = mWhiteBoardViewItems.get(sharedoc.getSourceInstanceId());
        if (whiteBoard != null) {
            whiteBoard.DownLoadFile(sharedoc, 0);
        } else {
            whiteBoard = new WhiteBoard(sharedoc.getSourceInstanceId());
            whiteBoard.DownLoadFile(sharedoc, 0);
            mWhiteBoardViewItems.put(sharedoc.getSourceInstanceId(), whiteBoard);
        }

    }


    /**
     * mSeq is updated before the id check, so a message without a whiteboardID still advances it.
     */
    void setShapeActionPub(JSONObject data, String action, String fromID, boolean isLocal, long seq) {
        if (data == null) {
            return;
        }
        GardaVexWhiteBoardKit.mSeq = seq;
        String whiteboardID = Tools.optString(data, "whiteboardID");
        if (TextUtils.isEmpty(whiteboardID)) {
            return;
        }
        WhiteBoard whiteBoard = mWhiteBoardViewItems.get(whiteboardID);
        if (whiteBoard != null) {
            whiteBoard.acceptPubSharpsChange(data, action, fromID, isLocal, seq);
        } else {
            whiteBoard = new WhiteBoard(whiteboardID);
            whiteBoard.acceptPubSharpsChange(data, action, fromID, isLocal, seq);
            mWhiteBoardViewItems.put(whiteboardID, whiteBoard);
        }

    }

    /**
     * Unlike the publish path, this does not update mSeq.
     */
    void setShapeActionDel(JSONObject data, String msgName, String msgID, long seq) {
        if (data == null) {
            return;
        }
        String whiteboardID = data.optString("whiteboardID");
        if (TextUtils.isEmpty(whiteboardID)) {
            return;
        }
        WhiteBoard whiteBoard = mWhiteBoardViewItems.get(whiteboardID);
        if (whiteBoard != null) {
            whiteBoard.acceptDelSharpsChange(data, msgName, msgID, seq);
        } else {
            whiteBoard = new WhiteBoard(whiteboardID);
            whiteBoard.acceptDelSharpsChange(data, msgName, msgID, seq);
            mWhiteBoardViewItems.put(whiteboardID, whiteBoard);
        }

    }


    //房间文件
    public void onRoomFileChange(ShareDoc sharedoc, boolean isDel, boolean canInvoke) {
        // canInvoke false changes the map without notifying the observer. On deletion, onRemoveDoc
        // is called with the file id even when no entry matched.
        if (sharedoc == null) {
            return;
        }

        if (isDel) {
            String nfileid = sharedoc.getFileid();
            if (TextUtils.isEmpty(nfileid) || mAllDocDatas.containsKey(nfileid)) {
                // Removes at most the one key equal to the file id. A null file id matches
                // nothing.
                Iterator<String> iterator = mAllDocDatas.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key.equals(nfileid)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            if (mWhiteBoardListener != null && canInvoke) {
                mWhiteBoardListener.onRemoveDoc(sharedoc.getFileid());
            }
        } else {
            addDocList(sharedoc);
            if (mWhiteBoardListener != null && canInvoke) {
                mWhiteBoardListener.onAddDoc(sharedoc);
            }

        }


    }

    /**
     * A missing sourceInstanceId, or one without a board, makes this do nothing. Boards are never
     * created here.
     */
    void repeaterH5(JSONObject data, String mFromID) {
        if (data == null) {
            return;
        }
        String sourceInstanceId = data.optString("sourceInstanceId");
        if (sourceInstanceId != null) {
            WhiteBoard whiteBoard = mWhiteBoardViewItems.get(sourceInstanceId);
            if (whiteBoard != null) {
                whiteBoard.repeaterH5(data, mFromID);
            }
        }
    }


    /**
     * context must be an Activity; any other Context makes the cast throw ClassCastException.
     */
    public void uploadRoomFile(File file, Context context) {
        FileManage.uploadImage(file, (Activity) context);
    }

    /**
     * Moves the given address to the front of the document address list. If it is already present
     * it is swapped with index 0, otherwise it is inserted there. For example, with [A,B,C],
     * address C gives [C,B,A] and address D gives [D,A,B,C]. If the list is null or empty, nothing
     * is reordered and no board reloads.
     */
    void reloadAllDoc(JSONObject data, String userid) {
        if (data == null) {
            return;
        }
        String address = data.optString("address");
        if (TextUtils.isEmpty(address)) {
            return;
        }
        ArrayList<String> docAddress = GardaVexRoomManage.getInstance().getDocAddress();
        int index = -1;
        if (docAddress != null && docAddress.size() > 0) {
            for (int i = 0; i < docAddress.size(); i++) {
                String add = docAddress.get(i);
                if (address.equals(add)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                //交换index和0
                Collections.swap(docAddress, 0, index);
            } else {
                //添加到第一个
                docAddress.add(0, address);
            }
            if (mWhiteBoardViewItems != null) {

                // For each board the switch is logged and reported once, the data is forwarded,
                // and then the current document is reloaded.
                for (String instanceID : mWhiteBoardViewItems.keySet()) {
                    final WhiteBoard whiteBoard = mWhiteBoardViewItems.get(instanceID);
                    if (whiteBoard == null) {
                        continue;
                    }
                    LogPoint.getInstance().eventUploading(EventType.courseware_line, "课件线路切换", address);
                    GardaVexRoomManage.getInstance().logMessage(EventType.courseware_line.name(), "课件线路切换" + data.toString());
                    whiteBoard.repeaterH5(data, userid);
                    whiteBoard.reloadCurrDocument();
                }

            }

        }


    }

    /**
     * Reloads only the board named by "instanceId". Missing or unknown ids are ignored.
     */
    protected void changeSelfReloadStatus(JSONObject data) {
        if (data == null) {
            return;
        }
        String instanceId = data.optString("instanceId");
        if (TextUtils.isEmpty(instanceId)) {
            return;
        }
        if (mWhiteBoardViewItems.containsKey(instanceId)) {
            WhiteBoard whiteBoard = mWhiteBoardViewItems.get(instanceId);
            if (whiteBoard != null) {
                whiteBoard.reloadCurrDocument();

            }
        }
    }

    /**
     * Reloads every board without touching the address list or logging.
     */
    protected void reloadAllDoc() {
        if (mWhiteBoardViewItems != null) {
            for (String instanceID : mWhiteBoardViewItems.keySet()) {
                final WhiteBoard whiteBoard = mWhiteBoardViewItems.get(instanceID);
                if (whiteBoard == null) {
                    continue;
                }
                whiteBoard.reloadCurrDocument();
            }

        }
    }

    /**
     * Passes the address and operation to every registered board.
     */
    public void onDocAddr(String urlAddress, String op) {
        if (mWhiteBoardViewItems != null) {
            for (String instanceID : mWhiteBoardViewItems.keySet()) {
                final WhiteBoard whiteBoard = mWhiteBoardViewItems.get(instanceID);
                if (whiteBoard == null) {
                    continue;
                }
                whiteBoard.onDocAddr(urlAddress, op);
            }
        }
    }

    public String getVersion() {
        return SDKVERSION;
    }
}
