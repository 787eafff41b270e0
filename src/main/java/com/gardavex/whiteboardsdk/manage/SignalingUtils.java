/*
 * Builds and sends, through GardaVexRoomManage, the SharpsChange signals for undoing and redoing
 * whiteboard actions, plus page-turn signals. Each action method starts from base and adds the id
 * field its kind of action needs. Undo goes through del, which deletes the action's original
 * message with eventType undoEvent. Redo goes through pub, which republishes under the same
 * message id with eventType redoEvent and an otherInfo block. A JSONException raised before del or
 * pub is printed and nothing is sent.
 */
package com.gardavex.whiteboardsdk.manage;

import com.gardavex.whiteboardsdk.model.TL_PadAction;
import com.ralvovo.bean.MsgType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 撤销(删除信令)和重做(重新发布信令)的画笔信令,以及翻页信令
 */
class SignalingUtils {

    /**
     * nickname is the local user's, taken from the room manager, not the action's own nickname
     * field.
     */
    private static JSONObject base(TL_PadAction a, String actionName) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("actionName", actionName);
        info.put("whiteboardID", a.whiteboardID);
        info.put("nickname", GardaVexRoomManage.getInstance().getNickname());
        return info;
    }

    private static void del(TL_PadAction a, JSONObject info) {
        try {
            info.put("eventType", "undoEvent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The delete targets the action's message id a.id and goes to all users; info tells
        // receivers what is being undone.
        GardaVexRoomManage.getInstance().delMsg("SharpsChange", a.id, MsgType.__all.name(), info.toString());
    }

    /**
     * A null toAuthorUserId is sent as an empty string; the original author and seq travel in
     * otherInfo.
     */
    private static void pub(TL_PadAction a, JSONObject info, String toAuthorUserId) {
        try {
            info.put("eventType", "redoEvent");
            JSONObject other = new JSONObject();
            other.put("authorUserId", a.fromID);
            other.put("toAuthorUserId", toAuthorUserId == null ? "" : toAuthorUserId);
            other.put("seq", a.seq);
            info.put("otherInfo", other);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GardaVexRoomManage.getInstance().pubMsg("SharpsChange", a.id, MsgType.__all.name(), info.toString(), true, null, null);
    }

    static void delUndoAdd(TL_PadAction a) {
        try {
            JSONObject info = base(a, "AddShapeAction");
            info.put("shapeId", a.shapeId);
            del(a, info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void delUndoClear(TL_PadAction a) {
        try {
            JSONObject info = base(a, "ClearAction");
            info.put("clearActionId", a.mActionId);
            del(a, info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void delUndoChooseClear(TL_PadAction a) {
        try {
            JSONObject info = base(a, "DelSelectedShapesAction");
            info.put("actionId", a.mActionId);
            del(a, info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void delUndoMoveAdd(TL_PadAction a) {
        try {
            JSONObject info = base(a, "ShapesMoveAction");
            info.put("actionId", a.mActionId);
            del(a, info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //重做图形:addAction 的内容改为重做事件
    static void pubRedoAdd(TL_PadAction a, String shape) {
        // shape is the full JSON text of the shape signal; pub overwrites its eventType with
        // redoEvent and adds otherInfo, and text that does not parse sends nothing.
        try {
            pub(a, new JSONObject(shape), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * brushcontrol true puts the action's author into otherInfo as toAuthorUserId; false puts an
     * empty string, which in BrushUtil.ClearEvent means every author's shapes are cleared.
     */
    static void pubRedoClear(TL_PadAction a, boolean brushcontrol) {
        try {
            JSONObject info = base(a, "ClearAction");
            info.put("clearActionId", a.mActionId);
            pub(a, info, brushcontrol ? a.fromID : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void pubRedoChooseClear(TL_PadAction a, boolean brushcontrol, JSONArray delIds) {
        try {
            JSONObject info = base(a, "DelSelectedShapesAction");
            info.put("actionId", a.mActionId);
            // delIds lists the shape ids to remove again on redo.
            info.put("delIds", delIds);
            pub(a, info, brushcontrol ? a.fromID : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void pubRedoMove(TL_PadAction a) {
        try {
            JSONObject info = base(a, "ShapesMoveAction");
            info.put("actionId", a.mActionId);
            JSONObject pos = new JSONObject();
            // Offsets are widened to double for JSONObject.put; posInfos takes the
            // ids/offsetX/offsetY shape that BrushUtil.conversionMoveJsontoPadAction reads.
            pos.put("ids", new JSONArray(a.moveIds));
            pos.put("offsetX", (double) a.offsetX);
            pos.put("offsetY", (double) a.offsetY);
            info.put("posInfos", pos);
            pub(a, info, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //翻页:默认白板用 ShowPage,其他白板用 ExtendShowPage
    static void pubShowPageSignaling(String instanceId, String info) {
        // Any instance id other than "default", for example "w2", goes out as ExtendShowPage with
        // message id "DocumentFilePage_ExtendShowPage_w2".
        if ("default".equals(instanceId)) {
            GardaVexRoomManage.getInstance().pubMsg("ShowPage", "DocumentFilePage_ShowPage", MsgType.__all.name(), info, true, null, null);
        } else {
            GardaVexRoomManage.getInstance().pubMsg("ExtendShowPage", "DocumentFilePage_ExtendShowPage_" + instanceId, MsgType.__all.name(), info, true, null, null);
        }
    }
}
