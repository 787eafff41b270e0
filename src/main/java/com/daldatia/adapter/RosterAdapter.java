/*
 * Shows the members of a room in a RecyclerView, one row per RoomUser, with a device icon,
 * nickname, gift count and three controls: publish, chat permission and kick. Each control click
 * sends a property change or an eviction through CHRoomInterface; it does not edit the row itself.
 * Whether the controls are usable depends on shared state read at bind time: the member's role,
 * the local user's role from RoomInfo, and the class and room flags in RoomSession.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.dialog.CHNoticeDialog;
import com.daldatia.manage.RoomSession;
import com.resources.manage.CHDialog;
import com.resources.utils.Tools;
import com.resources.utils.toast.ToastUtils;
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 成员适配器
 */
public class RosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<RoomUser> mRoomUsers = new ArrayList<>();
    /**
     * Scratch map that the publish click reuses for changes with several properties; it is cleared
     * before each use.
     */
    private HashMap<String, Object> mMap = new HashMap<>();
    private Context mContext;

    public RosterAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the references from the given list into the adapter's own list; the list object
     * passed in is not kept.
     */
    public void setRoomUserList(ArrayList<RoomUser> list) {
        mRoomUsers.clear();
        mRoomUsers.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_roster, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder fileViewHolder = (FileViewHolder) holder;
        final RoomUser roomUser = mRoomUsers.get(position);

        // When the user or its properties map is null, nothing is bound or wired, and a recycled
        // row keeps what it showed before.
        if (roomUser != null && roomUser.properties != null) {
            setRosterType(roomUser, fileViewHolder.mType);
            fileViewHolder.mName.setText(roomUser.nickName);
            // True when the member's disablechat property is set; the icon below and the chat
            // click both follow this value as read at bind time.
            final boolean isSpeak = Tools.isTrue(roomUser.properties.get("disablechat"));
            // Alpha is reset here because the disabled branch dims the chat icon to 0.3 and
            // holders are recycled.
            fileViewHolder.mChat.setAlpha(1.0f);
            if (isSpeak) {
                fileViewHolder.mChat.setImageResource(R.mipmap.icon_no_speak);
            } else {
                fileViewHolder.mChat.setImageResource(R.mipmap.icon_speak);
            }
            // 角色为1的成员，或自己角色为4时，操作按钮不可用
            if (roomUser.role == 1 || RoomInfo.getInstance().getMySelfRole() == 4) {
                fileViewHolder.mPublish.setAlpha(0.3f);
                fileViewHolder.mChat.setAlpha(0.3f);
                fileViewHolder.mKick.setAlpha(0.3f);
                fileViewHolder.mPublish.setEnabled(false);
                fileViewHolder.mChat.setEnabled(false);
                fileViewHolder.mKick.setEnabled(false);
                fileViewHolder.mFLKick.setEnabled(false);
                fileViewHolder.mFLChat.setEnabled(false);
                fileViewHolder.mFLPublish.setEnabled(false);
                // For these rows the gift count is hidden and the publish icon image is left
                // unchanged.
                fileViewHolder.mGift.setVisibility(View.GONE);
            } else {
                fileViewHolder.mKick.setAlpha(1.0f);
                fileViewHolder.mPublish.setEnabled(true);
                fileViewHolder.mChat.setEnabled(true);
                fileViewHolder.mKick.setEnabled(true);
                fileViewHolder.mFLKick.setEnabled(true);
                fileViewHolder.mFLChat.setEnabled(true);
                fileViewHolder.mFLPublish.setEnabled(true);
                fileViewHolder.mGift.setVisibility(View.VISIBLE);
                /**
                 * 这里还有课堂状态时发布功能可以用，不在课堂状态发布功能不可用
                 */
                if (RoomSession.isClassBegin) {
                    fileViewHolder.mPublish.setAlpha(1.0f);
                    // Any positive publishstate shows the published icon.
                    if (roomUser.publishstate > 0) {
                        fileViewHolder.mPublish.setImageResource(R.mipmap.icon_publish);
                    } else {
                        fileViewHolder.mPublish.setImageResource(R.mipmap.icon_unpublish);
                    }
                } else {
                    fileViewHolder.mPublish.setAlpha(0.3f);
                }

                // A missing giftnumber counts as 0 and shows as "x 0".
                int num = 0;
                if (roomUser.properties.containsKey("giftnumber")) {
                    num = Tools.objectToInt(roomUser.properties.get("giftnumber"));
                }

                // Counts above 99 are capped in the label: 150 shows as "x 99+", 42 as "x 42".
                String giftStr = "x 99+";
                if (num <= 99) {
                    giftStr = "x " + num;
                }
                fileViewHolder.mGift.setText(giftStr);
            }

            // The listeners are set even on disabled rows. The FrameLayouts were disabled above,
            // and a disabled view does not respond to clicks.
            fileViewHolder.mFLPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //非课堂状态 不允许操作
                    if (!RoomSession.isClassBegin) {
                        return;
                    }
                    // A member with publishstate 0 cannot be published once
                    // RoomSession.mVideoNumbers holds as many entries as the room's max video
                    // count. For example, 6 of 6 shows a toast and sends nothing.
                    if (roomUser.publishstate == 0 && RoomSession.mVideoNumbers.size() >= RoomInfo.getInstance().getMaxVideo()) {
                        ToastUtils.show(mContext, R.string.publish_tip);
                        return;
                    }
                    String toId;
                    // A member already at PUBLISH_STATE is set to PUBLISH_STATE_NONE, with the
                    // change sent to everyone; any other state is set to PUBLISH_STATE.
                    if (roomUser.publishstate == RoomUser.PUBLISH_STATE) {
                        toId = MsgType.__all.name();
                        CHRoomInterface.getInstance().changeUserProperty(roomUser.peerId, toId,
                                "publishstate", RoomUser.PUBLISH_STATE_NONE);
                    } else {
                        // In a big room the change goes only to that member's peer id; otherwise
                        // it goes to everyone.
                        if (RoomSession.isBigroom) {
                            toId = roomUser.peerId;
                        } else {
                            toId = MsgType.__all.name();
                        }
                        // When all audio is off, the publish state and a mic object are sent
                        // together in one change. The mic object holds mute 1 and the member's
                        // current afail.
                        if (RoomSession.isAllNoAudio) {
                            mMap.clear();
                            JSONObject object = new JSONObject();
                            try {
                                object.put("mute", 1);
                                object.put("afail", roomUser.mic.afail);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mMap.put("publishstate", RoomUser.PUBLISH_STATE);
                            mMap.put("mic", object);
                            CHRoomInterface.getInstance().changeUserProperty(roomUser.peerId, toId, mMap);
                        } else {
                            CHRoomInterface.getInstance().changeUserProperty(roomUser.peerId, toId,
                                    "publishstate", RoomUser.PUBLISH_STATE);
                        }

                    }
                }
            });

            fileViewHolder.mFLChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets disablechat for all members to the opposite of the value read when the
                    // row was bound.
                    if (isSpeak) {
                        CHRoomInterface.getInstance().changeUserProperty(roomUser.peerId, MsgType.__all.name(), "disablechat", false);
                    } else {
                        CHRoomInterface.getInstance().changeUserProperty(roomUser.peerId, MsgType.__all.name(), "disablechat", true);
                    }
                }
            });

            fileViewHolder.mFLKick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each click, and the eviction is sent only from its
                    // confirm callback.
                    CHNoticeDialog dialog = new CHNoticeDialog(mContext);
                    dialog.setTitle(mContext.getString(R.string.notice));
                    dialog.setMessage(mContext.getString(R.string.notice_kick));
                    dialog.canceledOnTouchOutside(false);
                    dialog.setListener(new CHDialog.OnCHDialogListener() {
                        @Override
                        public void onSureClick(String input) {
                            CHRoomInterface.getInstance().evictUser(roomUser.peerId, 1);
                        }
                    });
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            });
        }
    }

    private void setRosterType(RoomUser roomUser, ImageView imageView) {
        // A missing user, properties map or devicetype key falls back to the unknown-device icon,
        // as does any devicetype string not listed below.
        if (roomUser != null && roomUser.properties != null && roomUser.properties.containsKey("devicetype")) {
            String devicetype = (String) roomUser.properties.get("devicetype");
            switch (devicetype) {
                case "WindowPC":
                    imageView.setImageResource(R.mipmap.icon_windowpc);
                    break;
                case "MacPC":
                    imageView.setImageResource(R.mipmap.icon_macpc);
                    break;
                case "WindowClient":
                    imageView.setImageResource(R.mipmap.icon_windowclient);
                    break;
                case "MacClient":
                    imageView.setImageResource(R.mipmap.icon_macclient);
                    break;
                case "iPad":
                    imageView.setImageResource(R.mipmap.icon_ipad);
                    break;
                case "iPhone":
                    imageView.setImageResource(R.mipmap.icon_iphone);
                    break;
                case "AndroidPhone":
                    imageView.setImageResource(R.mipmap.icon_android_pad);
                    break;
                case "AndroidPad":
                    imageView.setImageResource(R.mipmap.icon_androidphone);
                    break;
                default:
                    imageView.setImageResource(R.mipmap.icon_device_nuknow);
            }
        } else {
            imageView.setImageResource(R.mipmap.icon_device_nuknow);
        }
    }

    @Override
    public int getItemCount() {
        return mRoomUsers != null ? mRoomUsers.size() : 0;
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView mType, mPublish, mChat, mKick;
        private TextView mName, mGift;
        private FrameLayout mFLKick, mFLChat, mFLPublish;

        public FileViewHolder(View view) {
            super(view);
            mGift = view.findViewById(R.id.tv_gift);
            mName = view.findViewById(R.id.tv_name);
            mType = view.findViewById(R.id.iv_type);
            mPublish = view.findViewById(R.id.iv_publish);
            mChat = view.findViewById(R.id.iv_chat);
            mKick = view.findViewById(R.id.iv_kick);
            mFLKick = view.findViewById(R.id.fl_kick);
            mFLChat = view.findViewById(R.id.fl_chat);
            mFLPublish = view.findViewById(R.id.fl_publish);
        }
    }
}
