/*
 * Lets the video pages ask the host to enter or leave full screen.
 */
package com.daldatia.listener;

/**
 * 直播课件页（课件视频、暖场视频、电影共享）的全屏回调：全屏时课件区占满屏幕。
 */
public interface OnCHVideoListener {
    void switchFullscreen(boolean isFull);

    void exitFullScreen(boolean isFull, String msg);
}
