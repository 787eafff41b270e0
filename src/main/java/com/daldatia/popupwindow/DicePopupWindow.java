/*
 * Shows the latest dice roll centered over an Activity and lets a teacher roll again or clear it.
 * setData builds the popup once from pop_dice, showing the roll and close controls only if the
 * local user is a teacher at that moment. After that it updates the value and name on every call.
 * rollDice publishes a fresh value under the fixed name and id "Dice", and close deletes that same
 * message. onDiss drops the popup, so the next setData rebuilds it and checks the role again.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.ralvovo.bean.MsgType;
import com.resources.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 骰子：收到 Dice 信令时显示掷骰结果和掷骰人。老师可以再掷（发布新点数）或关闭（删除 Dice）。
 */
public class DicePopupWindow {
    private static DicePopupWindow mInstance;
    private PopupWindow mPopupWindow;
    private TextView mTvValue;
    private TextView mTvName;

    public static synchronized DicePopupWindow getInstance() {
        if (mInstance == null) {
            mInstance = new DicePopupWindow();
        }
        return mInstance;
    }

    //老师掷骰：1..6 随机点数发给全体
    public static void rollDice() {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if (mySelf == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("value", Tools.getRandom(1, 6));
            data.put("nickname", mySelf.nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every roll is published under the same name and id, the same pair that delMsg uses to
        // remove it.
        CHRoomInterface.getInstance().pubMsg("Dice", "Dice", MsgType.__all.name(), data.toString(), true, "ClassBegin", null);
    }

    public void setData(JSONObject data, Activity activity) {
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.pop_dice, null);
            mTvValue = view.findViewById(R.id.tv_dice_value);
            mTvName = view.findViewById(R.id.tv_dice_name);
            RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
            // The role is checked only while building; a role change shows only after onDiss
            // forces a rebuild.
            boolean teacher = mySelf != null && mySelf.role == RoomUser.ROLE_TYPE_TEACHER;
            View roll = view.findViewById(R.id.tv_dice_roll);
            View close = view.findViewById(R.id.iv_dice_close);
            roll.setVisibility(teacher ? View.VISIBLE : View.GONE);
            close.setVisibility(teacher ? View.VISIBLE : View.GONE);
            roll.setOnClickListener(v -> rollDice());
            close.setOnClickListener(v -> CHRoomInterface.getInstance().delMsg("Dice", "Dice", MsgType.__all.name(), ""));
            // Neither focusable nor outside-touchable, so the popup stays up until onDiss.
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // optInt yields 0 when "value" is missing or is not a number.
        mTvValue.setText(String.valueOf(data.optInt("value")));
        mTvName.setText(Tools.optString(data, "nickname"));
        // Later rolls only update the text of a window already showing; a finishing Activity is
        // skipped so no window is attached to it.
        if (!mPopupWindow.isShowing() && !activity.isFinishing()) {
            mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public void onDiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Nulling forces the next setData to inflate again, using whatever Activity it is given.
        mPopupWindow = null;
    }
}
