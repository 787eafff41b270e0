/*
 * Overlay that lets the user choose a private-chat target: "all" or one user from a given list.
 * setDatas copies the list, marks the entry whose id matches RoomSession.mSelectedID, puts an
 * "all" entry first and binds a ChatAdapter. Adapter clicks update a pending selection through
 * setSelected; confirm reports it to the listener only if it differs from the session's, then
 * removes the view from the container given to setDatas.
 */
package com.daldatia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.adapter.ChatAdapter;
import com.daldatia.bean.ChatBean;
import com.daldatia.manage.RecyclerLinearManager;
import com.daldatia.manage.RoomSession;
import com.daldatia.view.barview.TitleBar;
import com.ralvovo.bean.MsgType;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatListView extends FrameLayout implements ChatAdapter.OnItemClickListener {
    private Context mContext;
    private FrameLayout mRootView;
    private LinearLayout mChatRootView;
    public TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    private OnChatSelectListener mOnChatSelectListener;
    /**
     * This view owns its own copies of the beans, kept apart from the caller's list; it is cleared
     * on every setDatas call and again on finish.
     */
    private List<ChatBean> mChatUserList = new ArrayList<>();
    private Button mButton;
    /**
     * Pending selection, held until confirm; it starts empty and setDatas always sets it.
     */
    private String mSelectedID = "";
    private String mSelectedName = "";
    private boolean isShow;

    public PrivateChatListView(Context context) {
        this(context, null);
    }

    public PrivateChatListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrivateChatListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        initData();
        initListener();
    }

    /**
     * Must be called before any close, because it stores the container that finish removes this
     * view from.
     */
    public void setDatas(FrameLayout frameLayout, List<ChatBean> chatBeans) {
        this.mRootView = frameLayout;
        mChatUserList.clear();
        boolean IsSelectedAll = false;
        for (ChatBean pc : chatBeans) {
            // getId is called on each bean, so a bean with a null id throws here; a null session
            // id simply matches nothing.
            if (pc.getId().equals(RoomSession.mSelectedID)) {
                ChatBean privateUser = new ChatBean(pc.getName(), true, pc.getId());
                mChatUserList.add(privateUser);
                // Besides the copy, the caller's own bean is flagged as selected as well.
                pc.setSelected(true);
                mSelectedID = pc.getId();
                mSelectedName = pc.getName();
                IsSelectedAll = true;
            } else {
                ChatBean privateUser = new ChatBean(pc.getName(), false, pc.getId());
                mChatUserList.add(privateUser);
            }
        }
        // The "all" entry uses MsgType.__all's name as its id and is marked selected only when no
        // user matched. With an empty list it becomes the only entry and the pending selection.
        ChatBean privateUser = new ChatBean(mContext.getResources().getString(R.string.msg_all), !IsSelectedAll, MsgType.__all.name());
        if (!IsSelectedAll) {
            mSelectedID = privateUser.getId();
            mSelectedName = privateUser.getName();
        }
        // Inserted at index 0 after the loop, so "all" is always shown first.
        mChatUserList.add(0, privateUser);
        ChatAdapter chatAdapter = new ChatAdapter(mContext, mChatUserList);
        chatAdapter.setOnItemClickListener(this);
        this.mRecyclerView.setAdapter(chatAdapter);
        isShow = true;
    }

    private void initView() {
        // Inflated without a parent and then added with match-parent size, so the layout fills
        // this FrameLayout.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_private_chat, null, false);
        mChatRootView = rootView.findViewById(R.id.ys_chat_root);
        mTitleBar = rootView.findViewById(R.id.action_bar);
        mRecyclerView = rootView.findViewById(R.id.chat_recyclerview);
        mButton = rootView.findViewById(R.id.ys_chat_confirm);
        addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initData() {
        mTitleBar.setTitle(mContext.getResources().getString(R.string.chat_private_list));
        mTitleBar.setImmersive(false);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.pages_bg_color));
        mTitleBar.setTitleColor(getResources().getColor(R.color.stroke_bg));
        mTitleBar.setLeftImageResource(R.mipmap.icon_activity_back);
        mTitleBar.setTitleSize(mContext.getResources().getDimension(R.dimen.sp_10));
        RecyclerLinearManager layManager = new RecyclerLinearManager(mContext);
        mRecyclerView.setLayoutManager(layManager);
    }

    private void initListener() {
        //点击背景不做任何操作
        mChatRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //回退
        mTitleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //确认
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking the id that is already current is not reported; the overlay just closes.
                if (!mSelectedID.equals(RoomSession.mSelectedID)) {
                    if (mOnChatSelectListener != null)
                        mOnChatSelectListener.onChatSelect(mSelectedID, mSelectedName);
                }
                finish();
            }
        });
    }

    /**
     * Detaches from the container given to setDatas and drops the list; isShow becomes false, so
     * the owner can tell the list is closed.
     */
    private void finish() {
        isShow = false;
        mRootView.removeView(this);
        if (mChatUserList != null) {
            mChatUserList.clear();
        }
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Called by ChatAdapter when an item is tapped; it only records the choice, and confirm
     * applies it.
     */
    @Override
    public void setSelected(String userID, String userName) {
        mSelectedID = userID;
        mSelectedName = userName;
    }

    public void setOnChatSelectListener(OnChatSelectListener onChatSelectListener) {
        this.mOnChatSelectListener = onChatSelectListener;
    }

    public interface OnChatSelectListener {
        void onChatSelect(String UserID, String UserName);
    }
}
