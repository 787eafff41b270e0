/*
 * Carries no position or text; it only signals that input is needed.
 */
package com.gardavex.whiteboardsdk.listener;

//文字工具点下后请求输入
public interface OnTextEventListener {
    void onInputText();
}
