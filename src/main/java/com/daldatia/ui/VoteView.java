/*
 * Shows a poll overlay built from a JSON message, lets the user pick options, and either publishes
 * the choice as a "voteCommit" room message or shows per-option result bars. setDatas parses the
 * JSON into the parallel lists mOptions and mCounts, the total allCount and the right-answer text,
 * then fills mLlContainer with result rows, checkboxes or radio buttons. The selection listeners
 * record chosen option indices in mChooseResult, and the vote button turns those indices back into
 * option texts. setDatas must run before the back arrow or button is tapped, because finish
 * removes this view from the root that setDatas stores.
 */
package com.daldatia.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.view.barview.TitleBar;
import com.resources.utils.Tools;
import com.ralvovo.bean.MsgType;
import com.ralvovo.utils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteView extends FrameLayout {

    private       Context           mContext;
    private       LinearLayout      mVoteRootView;
    public        TitleBar          mTitleBar;
    private       TextView          mTvTitle, mTvDesc, mTvState, mTvType;
    private       LinearLayout      mLlContainer;
    private       Button            mBtnVote;
    /**
     * True when the poll is shown as finished results; the main button then only closes the
     * overlay instead of submitting.
     */
    private       boolean           isResult  = false;
    private       FrameLayout       mRootView;
    /**
     * Vote id read from the JSON; it is the id under which the commit message is published.
     */
    private       String            mMsgId    = "";
    /**
     * Sum of every option's count, used as the maximum of each result progress bar.
     */
    private       int               allCount  = 0;
    /**
     * Option texts, index-aligned with mCounts; an index in mChooseResult refers to a position in
     * this list.
     */
    private       ArrayList<String> mOptions  = new ArrayList<>();
    private       ArrayList<Integer> mCounts   = new ArrayList<>();
    /**
     * Stays empty when no option is marked right, so the result footer then shows blank text.
     */
    private       String            mRightAnwser = "";
    /**
     * Indices of the selected options, filled by the checkbox or radio listeners and read when the
     * vote is submitted.
     */
    private       ArrayList<Integer> mChooseResult = new ArrayList<>();

    public VoteView(Context context) {
        this(context, null);
    }

    public VoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first, because initData and initListener use the title bar, root and
     * button it looks up.
     */
    public VoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initData();
        initListener();
    }

    /**
     * Clears all per-poll state first, so reusing the view for another poll never mixes old
     * options or selections in. If the JSON fails to parse, the exception is only logged and the
     * view keeps whatever was set before the failure.
     */
    public void setDatas(FrameLayout rootView, String json, long time, boolean isResult) {
        mRootView = rootView;
        this.isResult = isResult;
        mOptions.clear();
        allCount = 0;
        mCounts.clear();
        mRightAnwser = "";
        mChooseResult.clear();

        try {
            JSONObject object = new JSONObject(json);
            mMsgId = Tools.optString(object, "voteId");
            String pattern = Tools.optString(object, "pattern");
            String initTime = Tools.getTimeyyyyMMddHHmm(time);
            String sendVoteUserName = Tools.optString(object, "sendVoteUserName");
            String subject = Tools.optString(object, "subject");
            String desc = Tools.optString(object, "desc");
            JSONArray options = object.getJSONArray("options");
            StringBuilder stringBuilder = new StringBuilder();

            // Missing count or isRight fields default to 0 and false. Example: counts 3, 5 and 2
            // give allCount 10.
            for (int i = 0; i < options.length(); i++) {
                JSONObject o = (JSONObject) options.get(i);
                String content = o.optString("content");
                int count = o.optInt("count");
                boolean isRight = o.optBoolean("isRight");
                mOptions.add(content);
                allCount += count;
                mCounts.add(count);
                if (isRight) {
                    stringBuilder.append(content).append(",");
                }
            }

            // Drops the trailing comma; for right options A and C the builder holds "A,C," and the
            // answer text ends with "A,C". With no right option the builder is empty and this
            // branch is skipped.
            if (stringBuilder.toString().endsWith(",")) {
                mRightAnwser = getContext().getString(R.string.vote_right_answer) + " " + stringBuilder.substring(0, stringBuilder.length() - 1);
            }

            // Marks the overlay as showing before the widgets are built, so isShow() is already
            // true while the rest of this method runs.
            isShow = true;
            String title = String.format(getResources().getString(R.string.vote_title), sendVoteUserName, initTime);
            SpannableString spannableString = new SpannableString(title);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.vote_btn_color));
            // Colors only the first sendVoteUserName.length() characters, which cover the sender
            // name only when the formatted title starts with it.
            spannableString.setSpan(colorSpan, 0, sendVoteUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTitle.setText(spannableString);
            mTvDesc.setText(desc);
            String typeSubject = "";
            // Only "multi" and "radio" get a type label; any other pattern leaves it empty and
            // builds no choice widgets below.
            if ("multi".equals(pattern)) {//多选
                typeSubject = mContext.getResources().getString(R.string.multi_choice);
            } else if ("radio".equals(pattern)) {//单选
                typeSubject = mContext.getResources().getString(R.string.single_choice);
            }
            String vteeSubjectAll = subject + typeSubject;
            // Styles the trailing label range. For subject "Lunch?" (6 chars) plus a 3-char label,
            // characters 6 to 9 are tagged.
            ViewUtils.setTextViewTag(mTvType, vteeSubjectAll, vteeSubjectAll.length() - typeSubject.length(), vteeSubjectAll.length(), mContext.getResources().getColor(R.color.chat_item_color), mContext.getResources().getColor(R.color.vote_result_bg_color), (int) mContext.getResources().getDimension(R.dimen.sp_12), (int) mContext.getResources().getDimension(R.dimen.dp_12));

            if (isResult) {
                mBtnVote.setText(getResources().getString(R.string.back_live));
                mTvState.setBackgroundResource(R.drawable.vote_state_finish);
                mTvState.setText(getResources().getString(R.string.voted));
                // Clears the compound drawables that the voting state may show, so the finished
                // badge has text only.
                mTvState.setCompoundDrawables(null,null,null,null);
                initResultView();
            } else {
                mBtnVote.setText(getResources().getString(R.string.vote));
                mTvState.setBackgroundResource(R.drawable.vote_state);
                mTvState.setText(getResources().getString(R.string.voting));
                if ("multi".equals(pattern)) {//多选
                    initCheckBox();
                } else if ("radio".equals(pattern)) {//单选
                    initRadio();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Inflated without a parent, then attached with explicit MATCH_PARENT sizes so it fills
        // this FrameLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_vote, null, false);
        mVoteRootView = view.findViewById(R.id.ll_vote_root);
        mTitleBar = view.findViewById(R.id.action_bar);
        mTvTitle = view.findViewById(R.id.tv_vote_title);
        mTvState = view.findViewById(R.id.tv_vote_state);
        mTvDesc = view.findViewById(R.id.tv_vote_desc);
        mTvType = view.findViewById(R.id.tv_vote_type);
        mLlContainer = view.findViewById(R.id.ll_vote_container);
        mBtnVote = view.findViewById(R.id.bt_vote_btn);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initData() {
        mTitleBar.setTitle(mContext.getResources().getString(R.string.vote));
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.pages_bg_color));
        mTitleBar.setImmersive(false);
        mTitleBar.setTitleColor(getResources().getColor(R.color.pub_grey));
        mTitleBar.setLeftImageResource(R.mipmap.icon_activity_back);
    }

    private void initListener() {
        // Consume clicks so they don't reach views underneath
        mVoteRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The back arrow closes the overlay without sending any vote.
        mTitleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnVote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isResult) {
                    finish();
                } else {
                    JSONObject actions = new JSONObject();
                    JSONArray selectOpts = new JSONArray();
                    try {
                        // Maps each chosen index to its option text; the size check skips indices
                        // past the end of mOptions. Options with the same text share one key in
                        // actions but appear twice in selectOpts.
                        for (int i = 0; i < mChooseResult.size(); i++) {
                            Integer integer = mChooseResult.get(i);
                            if(mOptions.size() > integer){
                                actions.put(mOptions.get(integer),1);
                                selectOpts.put(mOptions.get(integer));
                            }
                        }

                        JSONObject userInfo = new JSONObject();
                        // When there is no current user, the payload is still sent, just without
                        // userid and nickname.
                        RoomUser user = CHRoomInterface.getInstance().getMySelf();
                        if (null != user) {
                            userInfo.put("userid", user.peerId);
                            userInfo.put("nickname", user.nickName);
                        }
                        userInfo.put("selectOpts", selectOpts);

                        // Extra fields sent with the commit: the per-option action map and the
                        // fixed values for type, modify and write2DB.
                        JSONObject extraMsg = new JSONObject();
                        extraMsg.put("actions", actions);
                        extraMsg.put("type", "count");
                        extraMsg.put("modify", 0);
                        extraMsg.put("write2DB", true);
                        CHRoomInterface.getInstance().pubMsg("voteCommit", mMsgId, MsgType.__none.name(), userInfo.toString(), false, mMsgId, null, extraMsg.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when building the payload threw, so the overlay always closes
                    // after a tap. An empty selection still publishes an empty selectOpts list.
                    finish();
                }
            }
        });
    }

    /**
     * Each option gets a result row followed by an empty TextView that serves as a 20dp spacer,
     * then one footer row with the right-answer text.
     */
    private void initResultView() {
        mLlContainer.removeAllViews();
        for (int i = 0; i < mOptions.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_vote_result_item, null);
            ProgressBar progressBar = view.findViewById(R.id.pb_vote_result_progressbar);
            TextView textTitle = view.findViewById(R.id.tv_vote_result_title);
            TextView textNum = view.findViewById(R.id.tv_vote_result_num);
            mLlContainer.addView(view);
            TextView textView = new TextView(mContext);
            mLlContainer.addView(textView, LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_20));

            textTitle.setText(mOptions.get(i));
            // Bar length is count over allCount: a count of 5 out of 10 fills half the bar. With
            // allCount 0 every bar stays empty.
            progressBar.setMax(allCount);
            progressBar.setProgress(mCounts.get(i));
            textNum.setText(String.format(getResources().getString(R.string.vote_num), mCounts.get(i) + ""));
            // The count text turns white only when one option holds every vote, that is when its
            // bar is full; the allCount check keeps a 0-of-0 option grey.
            if(allCount != 0 && allCount == mCounts.get(i)){
                textNum.setTextColor(mContext.getResources().getColor(R.color.white));
            }else {
                textNum.setTextColor(mContext.getResources().getColor(R.color.chat_item_color));
            }
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_vote_result_update, null);
        TextView textAnwser = view.findViewById(R.id.tv_vote_right_anwser);
        textAnwser.setText(mRightAnwser);
        mLlContainer.addView(view);
    }

    /**
     * Rebuilds the container as one checkbox per option, each followed by an indented 1dp divider;
     * checked states are tracked in mChooseResult by index.
     */
    private void initCheckBox() {
        mLlContainer.removeAllViews();
        for (int i = 0; i < mOptions.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_vote_checkbox_item, null);
            CheckBox checkBox = view.findViewById(R.id.cb_vote_cb_item);
            checkBox.setText(mOptions.get(i));
            // Captures the loop index, so each listener knows which option it belongs to.
            final int finalI = i;
            mLlContainer.addView(checkBox, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            View divider = new View(mContext);
            divider.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
            mLlContainer.addView(divider);
            // Read after addView because the container supplies LinearLayout.LayoutParams when the
            // divider is added; before that getLayoutParams would return null.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp_1);
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_30);
            divider.setLayoutParams(layoutParams);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The contains check keeps each index at most once, and the list order
                        // follows the order in which boxes were checked.
                        if(!mChooseResult.contains(finalI)){
                            mChooseResult.add(finalI);
                        }
                    } else {
                        if(mChooseResult.contains(finalI)){
                            // remove the option value, not the element at that index
                            mChooseResult.remove(Integer.valueOf(finalI));
                        }
                    }
                }
            });
        }
    }

    private void initRadio() {
        mLlContainer.removeAllViews();
        // Radio buttons live in their own RadioGroup, so checking one clears the others
        // automatically.
        RadioGroup view = new RadioGroup(mContext);
        view.setOrientation(LinearLayout.VERTICAL);
        mLlContainer.addView(view);
        view.removeAllViews();
        for (int i = 0; i < mOptions.size(); i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.layout_vote_radio_item, null);
            // The button id doubles as the option index
            radioButton.setId(i);
            radioButton.setText(mOptions.get(i));
            view.addView(radioButton, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            View divider = new View(mContext);
            divider.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
            view.addView(divider);
            // As with the checkboxes, the RadioGroup creates these params during addView, so the
            // cast is made only after the divider is added.
            RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) divider.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp_1);
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_30);
            divider.setLayoutParams(layoutParams);

        }
        view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Clear then add keeps exactly one index; the id passed in is the option index set
                // by setId above.
                mChooseResult.clear();
                mChooseResult.add(i);
            }
        });

    }

    /**
     * Needs mRootView from setDatas; it detaches this overlay and resets the flag that isShow()
     * reports.
     */
    private void finish() {
        isShow = false;
        mRootView.removeView(this);
    }

    /**
     * True from a successful setDatas until finish runs, letting callers check whether the overlay
     * is up.
     */
    private boolean isShow = false;

    public boolean isShow() {
        return isShow;
    }
}
