/*
 * Lists questions, each with a title, a time range and a status icon. The list starts in a loading
 * state, and until finishLoading is called every row is a loading row. After that, an empty list
 * shows one no-data row; otherwise the questions are followed by one trailing margin row.
 * setStatus stores the active filter, and the status icon is shown only when that filter is
 * STATUS_ALL. Outdated questions are dimmed and only show a toast when tapped; all others open the
 * question through KnowledgeUtil.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.constant.QuestionConstant;
import com.zalmevik.hiclass.model.QuestionListResult;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.util.ToastUtils;

import java.util.ArrayList;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionVh> {

    /**
     * View types. The negative values mark rows that carry no question data.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_NO_DATA = 0;
    private static final int TYPE_MARGIN = -1;
    private static final int TYPE_LOADING = -2;

    private ArrayList<QuestionListResult.Question> mList;

    private Context mContext;


    /**
     * The filter the list was loaded with. Any value other than QuestionConstant.STATUS_ALL hides
     * the per-row status icon.
     */
    private int mStatus = 0;
    /**
     * Starts true, so the first layout shows only loading rows.
     */
    private boolean mLoading = true;


    public QuestionAdapter(ArrayList<QuestionListResult.Question> list) {
        mList = list;
    }

    /**
     * Call this once the data has arrived. Until then, getItemViewType never reports items, a
     * placeholder or a margin.
     */
    public void finishLoading() {
        mLoading = false;
        notifyDataSetChanged();
    }

    public void setStatus(int status) {
        mStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // While loading, every position is a loading row. With 0 questions there is 1 loading row;
        // if questions were already added, each of the size+1 rows is a loading row.
        if (mLoading) {
            return TYPE_LOADING;
        } else if (mList.isEmpty()) {
            return TYPE_NO_DATA;
        }
        // Positions below the size are questions. Position size, the extra row, is the margin.
        return position >= mList.size() ? TYPE_MARGIN : TYPE_ITEM;
    }

    @NonNull
    @Override
    public QuestionVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }

        int layoutId;
        switch (viewType) {
            case TYPE_NO_DATA:
                layoutId = R.layout.item_no_data;
                break;
            case TYPE_ITEM:
                layoutId = R.layout.item_question;
                break;
            case TYPE_LOADING:
                layoutId = R.layout.item_loading_view;
                break;
            default:
                layoutId = R.layout.item_footer_margin;
                break;
        }
        View view = LayoutInflater.from(mContext)
                .inflate(layoutId, parent, false);

        return new QuestionVh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionVh holder, int position) {
        int viewType = getItemViewType(position);
        // The margin and loading layouts have nothing to bind.
        if (viewType == TYPE_MARGIN || viewType == TYPE_LOADING) {
            return;
        } else if (viewType == TYPE_NO_DATA) {
            Glide.with(holder.ivNone)
                    .load(R.drawable.ic_no_question)
                    .into(holder.ivNone);
            holder.tvNone.setText(R.string.no_question);
            return;
        }

        QuestionListResult.Question question = mList.get(position);
        Log.e("onBindViewHolder: ", new Gson().toJson(question));

        holder.tvTitle.setText(question.getActionName());
        holder.tvDateTime.setText(ExamUtil.getQuestionDuration(mContext, question.getStartTime(), question.getEndTime()));
        // Reset to GONE on every bind because holders are recycled. Only an outdated, terminated
        // question shows it again below.
        holder.tvInfo.setVisibility(View.GONE);
        if (question.getState() == QuestionConstant.STATUS_COMPLETE) {
            holder.ivStatus.setVisibility(View.VISIBLE);
            Glide.with(holder.ivStatus)
                    .load(R.drawable.ic_completed)
                    .into(holder.ivStatus);
        } else if (question.getState() == QuestionConstant.STATUS_OUTDATED) {
            holder.ivStatus.setVisibility(View.VISIBLE);
            Log.e("onBindViewHolder", question.isTerminated() + "");
            holder.tvInfo.setVisibility(question.isTerminated() ? View.VISIBLE : View.GONE);
            Glide.with(holder.ivStatus)
                    .load(R.drawable.ic_outdated)
                    .into(holder.ivStatus);
        } else {
            holder.ivStatus.setVisibility(View.GONE);
        }

        // Overrides the icon choice above whenever the filter is not STATUS_ALL, whatever the
        // question's state.
        if (mStatus != QuestionConstant.STATUS_ALL) {
            holder.ivStatus.setVisibility(View.GONE);
        }

        // Alpha is set in both branches, so a recycled holder does not keep the dimming from an
        // outdated question.
        if (question.getState() == QuestionConstant.STATUS_OUTDATED) {
            holder.tvTitle.setAlpha(0.5f);
            holder.tvDateTime.setAlpha(0.5f);
            holder.tvInfo.setAlpha(0.5f);

            // Outdated questions cannot be opened; a tap only shows a short toast.
            holder.itemView.setOnClickListener(v -> {
                ToastUtils.showShortToast(R.string.quiz_outdated);
            });
        } else {
            holder.tvTitle.setAlpha(1f);
            holder.tvDateTime.setAlpha(1f);
            holder.tvInfo.setAlpha(1f);

            holder.itemView.setOnClickListener(v -> {
                KnowledgeUtil.jumpToQuestion(mContext, question.getActionId());
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the margin, the no-data row or one more loading row, depending on the
        // state.
        return mList.size() + 1;
    }

    /**
     * One holder class serves all four layouts; views missing from a layout stay null and are only
     * touched by the matching branch.
     */
    public class QuestionVh extends RecyclerView.ViewHolder {

        private ImageView ivNone;
        private TextView tvNone;

        private TextView tvTitle;
        private TextView tvDateTime;
        private TextView tvInfo;
        private ImageView ivStatus;

        public QuestionVh(View view) {
            super(view);

            ivNone = view.findViewById(R.id.iv_none);
            tvNone = view.findViewById(R.id.tv_none);

            tvTitle = view.findViewById(R.id.tv_title);
            tvDateTime = view.findViewById(R.id.tv_date_time);
            tvInfo = view.findViewById(R.id.tv_info);
            ivStatus = view.findViewById(R.id.iv_status);
        }
    }
}
