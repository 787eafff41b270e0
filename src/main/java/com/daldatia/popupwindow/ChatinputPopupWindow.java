/*
 * Provides the chat input sheet anchored at the bottom of the screen, built lazily from
 * pop_chat_input on the first showChatPop and reused afterwards. One EditText and one PopupWindow
 * serve text entry, an eight-icon emoticon grid that inserts "[em_N]" codes, a send button, a
 * flower button and a recipient label. Sending goes through the static sendChatMessage, which
 * reads the recipient from RoomSession rather than from this class. Navigation taps and the text
 * left on close are reported through OnChatinputPopupClickListener.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.RoomSession;
import com.ralvovo.bean.MsgType;
import com.resources.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天输入弹窗：文字输入（模式 1，弹出键盘）或表情面板（模式 2）、发送、送花、选择私聊对象和消息分支。
 * 关闭时把未发送的文字交还给页面的输入框。
 */
public class ChatinputPopupWindow {
    /**
     * Number of emoticons, resolved by name as mipmap resources em_1 through em_8.
     */
    private static final int FACE_COUNT = 8;
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private EditText mEtInput;
    private GridView mFaceGrid;
    private ImageView mIvFlower;
    /**
     * Kept so that a state set before the views exist is applied when init builds them.
     */
    private boolean mFlowerVisible = true;
    private TextView mTvTo;
    /**
     * Only "__all" is treated specially; any other value makes the label show
     * RoomSession.touserName.
     */
    private String mToUser = "__all";
    private OnChatinputPopupClickListener mListener;

    public ChatinputPopupWindow(Activity activity) {
        this.mActivity = activity;
    }

    public void setOnChatinputPopupClickListener(OnChatinputPopupClickListener listener) {
        this.mListener = listener;
    }

    //"__all" 全体，"other" 私聊某人
    public void saveToUsername(String toUser) {
        this.mToUser = toUser;
        // Before the first show the label does not exist yet; init calls showTo itself once it
        // does.
        if (mTvTo != null) {
            showTo();
        }
    }

    private void showTo() {
        mTvTo.setText("__all".equals(mToUser) ? mActivity.getString(R.string.msg_all) : RoomSession.touserName);
    }

    private void init() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_chat_input, null);
        mEtInput = view.findViewById(R.id.et_chat_input);
        mFaceGrid = view.findViewById(R.id.gv_chat_face);
        mIvFlower = view.findViewById(R.id.iv_chat_flower);
        setFlowerVisibility(mFlowerVisible);
        mTvTo = view.findViewById(R.id.tv_chat_to);
        showTo();
        List<Map<String, Object>> faces = new ArrayList<>();
        for (int i = 1; i <= FACE_COUNT; i++) {
            Map<String, Object> face = new HashMap<>();
            // getIdentifier finds the drawable by name at runtime and returns 0 when no such
            // resource exists.
            face.put("face", mActivity.getResources().getIdentifier("em_" + i, "mipmap", mActivity.getPackageName()));
            faces.add(face);
        }
        mFaceGrid.setAdapter(new SimpleAdapter(mActivity, faces, R.layout.item_chat_face, new String[]{"face"}, new int[]{R.id.iv_face}));
        // Grid positions start at 0 and codes start at 1: tapping position 2 inserts "[em_3]" at
        // the cursor.
        mFaceGrid.setOnItemClickListener((parent, v, position, id) -> mEtInput.getText().insert(mEtInput.getSelectionStart(), "[em_" + (position + 1) + "]"));
        view.findViewById(R.id.iv_chat_face).setOnClickListener(v -> onEmoticon());
        // Input that is blank after trimming is ignored and the sheet stays open. Otherwise the
        // steps run in this order: send, clear the field, hide the keyboard, close the sheet.
        // Because the field is cleared first, the dismiss callback hands back an empty field.
        view.findViewById(R.id.tv_chat_send).setOnClickListener(v -> {
            String text = mEtInput.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                sendChatMessage(text);
                mEtInput.setText("");
                hideKeyBoard();
                dismiss();
            }
        });
        mIvFlower.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.sendFlower();
            }
        });
        mTvTo.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.startChatView();
            }
            // Here the listener runs before the sheet closes, whereas the look button below closes
            // the sheet first.
            dismiss();
        });
        view.findViewById(R.id.iv_chat_look).setOnClickListener(v -> {
            // Closing first means setTextInput reaches the listener before showSelected does.
            dismiss();
            if (mListener != null) {
                mListener.showSelected();
            }
        });
        // Full width, content height and focusable, so the EditText can receive keyboard input.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // ADJUST_RESIZE lets the sheet move up along with the soft keyboard.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOnDismissListener(() -> {
            if (mListener != null) {
                // Hands the live Editable back on every close, whatever triggers it.
                mListener.setTextInput(mEtInput.getText());
            }
        });
    }

    /**
     * A type of 2 shows the emoticon grid; 1 hides it and raises the keyboard; any other value
     * hides the grid without asking for the keyboard. Calling again while the sheet is showing
     * only switches the mode.
     */
    public void showChatPop(View anchor, int type) {
        if (mPopupWindow == null) {
            init();
        }
        mFaceGrid.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        if (type == 1) {
            mEtInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is only a request, and the system may decline to show the keyboard.
            imm.showSoftInput(mEtInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    //切换到表情面板
    public void onEmoticon() {
        // Does nothing before init, because the grid does not exist yet.
        if (mFaceGrid != null) {
            hideKeyBoard();
            mFaceGrid.setVisibility(View.VISIBLE);
        }
    }

    public void setFlowerVisibility(boolean visible) {
        mFlowerVisible = visible;
        if (mIvFlower != null) {
            // The flower button is disabled and dimmed to 40% alpha rather than hidden.
            mIvFlower.setEnabled(visible);
            mIvFlower.setAlpha(visible ? 1f : 0.4f);
        }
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

    public void dismiss() {
        if (isShow()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 发送一条文字聊天。发给全体，私聊对象放在 toUserID/toUserNickname 中，发送者自己也会收到。
     */
    public static void sendChatMessage(String text) {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        // Without a local user nothing is sent.
        if (mySelf == null) {
            return;
        }
        Map<String, Object> msgmap = new HashMap<>();
        msgmap.put("type", 0);
        // The time is formatted from seconds since the epoch.
        msgmap.put("time", Tools.getTimeHHmm(System.currentTimeMillis() / 1000L));
        msgmap.put("msgtype", "text");
        msgmap.put("nickname", mySelf.nickName);
        msgmap.put("role", mySelf.role);
        // The id joins the sender's peerId with a timestamp down to the millisecond; SSSS pads the
        // milliseconds to four digits.
        msgmap.put("id", "chat_" + mySelf.peerId + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSSS").format(new Date()));
        // When no private recipient is set, both keys are written as empty strings, so they are
        // always present.
        msgmap.put("toUserNickname", TextUtils.isEmpty(RoomSession.touserName) ? "" : RoomSession.touserName);
        msgmap.put("toUserID", TextUtils.isEmpty(RoomSession.mSelectedID) ? "" : RoomSession.mSelectedID);
        JSONObject sender = new JSONObject();
        try {
            sender.put("id", mySelf.peerId);
            sender.put("role", mySelf.role);
            sender.put("nickname", mySelf.nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msgmap.put("sender", sender);
        CHRoomInterface.getInstance().sendMessage(text, MsgType.__all.name(), msgmap);
    }

    /**
     * setTextInput is called on every close of the sheet; the other three callbacks come from
     * button taps.
     */
    public interface OnChatinputPopupClickListener {
        void showSelected();

        void sendFlower();

        void setTextInput(Editable editable);

        void startChatView();
    }
}
