/*
 * Pushes page bar state to the UI: zoom scale, whether previous and next are enabled, current page
 * out of total, and zoom control visibility.
 */
package com.gardavex.whiteboardsdk.listener;

//翻页栏状态
public interface OnPageStatusListener {
    void onScale(float currentScaled);

    void onLeftEnabled(boolean enabled);

    void onRightEnabled(boolean enabled);

    void onPageNumber(int page, int pageTotal);

    void onVisibilityZoom(boolean visibility);
}
