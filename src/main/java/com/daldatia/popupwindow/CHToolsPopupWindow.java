/*
 * Builds and shows a small floating bar of text actions over a tapped video view. The actions
 * differ for a teacher tapping a student's video, a teacher tapping their own, and a student
 * tapping their own. Each show method looks up the room user and returns quietly if that user is
 * missing or init has not supplied an Activity. It then assembles the bar through newBar and
 * addItem and places it with show. Every action either changes a user property for all peers
 * through CHRoomInterface or reports a widget code to the listener, and then closes the bar.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.listener.OnWidgetClickListener;
import com.daldatia.manage.RoomOperation;
import com.daldatia.view.video.CHVideoView;
import com.ralvovo.bean.MsgType;
import com.resources.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 点视频窗口弹出的控制条。老师对学生：下台、麦克风、画笔、奖杯、镜像；老师对自己：麦克风、镜像；
 * 学生对自己：切换摄像头、镜像。不是分屏状态时可以恢复全部视频位置。
 */
public class CHToolsPopupWindow {
    private static CHToolsPopupWindow mInstance;
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private OnWidgetClickListener mListener;

    public static synchronized CHToolsPopupWindow getInstance() {
        if (mInstance == null) {
            mInstance = new CHToolsPopupWindow();
        }
        return mInstance;
    }

    /**
     * Must run before any show method, which otherwise returns without showing anything; it also
     * clears the listener, so setListener has to be called after it.
     */
    public void init(Activity activity) {
        this.mActivity = activity;
        mPopupWindow = null;
        mListener = null;
    }

    public void setListener(OnWidgetClickListener listener) {
        this.mListener = listener;
    }

    private LinearLayout newBar() {
        LinearLayout bar = new LinearLayout(mActivity);
        bar.setBackgroundResource(R.drawable.tools_pop_bg);
        // Padding is 6dp converted to pixels, e.g. 12px at density 2.0; the int cast drops any
        // fraction.
        int padding = (int) (mActivity.getResources().getDisplayMetrics().density * 6);
        bar.setPadding(padding, padding, padding, padding);
        return bar;
    }

    private void addItem(LinearLayout bar, int text, View.OnClickListener listener) {
        TextView tv = new TextView(mActivity);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(12);
        // Same dp conversion with 8dp per item, giving 16px at density 2.0.
        int padding = (int) (mActivity.getResources().getDisplayMetrics().density * 8);
        tv.setPadding(padding, padding, padding, padding);
        // Runs the item's own action first and then closes the bar, so every entry acts once per
        // showing.
        tv.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        bar.addView(tv);
    }

    private void show(LinearLayout bar, View anchor) {
        dismiss();
        // Dismisses first so at most one bar is held at a time; the last argument makes the window
        // focusable, which with the background and outside-touch setting lets a tap outside close
        // it.
        mPopupWindow = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // Measuring with both specs 0 (UNSPECIFIED) gives the bar's natural width before it is
        // attached, which the centering offset below needs.
        bar.measure(0, 0);
        // Centers the bar on the anchor horizontally and lifts its top to the anchor's mid-height:
        // a 200px-wide, 100px-tall anchor and a 120px-wide bar give x offset (200-120)/2 = 40 and
        // y offset -50.
        mPopupWindow.showAsDropDown(anchor, (anchor.getWidth() - bar.getMeasuredWidth()) / 2, -anchor.getHeight() / 2, Gravity.START);
    }

    private void changeMic(RoomUser user, boolean mute) {
        JSONObject mic = new JSONObject();
        try {
            // Mute is sent as 1 or 0; afail is copied from the user's current mic object so only
            // the mute flag changes.
            mic.put("mute", mute ? 1 : 0);
            mic.put("afail", user.mic.afail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole mic object is sent as the new property value for all peers.
        CHRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "mic", mic);
    }

    private void addMirror(LinearLayout bar, final RoomUser user) {
        // The mirror flag is read and inverted at click time, so repeated taps keep toggling it.
        addItem(bar, R.string.tools_mirror, v -> CHRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(),
                "isVideoMirror", !Tools.isTrue(user.properties.get("isVideoMirror"))));
    }

    private void addRestore(LinearLayout bar, boolean canRestore) {
        // The restore entry appears only when restoring is allowed and a listener exists to
        // receive code 1007.
        if (canRestore && mListener != null) {
            addItem(bar, R.string.tools_restore, v -> mListener.onWidgetClick(1007));
        }
    }

    //老师点学生视频
    public void showTeacherControlStuView(CHVideoView videoView, boolean canRestore, int layoutState) {
        // Looks the student up by the view's peerId; if that peer is no longer in the room,
        // nothing is shown.
        final RoomUser user = CHRoomInterface.getInstance().getUser(videoView.getPeerId());
        if (user == null || mActivity == null) {
            return;
        }
        LinearLayout bar = newBar();
        addItem(bar, R.string.tools_down_stage, v -> CHRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(),
                "publishstate", RoomUser.PUBLISH_STATE_NONE));
        // Mute state is captured when the bar is built, and both the label and the value sent come
        // from this snapshot: a muted mic is offered "open", an open one "close".
        final boolean muted = user.mic.mute != 0;
        addItem(bar, muted ? R.string.tools_open_mic : R.string.tools_close_mic, v -> changeMic(user, !muted));
        // Same snapshot pattern for drawing permission; the label always offers the opposite of
        // the current state.
        final boolean canDraw = Tools.isTrue(user.properties.get("candraw"));
        addItem(bar, canDraw ? R.string.tools_cancel_draw : R.string.tools_draw, v -> CHRoomInterface.getInstance().changeUserProperty(user.peerId,
                MsgType.__all.name(), "candraw", !canDraw));
        addItem(bar, R.string.tools_trophy, v -> {
            // sendGift takes a map of peerId to user; here the map holds only the tapped student.
            HashMap<String, RoomUser> map = new HashMap<>();
            map.put(user.peerId, user);
            RoomOperation.getInstance().sendGift(map);
        });
        addMirror(bar, user);
        // Restore is offered only when the caller allows it and layoutState is 0.
        addRestore(bar, canRestore && layoutState == 0);
        show(bar, videoView);
    }

    //老师点自己的视频
    public void showTeacherControlSelfView(CHVideoView videoView, boolean canRestore, int layoutState) {
        final RoomUser user = CHRoomInterface.getInstance().getMySelf();
        if (user == null || mActivity == null) {
            return;
        }
        LinearLayout bar = newBar();
        final boolean muted = user.mic.mute != 0;
        addItem(bar, muted ? R.string.tools_open_mic : R.string.tools_close_mic, v -> changeMic(user, !muted));
        addMirror(bar, user);
        addRestore(bar, canRestore && layoutState == 0);
        show(bar, videoView);
    }

    //学生点自己的视频
    public void showStuTransformView(CHVideoView videoView, boolean canRestore) {
        final RoomUser user = CHRoomInterface.getInstance().getMySelf();
        if (user == null || mActivity == null) {
            return;
        }
        LinearLayout bar = newBar();
        if (mListener != null) {
            // Camera switching is delegated to the listener as code 2009; without a listener the
            // entry is left out.
            addItem(bar, R.string.tools_switch_camera, v -> mListener.onWidgetClick(2009));
        }
        addMirror(bar, user);
        show(bar, videoView);
    }

    /**
     * Does nothing when no bar exists or it is already closed.
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    //工具相关的弹窗都收起
    public void onDissOfPopupWindow() {
        dismiss();
        CHToolboxPopupWindow.getInstance().dismiss();
    }
}
