/*
 * Shows room-exit and room-end dialogs and leaves the classroom session through CHRoomInterface
 * when the user confirms. The two exit dialogs leave the room on confirm. showRoomEndTipsDialog
 * turns a notice name and its JSON arguments into an optional cancelable warning that only
 * dismisses. showRoomEndDialog builds a non-cancelable message that dismisses and then leaves the
 * room. Both notice handlers return without showing anything when no message is chosen.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.resources.manage.CHDialog;
import com.resources.utils.Tools;
import com.ralvovo.bean.RoomInfo;

import org.json.JSONObject;

public class DialogTool {

    //课堂
    public static void signOutClassDialog(Context context) {
        if (context != null) {
            CHExitClassDialog exitClassDialog = new CHExitClassDialog(context);
            exitClassDialog.setListener(new CHDialog.OnCHDialogListener() {
                @Override
                public void onSureClick(String tag) {
                    CHRoomInterface.getInstance().leaveRoom();
                }
            });

            if (!exitClassDialog.isShowing())
                exitClassDialog.show();
        }
    }

    //直播
    public static void signOutLiveDialog(Context context) {
        if (context != null) {
            CHExitLiveDialog exitLiveDialog = new CHExitLiveDialog(context);
            exitLiveDialog.setListener(new CHDialog.OnCHDialogListener() {
                @Override
                public void onSureClick(String tag) {
                    CHRoomInterface.getInstance().leaveRoom();
                }
            });
            if (!exitLiveDialog.isShowing())
                exitLiveDialog.show();
        }
    }

    public static void showRoomEndTipsDialog(final Context context, String name, Object args) {
        if (args == null || context == null) {
            return;
        }
        JSONObject jsonObject = Tools.objectToJsonObject(args);
        RoomUser user = CHRoomInterface.getInstance().getMySelf();
        // A missing reason reads as 0, which matches no branch and shows nothing.
        int reason = jsonObject.optInt("reason");
        int classDelay;

        // classDelay defaults to 30 when absent, and the check for 30 below runs last, so a
        // missing or 30-minute delay shows the 30-minute tip regardless of role.
        if (jsonObject.has("classDelay")) {
            classDelay =  jsonObject.optInt("classDelay");
        } else {
            classDelay = 30;
        }

        boolean isDialog = false;
        String message = null;

        switch (name) {
            case "Notice_PrepareRoomEnd":
                if (reason == 2) {
                    // Delays other than 30 give a message only for role 0, and a delay of 0 gives
                    // none, so the method returns at the empty check; e.g. classDelay 15 for role
                    // 0 formats "15" into room_end_time_custom.
                    if (classDelay <0) {
                        if (user != null && user.role == 0) {
                            message = context.getString(R.string.room_end_time);
                        }
                    }
                    if (classDelay > 0) {
                        if (user != null && user.role == 0) {
                            message = String.format(context.getResources().getString(R.string.room_end_time_custom), String.valueOf(classDelay));
                        }
					}
					if (classDelay == 30) {
						message = context.getString(R.string.room_end_tips_30);
					}
                    isDialog = true;
                } else if (reason == 3) {
                    message = context.getString(R.string.room_end_tips_2);
                }
                break;
            case "Notice_PrepareRoomEnd_TeacherLeaveTimeout":
                break;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (isDialog && user != null && user.role == 2) {//学生不弹此框
            return;
        }
        CHRoomEndDialog ysRoomEndTipsDialog = new CHRoomEndDialog(context);
        ysRoomEndTipsDialog.setCancelable(true);
        ysRoomEndTipsDialog.setMessage(message);
        ysRoomEndTipsDialog.setListener(new CHDialog.OnCHDialogListener() {
            @Override
            public void onSureClick(String tag) {
                ysRoomEndTipsDialog.dismiss();
            }
        });
        ysRoomEndTipsDialog.show();
    }


    public static void showRoomEndDialog(Context context, String name, Object args) {
        if (args == null || context == null) {
            return;
        }
        JSONObject jsonObject = Tools.objectToJsonObject(args);
        // The reason is matched as exact English text, so any other wording shows nothing.
        String message = Tools.optString(jsonObject, "reason");
        String errorMsg = null;
        //教室课堂结束 reason: a. 预定会议结束30分钟后;b.老师全都不在房间10分钟后
        if ("Notice_EvictAllRoomUser".equals(name)) { //将所有人踢出房间结束课程
            if (message.equals("30 minutes past the end of the reservation")) {
                errorMsg = context.getString(R.string.room_end_30);
            } else if (message.equals("All the teachers left the room for more than 10 minutes")) {
				// Only room types 3, 4 and 6 have a message; any other type returns without a
				// dialog.
				int roomType = RoomInfo.getInstance().getRoomType();
				if(roomType == 3){
					errorMsg = context.getString(R.string.room_end_tea);
				} else if(roomType == 4){
					errorMsg = context.getString(R.string.room_end_anchor);
				}else if(roomType == 6){
					errorMsg = context.getString(R.string.meeting_ys_room_end_tea);
				}
            }
        }

        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }

        CHRoomEndDialog ysRoomEndDialog = new CHRoomEndDialog(context);
        // Non-cancelable, so the dialog closes only through its button, which dismisses it and
        // then leaves the room.
        ysRoomEndDialog.setCancelable(false);
        ysRoomEndDialog.setMessage(errorMsg);
        ysRoomEndDialog.setListener(new CHDialog.OnCHDialogListener() {
            @Override
            public void onSureClick(String tag) {
                ysRoomEndDialog.dismiss();
                CHRoomInterface.getInstance().leaveRoom();
            }
        });
        ysRoomEndDialog.show();
    }
}
