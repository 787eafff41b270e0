/*
 * Drives joining a room. joinRoom stores the context, loads the join variables, sets up the room
 * SDK with RoomSession as its observer, then checks whether the user may join and sends the join
 * request. The SDK result comes back through joinRoomcallBack. On success, that method checks
 * device permissions, opens the activity for the room and live type, and posts the result code to
 * the JoinRoomCallBack on the UI thread. Callbacks must be registered with regiestInterface
 * beforehand, and the context must be an Activity because it is cast to one.
 */
package com.daldatia.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import gardavex.room.CHRoomInterface;
import com.resources.utils.SPUtils;

import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.daldatia.R;
import com.daldatia.common.RoomVariable;
import com.daldatia.interfaces.JoinRoomCallBack;
import com.daldatia.interfaces.RoomNotify;
import com.daldatia.ui.LiveActivity;
import com.daldatia.ui.OneToManyActivity;
import com.daldatia.ui.OneToOneActivity;
import com.daldatia.ui.PermissionCheckActivity;
import com.daldatia.ui.PseudoLiveActivity;
import com.daldatia.utils.PermissionUtil;
import com.resources.utils.toast.ToastUtils;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.manage.WBSession;

import java.util.HashMap;
import java.util.Map;

public class RoomClient {
    private static RoomClient mInstance;
    private Context mContext;
    private RoomNotify mNotify;
    private JoinRoomCallBack mCallBack;

    /**
     * The whole body runs under the class lock, so every call pays for synchronization, not just
     * the first.
     */
    public static RoomClient getInstance() {
        synchronized (RoomClient.class) {
            if (mInstance == null) {
                mInstance = new RoomClient();
            }
            return mInstance;
        }
    }

    /**
     * Dropping the static reference makes the next getInstance build a fresh client. Objects
     * already holding this one can still call it.
     */
    public void resetInstance() {
        if (mContext != null) {
            mContext = null;
        }
        if (mCallBack != null) {
            mCallBack = null;
        }
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * initYSRoom must run first, because checkRoom reads the RoomVariable fields it fills from
     * vars.
     */
    public void joinRoom(Context context, Map<String, Object> vars) {
        this.mContext = context;
        initYSRoom(vars);
        checkRoom();
    }

    private void initYSRoom(Map<String, Object> vars) {
        RoomVariable.getInstance().setRoomVariable(vars);
        GardaVexRoomManage.getInstance().setHost(RoomVariable.host);
        // The SDK is handed the application context rather than the activity passed to joinRoom.
        CHRoomInterface.init(mContext.getApplicationContext(), null, null);
        CHRoomInterface.getInstance().registerRoomObserver(RoomSession.getInstance());

    }

    private void checkRoom() {
        // For userrole 2, a kick-out record for this serial stops the join with a toast and code
        // 100. No request is sent and the SDK is not joined.
        if (RoomVariable.userrole == 2 && PermissionUtil.checkKickOut(mContext, RoomVariable.serial)) {
            ToastUtils.show(mContext, mContext.getString(R.string.kick_out_time));
            if (mCallBack != null) {
                mCallBack.callBack(100);
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        // param is only sent when non-empty. RoomVariable.param must not be null, since isEmpty is
        // called on it.
        if (!RoomVariable.param.isEmpty()) {
            params.put("param", RoomVariable.param);
        }
        params.put("userid", RoomVariable.userid);
        String passwordKey = "password";
        params.put(passwordKey, RoomVariable.password);
        String serialKey = "serial";
        params.put(serialKey, RoomVariable.serial);
        String userroleKey = "userrole";
        params.put(userroleKey, RoomVariable.userrole);
        String nicknameKey = "nickname";
        params.put(nicknameKey, RoomVariable.nickname);
        String domainKey = "domain";
        params.put(domainKey, RoomVariable.domain);
        String clientTypeKey = "clientType";
        params.put(clientTypeKey, RoomVariable.clientType);

        // Code 4110 is reported without touching either SDK. Otherwise the whiteboard SDK is
        // initialised before the join request is sent.
        if(TextUtils.isEmpty(RoomVariable.password) && RoomVariable.userrole != 2){//密码为空时不能加入，userrole 为 2 的除外
            if (mCallBack != null) {
                mCallBack.callBack(4110);
            }
        }else {
            GardaVexWhiteBoardKit.getInstance().initWhiteSDK(mContext, "", WBSession.getInstance());
            CHRoomInterface.getInstance().joinRoom(RoomVariable.host, RoomVariable.port, params);
        }
    }

    /**
     * Without a callback, codes 100 and 4110 are never reported and joinRoomcallBack does nothing.
     */
    public void regiestInterface(RoomNotify notify, JoinRoomCallBack callBack) {
        this.mNotify = notify;
        this.mCallBack = callBack;
    }

    /**
     * Nothing happens unless both a callback and a context are set. For result 0, the permission
     * check runs first and may start an activity. Every code, 0 or not, is then posted to the UI
     * thread. The final copy is what the anonymous Runnable captures.
     */
    public void joinRoomcallBack(int result) {
        if (mCallBack != null && mContext != null) {
            if (result == 0) {
                checkPermission(mContext);
            }
            final int temp = result;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallBack.callBack(temp);
                }
            });

        }
    }

    /**
     * The room activity opens only when camera and audio permissions are granted and the stored
     * speaker-check flag is true. The flag defaults to false, so without a saved value
     * PermissionCheckActivity is shown instead.
     */
    private void checkPermission(Context context) {
        boolean isCameraPermission = PermissionUtil.checkCameraPermission(context);
        boolean isRecordAudioPermission = PermissionUtil.checkRecordAudioPermission(context);
        String KEY_SPEAKER = "isSpeakerChecked";
        boolean isSpeakerChecked = (boolean) SPUtils.get(context, "PermissionCheck", KEY_SPEAKER, false);
        if (isCameraPermission && isRecordAudioPermission && isSpeakerChecked) {
            joinRoomActivity(context);
        } else {
            Intent intent = new Intent(context, PermissionCheckActivity.class);
            ((Activity) context).startActivity(intent);
        }
    }

    public void joinRoomActivity(Context context) {
        // Room type 4 picks by live type: 0 or 1 opens LiveActivity, 2 opens PseudoLiveActivity,
        // and any other value opens nothing. All other room types choose between the one-to-one
        // and one-to-many screens.
        if (RoomInfo.getInstance().getRoomType() == 4) {
            switch (RoomInfo.getInstance().getLiveType()) {
                case 0:
                case 1:
                    context.startActivity(new Intent(context, LiveActivity.class));
                    break;
                case 2:
                    context.startActivity(new Intent(context, PseudoLiveActivity.class));
                    break;
            }
        } else {
            if (RoomInfo.getInstance().isOneToOne()) {
                context.startActivity(new Intent(context, OneToOneActivity.class));
            } else {
                context.startActivity(new Intent(context, OneToManyActivity.class));
            }
        }
    }

    //被踢出房间
    public void onLocalUserEvicted(int userRole) {
        // Room events are forwarded only while a RoomNotify is registered, so events arriving
        // after unRegiestInterface are dropped.
        if(mNotify != null) {
            mNotify.onKickOut(userRole);
        }
    }

    //直播开始
    public void onLiveBegin(int liveType) {
        if(mNotify != null) {
            // The SDK's live-begin event is passed on as a class-begin notification with the same
            // live type.
            mNotify.onClassBegin(liveType);
        }
    }

    //直播解散
    public void onLiveDismiss(int liveType) {
        if(mNotify != null) {
            // The live-dismiss event is passed on as a class-dismiss notification with the same
            // live type.
            mNotify.onClassDismiss(liveType);
        }
    }

    /**
     * Clears both listeners but keeps the context and instance; resetInstance is what drops those.
     */
    public void unRegiestInterface(){
        if(mNotify != null){
            mNotify = null;
        }
        if(mCallBack != null){
            mCallBack = null;
        }
    }
}
