/*
 * Lays out the videos with one focus video large on the left and the rest stacked in a single
 * column on the right. The list is sorted first, the focus view is picked by id, sizes are derived
 * from the available height and aspect ratio, and each view is placed through
 * OneToManyFreeLayoutUtil.doLayout.
 */
package com.daldatia.utils;

import com.daldatia.view.video.CHVideoView;

import java.util.ArrayList;

/**
 * 焦点布局：焦点视频（peerId:sourceId 等于 focusId）占左侧大区域，其他视频在右侧排成一列。
 */
public class OnetoManyFocusUtil {
    private static OnetoManyFocusUtil mInstance;
    private int videoDivider = 8;

    public static synchronized OnetoManyFocusUtil getInstance() {
        if (mInstance == null) {
            mInstance = new OnetoManyFocusUtil();
        }
        return mInstance;
    }

    public void speakVideoDoLayout(ArrayList<CHVideoView> notMoveVideoItems, int width, int height, int wid_ratio, int hid_ratio, String focusId) {
        if (notMoveVideoItems.isEmpty()) {
            return;
        }
        // Sorting first fixes which view is the fallback focus when no id matches.
        OneToManyFreeLayoutUtil.getSortPlayingList(notMoveVideoItems);
        CHVideoView focus = notMoveVideoItems.get(0);
        for (CHVideoView view : notMoveVideoItems) {
            // If no id matches, the first sorted view is the focus; if several match, the last one
            // wins.
            if (view.getVideoId().equals(focusId)) {
                focus = view;
            }
        }
        int others = notMoveVideoItems.size() - 1;
        //右侧一列的小视频
        int smallHeight = others == 0 ? 0 : Math.min((height - videoDivider * (others + 1)) / others, height / 4);
        int smallWidth = smallHeight * wid_ratio / hid_ratio;
        //左侧焦点视频按比例放在剩余区域中
        int bigWidth = width - smallWidth - videoDivider * 3;
        int bigHeight = bigWidth * hid_ratio / wid_ratio;
        // If the ratio-derived height overflows, height is clamped and width shrunk to keep the
        // ratio.
        if (bigHeight > height - videoDivider * 2) {
            bigHeight = height - videoDivider * 2;
            bigWidth = bigHeight * wid_ratio / hid_ratio;
        }
        // The big video is centred vertically and starts one divider from the left.
        OneToManyFreeLayoutUtil.getInstance().doLayout(bigWidth, bigHeight, focus, (height - bigHeight) / 2, videoDivider);
        int top = videoDivider;
        for (CHVideoView view : notMoveVideoItems) {
            if (view == focus) {
                continue;
            }
            // Each small video goes in the right column at the current top, which then grows by
            // its height plus one divider.
            OneToManyFreeLayoutUtil.getInstance().doLayout(smallWidth, smallHeight, view, top, width - smallWidth - videoDivider);
            top += smallHeight + videoDivider;
        }
    }
}
