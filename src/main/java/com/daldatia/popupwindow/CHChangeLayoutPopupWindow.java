/*
 * Offers the teacher a small menu of room layouts and broadcasts the chosen one. The menu is built
 * once per init, with nestedLayout or focusLayout added depending on the one-to-one flag. Each
 * item calls sendLayout and closes the menu, and sendLayout can also be called directly. init must
 * run before show, which otherwise does nothing.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.ralvovo.bean.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师切换教室布局：常规（aroundLayout）、视频（videoLayout），一对一多一个画中画（nestedLayout），
 * 一对多多一个焦点（focusLayout，焦点为老师自己的视频）。以 SetRoomLayout 信令发给全体。
 */
public class CHChangeLayoutPopupWindow {
    private static CHChangeLayoutPopupWindow mInstance;
    private Activity mActivity;
    private boolean isOneToOne;
    private PopupWindow mPopupWindow;

    public static synchronized CHChangeLayoutPopupWindow getInstance() {
        if (mInstance == null) {
            mInstance = new CHChangeLayoutPopupWindow();
        }
        return mInstance;
    }

    public void init(Activity activity, boolean isOneToOne) {
        this.mActivity = activity;
        this.isOneToOne = isOneToOne;
        // Discarding the popup makes the next show rebuild the menu for the new activity and room
        // type.
        mPopupWindow = null;
    }

    public void sendLayout(String layout) {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        // No layout is sent until the local user is known.
        if (mySelf == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("roomLayout", layout);
            // The focus layout names the teacher's first camera stream as peerId:video:cameraId,
            // so peer p1 with camera c0 gives p1:video:c0. With no camera, the layout is sent
            // without a streamId.
            if ("focusLayout".equals(layout) && mySelf.mCameraIds.size() > 0) {
                data.put("streamId", mySelf.peerId + ":video:" + mySelf.mCameraIds.get(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the fixed id SetRoomLayout, so each new choice goes out under the same id.
        CHRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout", MsgType.__all.name(), data.toString(), true, "ClassBegin", null);
    }

    private void addItem(LinearLayout layout, int text, final String roomLayout) {
        TextView tv = new TextView(mActivity);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        // 10 dp of padding, which is 20 px at density 2.0.
        int padding = (int) (mActivity.getResources().getDisplayMetrics().density * 10);
        tv.setPadding(padding, padding, padding, padding);
        tv.setOnClickListener(v -> {
            sendLayout(roomLayout);
            mPopupWindow.dismiss();
        });
        layout.addView(tv);
    }

    public void show(View anchor) {
        if (mActivity == null) {
            return;
        }
        if (mPopupWindow == null) {
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundResource(R.drawable.tools_pop_bg);
            addItem(layout, R.string.layout_around, "aroundLayout");
            addItem(layout, R.string.layout_video, "videoLayout");
            if (isOneToOne) {
                addItem(layout, R.string.layout_nested, "nestedLayout");
            } else {
                addItem(layout, R.string.layout_focus, "focusLayout");
            }
            // Focusable with a transparent background, so a touch outside closes the menu.
            mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
        }
        View content = mPopupWindow.getContentView();
        // Measuring with unspecified specs gives the menu's natural width before it is shown.
        // Shifting left by that width puts the menu's right edge at the anchor's left edge, and
        // shifting up by the anchor's height lifts its top to the anchor's top.
        content.measure(0, 0);
        mPopupWindow.showAsDropDown(anchor, -content.getMeasuredWidth(), -anchor.getHeight());
    }
}
