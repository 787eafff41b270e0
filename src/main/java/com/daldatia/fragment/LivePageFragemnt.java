/*
 * Shows the room's serial number and name above a list of room notices taken from the shared list
 * held by LiveRoomManage. notifyDataSetChanged reloads that same list into the adapter and scrolls
 * to its last item.
 */
package com.daldatia.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.adapter.ListRoomAdapter;
import com.daldatia.base.BaseFragmentCH;
import com.daldatia.manage.LiveRoomManage;
import com.daldatia.manage.RecyclerLinearManager;
import com.ralvovo.bean.RoomInfo;

public class LivePageFragemnt extends BaseFragmentCH {
    private RecyclerView mRecyclerView;
    private TextView mTvTitle;
    private TextView mTvRoomID;
    private RecyclerLinearManager mRecyclerLinearManager;

    private ListRoomAdapter mAdapter;
    public LivePageFragemnt() {
        // Required empty public constructor
    }

    public static LivePageFragemnt newInstance() {
        return new LivePageFragemnt();
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_class_room_page;
    }

    @Override
    public void init(View view) {
        // The views are looked up from the inherited rootView field, not from the parameter.
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        mTvTitle = rootView.findViewById(R.id.course_title);
        mTvRoomID = rootView.findViewById(R.id.room_id);
        // Each label is a string resource prefix followed by the room value, for example the
        // room-id prefix followed by the serial.
        mTvRoomID.setText(getActivity().getString(R.string.wifi_roomid) + RoomInfo.getInstance().getSerial());
        mTvTitle.setText(getActivity().getString(R.string.room_name) + RoomInfo.getInstance().getRoomName());

        //设置布局管理器
        mRecyclerLinearManager = new RecyclerLinearManager(getActivity());
        // Reverse layout places item 0 at the bottom and higher positions above it.
        mRecyclerLinearManager.setStackFromEnd(true);
        mRecyclerLinearManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(mRecyclerLinearManager);
        //设置适配器
        mAdapter = new ListRoomAdapter(getActivity(), LiveRoomManage.mRoomNotice);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.setList(LiveRoomManage.mRoomNotice);
            // Scrolls to the highest position, count minus one, for example index 4 with five
            // notices; Integer.MIN_VALUE is passed as the offset.
            mRecyclerLinearManager.scrollToPositionWithOffset(mAdapter.getItemCount()-1, Integer.MIN_VALUE);
        }
    }

}
