/*
 * Roster panel. In a small class, it shows the static mRoomUsers list and counts its size. In a
 * big class, the list arrives through refreshBigRoomList and the count through refreshRosterNum.
 * The page buttons only move RoomOperation.start by RoomOperation.max and update the page label.
 */
package com.daldatia.view.barview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gardavex.bean.RoomUser;

import com.daldatia.R;
import com.daldatia.adapter.RosterAdapter;
import com.daldatia.manage.RecyclerLinearManager;
import com.daldatia.manage.RoomOperation;
import com.daldatia.manage.RoomSession;

import java.util.ArrayList;

/**
 * 花名册：人数和用户列表。小班的用户来自进出教室事件（mRoomUsers，由 RoomControllerView 维护），
 * 大班按页从服务器取，上一页/下一页改变 RoomOperation.start。
 */
public class CHRosterView extends LinearLayout {
    /**
     * Static, so it is shared by every instance and outlives the view; RoomControllerView clears
     * it when constructed.
     */
    public static ArrayList<RoomUser> mRoomUsers = new ArrayList<>();
    private TextView mTvNum;
    private TextView mTvPage;
    private RosterAdapter mAdapter;

    public CHRosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_roster_view, this, true);
        mTvNum = findViewById(R.id.tv_roster_num);
        mTvPage = findViewById(R.id.tv_roster_page);
        RecyclerView recyclerView = findViewById(R.id.rv_roster);
        recyclerView.setLayoutManager(new RecyclerLinearManager(context));
        mAdapter = new RosterAdapter(context);
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.ll_roster_page).setVisibility(RoomSession.isBigroom ? VISIBLE : GONE);
        findViewById(R.id.tv_roster_prev).setOnClickListener(v -> {
            // Going back is allowed only when a full page lies before start, so start never drops
            // below zero; for example, with max 20, start 20 goes to 0 and start 0 stays at 0.
            if (RoomOperation.start >= RoomOperation.max) {
                RoomOperation.start -= RoomOperation.max;
                showPage();
            }
        });
        findViewById(R.id.tv_roster_next).setOnClickListener(v -> {
            RoomOperation.start += RoomOperation.max;
            showPage();
        });
        showPage();
        refreshList();
    }

    private void showPage() {
        // The page label is one-based: start 40 with max 20 shows 3.
        mTvPage.setText(String.valueOf(RoomOperation.start / RoomOperation.max + 1));
    }

    public void refreshList() {
        // Big-class users are set through refreshBigRoomList, so this only redraws whatever the
        // adapter already holds.
        if (RoomSession.isBigroom) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        mAdapter.setRoomUserList(mRoomUsers);
        mAdapter.notifyDataSetChanged();
        mTvNum.setText(getContext().getString(R.string.roster_num, mRoomUsers.size()));
    }

    public void refreshBigRoomList(ArrayList<RoomUser> users) {
        mAdapter.setRoomUserList(users);
        mAdapter.notifyDataSetChanged();
    }

    //大班人数：学生数、在台上（助教）数
    public void refreshRosterNum(int audiences, int onlineCount) {
        // Shows the sum of both counts; for example, 30 and 2 give 32.
        mTvNum.setText(getContext().getString(R.string.roster_num, audiences + onlineCount));
    }
}
