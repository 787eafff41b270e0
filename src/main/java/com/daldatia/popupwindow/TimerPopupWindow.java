/*
 * Shows a bottom-anchored sign-in countdown popup built from a JSON sign message and posts a
 * sign-in request when the user taps its sign text. initPopupWindow parses callRollId and
 * stateType and picks a duration in seconds, optionally shortened by elapsed server time. It then
 * replaces any earlier popup and timer view and starts the CHTimerView countdown. The countdown
 * finishing and a tap both end in closePupWindow, which dismisses the popup and releases the timer
 * view.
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
import android.widget.TextView;

import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.common.BuildVars;
import com.daldatia.manage.RoomOperation;
import com.daldatia.view.toolview.CHTimerView;
import com.resources.http.HttpHelp;
import com.resources.http.ResponseCallBack;
import com.resources.utils.Tools;
import com.ralvovo.bean.RoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerPopupWindow {
    private static TimerPopupWindow mInstance;
    private Context mContext;
    private PopupWindow timerPopupWindow;
    private CHTimerView mTimerSign;
    private TextView mTvSign;
    // 时间
    private int time = 300;

    public static synchronized TimerPopupWindow getInstance() {
        if (mInstance == null) {
            mInstance = new TimerPopupWindow();
        }
        return mInstance;
    }

    public void resetInstance() {
        mInstance = null;
    }

    public boolean isShowTimerPopup() {
        return (timerPopupWindow != null && timerPopupWindow.isShowing());
    }

    /**
     * Returns without showing anything when signData has no callRollId, and a malformed signData
     * only prints the JSONException. The width and height give the popup size, and timerouttime is
     * the base the elapsed time is measured from.
     */
    public void initPopupWindow(Context context, int width, int height, final long timerouttime, String signData, boolean isCountdown) {
        this.mContext = context;
        try {
            JSONObject object = new JSONObject(signData);
            if (!object.has("callRollId")) {
                return;
            }
            final String callrollid = Tools.optString(object, "callRollId");
            int stateType = object.optInt("stateType");
            // Maps stateType 0 to 4 onto 60, 180, 300, 600 and 1800 seconds; a missing stateType
            // reads as 0 and so gives 60.
            switch (stateType) {
                case 0:
                    time = 60;
                    break;
                case 1:
                    time = 180;
                    break;
                case 2:
                    time = 300;
                    break;
                case 3:
                    time = 600;
                    break;
                case 4:
                    time = 1800;
                    break;
            }
            // Subtracts the gap between server time and timerouttime; for example, 300 with a gap
            // of 40 leaves 260, and a gap larger than the duration leaves zero or less.
            if (isCountdown) {
                time = time - (int) (RoomOperation.getServerTime() - timerouttime);
            }

            // Closes the previous popup and releases its timer view before the shared fields are
            // overwritten, so the old countdown does not keep running.
            if (timerPopupWindow != null) {
                timerPopupWindow.dismiss();
            }
            if (mTimerSign != null) {
                mTimerSign.release();
            }

            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            ViewGroup contentView = (ViewGroup) layoutInflater.inflate(R.layout.pop_timer, null);
            mTimerSign = contentView.findViewById(R.id.sign_timer);
            mTvSign = contentView.findViewById(R.id.tv_sign);
            mTimerSign.setSignStyle();

            timerPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            timerPopupWindow.setContentView(contentView);
            timerPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Neither outside-touchable nor focusable, so only the countdown ending or a tap on
            // the sign text closes it.
            timerPopupWindow.setOutsideTouchable(false);
            timerPopupWindow.setTouchable(true);
            timerPopupWindow.setWidth(width);
            timerPopupWindow.setHeight(height);
            // Showing is skipped for a finishing activity, but the countdown below still starts.
            if (!((Activity) mContext).isFinishing() && !timerPopupWindow.isShowing()) {
                timerPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }

            mTimerSign.starCountTimer(time);
            mTimerSign.setListener(new CHTimerView.OnYSTimerViewListener() {
                @Override
                public void onTimerFinish() {
                    closePupWindow();
                }
            });

            mTvSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The popup closes right after the request is posted, without waiting for a
                    // response.
                    requestSign(callrollid);
                    closePupWindow();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the room serial, the user's own peer id and nickname, and the callroll id to the
     * sign-in server; both callbacks are empty, so the outcome is ignored.
     */
    private void requestSign(String callrollid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serial", RoomInfo.getInstance().getSerial());
            jsonObject.put("userId", CHRoomInterface.getInstance().getMySelf().peerId);
            jsonObject.put("nickname", CHRoomInterface.getInstance().getMySelf().nickName);
            jsonObject.put("callrollid", callrollid);

            HttpHelp httpHelp = HttpHelp.getInstance();
            httpHelp.post(mContext, BuildVars.getSignInServer(), jsonObject, new ResponseCallBack() {
                @Override
                public void success(int statusCode, JSONObject response) {
                }

                @Override
                public void failure(int statusCode, Throwable throwable, JSONObject response) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called when nothing is showing; the popup reference itself is kept until
     * initPopupWindow replaces it.
     */
    public void closePupWindow() {
        if (timerPopupWindow != null && timerPopupWindow.isShowing()) {
            timerPopupWindow.dismiss();
        }
        if (mTimerSign != null) {
            mTimerSign.release();
        }
    }
}
