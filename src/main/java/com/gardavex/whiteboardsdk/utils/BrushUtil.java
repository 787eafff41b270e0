/*
 * Keeps whiteboard actions per courseware page and applies drawing, clearing, moving, undo and
 * redo to them. Callers pass two maps of the same shape, one for drawn actions and one for redo,
 * and list finds a message id's page through pageOf. Undo moves an action from the drawn map to
 * the redo map. Clears fold matching shapes into a clearAll action, and undoing it restores them
 * sorted by seq. Moves shift shape points directly and subtract the shift on undo. After a change,
 * refresh has the WhiteBoard update its paint data and then its draw status.
 */
package com.gardavex.whiteboardsdk.utils;

import android.text.TextUtils;

import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.model.TL_PadAction;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.gardavex.whiteboardsdk.model.WB_Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 白板操作数据的维护。操作按 课件 id -> 页 -> 列表 保存;消息 id 形如
 * "图形id###_SharpsChange_课件id_页"。图形数据 data: {"type", "color", "size", "text",
 * "points": [[x, y], ...]},坐标按白板宽高归一化。移动 posInfos: {"ids": [...], "offsetX", "offsetY"}。
 */
public class BrushUtil {
    private static final String SEP = "###_SharpsChange_";

    //从消息 id 取 {课件id, 页}
    public static String[] pageOf(String id) {
        // Splits at the last underscore after the separator, so "s1###_SharpsChange_a_b_3" gives
        // {"a_b", "3"}; an id without the separator, or without a later underscore, gives null.
        if (id == null || !id.contains(SEP)) {
            return null;
        }
        String wb = id.substring(id.indexOf(SEP) + SEP.length());
        int index = wb.lastIndexOf("_");
        if (index < 0) {
            return null;
        }
        return new String[]{wb.substring(0, index), wb.substring(index + 1)};
    }

    /**
     * With create false, a missing file or page yields null. With create true, an empty map and
     * list are added, so null then only means the id could not be parsed.
     */
    private static ArrayList<TL_PadAction> list(String id, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> map, boolean create) {
        String[] key = pageOf(id);
        if (key == null) {
            return null;
        }
        HashMap<String, ArrayList<TL_PadAction>> pages = map.get(key[0]);
        if (pages == null) {
            if (!create) return null;
            pages = new HashMap<>();
            map.put(key[0], pages);
        }
        ArrayList<TL_PadAction> list = pages.get(key[1]);
        if (list == null && create) {
            list = new ArrayList<>();
            pages.put(key[1], list);
        }
        return list;
    }

    /**
     * Matches on the message id, not shapeId; a null list finds nothing.
     */
    private static TL_PadAction find(ArrayList<TL_PadAction> list, String id) {
        if (list != null) {
            for (TL_PadAction a : list) {
                if (a.id.equals(id)) return a;
            }
        }
        return null;
    }

    /**
     * Paint data is rebuilt before the status is refreshed; a null board skips both, but the maps
     * have still changed.
     */
    private static void refresh(WhiteBoard wb) {
        if (wb != null) {
            wb.updatePaintData();
            wb.refreshDrawViewStatu();
        }
    }

    //收到或本端新增的图形
    public static TL_PadAction AssembleBrush(JSONObject info, String id, boolean local) {
        // id must not be null. Without shapeId in info, the part before the first '#' is used, so
        // "s1###_SharpsChange_f_2" gives "s1". eventType is always shapeSaveEvent, whatever info
        // says.
        TL_PadAction a = new TL_PadAction();
        a.id = id;
        a.shapeId = info.optString("shapeId", id.contains("#") ? id.substring(0, id.indexOf("#")) : id);
        a.eventType = "shapeSaveEvent";
        a.fromID = info.optString("fromID");
        a.seq = info.optLong("seq");
        a.whiteboardID = info.optString("whiteboardID");
        a.nickname = info.optString("nickname");
        String[] key = pageOf(id);
        if (key != null) {
            a.fileId = key[0];
            a.page = key[1];
        }
        JSONObject data = info.optJSONObject("data");
        if (data != null) {
            try {
                // valueOf throws for names outside ToolsType, so both an unknown tool and a
                // missing type end as defaule.
                a.toolsType = ToolsType.valueOf(data.optString("type", "defaule"));
            } catch (IllegalArgumentException e) {
                a.toolsType = ToolsType.defaule;
            }
            a.color = data.optInt("color");
            a.size = data.optInt("size");
            // A null fallback keeps text absent, and addAction then leaves the key out.
            a.text = data.optString("text", null);
            JSONArray points = data.optJSONArray("points");
            if (points != null) {
                for (int i = 0; i < points.length(); i++) {
                    JSONArray p = points.optJSONArray(i);
                    if (p != null) {
                        // Entries that are not arrays are skipped; a missing coordinate becomes
                        // NaN from optDouble.
                        a.points.add(new float[]{(float) p.optDouble(0), (float) p.optDouble(1)});
                    }
                }
            }
        }
        return a;
    }

    //加入所在页并刷新
    public static void AddDefaultMap(TL_PadAction a, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> map, WhiteBoard wb) {
        // An action with the same message id is removed first, so a repeated signal replaces the
        // old entry and moves it to the end; an unparsable id adds nothing and skips the refresh.
        ArrayList<TL_PadAction> list = list(a.id, map, true);
        if (list == null) {
            return;
        }
        TL_PadAction old = find(list, a.id);
        if (old != null) {
            list.remove(old);
        }
        list.add(a);
        refresh(wb);
    }

    //图形转为发送的信令内容
    public static WB_Common addAction(TL_PadAction a, boolean isBaseBrush) {
        // Writes the data keys AssembleBrush reads, plus isBaseboard; fromID and seq are not
        // included, and null text is left out. Returns null for a null action or a JSON error.
        if (a == null) {
            return null;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("type", a.toolsType.name());
            data.put("color", a.color);
            data.put("size", a.size);
            if (a.text != null) {
                data.put("text", a.text);
            }
            JSONArray points = new JSONArray();
            for (float[] p : a.points) {
                points.put(new JSONArray().put((double) p[0]).put((double) p[1]));
            }
            data.put("points", points);
            data.put("isBaseboard", isBaseBrush);
            JSONObject info = new JSONObject();
            info.put("eventType", "shapeSaveEvent");
            info.put("actionName", "AddShapeAction");
            info.put("shapeId", a.shapeId);
            info.put("whiteboardID", a.whiteboardID);
            info.put("nickname", a.nickname);
            info.put("data", data);
            return new WB_Common(a.id, a.whiteboardID, info);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    //新操作后该页不能再重做
    public static void clearRedo(String id, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redo) {
        // Only the given page's redo list is emptied; other pages keep theirs, and a page with no
        // list is left alone.
        ArrayList<TL_PadAction> list = list(id, redo, false);
        if (list != null) {
            list.clear();
        }
    }

    /**
     * The board is refreshed even when no matching action was in the redo list.
     */
    public static void removeRedo(String id, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redo, WhiteBoard wb) {
        ArrayList<TL_PadAction> list = list(id, redo, false);
        TL_PadAction a = find(list, id);
        if (a != null) {
            list.remove(a);
        }
        refresh(wb);
    }

    /**
     * Returns true only when an action with that message id was found on its page and had its seq
     * updated.
     */
    public static boolean updataDrawSeq(String id, long seq, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> map) {
        TL_PadAction a = find(list(id, map, false), id);
        if (a != null) {
            a.seq = seq;
        }
        return a != null;
    }

    public static boolean updataRedoSeq(String id, long seq, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redo) {
        // Same lookup, applied to the redo map.
        return updataDrawSeq(id, seq, redo);
    }

    /**
     * Long.compare avoids the overflow a subtraction could hit, and Collections.sort is stable, so
     * equal seq values keep their current order.
     */
    public static void SortAction(ArrayList<TL_PadAction> actions, final boolean asc) {
        if (actions == null) {
            return;
        }
        Collections.sort(actions, new Comparator<TL_PadAction>() {
            @Override
            public int compare(TL_PadAction a, TL_PadAction b) {
                return asc ? Long.compare(a.seq, b.seq) : Long.compare(b.seq, a.seq);
            }
        });
    }

    //撤销一个图形:移到重做列表
    public static void undoEventBrush(WhiteBoard wb, String shapeId, String id, String eventType, String actionName,
                                      HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> map,
                                      HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redo) {
        // The action is found by message id alone and appended to the end of the same page's redo
        // list.
        ArrayList<TL_PadAction> list = list(id, map, false);
        TL_PadAction a = find(list, id);
        if (a == null) {
            return;
        }
        list.remove(a);
        list(id, redo, true).add(a);
        refresh(wb);
    }

    /**
     * 清屏。isUndo 为 false 时:把该页(toAuthorUserId 不为空时只取该用户的)图形收进一个 clearAll 操作;
     * 为 true 时:撤销 id 对应的清屏,恢复图形,清屏操作移到重做列表。
     */
    public static void ClearEvent(WhiteBoard wb, String id, boolean isUndo, String eventType, String actionName, String clearActionId,
                                  long seq, String fromID, String toAuthorUserId, String whiteboardID,
                                  HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> map,
                                  HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redo) {
        if (isUndo) {
            undoClear(wb, id, map, redo);
            return;
        }
        ArrayList<TL_PadAction> list = list(id, map, true);
        if (list == null) {
            return;
        }
        TL_PadAction clear = newClear(id, clearActionId, seq, fromID, whiteboardID);
        Iterator<TL_PadAction> it = list.iterator();
        while (it.hasNext()) {
            TL_PadAction a = it.next();
            // Only shapeSaveEvent actions are taken, so existing clearAll and move_event actions
            // stay. With toAuthorUserId "A" on a page holding shapes by A and B, only A's go into
            // mClearPaint and B's stay drawn.
            if ("shapeSaveEvent".equals(a.eventType) && (TextUtils.isEmpty(toAuthorUserId) || toAuthorUserId.equals(a.fromID))) {
                clear.mClearPaint.add(a);
                it.remove();
            }
        }
        // The clear is stored under the same message id, which is how undoClear later finds it.
        list.add(clear);
        refresh(wb);
    }

    //删除选中的图形,规则同清屏
    public static void ClearChooseEvent(JSONArray delIds, WhiteBoard wb, String id, boolean isUndo, String eventType, String actionId,
                                        long seq, String fromID, String whiteboardID,
                                        HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> map,
                                        HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redo) {
        if (isUndo) {
            undoClear(wb, id, map, redo);
            return;
        }
        ArrayList<TL_PadAction> list = list(id, map, true);
        // The page list may already have been created when delIds is null; nothing else then
        // changes and no refresh happens.
        if (list == null || delIds == null) {
            return;
        }
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < delIds.length(); i++) {
            ids.add(delIds.optString(i));
        }
        TL_PadAction clear = newClear(id, actionId, seq, fromID, whiteboardID);
        Iterator<TL_PadAction> it = list.iterator();
        while (it.hasNext()) {
            TL_PadAction a = it.next();
            // Shapes are matched by shapeId against delIds, whoever drew them.
            if ("shapeSaveEvent".equals(a.eventType) && ids.contains(a.shapeId)) {
                clear.mClearPaint.add(a);
                it.remove();
            }
        }
        list.add(clear);
        refresh(wb);
    }

    /**
     * Full clears and selected deletes both get eventType clearAll, so undoClear handles both;
     * mClearPaint starts empty, never null.
     */
    private static TL_PadAction newClear(String id, String actionId, long seq, String fromID, String whiteboardID) {
        TL_PadAction clear = new TL_PadAction();
        clear.id = id;
        clear.mActionId = actionId;
        clear.eventType = "clearAll";
        clear.seq = seq;
        clear.fromID = fromID;
        clear.whiteboardID = whiteboardID;
        clear.mClearPaint = new ArrayList<>();
        return clear;
    }

    private static void undoClear(WhiteBoard wb, String id, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> map,
                                  HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redo) {
        ArrayList<TL_PadAction> list = list(id, map, false);
        TL_PadAction clear = find(list, id);
        if (clear == null) {
            return;
        }
        list.remove(clear);
        if (clear.mClearPaint != null) {
            // Restored shapes are appended and the whole page list is then sorted ascending by
            // seq: with seq 5 remaining and 2 and 3 restored, the order becomes 2, 3, 5.
            list.addAll(clear.mClearPaint);
        }
        SortAction(list, true);
        list(id, redo, true).add(clear);
        refresh(wb);
    }

    //移动选中的图形
    public static void moveEvent(boolean local, JSONObject posInfos, WhiteBoard wb, String id, String moveId, long seq, String userID,
                                 String whiteboardID, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> map) {
        // fromID and whiteboardID are set afterwards because the holder built by posInfoHolder has
        // neither.
        TL_PadAction move = conversionMoveJsontoPadAction(id, seq, posInfoHolder(posInfos, moveId));
        move.fromID = userID;
        move.whiteboardID = whiteboardID;
        ArrayList<TL_PadAction> list = list(id, map, true);
        if (list == null) {
            return;
        }
        // The shift is applied to the shapes at once and the move action is kept as a record for
        // undo: offsetX 0.1 turns point [0.2, 0.5] into [0.3, 0.5].
        offset(list, move, 1);
        list.add(move);
        refresh(wb);
    }

    /**
     * Wraps posInfos with actionId into the shape conversionMoveJsontoPadAction reads.
     */
    private static JSONObject posInfoHolder(JSONObject posInfos, String actionId) {
        JSONObject info = new JSONObject();
        try {
            info.put("actionId", actionId);
            info.put("posInfos", posInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * moveIds is always a list; a missing posInfos or ids leaves it empty and the offsets at 0, so
     * such a move changes no points.
     */
    public static TL_PadAction conversionMoveJsontoPadAction(String id, long seq, JSONObject info) {
        TL_PadAction move = new TL_PadAction();
        move.id = id;
        move.mActionId = info.optString("actionId");
        move.eventType = "move_event";
        move.seq = seq;
        move.fromID = info.optString("fromID");
        move.whiteboardID = info.optString("whiteboardID");
        move.moveIds = new ArrayList<>();
        JSONObject pos = info.optJSONObject("posInfos");
        if (pos != null) {
            JSONArray ids = pos.optJSONArray("ids");
            if (ids != null) {
                for (int i = 0; i < ids.length(); i++) {
                    move.moveIds.add(ids.optString(i));
                }
            }
            move.offsetX = (float) pos.optDouble("offsetX", 0);
            move.offsetY = (float) pos.optDouble("offsetY", 0);
        }
        return move;
    }

    private static void offset(ArrayList<TL_PadAction> list, TL_PadAction move, int sign) {
        if (move.moveIds == null) {
            return;
        }
        // Only shapeSaveEvent actions in this page list are moved; shapes held inside a clearAll's
        // mClearPaint are not shifted. Each moved shape gets a new points list of new arrays.
        for (TL_PadAction a : list) {
            if ("shapeSaveEvent".equals(a.eventType) && move.moveIds.contains(a.shapeId)) {
                ArrayList<float[]> moved = new ArrayList<>();
                for (float[] p : a.points) {
                    moved.add(new float[]{p[0] + sign * move.offsetX, p[1] + sign * move.offsetY});
                }
                a.points = moved;
            }
        }
    }

    //撤销移动
    public static void undoMoveEventBrush(WhiteBoard wb, String actionId, String id, String actionName,
                                          HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> map,
                                          HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redo) {
        ArrayList<TL_PadAction> list = list(id, map, false);
        TL_PadAction move = find(list, id);
        if (move == null) {
            return;
        }
        // Offsets are subtracted from the matching shapes, then the move goes to the end of the
        // page's redo list.
        offset(list, move, -1);
        list.remove(move);
        list(id, redo, true).add(move);
        refresh(wb);
    }

    //重做移动
    public static void removeRedoOffset(String id, TL_PadAction move, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> map,
                                        HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redo, WhiteBoard wb) {
        ArrayList<TL_PadAction> list = list(id, map, true);
        if (list == null || move == null) {
            return;
        }
        // The move passed in is applied and added to the drawn list; removeRedo then drops the
        // redo entry with the same message id, found by id rather than by object, and refreshes
        // once.
        offset(list, move, 1);
        list.add(move);
        removeRedo(id, redo, wb);
    }
}
