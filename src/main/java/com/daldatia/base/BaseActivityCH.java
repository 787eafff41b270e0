/*
 * Base for classroom screens. On creation it keeps the screen on, sets the subclass layout, and
 * reads screen width, the video ratio parts and the notch width. It then starts RoomSession with
 * this activity, registers for every id in NOTICES and lets the subclass build its views. Room
 * events come back through didReceivedNotification, which unpacks a positional argument array per
 * id and calls a hook; only reconnect and eviction do anything by default. A global layout
 * listener turns the gap under the visible frame into a keyboard height, and RoomSession start and
 * stop follow onStart and onStop.
 */
package com.daldatia.base;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import gardavex.bean.RoomUser;

import com.daldatia.R;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SetRoomInfo;
import com.daldatia.popupwindow.RosterPopupWindow;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.manage.NoticeManager;
import com.resources.manage.ClassSizeInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * 教室界面的基类：加载布局、登记 RoomSession 转发的房间事件（NoticeManager 编号），
 * 再把事件分给下面这些回调，子类按需覆盖。也给出屏幕宽度、视频宽高比、刘海宽度和软键盘高度。
 */
public abstract class BaseActivityCH extends BaseActivity implements NoticeManager.NotificationCenterDelegate {
    //RoomSession 发出的事件编号
    private static final int[] NOTICES = {1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 14, 16, 18, 19, 21, 22, 23, 24, 33, 35, 40};

    protected int mWid;            //屏幕宽度
    protected int mWidRatio;       //视频宽高比 宽
    protected int wHidRatio;       //视频宽高比 高
    protected int mNotchSize;      //刘海宽度
    protected int mSelectImageType; //选择图片的用途：101 聊天，102 课件，103 小黑板
    /**
     * Last height passed to onKeyBoardHeight; it starts at 0, so no call happens until a keyboard
     * actually appears.
     */
    private int mKeyBoardHeight;

    /**
     * Called inside onCreate before initUI, so the layout must be fully settable from resources
     * alone.
     */
    public abstract int setLayoutResourceID();

    public abstract void initUI();

    //刘海尺寸变化后调整布局
    public void updateViewBecauseNotch() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before initUI so that findViewById there finds the views.
        setContentView(setLayoutResourceID());
        mWid = getResources().getDisplayMetrics().widthPixels;
        // Read once here, so room ratio changes after creation are not seen through these fields.
        mWidRatio = RoomInfo.getInstance().getWid_ratio();
        wHidRatio = RoomInfo.getInstance().getHid_ratio();
        mNotchSize = ClassSizeInfo.getInstance().getNotchWidth();
        // RoomSession is set up and every event id is registered before initUI runs, so subclasses
        // can rely on both inside initUI.
        RoomSession.getInstance().init(this);
        for (int id : NOTICES) {
            NoticeManager.getInstance().addObserver(id, this);
        }
        initUI();
        // Runs after initUI so that notch adjustments work on views that already exist.
        updateViewBecauseNotch();
        final View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                content.getWindowVisibleDisplayFrame(rect);
                // Example: with a root height of 2000 and a visible bottom of 1880 the gap is 120,
                // below 2000/5 = 400, so it counts as 0; with a bottom of 1200 the gap of 800 is
                // reported as the keyboard height.
                int height = content.getRootView().getHeight() - rect.bottom;
                //小于屏幕 1/5 的差值是导航栏，不算软键盘
                if (height < content.getRootView().getHeight() / 5) {
                    height = 0;
                }
                // Layout passes repeat often, so the hook fires only when the height changes, and
                // it gets 0 once the keyboard hides.
                if (height != mKeyBoardHeight) {
                    mKeyBoardHeight = height;
                    onKeyBoardHeight(height);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps RoomSession's start and stop paired with the activity's visible lifetime.
        RoomSession.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        RoomSession.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // Dropping every registration before super.onDestroy stops events from reaching a finished
        // activity.
        NoticeManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Receives the keyboard height in pixels, or 0 when it is hidden or the gap is too small to
     * count.
     */
    public void onKeyBoardHeight(int height) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Ids not listed are ignored. Each cast must match what the sender placed at that index,
        // or a ClassCastException is thrown; a null boxed value at an index bound to a primitive
        // parameter throws NullPointerException.
        switch (id) {
            case 1:
                // Room info is applied before onJoinChannelSuccess so that subclass handlers run
                // after it.
                SetRoomInfo.getInstance().setRoomInformation(this);
                onJoinChannelSuccess();
                break;
            case 2:
                onLeaveChannel();
                break;
            case 3:
                onError((Integer) args[0], (String) args[1]);
                break;
            case 4:
                onRejoinChannelSuccess();
                break;
            case 5:
                onUserJoined((RoomUser) args[0], (Boolean) args[1]);
                break;
            case 6:
                onUserLeft((RoomUser) args[0]);
                break;
            case 7:
                onSetProperty((RoomUser) args[0], (Map<String, Object>) args[1], (String) args[2]);
                break;
            case 9:
                onLocalUserEvicted((Integer) args[0]);
                break;
            case 10:
                onChatMessageArrival((RoomUser) args[0], (String) args[1], (String) args[2]);
                break;
            case 11:
                //msgId, msgName, fromId, toId, data, associatedMsgId, associatedUserId, msgTime, serverTime, extra, isSave
                onPubMsg((String) args[0], (String) args[1], (Long) args[7], (String) args[4], (Boolean) args[10], (String) args[2], (String) args[9]);
                break;
            case 12:
                //msgId, msgName, toID, associatedMsgID, associatedUserID, data, serverTime, classBeginTime, issave
                onDelMsg((String) args[0], (String) args[1], (Long) args[6]);
                break;
            case 14:
                onRemoteVideoStateChanged((String) args[0], (Integer) args[1], (String) args[2], (String) args[3], (Integer) args[4], (Integer) args[5]);
                break;
            case 16:
                onRemoteAudioStateChanged((String) args[0], (Integer) args[1], (Integer) args[2]);
                break;
            case 18:
                onInjectStreamStatus((String) args[0], (Integer) args[1], (String) args[2], (String) args[3], (Integer) args[4], (String) args[5]);
                break;
            case 19:
                onInjectStreamPosition((String) args[0], (Integer) args[1], (String) args[2], (String) args[3], (Long) args[4]);
                break;
            case 21:
                onAudioVolumeIndication((String) args[0], (Integer) args[1]);
                break;
            case 22:
                onFirstLocalVideoFrame((String) args[0], (Integer) args[1], (Integer) args[2]);
                break;
            case 23:
                onFirstRemoteVideoFrame((String) args[0], (Integer) args[1], (String) args[2], (String) args[3], (Integer) args[4], (Integer) args[5]);
                break;
            case 24:
                onConnectionLost();
                break;
            case 33:
                onConnectionStateChanged((Integer) args[0]);
                break;
            case 35:
                //大班课分页获取的人员
                RosterPopupWindow.getInstance().refreshBigRoomList((ArrayList<RoomUser>) args[1]);
                break;
            case 40:
                onMovieStateChanged((String) args[0], (Integer) args[1], (Integer) args[2]);
                break;
        }
    }

    // ---------------- 房间回调，默认不处理

    public void onJoinChannelSuccess() {
    }

    public void onLeaveChannel() {
    }

    public void onError(int errorCode, String errorTip) {
    }

    public void onRejoinChannelSuccess() {
        // Subclasses that override this should call super so that ShowOrHideReconnect(false) still
        // runs.
        ShowOrHideReconnect(false);
    }

    public void onConnectionLost() {
    }

    public void onConnectionStateChanged(int state) {
    }

    public void onUserJoined(RoomUser user, boolean inList) {
    }

    public void onUserLeft(RoomUser user) {
    }

    public void onSetProperty(RoomUser user, Map<String, Object> properties, String fromId) {
    }

    //被踢出（1 为同名用户挤出）：提示后离开教室
    public void onLocalUserEvicted(int reason) {
        // Reason 1 equals RoomVariable.Kickout_Repeat and shows the repeat text; any other value,
        // 0 included, shows the general kick-out text.
        Toast.makeText(this, reason == 1 ? R.string.kick_out_repeat : R.string.kick_out, Toast.LENGTH_LONG).show();
        finish();
    }

    public void onChatMessageArrival(RoomUser user, String message, String extension) {
    }

    /**
     * @param inList 加入教室时收到的历史消息为 true
     * @param fromId 发送者 id
     * @param extension 服务器附加的数据（统计、排序结果）
     */
    public void onPubMsg(String msgId, String msgName, long ts, String data, boolean inList, String fromId, String extension) {
    }

    /**
     * ts is the serverTime at args[6] of the delete event.
     */
    public void onDelMsg(String msgId, String msgName, long ts) {
    }

    public void onRemoteVideoStateChanged(String peerId, int type, String sourceId, String streamId, int state, int reason) {
    }

    public void onRemoteAudioStateChanged(String peerId, int state, int reason) {
    }

    public void onInjectStreamStatus(String peerId, int type, String sourceId, String streamId, int state, String attrs) {
    }

    public void onInjectStreamPosition(String peerId, int type, String sourceId, String streamId, long position) {
    }

    public void onAudioVolumeIndication(String peerId, int volume) {
    }

    public void onFirstLocalVideoFrame(String peerId, int width, int height) {
    }

    public void onFirstRemoteVideoFrame(String peerId, int type, String sourceId, String streamId, int width, int height) {
    }

    public void onMovieStateChanged(String streamId, int state, int errorCode) {
    }

    /**
     * Thin wrapper over getString, kept so subclasses can call one name from both activity and
     * fragment bases.
     */
    protected String getStrings(int resId) {
        return getString(resId);
    }
}
