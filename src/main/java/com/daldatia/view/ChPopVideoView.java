/*
 * Shows a vertical column of small copies of existing video views, pinned to the top right. Each
 * copy is keyed by the caller's video id in mPopVideos and added to mList. showPopVideoLayout
 * clears everything and rebuilds from a map, while the add, remove and update methods act on one
 * key. Copies take their stream identity from the source view and play on their own. Both
 * removePopVideo and dismiss stop a copy's playback before dropping it.
 */
package com.daldatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import gardavex.bean.RoomUser;

import com.daldatia.view.video.CHVideoView;
import com.resources.manage.ClassSizeInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 播放课件视频、屏幕共享或白板放大时，台上的视频以小窗口排在右侧一列继续播放。
 * 每个小窗口按 peerId:sourceId 对应原来的视频窗口。
 */
public class ChPopVideoView extends FrameLayout {
    private LinearLayout mList;
    /**
     * changePopVideoState and updateVolume look copies up by source.getVideoId(), so keys passed
     * to addPopVideo must equal that id for updates to reach a copy.
     */
    private Map<String, CHVideoView> mPopVideos = new HashMap<>();

    public ChPopVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        // WRAP_CONTENT with END|TOP keeps the column in the top right corner instead of filling
        // the frame.
        addView(mList, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public boolean isVisibility() {
        return getVisibility() == VISIBLE;
    }

    public void showPopVideoLayout(Map<String, CHVideoView> videoItems) {
        // Clearing first stops and drops every existing copy, so no copy outlives the new map;
        // entries whose view is null are skipped by addPopVideo.
        dismiss();
        for (Map.Entry<String, CHVideoView> entry : videoItems.entrySet()) {
            addPopVideo(entry.getKey(), null, entry.getValue());
        }
    }

    public void addPopVideo(String videoId, RoomUser user, CHVideoView source) {
        // A key already present is ignored, so repeated calls never stack duplicate copies or
        // restart playback.
        if (source == null || mPopVideos.containsKey(videoId)) {
            return;
        }
        CHVideoView pop = new CHVideoView(getContext());
        pop.setPeerId(source.getPeerId());
        pop.setSourceId(source.getSourceId());
        pop.setStreamId(source.getStreamId());
        pop.setRole(source.getRole());
        // showPopVideoLayout passes no user, so its copies get an empty name.
        pop.setName(user != null ? user.nickName : "");
        pop.hideLoadData();
        pop.hidePlaceHolder();
        pop.setZOrderMediaOverlay(true);
        // Every copy gets the same width and height from the shared size info.
        int width = ClassSizeInfo.getInstance().getVideoWidth();
        int height = ClassSizeInfo.getInstance().getVideoHeight();
        mList.addView(pop, new LinearLayout.LayoutParams(width, height));
        mPopVideos.put(videoId, pop);
        pop.playVideo(pop.getPeerId());
    }

    public void removePopVideo(String videoId) {
        CHVideoView pop = mPopVideos.remove(videoId);
        if (pop != null) {
            pop.unPlayVideo(pop.getPeerId());
            mList.removeView(pop);
        }
    }

    //原窗口状态（名字、画面是否可见）变化后同步到小窗口
    public void changePopVideoState(CHVideoView source) {
        if (source == null) {
            return;
        }
        CHVideoView pop = mPopVideos.get(source.getVideoId());
        if (pop != null) {
            pop.setStreamId(source.getStreamId());
            pop.playVideo(pop.getPeerId());
        }
    }

    public void updateVolume(CHVideoView source, int volume) {
        if (source == null) {
            return;
        }
        CHVideoView pop = mPopVideos.get(source.getVideoId());
        if (pop != null) {
            // Maps volume to three levels: up to 50 gives 1, 51 to 100 gives 2, above 100 gives 3;
            // for example, 75 gives 2.
            pop.setMicVolume(volume <= 50 ? 1 : volume <= 100 ? 2 : 3);
        }
    }

    //分组状态：0 无，1 讨论中，2 私聊中
    public void updateIvGroupStatus(String videoId, int status) {
        CHVideoView pop = mPopVideos.get(videoId);
        if (pop == null) {
            return;
        }
        // Any status other than 1 or 2 hides the group badge.
        if (status == 1) {
            pop.setVideoGroupDiscuss();
        } else if (status == 2) {
            pop.setVideoGroupPrivateChat();
        } else {
            pop.hideVideoGroup();
        }
    }

    public void dismiss() {
        // Removing through the iterator empties the map during the loop without a
        // ConcurrentModificationException; the views are then detached in one step.
        Iterator<CHVideoView> iterator = mPopVideos.values().iterator();
        while (iterator.hasNext()) {
            CHVideoView pop = iterator.next();
            pop.unPlayVideo(pop.getPeerId());
            iterator.remove();
        }
        mList.removeAllViews();
    }
}
