/*
 * Runs the teacher's video rotation: a dropdown offers intervals of 10, 30 or 60 seconds, or a
 * stop item while polling is on. Choosing an interval publishes a room message and starts a
 * main-thread loop that, each interval, takes the last round's students off stage and puts the
 * next group on. A shared singleton keeps the excluded (dragged-out) peer ids, the peers on stage
 * from the last round and the rotation position between rounds.
 */
package com.daldatia.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.view.barview.CHRosterView;
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 视频轮播（老师）：按选定间隔轮流让学生上台，被拖出来的视频不参加轮播。
 * 开始发布 VideoPolling，结束删除 VideoPolling。
 */
public class VideoPollPopupWindow {
    /**
     * Single shared instance, so drag exclusions added elsewhere and the running loop belong to
     * the same object.
     */
    private static VideoPollPopupWindow mInstance;
    /**
     * Peer ids skipped when picking students for the next round.
     */
    private Set<String> mDragPids = new HashSet<>();
    /**
     * Peers put on stage in the last round; pollOnce takes them off again before picking new ones.
     */
    private List<String> mPolled = new ArrayList<>();
    /**
     * Index in the current student list where the next round starts.
     */
    private int mNext;
    /**
     * Seconds between rounds, set by startPolling before the loop begins.
     */
    private int mInterval;
    private PopupWindow mPopupWindow;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each round, so the loop runs until stopPolling or startPolling removes
     * it.
     */
    private Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            pollOnce();
            mHandler.postDelayed(this, mInterval * 1000L);
        }
    };

    public static synchronized VideoPollPopupWindow getInstance() {
        if (mInstance == null) {
            mInstance = new VideoPollPopupWindow();
        }
        return mInstance;
    }

    public void setAddDragPid(String peerId) {
        mDragPids.add(peerId);
    }

    public void removeDragPid(String peerId) {
        mDragPids.remove(peerId);
    }

    /**
     * Builds the menu from code each time: while polling, a single stop item deletes the
     * VideoPolling message; otherwise there is one item per interval.
     */
    public void show(Context context, View anchor, boolean isPolling) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.tools_pop_bg);
        if (isPolling) {
            addItem(context, layout, context.getString(R.string.poll_stop), v ->
                    CHRoomInterface.getInstance().delMsg("VideoPolling", "VideoPolling", MsgType.__all.name(), ""));
        } else {
            for (final int seconds : new int[]{10, 30, 60}) {
                addItem(context, layout, context.getString(R.string.poll_interval, seconds), v -> startPolling(seconds));
            }
        }
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        layout.measure(0, 0);
        // The negative offsets place the menu to the left of the anchor with its top level with
        // the anchor's top.
        mPopupWindow.showAsDropDown(anchor, -layout.getMeasuredWidth(), -anchor.getHeight());
    }

    private void addItem(Context context, LinearLayout layout, String text, View.OnClickListener listener) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 10);
        tv.setPadding(padding, padding, padding, padding);
        // The item's action runs first and the menu is dismissed after it.
        tv.setOnClickListener(v -> {
            listener.onClick(v);
            mPopupWindow.dismiss();
        });
        layout.addView(tv);
    }

    /**
     * Publishes the interval so others see that polling is on, then resets the rotation and
     * restarts the loop.
     */
    private void startPolling(int seconds) {
        mInterval = seconds;
        JSONObject data = new JSONObject();
        try {
            data.put("interval", seconds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CHRoomInterface.getInstance().pubMsg("VideoPolling", "VideoPolling", MsgType.__all.name(), data.toString(), true, "ClassBegin", null);
        mPolled.clear();
        mNext = 0;
        // Removing any pending run first keeps a second choice from leaving two loops running at
        // once.
        mHandler.removeCallbacks(mPoll);
        // Posting without delay runs the first round at once; later rounds follow after mInterval
        // seconds.
        mHandler.post(mPoll);
    }

    //上一轮的学生下台，接下来的学生上台（老师占一个位置）
    private void pollOnce() {
        for (String peerId : mPolled) {
            CHRoomInterface.getInstance().changeUserProperty(peerId, MsgType.__all.name(), "publishstate", RoomUser.PUBLISH_STATE_NONE);
        }
        mPolled.clear();
        List<RoomUser> students = new ArrayList<>();
        for (RoomUser user : CHRosterView.mRoomUsers) {
            if (user.role == RoomUser.ROLE_TYPE_STUDENT && !mDragPids.contains(user.peerId)) {
                students.add(user);
            }
        }
        if (students.isEmpty()) {
            return;
        }
        // One video seat is kept for the teacher, but at least one student goes up; with a maximum
        // of 4 videos, 3 students go up each round.
        int seats = Math.max(1, RoomInfo.getInstance().getMaxVideo() - 1);
        for (int i = 0; i < Math.min(seats, students.size()); i++) {
            // Wraps around the list: with 5 students and mNext 3, a 3-seat round picks students 3,
            // 4 and 0.
            RoomUser user = students.get((mNext + i) % students.size());
            CHRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "publishstate", RoomUser.PUBLISH_STATE);
            mPolled.add(user.peerId);
        }
        // Advances by the seat count, not by how many went up: 5 students and 3 seats give 0, then
        // 3, then 1.
        mNext = (mNext + seats) % students.size();
    }

    /**
     * Only stops the loop and forgets the last round; it sends no publish-state changes itself.
     */
    public void stopPolling() {
        mHandler.removeCallbacks(mPoll);
        mPolled.clear();
    }
}
