/*
 * Builds and publishes classroom signalling messages through CHRoomInterface: video drag and
 * resize attributes, class start, and the three raise-hand messages. It also posts class start and
 * class end to the backend's ClientAPI over HTTP. A lazily created singleton holds one piece of
 * shared state: the raise-hand message id given to saveMessageId. sendRaiseHandResult and
 * sendRaiseHand both pass that id to pubMsg, or an empty string while none has been saved. Role
 * checks gate several senders: role 0 alone starts a raise-hand round and posts class start, roles
 * 0 and 1 send results, and role 2 raises a hand.
 */
package com.daldatia.manage;

import android.view.View;
import android.widget.RelativeLayout;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.common.RoomVariable;
import com.daldatia.popupwindow.VideoPollPopupWindow;
import com.daldatia.view.video.CHVideoView;
import com.loopj.android.http.RequestParams;
import com.resources.http.HttpHelp;
import com.resources.http.ResponseCallBack;
import com.resources.manage.ClassSizeInfo;
import com.resources.utils.Tools;
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.tools.MediaUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendingSignalling {
    private static SendingSignalling mInstance;

    private String mMsgHandId;

    /**
     * The whole check-and-create runs under the class lock, so concurrent first calls still
     * produce one instance; the lock is taken on every call.
     */
    public static SendingSignalling getInstance() {
        synchronized (SendingSignalling.class) {
            if (mInstance == null) {
                mInstance = new SendingSignalling();
            }
            return mInstance;
        }
    }

    // 双击视频 恢复默认
    public void sendDoubleClickVideoRecovery(String pId) {
        // Deleting the shared "doubleClickVideo" message for every user is what returns the layout
        // to its default.
        CHRoomInterface.getInstance().delMsg("doubleClickVideo", "doubleClickVideo",
                "__all", "");
    }

    // 消息-学生移动           start
    public void sendStudentMove(CHVideoView familyContactVideoView, RelativeLayout videoContent, View video) {
        try {
            JSONObject msgData = new JSONObject();
            // The drag range is the whiteboard size minus the view size, so the percentages run
            // from 0 to 1 across the space the view can travel. With a whiteboard 1000 wide and a
            // view 200 wide, the range is 800.
            double dragRange_x = ClassSizeInfo.getInstance().getWhiteboardWidth() - familyContactVideoView.getWidth();
            double dragRange_y = ClassSizeInfo.getInstance().getWhiteboardHeight() - familyContactVideoView.getHeight();
            int blackLeftX;
            // This is the left margin of a centred whiteboard, computed with integer division:
            // content 1200 and whiteboard 1000 give 100. A view at left 500 then yields (500 -
            // 100) / 800 = 0.5.
            blackLeftX = (ClassSizeInfo.getInstance().getContentWidth() - ClassSizeInfo.getInstance().getWhiteboardWidth())/2;
            // The vertical offset is measured from the height of the passed video view, not from
            // the top edge.
            double percentTop = (familyContactVideoView.getTop() - video.getHeight()) / dragRange_y;
            double percentLeft = (familyContactVideoView.getLeft() - blackLeftX) / dragRange_x;
            // Scale is relative to one sixth of the whiteboard height: a whiteboard 600 high gives
            // a base of 100, so a view 150 high gives a scale of 1.5.
            double scale = familyContactVideoView.getHeight() / (ClassSizeInfo.getInstance().getWhiteboardHeight() / 6.0);
            // The stream id has the form peerId:video:sourceId, and it also keys the message name
            // below.
            String streamId = familyContactVideoView.getPeerId() + ":video:" + familyContactVideoView.getSourceId();
            msgData.put("percentTop", percentTop);
            msgData.put("percentLeft", percentLeft);
            msgData.put("isDrag", true);
            msgData.put("streamId", streamId);
            msgData.put("userId", familyContactVideoView.getPeerId());
            msgData.put("scale", scale);
            String name = "VideoAttribute_" + streamId;
            //i添加量负数不允许发送
            if(percentTop < 0){
                CHRoomInterface.getInstance().delMsg("VideoAttribute", name, MsgType.__all.name(), "");
                return;
            }
            // The dragged peer is recorded in the poll popup only when the move is actually
            // published.
            VideoPollPopupWindow.getInstance().setAddDragPid(familyContactVideoView.getPeerId());
            CHRoomInterface.getInstance().pubMsg("VideoAttribute", name, MsgType.__allExceptSender.name(),
                    msgData.toString(), true, null, familyContactVideoView.getPeerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 关闭 学生移动
    public void sendStudentNoMove(String peerId) {
        // This name is built from the bare peer id.
        String name = "VideoAttribute_" + peerId;
        CHRoomInterface.getInstance().delMsg("VideoAttribute", name, MsgType.__all.name(), "");
    }
    // 消息-学生移动           end

    // 消息-缩放视频画面 start
    public void sendScaleVideoItem(String pId, double scale) {
        try {
            JSONObject msgData = new JSONObject();
            msgData.put("userId", pId);
            msgData.put("scale", scale);
            // The message name is keyed by the user, so a later resize of the same user reuses the
            // same name; the "VideoDrag_" value goes in the filter position.
            String name = "VideoChangeSize_" + pId;
            String filterValue = "VideoDrag_" + pId;
            CHRoomInterface.getInstance().pubMsg("VideoChangeSize", name,
                    MsgType.__allExceptSender.name(), msgData.toString(), true,
                    filterValue, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 消息-缩放视频画面 end


    // 发送开始上课  start
    public void startClass() {
        // Stored media URLs are cleared before the class begins.
        MediaUtil.clearMediaUrls();
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("recordchat", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ClassBegin goes to all users with recordchat set, and empty strings in the last two
        // positions.
        CHRoomInterface.getInstance().pubMsg("ClassBegin", "ClassBegin", MsgType.__all.name(),
                dataJson.toString(), true, "", "");

        // The backend call follows the broadcast; only a teacher (role 0) actually posts.
        sendClassBeginToPhp();
    }

    // 调用后台存储开始时间
    private void sendClassBeginToPhp(){
        if(CHRoomInterface.getInstance().getMySelf().role != 0)
            return;

        // The endpoint is built as protocol + host + ":" + port + path, the same pattern used for
        // roomover.
        String apiHttp = RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port+"/ClientAPI/roomstart";
        RequestParams params = new RequestParams();
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.put("userid", CHRoomInterface.getInstance().getMySelf().peerId);
        params.put("roleid", CHRoomInterface.getInstance().getMySelf().role);

        HttpHelp.getInstance().post(apiHttp, params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                try {
                    // The result field is only read; if it is absent, the exception is logged.
                    response.getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject errorResponse) {

            }
        });
    }

    // 调用后台存储结束时间
    public void sendClassDissToPhp(){
        // Unlike class start, there is no role check here. act is fixed at 3, and the room and
        // user fields are added only when their objects are non-null, so the post still goes out
        // with partial parameters.
        MediaUtil.clearMediaUrls();
        String apiHttp = RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port+"/ClientAPI/roomover";
        RequestParams params = new RequestParams();
        params.put("act", 3);
        RoomInfo mRoomInfo = RoomInfo.getInstance();
        if(mRoomInfo != null) {
            params.put("serial", mRoomInfo.getSerial());
            params.put("companyid", mRoomInfo.getCompanyid());
        }
        RoomUser my = CHRoomInterface.getInstance().getMySelf();
        if(my != null){
            params.put("userid", my.peerId);
            params.put("roleid", my.role);
        }
        HttpHelp.getInstance().post(apiHttp, params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                try {
                    response.getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject errorResponse) {

            }
        });
    }
    // 发送开始上课 end


    // 老师举手发起 start
    public void sendRaiseHandStart() {
        RoomUser myUser = CHRoomInterface.getInstance().getMySelf();
        if (myUser == null)  {
            return;
        }

        // 仅老师可发起
        if (myUser.role != 0) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            // maxSort 300 and subInterval 2500 travel as the payload; stateData marks this round
            // as "useSort".
            data.put("maxSort", 300);
            data.put("subInterval", 2500);

            JSONObject stateData = new JSONObject();
            stateData.put("type", "useSort");

            // The message name joins the room serial with the current Unix time in seconds, so
            // starts made in different seconds get distinct names.
            CHRoomInterface.getInstance().pubMsg("RaiseHandStart",
                    "RaiseHandStart_" + RoomInfo.getInstance().getSerial() + "_" + System.currentTimeMillis() / 1000,
                    MsgType.__all.name(), data.toString(), true, null, null, stateData.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 老师举手发起 end

    // 老师举手结果 start
    public void sendRaiseHandResult(boolean isUseSort) {
        RoomUser myUser = CHRoomInterface.getInstance().getMySelf();
        if (myUser == null)  {
            return;
        }
        // 仅老师和助教
        if (myUser.role != 0 && myUser.role != 1) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("min", 1);
            data.put("max", 300);

            JSONObject stateData = new JSONObject();
            // isUseSort chooses "subSort" over "unsubSort" as the state type.
            if (isUseSort) {
                stateData.put("type", "subSort");
            } else {
                stateData.put("type", "unsubSort");
            }
            // Each result gets a fresh UUID name and the "__none" target, is passed false, and
            // refers to the saved raise-hand id.
            CHRoomInterface.getInstance().pubMsg("RaiseHandResult", Tools.getUUID(),
                    "__none", data.toString(), false, mMsgHandId != null ? mMsgHandId : "",
                    null, stateData.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 老师举手结果 end

    // 学生举手   start
    public void sendRaiseHand(String key, boolean isUse) {
        RoomUser myUser = CHRoomInterface.getInstance().getMySelf();
        if (myUser == null)  {
            return;
        }
        // 仅学生
        if (myUser.role != 2) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            // The caller's key maps to this user's nickname, and the object is nested under
            // "actions" in the state data.
            data.put(key, myUser.nickName);

            JSONObject stateData = new JSONObject();
            stateData.put("type", "sort");
            // The modify flag is 0 when isUse is true and 1 otherwise.
            if (isUse) {
                stateData.put("modify", 0);
            } else {
                stateData.put("modify", 1);
            }
            // 取消自己举手 修改属性

            stateData.put("actions", data);
            // The message body is null here; the request is carried by the state data, and the key
            // goes in the argument after the saved id.
            CHRoomInterface.getInstance().pubMsg("RaiseHand", Tools.getUUID(),
                    MsgType.__none.name(), null, false, mMsgHandId != null ? mMsgHandId : "",
                    key, stateData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 学生举手   end

    public void saveMessageId(String msgId) {
        // The id is kept until it is overwritten; nothing in this class clears it.
        mMsgHandId = msgId;
    }
}
