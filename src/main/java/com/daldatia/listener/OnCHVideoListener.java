package com.daldatia.listener;

/**
 * 课件视频、暖场视频、电影共享的全屏回调。
 */
public interface OnCHVideoListener {
    void fullScreen(boolean isFull);

    void exitFullScreen(boolean isFull, String msg);
}
