/*
 * Single hook through which local drawing edits leave the view.
 */
package com.gardavex.whiteboardsdk.listener;

//白板视图把本端的操作交给同步层:type 1 新增图形(TL_PadAction),type 2 移动选中图形(JSONObject)
public interface OnFaceShareControl {
    /**
     * paint is untyped, so receivers cast it according to type.
     */
    void SendActions(int type, Object paint);
}
