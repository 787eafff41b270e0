/*
 * Applies the local user's room settings as user-property changes through CHRoomInterface: syncing
 * a saved mirror flag, starting a gift-count fetch, publishing video after class, and choosing a
 * pen colour. Every public setter returns early when the local user is null. Instances come from a
 * class-locked singleton, and resetInstance drops the static reference so the next getInstance
 * call builds a new one.
 */
package com.daldatia.manage;

import android.content.Context;
import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;
import com.resources.utils.SPUtils;

import com.gardavex.whiteboardsdk.Config;
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.manage.RoomControler;

import java.util.Random;

public class SetRoomInfo {

    private static SetRoomInfo mInstance;
    public static SetRoomInfo getInstance(){
        synchronized (SetRoomInfo.class) {
            if (mInstance == null) {
                mInstance = new SetRoomInfo();
            }
            return mInstance;
        }
    }
    /**
     * Only the static reference is cleared; callers still holding the old instance keep using it.
     */
    public void resetInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }


    // 设置房间信息
    public void setRoomInformation(Context context) {
        RoomUser myUser = CHRoomInterface.getInstance().getMySelf();
        if (myUser == null)  {
            return;
        }

        // 强制镜像时同步本地保存的镜像设置
        if (!RoomControler.isShowArtScene()) {
            if (RoomControler.forceMirrorOrNot()) {
                Object data = SPUtils.get(context, "classroom", "isVideoMirror", false);
                if (data instanceof Boolean) {
                    CHRoomInterface.getInstance().changeUserProperty(myUser.peerId, MsgType.__allExceptSender.name(), "isVideoMirror", (Boolean) data);
                }
            }
        }

        //获取鲜花
        RoomOperation.getInstance().getGiftNum(RoomInfo.getInstance().getSerial(), myUser.peerId,context);

    }

    // 课后发视频
    public void publishVideoAfterClass() {
        RoomUser myUser = CHRoomInterface.getInstance().getMySelf();
        if (myUser == null)  {
            return;
        }

        // 老师默认上视频
        if (myUser.role == 0) {
            // A teacher always sets publishstate to 1.
            CHRoomInterface.getInstance().changeUserProperty(myUser.peerId, MsgType.__all.name(),
                    "publishstate", 1);
        } else if (myUser.role == 2) {
            // 后台控制自动摄像未开
            if (!RoomControler.isAutomaticUp()) {
                return;
            }
            // A student publishes only while the current video count is below the room maximum:
            // with a maximum of 6 and 6 already up, nothing changes.
            if (RoomSession.mVideoNumbers.size() < RoomInfo.getInstance().getMaxVideo()) {
                CHRoomInterface.getInstance().changeUserProperty(myUser.peerId, MsgType.__all.name(),
                        "publishstate", 1);
            }
        }

    }

    // 设置画笔颜色
    public void setUserPenColor(RoomUser user) {
        RoomUser myUser = CHRoomInterface.getInstance().getMySelf();
        if (user == null || myUser == null)  {
            return;
        }

        // The colour is set only when the given user is the local user; for anyone else, nothing
        // happens.
        if (user.peerId.equals(myUser.peerId)) {
            // In one-to-one rooms the colour is fixed: red for the teacher, black for everyone
            // else.
            if (RoomInfo.getInstance().isOneToOne()) {
                if (user.role == 0) {
                    CHRoomInterface.getInstance().changeUserProperty(myUser.peerId, MsgType.__all.name(),
                            "primaryColor", "#FF0000");
                } else {
                    CHRoomInterface.getInstance().changeUserProperty(myUser.peerId, MsgType.__all.name(),
                            "primaryColor", "#000000");
                }
            } else {
                // 取随机颜色
                if(RoomControler.isCustomizeWhiteboard()){
                    // A random index from 0 to 23 is chosen. When no whiteboard colour is set, it
                    // moves one step with wraparound, so 23 becomes 0.
                    int randomIndex = new Random().nextInt(24);
                    // 未设置白板颜色时顺延到下一种颜色
                    if (TextUtils.isEmpty(RoomInfo.getInstance().getWhiteboardcolor())) {
                        ++randomIndex;
                        randomIndex %= 24;
                    }
                    CHRoomInterface.getInstance().changeUserProperty(myUser.peerId, MsgType.__all.name(),
                            "primaryColor", Config.mColor[randomIndex]);
                }else{
                    int randomIndex = new Random().nextInt(24);
                    // Index 2 is never used: it shifts to 3, so index 3 is drawn with odds of 2 in
                    // 24.
                    if (randomIndex == 2) {
                        ++randomIndex;
                    }
                    CHRoomInterface.getInstance().changeUserProperty(myUser.peerId, MsgType.__all.name(),
                            "primaryColor", Config.mColor[randomIndex]);
                }
            }
        }
    }

}
