/*
 * Hosts the classroom timer view in a draggable popup placed near the screen centre and publishes
 * the default timer message. showPop reads timer state from a JSON message and builds the popup on
 * first use. It shows the popup depending on the user's role and the isShow flag, then always
 * passes the state to CHTimeRoomView. Dragging comes from a MovePopupwindowTouchListener on the
 * content view, and dismiss drops both popup and listener so the next showPop rebuilds them.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.listener.MovePopupwindowTouchListener;
import com.daldatia.utils.SoundPlayUtils;
import com.daldatia.view.toolview.CHTimeRoomView;
import com.resources.manage.ClassSizeInfo;
import com.resources.utils.Tools;
import com.ralvovo.bean.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerRoomPopupWindow {
    private static TimerRoomPopupWindow mInstance;
    private CHTimeRoomView mTimeRoomView;
    private Context mContext;
    private PopupWindow mTimerPopupWindow;
    /**
     * Created once per popup and cleared in dismiss, so each new popup gets a listener bound to
     * it.
     */
    private MovePopupwindowTouchListener movePopupwindowTouchListener;
    private ViewGroup mContentView;

    public static synchronized TimerRoomPopupWindow getInstance() {
        if (mInstance == null) {
            mInstance = new TimerRoomPopupWindow();
        }
        return mInstance;
    }

    public void resetInstance() {
        mInstance = null;
    }

    /**
     * Uses the mContext set by showPop, so it is only reached from there. measure(0, 0) passes
     * UNSPECIFIED specs, giving the content's natural size, which showPop reads to centre the
     * popup.
     */
    public void initPopupWindow(View view) {
        mContentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_timer_view, null, false);
        mTimeRoomView = mContentView.findViewById(R.id.ys_time_room_view);

        mContentView.measure(0, 0);
        mTimerPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimerPopupWindow.setContentView(mContentView);
        mTimerPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTimerPopupWindow.setOutsideTouchable(false);
        mTimerPopupWindow.setTouchable(true);
        // The given view is attached only when the listener is new; a listener that survives keeps
        // the view it was created with.
        if (movePopupwindowTouchListener == null) {
            movePopupwindowTouchListener = new MovePopupwindowTouchListener(mTimerPopupWindow, mContext);
            movePopupwindowTouchListener.setView(view);
        }
        mContentView.setOnTouchListener(movePopupwindowTouchListener);
    }

    public void dismiss() {
        if (mTimerPopupWindow != null && mTimerPopupWindow.isShowing()) {
            mTimerPopupWindow.dismiss();
            mTimerPopupWindow = null;
            movePopupwindowTouchListener = null;
        }
    }

    /**
     * Builds a timer state of 300 seconds for both time and default with every flag false. Only a
     * user with role 0 publishes it to all under the id "timer"; other roles send nothing.
     */
    public void sendTimer() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("isStatus", false);
            obj.put("time", 5 * 60);
            obj.put("isRestart", false);
            obj.put("isShow", false);
            obj.put("defaultTime", 5 * 60);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (CHRoomInterface.getInstance().getMySelf().role == 0) {
            CHRoomInterface.getInstance().pubMsg("timer", "timer", MsgType.__all.name(), obj.toString(), true, "ClassBegin", null);
        }
    }

    /**
     * Returns early when there is no own user. The data keys time, isStatus, isRestart, isShow and
     * defaultTime, together with currentTime and isCountDown, are handed to the view at the end.
     */
    public void showPop(Context context, JSONObject data, final long currentTime, final boolean isCountDown, View view) {
        this.mContext = context;
        final RoomUser roomUser = CHRoomInterface.getInstance().getMySelf();
        if (roomUser == null) {
            return;
        }
        int time = data.optInt("time");
        boolean isStatus = Tools.isTrue(data.opt("isStatus"));
        final boolean isRestart = Tools.isTrue(data.opt("isRestart"));
        boolean isShow = Tools.isTrue(data.opt("isShow"));
        final int defaultTime = data.optInt("defaultTime");
        // The popup is reused while it exists and is rebuilt only after dismiss has cleared it.
        if (mTimerPopupWindow == null) {
            initPopupWindow(view);
        }
        final int screenHeight = ClassSizeInfo.getInstance().getScreenHeight();
        final int screenWidth = ClassSizeInfo.getInstance().getScreenWidth();
        int measuredWidth = mContentView.getMeasuredWidth();
        int measuredHeight = mContentView.getMeasuredHeight();
        // The notch width shifts the horizontal position so the popup is centred in the area
        // beside the notch.
        final int left = ClassSizeInfo.getInstance().getNotchWidth();
        final int popupWidth = measuredWidth;
        final int popupHeight = measuredHeight;
        // With isShow true, roles 2 and 4 see the popup with the student part hidden, and role 0
        // sees it too; with isShow false only role 0 sees it. Other roles never get it shown but
        // still receive the data below.
        if (isShow) {
            if (roomUser.role == 2 || roomUser.role == 4) {
                mTimeRoomView.hideStudentView();
                if (!mTimerPopupWindow.isShowing()) {
                    if (mContext != null && !((Activity) mContext).isFinishing()) {
                        SoundPlayUtils.getInstance().initTimerSound(context);
                        final View mainView = ((Activity) mContext).getWindow().getDecorView();
                        // For roles 2 and 4 the showing is posted to the decor view's queue, and
                        // the popup is checked again because dismiss may clear it before the
                        // runnable runs.
                        mainView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mTimerPopupWindow != null) {
                                    // For example, width 2000, popup 400 and notch 80 give x =
                                    // 1000 - 200 + 40 = 840; height 1080 with popup 300 gives y =
                                    // 540 - 150 = 390.
                                    mTimerPopupWindow.showAtLocation(mainView, Gravity.NO_GRAVITY, screenWidth / 2 - popupWidth / 2 + left / 2, screenHeight / 2 - popupHeight / 2);
                                }
                            }
                        });
                    }
                }
            } else if (roomUser.role == 0) {
                if (!mTimerPopupWindow.isShowing()) {
                    if (mContext != null && !((Activity) mContext).isFinishing()) {
                        SoundPlayUtils.getInstance().initTimerSound(context);
                        final View mainView = ((Activity) mContext).getWindow().getDecorView();
                        if (mTimerPopupWindow != null) {
                            mTimerPopupWindow.showAtLocation(mainView, Gravity.NO_GRAVITY, screenWidth / 2 - popupWidth / 2 + left / 2, screenHeight / 2 - popupHeight / 2);
                        }
                    }
                }
            }
        } else {
            if (roomUser.role == 0) {
                if (!mTimerPopupWindow.isShowing()) {
                    if (mContext != null && !((Activity) mContext).isFinishing()) {
                        SoundPlayUtils.getInstance().initTimerSound(context);
                        final View mainView = ((Activity) mContext).getWindow().getDecorView();
                        if (mTimerPopupWindow != null) {
                            mTimerPopupWindow.showAtLocation(mainView, Gravity.NO_GRAVITY, screenWidth / 2 - popupWidth / 2 + left / 2, screenHeight / 2 - popupHeight / 2);
                        }
                    }
                }
            }
        }
        // Runs on every call whether or not the popup was shown, so the view always holds the
        // latest state.
        mTimeRoomView.setData(time, isStatus, isRestart, currentTime, isCountDown, defaultTime);
    }

}
