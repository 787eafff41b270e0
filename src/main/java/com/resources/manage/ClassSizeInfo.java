/*
 * Lazily computed singleton holding pixel sizes for the classroom layout. Every getter and setter
 * first calls ensure, which recomputes all sizes only when the screen size or the room's
 * whiteboard ratio has changed. The larger screen side is always used as width, so the result is
 * landscape in either orientation. setWhiteboardWidth and setWhiteboardHeight override the current
 * board size until the next recompute, while the cache sizes keep the computed values.
 */
package com.resources.manage;

import com.ralvovo.bean.RoomInfo;
import com.ralvovo.utils.ScreenUtils;

/**
 * 课堂各区域的像素尺寸,按屏幕大小和房间白板比例计算:
 * 顶部一行视频(高 videoHeight,下留 16px),其下为白板;白板放大时占满内容区。
 */
public class ClassSizeInfo {
    private static ClassSizeInfo mInstance;
    private int screenWidth, screenHeight;
    private int contentWidth, contentHeight, notchWidth, actionbarHeight;
    private int videoWidth, videoHeight, videoLeftOffset;
    private int whiteboardWidth, whiteboardHeight, cacheWhiteboardWidth, cacheWhiteboardHeight;
    private int bigwhiteboardWidth, bigwhiteboardHeight;
    private double whiteRatio;

    public static synchronized ClassSizeInfo getInstance() {
        if (mInstance == null) {
            mInstance = new ClassSizeInfo();
        }
        return mInstance;
    }

    //屏幕尺寸或白板比例变化时重新计算
    private void ensure() {
        int[] size = ScreenUtils.getInstance().getScreenSize();
        int w = Math.max(size[0], size[1]);
        int h = Math.min(size[0], size[1]);
        int wid = RoomInfo.getInstance().getWid_ratio();
        int hid = RoomInfo.getInstance().getHid_ratio();
        // Also recomputes while whiteboardWidth is 0 or less, which covers the first call and a
        // setter given 0.
        if (w == screenWidth && h == screenHeight && whiteboardWidth > 0
                && (double) wid / hid == whiteRatio) {
            return;
        }
        screenWidth = w;
        screenHeight = h;
        notchWidth = 0;
        contentWidth = screenWidth - notchWidth * 2;
        contentHeight = screenHeight;
        // Width and height are whole pixels, so integer division truncates; for example 1080 / 10
        // gives 108.
        actionbarHeight = contentHeight / 10;
        whiteRatio = (double) wid / hid;
        videoWidth = contentWidth / 7;
        // For example, a 2400x1080 screen with ratio 16:9 gives videoWidth 342 (2400 / 7) and
        // videoHeight 192 (342 * 9 / 16).
        videoHeight = videoWidth * hid / wid;
        videoLeftOffset = notchWidth;
        // The normal board fits the height left below the video row and a 16px gap. In the
        // 2400x1080 example that space is 2400 x 872, which gives 1550 x 872.
        int[] normal = fit(contentWidth, contentHeight - videoHeight - 16);
        cacheWhiteboardWidth = whiteboardWidth = normal[0];
        cacheWhiteboardHeight = whiteboardHeight = normal[1];
        int[] big = fit(contentWidth, contentHeight);
        bigwhiteboardWidth = big[0];
        bigwhiteboardHeight = big[1];
    }

    //按白板比例放入 w x h 的区域
    private int[] fit(int w, int h) {
        // Takes the full width when the height fits; otherwise it takes the full height and scales
        // the width. For example, with ratio 16:9 and 2400 x 872, 2400 / 1.78 is 1350, which is
        // over 872, so the result is 1550 x 872.
        if (w / whiteRatio <= h) {
            return new int[]{w, (int) (w / whiteRatio)};
        }
        return new int[]{(int) (h * whiteRatio), h};
    }

    public int getScreenWidth() { ensure(); return screenWidth; }
    public int getScreenHeight() { ensure(); return screenHeight; }
    public int getContentWidth() { ensure(); return contentWidth; }
    public int getContentHeight() { ensure(); return contentHeight; }
    public int getNotchWidth() { ensure(); return notchWidth; }
    public int getActionbarHeight() { ensure(); return actionbarHeight; }
    public int getVideoWidth() { ensure(); return videoWidth; }
    public int getVideoHeight() { ensure(); return videoHeight; }
    public int getVideoLeftOffset() { ensure(); return videoLeftOffset; }
    public int getWhiteboardWidth() { ensure(); return whiteboardWidth; }
    public int getWhiteboardHeight() { ensure(); return whiteboardHeight; }
    public int getCacheWhiteboardWidth() { ensure(); return cacheWhiteboardWidth; }
    public int getCacheWhiteboardHeight() { ensure(); return cacheWhiteboardHeight; }
    public int getBigwhiteboardWidth() { ensure(); return bigwhiteboardWidth; }
    public int getBigwhiteboardHeight() { ensure(); return bigwhiteboardHeight; }
    public double getWhiteRatio() { ensure(); return whiteRatio; }

    //白板在内容区中水平居中的左边距
    public int getOffset() {
        ensure();
        // In the 2400 example with a 1550 board, this gives (2400 - 1550) / 2 = 425.
        return (contentWidth - whiteboardWidth) / 2;
    }

    public void setWhiteboardWidth(int width) {
        // ensure runs first, so a first-time calculation cannot overwrite the value set here.
        ensure();
        whiteboardWidth = width;
    }

    public void setWhiteboardHeight(int height) {
        ensure();
        whiteboardHeight = height;
    }
}
