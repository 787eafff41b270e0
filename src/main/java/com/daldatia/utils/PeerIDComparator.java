/*
 * Orders video views by the string order of their peer id, ascending by default.
 */
package com.daldatia.utils;

import com.daldatia.view.video.CHVideoView;

import java.util.Comparator;

/**
 * 视频窗口按 peerId 排序，setisUp(true) 为升序。
 */
public class PeerIDComparator implements Comparator<CHVideoView> {
    private boolean isUp = true;

    public void setisUp(boolean isUp) {
        this.isUp = isUp;
    }

    @Override
    public int compare(CHVideoView o1, CHVideoView o2) {
        int result = o1.getPeerId().compareTo(o2.getPeerId());
        // Negating the result reverses the order when descending is set.
        return isUp ? result : -result;
    }
}
