/*
 * Drives one shared contest popup through the teacher and student steps, and sends every step as a
 * room message. The teacher opens the popup with sendResponder and starts a round.
 * pubContestSubsort then publishes Contest_v1 with a fresh id to everyone but the sender, and
 * showStudentView lets each student commit once. updateContest reads the server's sort result,
 * shows the winner and publishes ContestResult_v1, which updateStuResult displays. ensure creates
 * the title, info and action views once, so each later step only rewrites their text, visibility
 * and click handler. init must supply the Activity first, because ensure and showPop use it
 * without a null check.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * 抢答器。老师开始（ShowContest_v1），再发 Contest_v1 让学生显示抢答按钮；学生抢答走服务器排序，
 * 排序结果（Server_Contest 的 Server_Sort_Result）第一名即抢到者，老师公布 ContestResult_v1。
 */
public class ResponderPopupWindow {
    private static ResponderPopupWindow mInstance;
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private TextView mTvTitle;
    private TextView mTvInfo;
    private TextView mTvAction;
    /**
     * Shown on the teacher's start screen; it stays 0 until updateBigRoomNum is called.
     */
    private int mStudentNum;
    /**
     * Replaced each round by a new id made of "Contest_" plus a UUID.
     */
    private String mContestId = "";

    public static synchronized ResponderPopupWindow getInstance() {
        if (mInstance == null) {
            mInstance = new ResponderPopupWindow();
        }
        return mInstance;
    }

    public void init(Activity activity) {
        this.mActivity = activity;
        // Drops any previous window, so ensure inflates a new one with this Activity.
        mPopupWindow = null;
    }

    private void ensure() {
        if (mPopupWindow != null) {
            return;
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_responder, null);
        mTvTitle = view.findViewById(R.id.tv_responder_title);
        mTvInfo = view.findViewById(R.id.tv_responder_info);
        mTvAction = view.findViewById(R.id.tv_responder_action);
        View close = view.findViewById(R.id.iv_responder_close);
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        // The close button is teacher-only, decided when the view is built; tapping it deletes the
        // ShowContest_v1 message.
        close.setVisibility(mySelf != null && mySelf.role == RoomUser.ROLE_TYPE_TEACHER ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> CHRoomInterface.getInstance().delMsg("ShowContest_v1", "ShowContest_v1", MsgType.__all.name(), ""));
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void showPop() {
        // Calling this again while the popup is showing has no effect, and nothing is shown for a
        // finishing Activity.
        if (!mPopupWindow.isShowing() && !mActivity.isFinishing()) {
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    //老师打开抢答器
    public void sendResponder() {
        ensure();
        mTvTitle.setText(R.string.responder_title);
        mTvInfo.setText(mActivity.getString(R.string.responder_student_num, mStudentNum));
        mTvAction.setVisibility(View.VISIBLE);
        mTvAction.setText(R.string.responder_start);
        // The start button publishes ShowContest_v1 with an empty JSON object as its data.
        mTvAction.setOnClickListener(v -> CHRoomInterface.getInstance().pubMsg("ShowContest_v1", "ShowContest_v1",
                MsgType.__all.name(), "{}", true, "ClassBegin", null));
        showPop();
    }

    /**
     * 抢答开始：发起人发 Contest_v1 给其他人，开启服务器排序。userIds 为台上的视频（不参加抢答）。
     */
    public void pubContestSubsort(String fromId, List<String> userIds) {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        // Only the peer that started the round (fromId) publishes Contest_v1; every other receiver
        // returns here.
        if (mySelf == null || !mySelf.peerId.equals(fromId)) {
            return;
        }
        mContestId = "Contest_" + Tools.getUUID();
        try {
            JSONObject data = new JSONObject();
            data.put("userIds", new JSONArray(userIds));
            JSONObject stateData = new JSONObject();
            stateData.put("type", "useSort");
            CHRoomInterface.getInstance().pubMsg("Contest_v1", mContestId, MsgType.__allExceptSender.name(), data.toString(), true, "ShowContest_v1", null, stateData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ensure();
        // The initiator's own popup switches to the waiting text, with the action hidden.
        mTvInfo.setText(R.string.responder_waiting);
        mTvAction.setVisibility(View.GONE);
        showPop();
    }

    //学生：抢答按钮
    public void showStudentView() {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        // Teachers and other roles get no answer button.
        if (mySelf == null || mySelf.role != RoomUser.ROLE_TYPE_STUDENT) {
            return;
        }
        ensure();
        mTvTitle.setText(R.string.responder_title);
        mTvInfo.setText("");
        mTvAction.setVisibility(View.VISIBLE);
        mTvAction.setText(R.string.responder_answer);
        mTvAction.setOnClickListener(v -> {
            try {
                JSONObject actions = new JSONObject();
                // actions maps the student's peerId to their nickname, the same {peerId: nickname}
                // shape the sort result uses.
                actions.put(mySelf.peerId, mySelf.nickName);
                JSONObject stateData = new JSONObject();
                stateData.put("type", "sort");
                stateData.put("modify", 0);
                stateData.put("actions", actions);
                // Sent with MsgType __none; the commit itself travels in stateData as a sort entry
                // with modify set to 0.
                CHRoomInterface.getInstance().pubMsg("ContestCommit", Tools.getUUID(), MsgType.__none.name(), null, false, "Contest_v1", mySelf.peerId, stateData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Disabling the button limits each student to one tap per showStudentView; the next
            // call enables it again.
            mTvAction.setEnabled(false);
            mTvInfo.setText(R.string.responder_committed);
        });
        mTvAction.setEnabled(true);
        showPop();
    }

    /**
     * 服务器排序结果 sortResult: [{peerId: nickname}, ...]。第一名抢到，老师公布结果。
     */
    public void updateContest(JSONObject extension) {
        JSONArray sort = extension.optJSONArray("sortResult");
        // Ignored when the result is missing or empty, or when no popup exists on this device.
        if (sort == null || sort.length() == 0 || mPopupWindow == null) {
            return;
        }
        JSONObject first = sort.optJSONObject(0);
        // Uses the first key of the first entry: for [{"p1":"Ann"},{"p2":"Bob"}] the winner is p1,
        // nickname Ann. An empty first object ends the method here.
        Iterator<String> keys = first.keys();
        if (!keys.hasNext()) {
            return;
        }
        String peerId = keys.next();
        String nickname = Tools.optString(first, peerId);
        mTvInfo.setText(mActivity.getString(R.string.responder_winner, nickname));
        try {
            JSONObject data = new JSONObject();
            data.put("peerId", peerId);
            data.put("nickname", nickname);
            // Sent to everyone except this device, which has already set its own text above.
            CHRoomInterface.getInstance().pubMsg("ContestResult_v1", "ContestResult_v1", MsgType.__allExceptSender.name(), data.toString(), true, "ShowContest_v1", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //学生看到抢到的人
    public void updateStuResult(String fromId, JSONObject data) {
        // Ignored when no popup exists; fromId is not read, and only the nickname from data is
        // shown.
        if (mPopupWindow == null) {
            return;
        }
        mTvAction.setVisibility(View.GONE);
        mTvInfo.setText(mActivity.getString(R.string.responder_winner, Tools.optString(data, "nickname")));
    }

    public void updateBigRoomNum(int studentNum) {
        this.mStudentNum = studentNum;
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Nulling makes the next step inflate a fresh view through ensure.
        mPopupWindow = null;
    }
}
