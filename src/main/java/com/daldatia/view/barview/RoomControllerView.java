/*
 * Vertical control bar whose buttons open popups, publish room messages or call back to the host
 * through OnRoomControllerListener. Each button's visibility follows the local user's role,
 * publish state and draw permission, read again from CHRoomInterface on every update call. The bar
 * also maintains the static CHRosterView.mRoomUsers list, clearing it on construction and adding,
 * replacing or removing users by peer id. It holds the polling flag that selects the poll icon.
 */
package com.daldatia.view.barview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.RoomSession;
import com.daldatia.popupwindow.CHChangeLayoutPopupWindow;
import com.daldatia.popupwindow.CHToolboxPopupWindow;
import com.daldatia.popupwindow.FilePopupWindow;
import com.daldatia.popupwindow.RosterPopupWindow;
import com.daldatia.popupwindow.VideoPollPopupWindow;
import com.ralvovo.bean.MsgType;
import com.ralvovo.listener.UploadPhotoListener;

import java.util.Iterator;

/**
 * 教室右侧的控制栏：花名册、课件、工具箱（学生为答题卡）、布局、视频轮播、全体静音、上传图片、编辑自己的视频、聊天。
 * 老师才有管理类按钮；同时维护花名册的用户列表（CHRosterView.mRoomUsers）。
 */
public class RoomControllerView extends LinearLayout implements View.OnClickListener {
    private ImageView mIvRoster;
    private ImageView mIvFile;
    private ImageView mIvTools;
    private ImageView mIvLayout;
    private ImageView mIvPoll;
    private ImageView mIvSilence;
    private ImageView mIvUpload;
    private ImageView mIvCamera;
    private ImageView mIvMsg;
    /**
     * True between the polling-status and polling-close signals; it only selects the icon and is
     * passed to the poll popup.
     */
    private boolean isPolling;
    private OnRoomControllerListener mListener;

    public RoomControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_room_controller, this, true);
        mIvRoster = findViewById(R.id.iv_ctrl_roster);
        mIvFile = findViewById(R.id.iv_ctrl_file);
        mIvTools = findViewById(R.id.iv_ctrl_tools);
        mIvLayout = findViewById(R.id.iv_ctrl_layout);
        mIvPoll = findViewById(R.id.iv_ctrl_poll);
        mIvSilence = findViewById(R.id.iv_ctrl_silence);
        mIvUpload = findViewById(R.id.iv_ctrl_upload);
        mIvCamera = findViewById(R.id.iv_ctrl_camera);
        mIvMsg = findViewById(R.id.iv_ctrl_msg);
        for (View v : new View[]{mIvRoster, mIvFile, mIvTools, mIvLayout, mIvPoll, mIvSilence, mIvUpload, mIvCamera, mIvMsg}) {
            v.setOnClickListener(this);
        }
        // A new bar starts with an empty roster, because the static list would otherwise keep
        // users from an earlier instance.
        CHRosterView.mRoomUsers.clear();
        // Starts in the before-class state: chat is shown and tools, layout, poll and silence are
        // hidden.
        updateActionbarState(true, false, false, false, false);
        updateCameraState();
        updateUnloadPhotoState();
    }

    public void setOnRoomControllerListener(OnRoomControllerListener listener) {
        this.mListener = listener;
    }

    private boolean isTeacher() {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        return mySelf != null && mySelf.role == RoomUser.ROLE_TYPE_TEACHER;
    }

    /**
     * 上课前只有聊天；上课后老师有工具箱、布局、轮播、全体静音，学生的工具按钮打开答题卡。
     */
    public void updateActionbarState(boolean msg, boolean tools, boolean layout, boolean poll, boolean silence) {
        boolean teacher = isTeacher();
        mIvMsg.setVisibility(msg ? VISIBLE : GONE);
        mIvTools.setVisibility(tools ? VISIBLE : GONE);
        // Layout, poll and silence need both their flag and the teacher role; chat and tools
        // follow their flag alone; roster and file follow only the role.
        mIvLayout.setVisibility(layout && teacher ? VISIBLE : GONE);
        mIvPoll.setVisibility(poll && teacher ? VISIBLE : GONE);
        mIvSilence.setVisibility(silence && teacher ? VISIBLE : GONE);
        mIvRoster.setVisibility(teacher ? VISIBLE : GONE);
        mIvFile.setVisibility(teacher ? VISIBLE : GONE);
    }

    public void updateFileState(boolean isShow) {
        // Stays hidden for non-teachers even when isShow is true.
        mIvFile.setVisibility(isShow && isTeacher() ? VISIBLE : GONE);
    }

    //自己在台上时可以编辑自己的视频
    public void updateCameraState() {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        // Visible whenever the local user's publish state is anything other than
        // PUBLISH_STATE_NONE.
        mIvCamera.setVisibility(mySelf != null && mySelf.publishstate != RoomUser.PUBLISH_STATE_NONE ? VISIBLE : GONE);
    }

    //有画笔权限（或老师）时可以上传图片
    public void updateUnloadPhotoState() {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        mIvUpload.setVisibility(mySelf != null && (mySelf.canDraw || mySelf.role == RoomUser.ROLE_TYPE_TEACHER) ? VISIBLE : GONE);
    }

    public void updateSilenceView(boolean isAllNoAudio) {
        mIvSilence.setImageResource(isAllNoAudio ? R.mipmap.icon_silence_on : R.mipmap.icon_silence_off);
    }

    public void setMsgImageresource(int res) {
        mIvMsg.setImageResource(res);
    }

    public void setToolsGone() {
        CHToolboxPopupWindow.getInstance().dismiss();
    }

    // ---------------- 花名册

    public void AddRoomuser(RoomUser user) {
        // Only students and assistants enter the roster; removing the same peer id first keeps one
        // entry per user and moves that user to the end.
        if (user == null || (user.role != RoomUser.ROLE_TYPE_STUDENT && user.role != RoomUser.ROLE_TYPE_ASSISTANT)) {
            return;
        }
        removeRoomuser(user);
        CHRosterView.mRoomUsers.add(user);
    }

    //用户属性变化后换成新的用户对象
    public void TeacherAddRoomuser(RoomUser user) {
        if (user == null) {
            return;
        }
        // Replaces matching entries in place, keeping their positions; a user not yet listed is
        // not added.
        for (int i = 0; i < CHRosterView.mRoomUsers.size(); i++) {
            if (CHRosterView.mRoomUsers.get(i).peerId.equals(user.peerId)) {
                CHRosterView.mRoomUsers.set(i, user);
            }
        }
    }

    /**
     * Drops every entry with the same peer id, so any duplicates are all removed.
     */
    public void removeRoomuser(RoomUser user) {
        Iterator<RoomUser> iterator = CHRosterView.mRoomUsers.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().peerId.equals(user.peerId)) {
                iterator.remove();
            }
        }
    }

    public void refreshList() {
        RosterPopupWindow.getInstance().refreshList();
        FilePopupWindow.getInstance().refreshList();
    }

    public void setBigRoom() {
        RosterPopupWindow.getInstance().refreshList();
    }

    // ---------------- 布局

    //上课时切到老师的焦点布局
    public void focusLayout() {
        CHChangeLayoutPopupWindow.getInstance().sendLayout("focusLayout");
    }

    // ---------------- 视频轮播

    public void acceptSignalingPollingStatu(String fromId, boolean inList) {
        // The sender id and inList are not used; any polling-status signal turns the flag on.
        isPolling = true;
        upDatePollImageResource();
    }

    public void acceptSignalingPollingStatuClose() {
        isPolling = false;
        // Closing also stops the poll popup's polling before the icon is switched off.
        VideoPollPopupWindow.getInstance().stopPolling();
        upDatePollImageResource();
    }

    public void upDatePollImageResource() {
        mIvPoll.setImageResource(isPolling ? R.mipmap.icon_poll_on : R.mipmap.icon_poll_off);
    }

    //拖动出来的视频不参与轮播
    public void setDragPidAdd(String peerId) {
        VideoPollPopupWindow.getInstance().setAddDragPid(peerId);
    }

    public void setDragRoomuserRemove(String peerId) {
        VideoPollPopupWindow.getInstance().removeDragPid(peerId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_ctrl_roster) {
            RosterPopupWindow.getInstance().showRosterPop(getContext());
        } else if (id == R.id.iv_ctrl_file) {
            FilePopupWindow.getInstance().showPop(getContext(), v);
        } else if (id == R.id.iv_ctrl_tools) {
            // Teachers get the toolbox popup; for everyone else the button calls answer on the
            // listener.
            if (isTeacher()) {
                CHToolboxPopupWindow.getInstance().show(v);
            } else if (mListener != null) {
                mListener.answer();
            }
        } else if (id == R.id.iv_ctrl_layout) {
            CHChangeLayoutPopupWindow.getInstance().show(v);
        } else if (id == R.id.iv_ctrl_poll) {
            VideoPollPopupWindow.getInstance().show(getContext(), v, isPolling);
        } else if (id == R.id.iv_ctrl_silence) {
            // Toggles room-wide mute by deleting LiveAllNoAudio when it is on, or publishing it
            // with an empty JSON body when it is off; this code does not change
            // RoomSession.isAllNoAudio or the icon itself.
            if (RoomSession.isAllNoAudio) {
                CHRoomInterface.getInstance().delMsg("LiveAllNoAudio", "LiveAllNoAudio", MsgType.__all.name(), "");
            } else {
                CHRoomInterface.getInstance().pubMsg("LiveAllNoAudio", "LiveAllNoAudio", MsgType.__all.name(), "{}", true, "ClassBegin", null);
            }
        } else if (id == R.id.iv_ctrl_upload) {
            ((UploadPhotoListener) getContext()).uploadPhoto();
        } else if (id == R.id.iv_ctrl_camera) {
            if (mListener != null) {
                mListener.editLocalVideo();
            }
        } else if (id == R.id.iv_ctrl_msg) {
            if (mListener != null) {
                mListener.onMsg();
            }
        }
    }

    /**
     * Actions the bar hands to its host: answer comes from the tools button for non-teachers,
     * onMsg from the chat button and editLocalVideo from the camera button.
     */
    public interface OnRoomControllerListener {
        void answer();

        void onMsg();

        void editLocalVideo();
    }
}
