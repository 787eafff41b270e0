/*
 * Lays out every non-moved video in one centred row at the top, using the class's standard video
 * height and the given aspect ratio, shrinking all of them equally when the row would be wider
 * than the content.
 */
package com.daldatia.utils;

import com.daldatia.view.video.CHVideoView;
import com.resources.manage.ClassSizeInfo;

import java.util.ArrayList;

/**
 * 常规布局：视频在白板上方排成一行，居中，视频之间间隔 8。
 */
public class OnetoManyLayoutUtil {
    private static OnetoManyLayoutUtil mInstance;
    private int videoDivider = 8;

    public static synchronized OnetoManyLayoutUtil getInstance() {
        if (mInstance == null) {
            mInstance = new OnetoManyLayoutUtil();
        }
        return mInstance;
    }

    public void routineDoLayout(ArrayList<CHVideoView> notMoveVideoItems, int contentWidth, int wid_ratio, int hid_ratio) {
        if (notMoveVideoItems.isEmpty()) {
            return;
        }
        OneToManyFreeLayoutUtil.getSortPlayingList(notMoveVideoItems);
        int size = notMoveVideoItems.size();
        // Default size comes from the shared class size info; width is derived from the aspect
        // ratio.
        int videoHeight = ClassSizeInfo.getInstance().getVideoHeight();
        int videoWidth = videoHeight * wid_ratio / hid_ratio;
        //一行放不下时按宽度缩小
        if (videoWidth * size + videoDivider * (size - 1) > contentWidth) {
            videoWidth = (contentWidth - videoDivider * (size - 1)) / size;
            videoHeight = videoWidth * hid_ratio / wid_ratio;
        }
        // Left margin splits the spare width equally on both sides.
        int left = (contentWidth - videoWidth * size - videoDivider * (size - 1)) / 2;
        for (int i = 0; i < size; i++) {
            CHVideoView view = notMoveVideoItems.get(i);
            // Every video sits one divider below the top; x steps by width plus divider.
            OneToManyFreeLayoutUtil.getInstance().doLayout(videoWidth, videoHeight, view, videoDivider, left + (videoWidth + videoDivider) * i);
            // Marks each view as placed in the row rather than freely positioned.
            view.setFreeVideo(false);
        }
    }
}
