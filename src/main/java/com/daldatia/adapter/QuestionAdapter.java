/*
 * Feeds a RecyclerView with three kinds of rows from a mixed list of QuestionBean items: tip rows,
 * question rows with an audit status, and reply rows that quote their question. getItemViewType
 * picks the row kind from the item's class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the item back to that class to fill it. Question and reply rows have a
 * translate button. A click records the item under a fresh request id in mPending and asks
 * Translate for text. onResult later stores the translation on that item and redraws only its row.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.bean.QuestionBean;
import com.daldatia.interfaces.TranslateCallback;
import com.daldatia.utils.Translate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 问答adapter
 */

public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TranslateCallback {
    private Context mContext;
    /**
     * The adapter's own list of rows. The constructor and setList copy references into it, so
     * later adds or removes on the caller's list do not change the rows here.
     */
    private List<QuestionBean> mList = new ArrayList<>();
    private static final int TIP = 1;
    private static final int QUESTION = 2;
    private static final int REPLY = 3;
    private Translate mTranslate;
    /**
     * Maps each outstanding translate request id to the item it was made for; onResult removes the
     * entry when its result comes back.
     */
    private final Map<Integer, QuestionBean> mPending = new HashMap<>();
    /**
     * Source of request ids, increased by one per click, so each request made through this adapter
     * gets a distinct id.
     */
    private int mNextRequestId;

    public QuestionAdapter(Context context, List<QuestionBean> list) {
        mContext = context;
        mList.clear();
        mList.addAll(list);
        mTranslate = new Translate();
        // Registers this adapter as the receiver of translation results, which arrive through
        // onResult.
        mTranslate.setCallback(this);
    }

    /**
     * Replaces every row and rebinds the whole list. Translate results that arrive after this call
     * are matched to the item they were requested for, not to its old position.
     */
    public void setList(List<QuestionBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder;

        // Types other than TIP and QUESTION fall to the reply layout, so REPLY and any unknown
        // value share it.
        if (viewType == TIP) {
            View view = inflater.inflate(R.layout.item_question_tip, parent, false);
            holder = new TipsViewHolder(view);
        } else if (viewType == QUESTION) {
            View view = inflater.inflate(R.layout.item_question_1, parent, false);
            holder = new QuestionViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_question_reply, parent, false);
            holder = new ReplyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //提示信息布局
        if (holder instanceof TipsViewHolder) {
            TipsViewHolder tipsViewHolder = (TipsViewHolder) holder;
            // The cast holds only because getItemViewType returns TIP for items that are neither
            // ReplyItem nor QuestionItem; any other item class in the list fails here.
            QuestionBean.TipsItem tipsItem = (QuestionBean.TipsItem) mList.get(position);
            tipsViewHolder.mTvTime.setText(tipsItem.getTipsTime());
            // Builds the tip text as the two string resources with the question between them in
            // double quotes.
            tipsViewHolder.mTvContent.setText(String.format("%s\"%s\"%s", mContext.getString(R.string.question_you), tipsItem.getQuestionContent(),
                    mContext.getString(R.string.question_this)));
            //次级正对问题的布局
        } else if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
            final QuestionBean.QuestionItem item = (QuestionBean.QuestionItem) mList.get(position);
            questionViewHolder.mTvNameOrTime.setText(String.format("%s · %s", item.getName(), item.getTime()));
            questionViewHolder.mTvContent.setText(item.getQuestionContent());
            if (item.isState()) {
                questionViewHolder.tv_statu.setText(mContext.getString(R.string.pass));
                questionViewHolder.tv_statu.setBackgroundResource(R.drawable.question_blue_db);
            } else {
                questionViewHolder.tv_statu.setText(mContext.getString(R.string.To_audit));
                questionViewHolder.tv_statu.setBackgroundResource(R.drawable.question_yellow_db);
            }
            // Visibility is set in both branches because holders are recycled; otherwise a row
            // that once showed a translation would keep it for an item that has none.
            if (!TextUtils.isEmpty(item.getTranslateContent())) {
                questionViewHolder.mFrameTrans.setVisibility(View.VISIBLE);
                questionViewHolder.mTvTransContent.setText(item.getTranslateContent());
            } else {
                questionViewHolder.mFrameTrans.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind so it captures the item now at this position,
            // not one that a recycled holder showed before.
            questionViewHolder.mIvTrans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items that already have a translation send nothing. A second click before a
                    // result arrives still sends another request under a new id.
                    if (!TextUtils.isEmpty(item.getTranslateContent())) {
                        return;
                    }
                    int requestId = mNextRequestId++;
                    mPending.put(requestId, item);
                    // Tokens made of [em_ plus one digit plus ] are removed before translating, so
                    // "hi[em_3]" is sent as "hi"; tokens with two digits stay in the text.
                    mTranslate.translate(requestId, item.getQuestionContent().replaceAll("(\\[em_)\\d{1}(\\])", ""));
                }
            });
        } else {
            ReplyViewHolder replyViewHolder = (ReplyViewHolder) holder;
            final QuestionBean.ReplyItem item = (QuestionBean.ReplyItem) mList.get(position);
            replyViewHolder.mTvReplyTime.setText(String.format("%s · %s", item.getName(), item.getTime()));
            replyViewHolder.mTvContent.setText(item.getReplyContent());
            replyViewHolder.mTvReply1.setText(String.format("%s:%s", mContext.getString(R.string.question) , item.getQuestionContent()));
            if (!TextUtils.isEmpty(item.getTranslateContent())) {
                replyViewHolder.mFrameTrans.setVisibility(View.VISIBLE);
                replyViewHolder.mTvTransContent.setText(item.getTranslateContent());
            } else {
                replyViewHolder.mFrameTrans.setVisibility(View.GONE);
            }
            replyViewHolder.mIvTrans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.getTranslateContent())) {
                        return;
                    }
                    int requestId = mNextRequestId++;
                    mPending.put(requestId, item);
                    // The reply text, not the quoted question, is what gets translated and shown
                    // under this row.
                    mTranslate.translate(requestId, item.getReplyContent().replaceAll("(\\[em_)\\d{1}(\\])", ""));
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // ReplyItem is tested before QuestionItem, so an item that is an instance of both is shown
        // as a reply.
        if (mList.get(position) instanceof QuestionBean.ReplyItem) {
            return REPLY;
        } else if (mList.get(position) instanceof QuestionBean.QuestionItem) {
            return QUESTION;
        }
        return TIP;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 提示消息
     */
    class TipsViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTime, mTvContent;

        public TipsViewHolder(View view) {
            super(view);
            mTvTime = view.findViewById(R.id.tv_question_time);
            mTvContent = view.findViewById(R.id.tv_question_content);
        }
    }

    /**
     * 问题
     */
    class QuestionViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvNameOrTime, mTvContent, tv_statu;
        private ImageView mIvTrans;
        private FrameLayout mFrameTrans;
        private TextView mTvTransContent;

        public QuestionViewHolder(View view) {
            super(view);
            mTvNameOrTime = view.findViewById(R.id.tv_question_name_time);
            mTvContent = view.findViewById(R.id.tv_question_1_content);
            mIvTrans = view.findViewById(R.id.ys_qus_trans);
            mFrameTrans = view.findViewById(R.id.ys_ques_trans);
            mTvTransContent = view.findViewById(R.id.ys_tv_ques_translater_content);
            tv_statu = view.findViewById(R.id.tv_statu);
        }
    }

    /**
     * 回复
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvReplyTime, mTvContent, mTvReply1;
        private ImageView mIvTrans;
        private FrameLayout mFrameTrans;
        private TextView mTvTransContent;

        public ReplyViewHolder(View view) {
            super(view);
            mTvReplyTime = view.findViewById(R.id.tv_question_reply_time);
            mTvContent = view.findViewById(R.id.tv_question_reply_content);
            mTvReply1 = view.findViewById(R.id.tv_question_reply_1);
            mIvTrans = view.findViewById(R.id.ys_qus_trans);
            mFrameTrans = view.findViewById(R.id.ys_ques_trans);
            mTvTransContent = view.findViewById(R.id.ys_tv_ques_translater_content);
        }
    }

    @Override
    public void onResult(int position, String content) {
        // The result carries the request id recorded when the request was made. The requested item
        // is looked up again in the current list, since setList may have moved or removed it.
        QuestionBean requested = mPending.remove(position);
        // indexOf matches by equals. An unknown or already used id gives a null item, and that
        // case or an item no longer in the list gives -1, so the result is dropped.
        int index = requested == null ? -1 : mList.indexOf(requested);
        if (index >= 0) {
            QuestionBean bean = mList.get(index);
            if (bean instanceof QuestionBean.QuestionItem) {
                ((QuestionBean.QuestionItem) mList.get(index)).setTranslateContent(content);
                // Only this row is rebound; onBindViewHolder then shows the translation frame
                // because the item's translate content is no longer empty.
                notifyItemChanged(index);
            } else if (bean instanceof QuestionBean.ReplyItem) {
                ((QuestionBean.ReplyItem) mList.get(index)).setTranslateContent(content);
                notifyItemChanged(index);
            }
        }
    }
}
