/*
 * Reports whether each whiteboard tool button should be enabled, one method per tool, each given
 * only the new state.
 */
package com.gardavex.whiteboardsdk.listener;

//白板工具按钮可用状态
public interface OnDrawViewListener {
    void onUndoState(boolean enabled);

    void onRedoState(boolean enabled);

    void onEraserState(boolean enabled);

    void onClearState(boolean enabled);

    void onSelectState(boolean enabled);

    void onDelSelectState(boolean enabled);
}
