/*
 * Drives a single answer-card popup that is reused for each stage of a quiz. The teacher picks
 * options and right answers and publishes an Answer message, and students pick answers and send
 * AnswerCommit. The teacher then sees counts pushed in through updateStatis and can publish
 * AnswerPublicResult or delete the Answer message, after which students see the right answers and
 * counts. Every stage shares one lazily built PopupWindow and its views, relabelling the title,
 * info text and two action buttons and rebinding their listeners. init must run first, and it
 * drops the old popup so the next stage inflates a fresh one.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 答题卡。老师：选项个数、正确答案、开始答题、查看统计、公布结果、结束。
 * 学生：选择答案提交（AnswerCommit，服务器统计后以 AnswerGetResult 发给老师），公布后看正确答案。
 */
public class AnswerPopupWindow {
    private static AnswerPopupWindow mInstance;
    private Activity mActivity;
    private PopShowInterface mPopShow;
    private PopupWindow mPopupWindow;
    private LinearLayout mOptionsLayout;
    private TextView mTvTitle;
    private TextView mTvInfo;
    private TextView mTvAction;
    private TextView mTvAction2;
    /**
     * Number of options for the teacher's new question. The add-option button cycles it 4, 5 … 8,
     * then back to 2.
     */
    private int mOptionCount = 4;
    /**
     * Chosen indices, where 0 is A. They are the right answers for the teacher or the answer for a
     * student, and they are cleared at each new stage.
     */
    private Set<Integer> mChecked = new HashSet<>();
    /**
     * Options of the current question, as JSON objects with content and isRight. Its length sets
     * how many option buttons are shown.
     */
    private JSONArray mOptions = new JSONArray();
    /**
     * Id of the received question. Each commit is sent with it, so the answer is counted against
     * that question.
     */
    private String mAnswerMsgId = "";
    /**
     * Total answer count and per-letter counts from the latest updateStatis; publicResult
     * republishes both.
     */
    private int mAnswerCount;
    private JSONObject mValues = new JSONObject();

    /**
     * Lazily created single instance shared by all callers. It is synchronized so two threads
     * cannot create two instances.
     */
    public static synchronized AnswerPopupWindow getInstance() {
        if (mInstance == null) {
            mInstance = new AnswerPopupWindow();
        }
        return mInstance;
    }

    public void init(Activity activity, PopShowInterface popShow) {
        this.mActivity = activity;
        this.mPopShow = popShow;
        // Dropping the popup makes ensure inflate a new one for the new activity.
        mPopupWindow = null;
    }

    private void ensure() {
        // Later calls reuse the built views, so each stage must reset every view it relies on.
        if (mPopupWindow != null) {
            return;
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_answer, null);
        mOptionsLayout = view.findViewById(R.id.ll_answer_options);
        mTvTitle = view.findViewById(R.id.tv_answer_title);
        mTvInfo = view.findViewById(R.id.tv_answer_info);
        mTvAction = view.findViewById(R.id.tv_answer_action);
        mTvAction2 = view.findViewById(R.id.tv_answer_action2);
        view.findViewById(R.id.iv_answer_close).setOnClickListener(v -> dismiss());
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Reports hiding to the host on every dismissal, whatever triggers it.
        mPopupWindow.setOnDismissListener(() -> {
            if (mPopShow != null) {
                mPopShow.isShow(false);
            }
        });
    }

    private void showPop() {
        // Nothing happens when the popup is already visible or the activity is finishing, and the
        // host is told only when the popup actually appears.
        if (!mPopupWindow.isShowing() && !mActivity.isFinishing()) {
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            if (mPopShow != null) {
                mPopShow.isShow(true);
            }
        }
    }

    //选项按钮 A B C ...，selectable 为 false 时只显示
    private void addOptions(int count, boolean selectable, Set<Integer> marked) {
        mOptionsLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            final int index = i;
            final TextView tv = new TextView(mActivity);
            // Letters follow the index from A, so index 2 is C.
            tv.setText(String.valueOf((char) ('A' + i)));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
            // Option buttons are 40 dp squares: at density 2.0 that is 80 px, with a 20 px right
            // margin.
            int size = (int) (mActivity.getResources().getDisplayMetrics().density * 40);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 4;
            tv.setBackgroundResource(marked.contains(i) ? R.drawable.answer_option_checked : R.drawable.answer_option_normal);
            if (selectable) {
                tv.setOnClickListener(v -> {
                    // Toggles the choice: remove returns false when the index was not chosen, so
                    // it is added instead. Several options may be chosen at once.
                    if (!mChecked.remove(index)) {
                        mChecked.add(index);
                    }
                    tv.setBackgroundResource(mChecked.contains(index) ? R.drawable.answer_option_checked : R.drawable.answer_option_normal);
                });
            }
            mOptionsLayout.addView(tv, lp);
        }
    }

    // ---------------- 老师：出题

    public void show() {
        showSelectView(false);
    }

    public void showSelectView(boolean disableAnswerClick) {
        // A true flag returns without building or showing anything; show() always passes false.
        if (disableAnswerClick) {
            return;
        }
        ensure();
        mChecked.clear();
        mTvTitle.setText(R.string.answer_title);
        mTvInfo.setText(R.string.answer_select_right);
        addOptions(mOptionCount, true, mChecked);
        mTvAction2.setVisibility(View.VISIBLE);
        mTvAction2.setText(R.string.answer_add_option);
        mTvAction2.setOnClickListener(v -> {
            // Each press adds one option, up to 8, and wraps from 8 back to 2. The chosen answers
            // are cleared every time.
            mOptionCount = mOptionCount >= 8 ? 2 : mOptionCount + 1;
            mChecked.clear();
            addOptions(mOptionCount, true, mChecked);
        });
        mTvAction.setText(R.string.answer_start);
        mTvAction.setOnClickListener(v -> {
            // At least one right answer is required; pressing start with none only restates the
            // prompt.
            if (mChecked.isEmpty()) {
                mTvInfo.setText(R.string.answer_select_right);
                return;
            }
            // Each option carries its letter as content and whether it was chosen. For example, 4
            // options with B chosen give A false, B true, C false and D false.
            JSONArray options = new JSONArray();
            try {
                for (int i = 0; i < mOptionCount; i++) {
                    JSONObject option = new JSONObject();
                    option.put("content", String.valueOf((char) ('A' + i)));
                    option.put("isRight", mChecked.contains(i));
                    options.put(option);
                }
                JSONObject data = new JSONObject();
                data.put("options", options);
                // Uses the fixed name and id Answer, which is what the end button later deletes
                // with delMsg. The popup stays as it is until acceptAnswer arrives.
                CHRoomInterface.getInstance().pubMsg("Answer", "Answer", MsgType.__all.name(), data.toString(), true, "ClassBegin", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        showPop();
    }

    /**
     * 收到题目：学生（disableAnswerClick）选择作答，老师看统计。
     */
    public void acceptAnswer(String msgId, long timestamp, JSONArray options, boolean disableAnswerClick) {
        ensure();
        mAnswerMsgId = msgId;
        // A null option list becomes an empty one, which shows no option buttons.
        mOptions = options == null ? new JSONArray() : options;
        mChecked.clear();
        mTvAction2.setVisibility(View.GONE);
        // A true flag takes the answering path: the buttons are selectable and the main action
        // commits.
        if (disableAnswerClick) {
            mTvTitle.setText(R.string.answer_title);
            mTvInfo.setText(R.string.answer_choose);
            addOptions(mOptions.length(), true, mChecked);
            mTvAction.setText(R.string.answer_commit);
            mTvAction.setOnClickListener(v -> commit());
        } else {
            // The teacher path resets the counts before any updateStatis arrives, so every option
            // starts at zero.
            mAnswerCount = 0;
            mValues = new JSONObject();
            showStatis();
            mTvAction.setText(R.string.answer_public);
            mTvAction.setOnClickListener(v -> publicResult());
            mTvAction2.setVisibility(View.VISIBLE);
            mTvAction2.setText(R.string.answer_end);
            // Ending deletes the Answer message for everyone; it does not close the popup.
            mTvAction2.setOnClickListener(v -> CHRoomInterface.getInstance().delMsg("Answer", "Answer", MsgType.__all.name(), ""));
        }
        showPop();
    }

    /**
     * Collects the indices of options whose isRight is true and skips entries that are not JSON
     * objects. For example, A false, B true, C true give {1, 2}.
     */
    private Set<Integer> rightOptions() {
        Set<Integer> right = new HashSet<>();
        for (int i = 0; i < mOptions.length(); i++) {
            JSONObject option = mOptions.optJSONObject(i);
            if (option != null && Tools.isTrue(option.opt("isRight"))) {
                right.add(i);
            }
        }
        return right;
    }

    //提交答案，服务器按题目统计各选项人数
    private void commit() {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        // Nothing is sent when there is no local user or no choice, and the button stays active so
        // the student can try again.
        if (mySelf == null || mChecked.isEmpty()) {
            return;
        }
        try {
            JSONObject actions = new JSONObject();
            // Each chosen letter counts as 1. For example, choices A and C give actions
            // {"A":1,"C":1} with type count.
            for (Integer index : mChecked) {
                actions.put(String.valueOf((char) ('A' + index)), 1);
            }
            JSONObject stateData = new JSONObject();
            stateData.put("type", "count");
            stateData.put("actions", actions);
            // A new UUID identifies each commit, and the question id from acceptAnswer is sent
            // with the student's peer id.
            CHRoomInterface.getInstance().pubMsg("AnswerCommit", Tools.getUUID(), MsgType.__none.name(), null, false, mAnswerMsgId, mySelf.peerId, stateData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mTvInfo.setText(R.string.answer_committed);
        // Clearing the listener makes the commit one-shot. The option buttons stay clickable, but
        // later changes are not sent.
        mTvAction.setOnClickListener(null);
    }

    // ---------------- 统计和结果

    private String statisText(int count, JSONObject values) {
        // Starts with the answer_count string for the total, followed by one count per option
        // letter. A missing letter or null values shows 0: 3 options with {"A":2,"C":1} append "
        // A: 2  B: 0  C: 1".
        StringBuilder sb = new StringBuilder(mActivity.getString(R.string.answer_count, count));
        for (int i = 0; i < mOptions.length(); i++) {
            String key = String.valueOf((char) ('A' + i));
            sb.append("  ").append(key).append(": ").append(values == null ? 0 : values.optInt(key));
        }
        return sb.toString();
    }

    private void showStatis() {
        mTvTitle.setText(R.string.answer_statis);
        mTvInfo.setText(statisText(mAnswerCount, mValues));
        // The option buttons are display-only here and mark the right answers.
        addOptions(mOptions.length(), false, rightOptions());
    }

    public void updateStatis(int count, JSONObject values) {
        // Counts are ignored until ensure has built the popup, and again after init resets it.
        if (mPopupWindow == null) {
            return;
        }
        mAnswerCount = count;
        mValues = values == null ? new JSONObject() : values;
        showStatis();
    }

    /**
     * Republishes the options with the latest counts and total; acceptAnswerResult reads exactly
     * these three keys.
     */
    private void publicResult() {
        try {
            JSONObject data = new JSONObject();
            data.put("options", mOptions);
            data.put("values", mValues);
            data.put("answerCount", mAnswerCount);
            CHRoomInterface.getInstance().pubMsg("AnswerPublicResult", "AnswerPublicResult", MsgType.__all.name(), data.toString(), true, "Answer", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //学生看公布的结果：正确答案和各选项人数
    public void acceptAnswerResult(JSONObject data) {
        ensure();
        // A missing options array gives no buttons, an empty right-answer string and a count line
        // that holds only the total.
        mOptions = data.optJSONArray("options") == null ? new JSONArray() : data.optJSONArray("options");
        mTvTitle.setText(R.string.answer_result);
        String right = "";
        // The right letters are joined without separators, so indices 1 and 3 give BD.
        for (Integer index : rightOptions()) {
            right += (char) ('A' + index);
        }
        mTvInfo.setText(String.format(Locale.CHINA, "%s %s\n%s", mActivity.getString(R.string.answer_right), right,
                statisText(data.optInt("answerCount"), data.optJSONObject("values"))));
        addOptions(mOptions.length(), false, rightOptions());
        mTvAction.setText(R.string.sure);
        // Confirm only closes the popup, and the host learns of it through the dismiss listener.
        mTvAction.setOnClickListener(v -> dismiss());
        mTvAction2.setVisibility(View.GONE);
        showPop();
    }

    public void dismiss() {
        // Does nothing before the popup is built or while it is hidden.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Receives true when the popup appears and false on every dismissal.
     */
    public interface PopShowInterface {
        void isShow(boolean isShow);
    }
}
