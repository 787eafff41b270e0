/*
 * Provides the bottom input sheet for submitting live questions, built lazily from
 * pop_question_input on the first showChatPop and reused afterwards. Sending publishes the
 * question as a LiveQuestions message keyed by a new UUID. It then adds a tip with the same id to
 * the shared LiveRoomManage.mQuestion list and tells the listener the list changed. On every close
 * the listener also receives the EditText's current text.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.bean.QuestionBean;
import com.daldatia.manage.LiveRoomManage;
import com.ralvovo.bean.MsgType;
import com.resources.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播提问输入弹窗。提交的问题以 LiveQuestions 发出（hasPassed false，审核通过后才进入问答列表），
 * 本地列表加一条 "你的提问已提交" 提示。
 */
public class QuestioninputPopupWindow {
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private EditText mEtInput;
    private QuestioninputOnClickListener mListener;

    public QuestioninputPopupWindow(Activity activity) {
        this.mActivity = activity;
    }

    public void setChatinputOnClickListener(QuestioninputOnClickListener listener) {
        this.mListener = listener;
    }

    private void init() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_question_input, null);
        mEtInput = view.findViewById(R.id.et_question_input);
        // Input that is blank after trimming is ignored; on send the field is cleared before
        // dismiss, so setTextInput receives an empty Editable.
        view.findViewById(R.id.tv_question_send).setOnClickListener(v -> {
            String text = mEtInput.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                sendQuestion(text);
                mEtInput.setText("");
                hideKeyBoard();
                dismiss();
            }
        });
        // A focusable full-width sheet, so the EditText can take the keyboard; ADJUST_RESIZE moves
        // the sheet above the keyboard.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOnDismissListener(() -> {
            if (mListener != null) {
                mListener.setTextInput(mEtInput.getText());
            }
        });
    }

    private void sendQuestion(String text) {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if (mySelf == null) {
            return;
        }
        // One UUID serves as both the message id passed to pubMsg and the id of the local tip
        // item.
        String id = Tools.getUUID();
        JSONObject data = new JSONObject();
        try {
            JSONObject sender = new JSONObject();
            sender.put("id", mySelf.peerId);
            sender.put("role", mySelf.role);
            sender.put("nickname", mySelf.nickName);
            data.put("id", id);
            data.put("msg", text);
            data.put("hasPassed", false);
            data.put("sender", sender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CHRoomInterface.getInstance().pubMsg("LiveQuestions", id, MsgType.__all.name(), data.toString(), true, null, null);
        // The tip is added locally right after publishing, with its time taken from the current
        // time in seconds.
        LiveRoomManage.mQuestion.add(new QuestionBean.TipsItem(id, text, Tools.getTimeHHmm(System.currentTimeMillis() / 1000L)));
        if (mListener != null) {
            // The listener is told that mQuestion has changed.
            mListener.notifyDataSetChanged();
        }
    }

    /**
     * type is not read; the sheet always opens with keyboard focus on the input.
     */
    public void showChatPop(View anchor, int type) {
        if (mPopupWindow == null) {
            init();
        }
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        mEtInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtInput, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyBoard() {
        if (mEtInput != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtInput.getWindowToken(), 0);
        }
    }

    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Does nothing if the sheet was never built or is already closed.
     */
    public void dismiss() {
        if (isShow()) {
            mPopupWindow.dismiss();
        }
    }

    public interface QuestioninputOnClickListener {
        void notifyDataSetChanged();

        void setTextInput(Editable editable);
    }
}
