/*
 * Mutable record of one whiteboard action, kept in BrushUtil's per-page lists. eventType decides
 * which fields matter: shapes use shapeId, points and the tool fields, clearAll uses mClearPaint,
 * and move_event uses moveIds and the offsets.
 */
package com.gardavex.whiteboardsdk.model;

import java.util.ArrayList;

/**
 * 白板上的一个操作:画笔/图形/文字(AddShapeAction)、清屏或删除选中(clearAll)、移动(move_event)
 */
public class TL_PadAction implements Cloneable {
    public String id;//消息 id
    public String mActionId;//操作 id
    public String shapeId;//图形 id
    public String eventType;//shapeSaveEvent / clearAll / move_event
    public String fromID;
    public String whiteboardID;
    public String nickname = "";
    public long seq;
    public String fileId;//所在课件
    public String page;//所在页
    public ToolsType toolsType = ToolsType.defaule;
    public int color;
    public int size;
    public String text;
    //点坐标,按白板宽高归一化 (0~1)
    public ArrayList<float[]> points = new ArrayList<>();
    //清屏或删除选中时移除的操作
    public ArrayList<TL_PadAction> mClearPaint;
    //移动:被移动的图形 id 和偏移
    public ArrayList<String> moveIds;
    public float offsetX, offsetY;

    @Override
    public TL_PadAction clone() {
        try {
            TL_PadAction a = (TL_PadAction) super.clone();
            // Only the points list is copied; its float arrays, mClearPaint and moveIds stay
            // shared, though BrushUtil.offset swaps in new arrays rather than editing the old
            // ones.
            a.points = new ArrayList<>(points);
            return a;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
