/*
 * Chat panel bound to the shared RoomSession.messages list. Incoming chat messages and join/leave
 * events become message beans that are appended to that list, followed by NotifyMessages, which
 * refreshes the adapter and scrolls to the last item. Send passes the trimmed input to
 * ChatinputPopupWindow. The photo, camera and list-image clicks go to the OnChatListener set by
 * the host.
 */
package com.daldatia.view.barview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.adapter.MessagesAdapter;
import com.daldatia.bean.MessageBean;
import com.daldatia.common.RoomVariable;
import com.daldatia.manage.RecyclerLinearManager;
import com.daldatia.manage.RoomSession;
import com.daldatia.popupwindow.ChatinputPopupWindow;
import com.resources.utils.Tools;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 教室聊天面板：消息列表（RoomSession.messages）、输入框、发送、拍照和相册发图片。
 * 禁言时输入区换成提示。
 */
public class CHChatView extends LinearLayout {
    private RecyclerView mRecyclerView;
    private MessagesAdapter mAdapter;
    private EditText mEtInput;
    private View mInputLayout;
    private TextView mTvDisable;
    private View mKeyboardSpace;
    private OnChatListener mListener;

    public CHChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_chat_view, this, true);
        mRecyclerView = findViewById(R.id.rv_chat_list);
        mEtInput = findViewById(R.id.et_chat_view_input);
        mInputLayout = findViewById(R.id.ll_chat_view_input);
        mTvDisable = findViewById(R.id.tv_chat_view_disable);
        mKeyboardSpace = findViewById(R.id.v_chat_keyboard);
        mRecyclerView.setLayoutManager(new RecyclerLinearManager(context));
        // The adapter shares the same list object, so beans added to RoomSession.messages anywhere
        // appear after NotifyMessages.
        mAdapter = new MessagesAdapter(context, RoomSession.messages);
        mRecyclerView.setAdapter(mAdapter);
        findViewById(R.id.tv_chat_view_send).setOnClickListener(v -> {
            String text = mEtInput.getText().toString().trim();
            // Input that is empty or only whitespace is not sent, and the box keeps its text.
            if (!TextUtils.isEmpty(text)) {
                ChatinputPopupWindow.sendChatMessage(text);
                mEtInput.setText("");
            }
        });
        findViewById(R.id.iv_chat_view_photo).setOnClickListener(v -> {
            if (mListener != null) {
                // Both image buttons pass 101 to the listener; with no listener set, the clicks do
                // nothing.
                mListener.photoClickListener(101);
            }
        });
        findViewById(R.id.iv_chat_view_camera).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.cameraClickListener(101);
            }
        });
    }

    public void setOnChatListener(OnChatListener listener) {
        this.mListener = listener;
        // Image taps inside the list reach the same listener through its onChatListImageClick.
        mAdapter.setOnChatListImageClickListener(listener::onChatListImageClick);
    }

    public void NotifyMessages() {
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getItemCount() > 0) {
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    public void disableChat(boolean disable) {
        mInputLayout.setVisibility(disable ? GONE : VISIBLE);
        mTvDisable.setVisibility(disable ? VISIBLE : GONE);
    }

    //软键盘弹出时把输入框顶起
    public void setKeyBoardHeight(int height) {
        // Setting the spacer's height to the keyboard height pushes the input row above the
        // keyboard; passing 0 collapses the spacer.
        LayoutParams lp = (LayoutParams) mKeyboardSpace.getLayoutParams();
        lp.height = height;
        mKeyboardSpace.setLayoutParams(lp);
    }

    //进出教室提示，加入时已在教室的用户不提示
    public void infoOfInandOut(RoomUser user, boolean inList, boolean isLeave) {
        // Users with the hidden role never produce a tip.
        if (user == null || inList || user.role == RoomUser.ROLE_TYPE_HIDDEN) {
            return;
        }
        // The tip time is the device's local hours and minutes, not the server time.
        String time = new SimpleDateFormat("HH:mm").format(new Date());
        String content = getContext().getString(isLeave ? R.string.user_leave_room : R.string.user_join_room, user.nickName);
        RoomSession.messages.add(new MessageBean.MessageItemForTips(time, false, content));
        NotifyMessages();
    }

    /**
     * 收到聊天消息：扩展数据中有时间、消息类型、发送者和私聊对象。图片消息带完整地址。
     */
    public void setChatData(RoomUser user, String msg, String extension) {
        if (msg == null) {
            return;
        }
        JSONObject obj = Tools.objectToJsonObject(extension);
        String time = Tools.optString(obj, "time");
        String type = Tools.optString(obj, "msgtype");
        // When the extension has a sender object, its id and nickname are used; otherwise the
        // RoomUser fields are used, and an empty id if both are missing.
        JSONObject sender = obj.optJSONObject("sender");
        String userId = sender != null ? Tools.optString(sender, "id") : (user != null ? user.peerId : "");
        String nickname = sender != null ? Tools.optString(sender, "nickname") : (user != null ? user.nickName : "");
        String toNickName = Tools.optString(obj, "toUserNickname");
        // Any non-empty toUserID marks the message as private.
        boolean isPrivate = !TextUtils.isEmpty(Tools.optString(obj, "toUserID"));
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        // With no local user, nothing is added, because ownership is decided by comparing peer
        // ids.
        if (mySelf == null) {
            return;
        }
        MessageBean bean;
        if ("onlyimg".equals(type)) {
            //服务器转换后的图片为 "xxx-1.jpg"
            String[] split = msg.split("\\.");
            // Only names with exactly one dot are accepted. For example, abc.jpg becomes host:port
            // followed by abc-1.jpg, while a.b.jpg or a name with no dot drops the message.
            if (split.length != 2) {
                return;
            }
            bean = new MessageBean.MessageItemForImages(userId, nickname, time, type, mySelf.peerId.equals(userId),
                    RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port + split[0] + "-1." + split[1]);
        } else if (mySelf.peerId.equals(userId)) {
            // Text from the local user becomes a self item that also keeps the private target's
            // nickname; text from others does not keep that nickname.
            bean = new MessageBean.MessageItemForSelf(userId, nickname, time, type, msg, isPrivate, toNickName);
        } else {
            bean = new MessageBean.MessageItemForOthers(userId, nickname, time, type, msg, isPrivate);
        }
        RoomSession.messages.add(bean);
        NotifyMessages();
    }

    public interface OnChatListener {
        void cameraClickListener(int type);

        void photoClickListener(int type);

        void onChatListImageClick(String path);
    }
}
