/*
 * Binds a list of training items into a RecyclerView using four row kinds: a loading row while the
 * adapter is in its loading state, a single empty-state row when the list has no items, one card
 * per item, and a trailing footer-margin row after the items. getItemViewType drives both
 * onCreateViewHolder, which picks the layout, and onBindViewHolder, which picks the fields to
 * fill. Each card builds a title with rounded badge spans and formats time, type, assignor, and
 * progress or score by training type. It can also show a status tag, and on tap it logs the tab
 * and opens a screen chosen by type, status and the classic flag. The caller must call
 * finishLoading once the data is in the list.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.BreakthroughActivity;
import com.zalmevik.hiclass.activity.OfflineTrainingDetailActivity;
import com.zalmevik.hiclass.activity.TrainingDetailActivity;
import com.zalmevik.hiclass.activity.TrainingMixScheduleActivity;
import com.zalmevik.hiclass.activity.TrainingScheduleActivity;
import com.zalmevik.hiclass.constant.TrainingConstant;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.TrainingListResult;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.view.RoundBackgroundColorSpan;

import java.util.ArrayList;

public class TrainingListAdapter extends RecyclerView.Adapter<TrainingListAdapter.TrainingListVh> {
    private static final int TYPE_NO_DATA = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_MARGIN = -1;
    private static final int TYPE_LOADING = -2;
    /**
     * Taken from the first parent seen in onCreateViewHolder and reused for strings, colors,
     * inflation and starting activities; it stays null until the first holder is created.
     */
    private Context mContext;
    /**
     * Held by reference, not copied, so a caller that changes this list must notify the adapter
     * itself.
     */
    private ArrayList<TrainingListResult.Item> mList;
    /**
     * Read at bind time, and its setter does not notify, so a change applies only to rows bound
     * afterwards.
     */
    private boolean mShowTag = false;
    /**
     * Passed unchanged to the click log report to record which tab the tap came from.
     */
    private String mTab = "";
    /**
     * Starts true so the first layout shows only loading rows; finishLoading clears it.
     */
    private boolean mLoading = true;

    public TrainingListAdapter(ArrayList<TrainingListResult.Item> list) {
        this.mList = list;
    }

    /**
     * Clears the loading state and rebinds every row so that the item, empty and footer types take
     * over.
     */
    public void finishLoading() {
        mLoading = false;
        notifyDataSetChanged();
    }

    public void setTab(String mTab) {
        this.mTab = mTab;
    }

    public void setShowTag(boolean mShowTag) {
        this.mShowTag = mShowTag;
    }

    /**
     * Checks in a fixed order: loading wins over everything, then an empty list, then positions
     * past the data. Example: with three items and loading finished, positions 0 to 2 are items
     * and position 3, the extra slot from getItemCount, is the footer; with no items, the one slot
     * is the empty-state row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mLoading) {
            return TYPE_LOADING;
        }
        if (mList.isEmpty()) {
            return TYPE_NO_DATA;
        }
        if (position >= mList.size()) {
            return TYPE_MARGIN;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public TrainingListAdapter.TrainingListVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // onBindViewHolder depends on this context being set, which holds because a holder is
        // created before it is bound.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        int layoutId;
        switch (viewType) {
            case TYPE_LOADING:
                layoutId = R.layout.item_loading_view;
                break;
            case TYPE_ITEM:
                layoutId = R.layout.item_training_main;
                break;
            case TYPE_NO_DATA:
                layoutId = R.layout.item_no_data;
                break;
            // Any unknown view type falls back to the footer layout.
            case TYPE_MARGIN:
            default:
                layoutId = R.layout.item_footer_margin;
                break;
        }
        return new TrainingListVh(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TrainingListAdapter.TrainingListVh holder, int position) {
        // Recomputes the type from the position, so the branch taken matches what getItemViewType
        // reports now.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_LOADING || viewType == TYPE_MARGIN) {
            return;
        }
        if (viewType == TYPE_NO_DATA) {
            Glide.with(holder.ivNone).load(R.drawable.ic_no_task).into(holder.ivNone);
            holder.tvNone.setText(R.string.no_training);
            return;
        }

        // Past the checks above, position is below mList.size(), so this get is in range.
        TrainingListResult.Item item = mList.get(position);
        String important = "";
        if (item.isImportant()) {
            important = mContext.getString(R.string.important);
        }
        String trainingCategory = ExamUtil.getTrainingCategory(mContext, item.getTrainCat());
        // The title is the optional important label, then the category label, then the name; the
        // spans below turn the first two parts into rounded badges.
        SpannableString spannableString = new SpannableString(important + trainingCategory + item.getTrainName());
        // startIndex marks where the next badge begins. Example: a 2-character important label and
        // a 4-character category give spans over 0 to 2 and 2 to 6, and the name from 6 on stays
        // plain.
        int startIndex = 0;
        if (!TextUtils.isEmpty(important)) {
            RoundBackgroundColorSpan girlBighRedSpan = new RoundBackgroundColorSpan(
                    mContext.getResources().getColor(R.color.color_FF7A5D),
                    mContext.getResources().getColor(R.color.color_FF553C),
                    mContext.getResources().getColor(R.color.white),
                    mContext.getResources().getDimension(R.dimen.webdemen_12));
            spannableString.setSpan(girlBighRedSpan, startIndex, startIndex + important.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            startIndex = startIndex + important.length();
        }
        // The category badge uses start and end colors chosen per category; an empty category adds
        // neither text nor badge.
        if (!TextUtils.isEmpty(trainingCategory)) {
            RoundBackgroundColorSpan blackHirughtSpan = new RoundBackgroundColorSpan(
                    ExamUtil.getTrainingCategoryStartColor(mContext, item.getTrainCat()),
                    ExamUtil.getTrainingCategoryEndColor(mContext, item.getTrainCat()),
                    mContext.getResources().getColor(R.color.white),
                    mContext.getResources().getDimension(R.dimen.webdemen_12));
            spannableString.setSpan(blackHirughtSpan, startIndex, startIndex + trainingCategory.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.tvTitle.setText(spannableString);

        String duration;
        // Online trainings with progress above 99 use the same duration formatter as offline ones;
        // other online trainings use the regular one.
        if (item.getTrainType() == TrainingConstant.TYPE_ONLINE) {
            if (item.getTrainProgress() > 99) {
                duration = ExamUtil.getOffLineTrainingDuration(mContext, item.getStartTime(), item.getEndTime(), item.isTerminated());
            } else {
                duration = ExamUtil.getTrainingDuration(mContext, item.getStartTime(), item.getEndTime(), item.isTerminated());
            }
        } else {
            duration = ExamUtil.getOffLineTrainingDuration(mContext, item.getStartTime(), item.getEndTime(), item.isTerminated());
        }
        // The color is chosen by matching the formatted text against two resource strings: those
        // two results get the accent color, and every other text gets gray.
        if (duration.equals(mContext.getResources().getString(R.string.complete_asap)) || duration.equals(mContext.getResources().getString(R.string.train_terminated))) {
            holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.color_FF8500));
        } else {
            holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.color_858585));
        }
        holder.tvTime.setText(duration);

        holder.tvType.setText(mContext.getString(R.string.training_type_s, ExamUtil.getTrainType(mContext, item.getTrainType())));

        // Every branch sets the visibility of each optional view because holders are recycled, and
        // a view left unset would keep the state of the card bound before.
        if (item.getTrainType() == TrainingConstant.TYPE_ONLINE) {
            holder.tvLevel.setVisibility(View.GONE);
            holder.llScore.setVisibility(View.GONE);
            holder.llScoreMix.setVisibility(View.GONE);

            holder.tvAssignor.setText(mContext.getString(R.string.assignor_s, item.getTrainAssigner()));

            // Progress stays hidden while the status is READY; otherwise it shows as text and as
            // the bar value cast to int.
            if (item.getStatus() == TrainingConstant.READY) {
                holder.tvProgress.setVisibility(View.GONE);
                holder.pbProgress.setVisibility(View.GONE);
            } else {
                holder.tvProgress.setVisibility(View.VISIBLE);
                holder.pbProgress.setVisibility(View.VISIBLE);
                holder.tvProgress.setText(mContext.getString(R.string.study_progress_s, ExamUtil.getScoreString(item.getTrainProgress())));
                holder.pbProgress.setProgress((int) item.getTrainProgress());
            }
        } else {
            holder.tvProgress.setVisibility(View.GONE);
            holder.pbProgress.setVisibility(View.GONE);
            TextView tvScore;
            // Offline cards show the level and the first score row; any other non-online type uses
            // the mixed score row instead. tvScore points at whichever score text is visible, so
            // the switch below writes to the right view.
            if (item.getTrainType() == TrainingConstant.TYPE_OFFLINE) {
                holder.tvLevel.setVisibility(View.VISIBLE);
                tvScore = holder.tvScore;
                holder.llScore.setVisibility(View.VISIBLE);
                holder.llScoreMix.setVisibility(View.GONE);
                holder.tvLevel.setText(mContext.getString(R.string.level_s, ExamUtil.getTrainLevel(mContext, item.getTrainLevel())));
            } else {
                holder.tvLevel.setVisibility(View.GONE);
                holder.llScore.setVisibility(View.GONE);
                holder.llScoreMix.setVisibility(View.VISIBLE);
                tvScore = holder.tvScoreMix;
            }
            holder.tvAssignor.setText(ExamUtil.getShowingAssigner(mContext, item.getTrainAssigner(), item.isAssigned()));
            // Conclusions 1 and 2 differ only in color: each shows the score plus its suffix when
            // the result is zero or more, and two dashes when it is negative. 3 shows a fixed
            // text, and 0 or any other value shows gray dashes.
            switch (item.getTrainConclusion()) {
                case 1:
                    tvScore.setTextColor(mContext.getResources().getColor(R.color.color_14BE6E));
                    if (item.getTrainResult() >= 0) {
                        tvScore.setText(ExamUtil.getScoreString(item.getTrainResult()) + mContext.getResources().getString(R.string.search_score));
                    } else {
                        tvScore.setText("--");
                    }
                    break;
                case 2:
                    tvScore.setTextColor(mContext.getResources().getColor(R.color.color_FF4B4B));
                    if (item.getTrainResult() >= 0) {
                        tvScore.setText(ExamUtil.getScoreString(item.getTrainResult()) + mContext.getResources().getString(R.string.search_score));
                    } else {
                        tvScore.setText("--");
                    }
                    break;
                case 3:
                    tvScore.setTextColor(mContext.getResources().getColor(R.color.color_858585));
                    tvScore.setText(R.string.offclass_drop_up);
                    break;
                case 0:
                default:
                    tvScore.setTextColor(mContext.getResources().getColor(R.color.color_858585));
                    tvScore.setText("--");
                    break;
            }

        }

        // A terminated item first has its status overwritten in the shared list object, so later
        // binds and the click handler see the terminated status too; without the tag, status is
        // left as it came.
        if (mShowTag) {
            holder.tvOngoing.setVisibility(View.VISIBLE);
            if (item.isTerminated()) {
                item.setStatus(TrainingConstant.STATUS_TERMINATED);
            }
            holder.tvOngoing.setBackground(ExamUtil.getTrainingStatusBackground(mContext, item.getStatus()));
            holder.tvOngoing.setText(ExamUtil.getTrainingStatus(mContext, item.getStatus()));
        } else {
            holder.tvOngoing.setVisibility(View.GONE);
        }

        // The listener captures the item bound here, and a rebind sets a new listener for the new
        // item. Every branch logs the tap with the current tab. Online opens the detail screen
        // with the status. Offline opens the offline detail while READY and the schedule
        // otherwise. Other types open the offline detail while READY, then the mixed schedule if
        // classic or the breakthrough screen if not.
        holder.itemView.setOnClickListener(v -> {
            if (item.getTrainType() == TrainingConstant.TYPE_ONLINE) {
                BusinessLogReport.reportTaskTypeToTask(mContext, item.getTrainId(), BusinessLogReport.TaskType.TRAIN,
                        item.getTrainType(), mTab);
                TrainingDetailActivity.start(mContext, item.getTrainId(), item.getStatus());
            } else if (item.getTrainType() == TrainingConstant.TYPE_OFFLINE) {
                BusinessLogReport.reportTaskTypeToTask(mContext, item.getTrainId(), BusinessLogReport.TaskType.TRAIN,
                        item.getTrainType(), mTab);
                if (item.getStatus() == TrainingConstant.READY) {
                    OfflineTrainingDetailActivity.start(mContext, item.getTrainId(), item.getRegisterId());
                } else {
                    TrainingScheduleActivity.start(mContext, item.getTrainId(), item.getRegisterId());
                }
            } else {
                BusinessLogReport.reportTaskTypeToTask(mContext, item.getTrainId(), BusinessLogReport.TaskType.TRAIN,
                        item.getTrainType(), mTab);
                if (item.getStatus() == TrainingConstant.READY) {
                    OfflineTrainingDetailActivity.start(mContext, item.getTrainId(), item.getRegisterId());
                } else {
                    if (item.isClassic()) {
                        TrainingMixScheduleActivity.start(mContext, item.getTrainId(), item.getRegisterId());
                    } else {
                        BreakthroughActivity.start(mContext, item.getTrainId(), item.getRegisterId());
                    }
                }
            }
        });
    }

    /**
     * One more than the data, so there is always a slot for the footer, the empty-state row or the
     * loading row.
     */
    @Override
    public int getItemCount() {
        return mList.size() + 1;
    }

    /**
     * Looks up every field for every layout. Views that a layout lacks come back null from
     * findViewById, and onBindViewHolder touches only the fields of the layout chosen for that
     * type.
     */
    public class TrainingListVh extends RecyclerView.ViewHolder {
        private ImageView ivNone;
        private TextView tvNone;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvType;
        private TextView tvAssignor;
        private TextView tvLevel;
        private LinearLayout llScore;
        private TextView tvScore;
        private LinearLayout llScoreMix;
        private TextView tvScoreMix;
        private ProgressBar pbProgress;
        private TextView tvProgress;
        private TextView tvOngoing;

        public TrainingListVh(View itemView) {
            super(itemView);
            ivNone = itemView.findViewById(R.id.iv_none);
            tvNone = itemView.findViewById(R.id.tv_none);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvType = itemView.findViewById(R.id.tv_type);
            tvAssignor = itemView.findViewById(R.id.tv_assignor);
            tvLevel = itemView.findViewById(R.id.tv_level);
            llScore = itemView.findViewById(R.id.ll_score);
            tvScore = itemView.findViewById(R.id.tv_score);
            llScoreMix = itemView.findViewById(R.id.ll_score_mix);
            tvScoreMix = itemView.findViewById(R.id.tv_score_mix);
            pbProgress = itemView.findViewById(R.id.pb_progress);
            tvProgress = itemView.findViewById(R.id.tv_progress);
            tvOngoing = itemView.findViewById(R.id.tv_ongoing);
        }
    }
}
