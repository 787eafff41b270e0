/*
 * Raise-hand control for the class. Students tap it to raise or lower their hand and send that
 * state by signalling; teachers see a count and tap it for a popup list of raised hands in the
 * server's order. The list is filled from sortResult by acceptSortResult and shared with the
 * adapter, and upDate lowers a student's hand once that student is on stage. The view stays hidden
 * until setHandView is called.
 */
package com.daldatia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.adapter.HandAdapter;
import com.daldatia.bean.HandRoomUser;
import com.daldatia.manage.RecyclerLinearManager;
import com.daldatia.manage.SendingSignalling;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 举手。学生：举手/取消举手（服务器排序）。老师：举手人数，点开按举手先后排列的名单，可让学生上台。
 * 排序结果 sortResult: [{peerId: nickname}, ...]。
 */
public class CHHandView extends LinearLayout implements View.OnClickListener {
    private ImageView mIvHand;
    private TextView mTvNum;
    /**
     * The same list object is given to the adapter, so clearing and refilling it here changes what
     * the adapter shows.
     */
    private ArrayList<HandRoomUser> mHandUsers = new ArrayList<>();
    private HandAdapter mAdapter;
    /**
     * Created on the teacher's first tap and reused afterwards.
     */
    private PopupWindow mPopupWindow;
    private View mAnchor;
    /**
     * The local student's own hand state; the teacher never changes it here.
     */
    private boolean isHandUp;

    public CHHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_hand_view, this, true);
        mIvHand = findViewById(R.id.iv_hand);
        mTvNum = findViewById(R.id.tv_hand_num);
        mAdapter = new HandAdapter(context, mHandUsers);
        setOnClickListener(this);
        // Hidden until a hand-raise round is started.
        setVisibility(GONE);
    }

    private boolean isTeacher() {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        return mySelf != null && mySelf.role == RoomUser.ROLE_TYPE_TEACHER;
    }

    //弹出名单的位置参照
    public void bindClick(View anchor) {
        this.mAnchor = anchor;
    }

    //老师发起举手后显示
    public void setHandView() {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        // Only teachers and students get the control; other roles keep it hidden.
        if (mySelf == null || (mySelf.role != RoomUser.ROLE_TYPE_TEACHER && mySelf.role != RoomUser.ROLE_TYPE_STUDENT)) {
            return;
        }
        isHandUp = false;
        mIvHand.setImageResource(R.mipmap.icon_hand);
        // Only the teacher sees the count, reset to 0 for a new round.
        mTvNum.setVisibility(isTeacher() ? VISIBLE : GONE);
        mTvNum.setText("0");
        setVisibility(VISIBLE);
    }

    public void acceptSortResult(JSONObject data, int studentNums) {
        mHandUsers.clear();
        JSONArray sort = data.optJSONArray("sortResult");
        for (int i = 0; sort != null && i < sort.length(); i++) {
            JSONObject item = sort.optJSONObject(i);
            // Each entry is an object whose first key is the peer id and whose value is the
            // nickname; null or empty entries are skipped.
            Iterator<String> keys = item == null ? null : item.keys();
            if (keys != null && keys.hasNext()) {
                String peerId = keys.next();
                mHandUsers.add(new HandRoomUser(peerId, item.optString(peerId)));
            }
        }
        // With a known class size the count reads as raised/total, e.g. 3 of 20 gives "3/20"; with
        // 0 it shows just "3".
        mTvNum.setText(studentNums > 0 ? mHandUsers.size() + "/" + studentNums : String.valueOf(mHandUsers.size()));
        mAdapter.setData(mHandUsers);
        mAdapter.notifyDataSetChanged();
    }

    //用户上下台后刷新名单；自己上台后取消举手
    public void upDate(RoomUser user) {
        mAdapter.notifyDataSetChanged();
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        // Only the local user's own change counts, and only when that user is now on stage with a
        // hand still up; the hand is then lowered and the server told.
        if (mySelf != null && mySelf.peerId.equals(user.peerId) && user.publishstate != RoomUser.PUBLISH_STATE_NONE && isHandUp) {
            isHandUp = false;
            SendingSignalling.getInstance().sendRaiseHand(mySelf.peerId, false);
            mIvHand.setImageResource(R.mipmap.icon_hand);
        }
    }

    @Override
    public void onClick(View v) {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if (mySelf == null) {
            return;
        }
        // A teacher's tap opens the list under the bound anchor, or under this view if none was
        // bound.
        if (isTeacher()) {
            if (mPopupWindow == null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_hand_list, null);
                RecyclerView recyclerView = view.findViewById(R.id.rv_hand_list);
                recyclerView.setLayoutManager(new RecyclerLinearManager(getContext()));
                recyclerView.setAdapter(mAdapter);
                mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mPopupWindow.setOutsideTouchable(true);
            }
            mPopupWindow.showAsDropDown(mAnchor != null ? mAnchor : this);
        } else {
            // A student's tap flips the hand state, sends it and swaps the icon.
            isHandUp = !isHandUp;
            SendingSignalling.getInstance().sendRaiseHand(mySelf.peerId, isHandUp);
            mIvHand.setImageResource(isHandUp ? R.mipmap.icon_hand_up : R.mipmap.icon_hand);
        }
    }
}
