/*
 * Shows learning history as one list that mixes date headers with course records, plus loading,
 * empty and bottom-margin rows. getItemViewType decides each row's type from mLoading, the list
 * contents and the position. onCreateViewHolder and onBindViewHolder then switch on that same
 * type. getItemCount adds one row, which becomes the loading row, the single no-data row, or the
 * trailing margin. The owner must call finishLoading once data is ready, or every row stays a
 * loading row.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.LearningRecordResult;
import com.zalmevik.hiclass.util.KnowledgeUtil;

import java.util.List;

public class LearningRecordAdapter extends RecyclerView.Adapter<LearningRecordAdapter.LearningRecordViewHolder> {
    /**
     * View-type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder. Any code
     * not matched in onCreateViewHolder inflates the date layout.
     */
    private static final int TYPE_MARGIN = -1;
    private static final int TYPE_LOADING = -2;
    private static final int TYPE_NO_DATA = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_DATE = 2;
    /**
     * Starts true, so the first layout shows only loading rows until finishLoading is called.
     */
    private boolean mLoading = true;
    private List<LearningRecordResult.LearningRecord> mList;
    private Context mContext;

    public LearningRecordAdapter(List<LearningRecordResult.LearningRecord> list) {
        this.mList = list;
    }

    /**
     * Refreshes the whole list because every row's type can change when the flag clears.
     */
    public void finishLoading() {
        mLoading = false;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LearningRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved once and used by the bind code for strings, drawables and click handling.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        int layout;
        switch (viewType) {
            case TYPE_NO_DATA:
                layout = R.layout.item_no_data;
                break;
            case TYPE_ITEM:
                layout = R.layout.item_learning_record;
                break;
            case TYPE_LOADING:
                layout = R.layout.item_loading_view;
                break;
            case TYPE_MARGIN:
                layout = R.layout.item_footer_margin;
                break;
            // TYPE_DATE falls here along with any other unmatched code.
            default:
                layout = R.layout.item_learning_record_date;
                break;
        }

        return new LearningRecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LearningRecordViewHolder holder, int position) {
        // TYPE_LOADING and TYPE_MARGIN need no data, so they fall to default and only show their
        // layout.
        switch (getItemViewType(position)) {
            case TYPE_DATE:
                // A header shows the today string for today's entries and the entry's update time
                // string otherwise.
                holder.tvTitle.setText(mList.get(position).isToday() ? mContext.getResources().getString(R.string.today) : mList.get(position).getUpdateTimeStr());
                break;
            case TYPE_NO_DATA:
                Glide.with(holder.ivNone).load(R.drawable.ic_no_comment).into(holder.ivNone);
                holder.tvNone.setText(R.string.no_learning_record);
                break;
            case TYPE_ITEM:
                if (mList.get(position).getCourseKLDInfo() != null) {
                    holder.ivHead.setImageDrawable(KnowledgeUtil.getTypeDrawable(mContext, mList.get(position).getCourseKLDInfo().getCourseKLDType(),
                            mList.get(position).getCourseKLDInfo().getResourceType(), mList.get(position).getCourseKLDInfo().getSuffixName()));

                    final int learnningDuration = mList.get(position).getLearnningDuration();
                    int creditHours = mList.get(position).getCreditHours();

                    // A non-positive creditHours counts as complete, which also avoids dividing by
                    // zero. Otherwise the result is an integer percentage capped at 100. For
                    // example, 45 of 60 gives 75, and 90 of 60 gives 150, which is capped to 100.
                    if (creditHours <= 0) {
                        holder.pbProgress.setProgress(100);
                    } else {
                        int progress = learnningDuration * 100 / creditHours;
                        progress = progress > 100 ? 100 : progress;
                        holder.pbProgress.setProgress(progress);
                    }
                    // The label reads the value back from the bar, so text and bar always agree.
                    holder.tvProgress.setText(mContext.getString(R.string.learn_d, holder.pbProgress.getProgress()));

                    holder.tvTitle.setText(mList.get(position).getCourseKLDInfo().getCourseKLDName());

                    // An empty credit shows as "0". Used and total credit hours fill the other two
                    // format arguments.
                    holder.tvScoreTime.setText(mContext.getString(R.string.credit_time_sdd,
                            TextUtils.isEmpty(mList.get(position).getCourseKLDInfo().getCredit()) ? "0" : mList.get(position).getCourseKLDInfo().getCredit(),
                            mList.get(position).getCourseKLDInfo().getCreditHoursUsed(),
                            mList.get(position).getCourseKLDInfo().getCreditHours()));

                    // On tap, the click is reported through BusinessLogReport first, then the list
                    // navigates to the course with the same id, type and resource type.
                    holder.itemView.setOnClickListener(view -> {
                        long courseKLDId = mList.get(position).getCourseKLDInfo().getCourseKLDId();
                        int courseKLDType = mList.get(position).getCourseKLDInfo().getCourseKLDType();
                        int resourceType = mList.get(position).getCourseKLDInfo().getResourceType();
                        BusinessLogReport.reportRecordToCourseKld(mContext, courseKLDId, resourceType, courseKLDType);
                        KnowledgeUtil.jumpToTypeCourseKnowledge(mContext, courseKLDType, courseKLDId, resourceType);
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The extra position is the loading row, the no-data row, or the margin after the last
        // entry.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks matters. Loading wins over everything. An empty list makes its
        // single extra position a no-data row instead of a margin. Only a non-empty list gets the
        // trailing margin.
        if (mLoading) {
            return TYPE_LOADING;
        }
        if (mList.isEmpty()) {
            return TYPE_NO_DATA;
        }
        if (position >= mList.size()) {
            return TYPE_MARGIN;
        }
        // Entries without course info act as date headers between course records.
        if (mList.get(position).getCourseKLDInfo() == null) {
            return TYPE_DATE;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Holds the views for every row type. findViewById returns null for ids missing from the
     * inflated layout, so each field is used only under the view type whose layout it reads.
     */
    class LearningRecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivNone;
        private TextView tvNone;
        private TextView tvTitle;
        private ImageView ivHead;
        private ProgressBar pbProgress;
        private TextView tvScoreTime;
        private TextView tvProgress;

        LearningRecordViewHolder(View itemView) {
            super(itemView);
            ivNone = itemView.findViewById(R.id.iv_none);
            tvNone = itemView.findViewById(R.id.tv_none);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivHead = itemView.findViewById(R.id.iv_head);
            pbProgress = itemView.findViewById(R.id.pb_progress);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvScoreTime = itemView.findViewById(R.id.tv_score_time);
            tvProgress = itemView.findViewById(R.id.tv_progress);
        }
    }
}
