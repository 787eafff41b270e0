/*
 * Shows a list of exams in a RecyclerView, with placeholder rows around the data. The row count is
 * always the list size plus one. While loading, every row is a loading row; after finishLoading,
 * an empty list shows a single no-data row, and otherwise each exam gets a row followed by one
 * trailing margin row. Binding an exam row fills its timing, title badges, score rules and attempt
 * counts, then picks which past attempt to show by status: the highest score for completed exams
 * or the latest submission for exams under review. Tapping a row logs the tab set by setTab and
 * opens the exam.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.constant.AdapterConstant;
import com.zalmevik.hiclass.constant.ExamConstant;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.ExamListResult;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.view.RoundBackgroundColorSpan;

import java.util.ArrayList;
import java.util.List;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ExamVh> {
    /**
     * Taken from the first parent passed to onCreateViewHolder and reused for all later string,
     * color and drawable lookups.
     */
    private Context mContext;
    /**
     * The caller's list is held by reference, so items the caller adds appear after a notify call
     * such as finishLoading.
     */
    private ArrayList<ExamListResult.ExamItem> mList;
    private String mTab = "";
    /**
     * Starts true, so rows show the loading layout until finishLoading is called.
     */
    private boolean mLoading = true;

    public ExamAdapter(ArrayList<ExamListResult.ExamItem> mList) {
        this.mList = mList;
    }

    /**
     * Switches every row from the loading layout to data, no-data or margin rows and redraws the
     * whole list.
     */
    public void finishLoading() {
        mLoading = false;
        notifyDataSetChanged();
    }

    /**
     * The tab name goes to the log report when a row is tapped; it is not used for display.
     */
    public void setTab(String tab) {
        mTab = tab;
    }

    /**
     * The checks run in order, so loading wins over everything. With 3 items and loading done,
     * positions 0 to 2 are items and position 3 is the margin; with 0 items, position 0 is the
     * no-data row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mLoading) {
            return AdapterConstant.TYPE_LOADING;
        } else if (mList.isEmpty()) {
            return AdapterConstant.TYPE_NO_DATA;
        } else if (position >= mList.size()) {
            return AdapterConstant.TYPE_MARGIN;
        }
        return AdapterConstant.TYPE_ITEM;
    }

    @NonNull
    @Override
    public ExamVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The first parent's context is kept for the life of the adapter.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        int layout;
        switch (viewType) {
            case AdapterConstant.TYPE_NO_DATA:
                layout = R.layout.item_no_data;
                break;
            case AdapterConstant.TYPE_ITEM:
                layout = R.layout.item_exam;
                break;
            case AdapterConstant.TYPE_LOADING:
                layout = R.layout.item_loading_view;
                break;
            // The margin type and any unknown type share the footer margin layout.
            default:
                layout = R.layout.item_footer_margin;
                break;
        }
        return new ExamVh(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExamVh holder, int position) {
        int itemViewType = getItemViewType(position);
        // Loading and margin rows carry nothing to bind.
        if (itemViewType == AdapterConstant.TYPE_MARGIN || itemViewType == AdapterConstant.TYPE_LOADING) {
            return;
        } else if (itemViewType == AdapterConstant.TYPE_NO_DATA) {
            Glide.with(holder.ivNone).load(R.drawable.ic_no_exam).into(holder.ivNone);
            holder.tvNone.setText(R.string.no_exam);
            return;
        }
        // Here the position is below mList.size(), because getItemViewType returned the item type.
        ExamListResult.ExamItem examItem = mList.get(position);
        // The ongoing tag is set on every bind, so a recycled row does not keep the previous
        // exam's tag.
        holder.tvOngoing.setVisibility(examItem.isOngoing() ? View.VISIBLE : View.GONE);

        //设置考试时长时间段
        if (examItem.getControlParams() != null) {
            holder.tvDuration.setText(ExamUtil.getExamDuration(mContext, examItem.getControlParams().getJoinStartTime(), examItem.getControlParams().getJoinEndTime()));
            // An exam duration of 0 means no time limit, shown as the duration label followed by
            // the no-limit text.
            if (examItem.getControlParams().getExamDuration() == 0) {
                holder.tvLength.setText(mContext.getString(R.string.exam_duration));
                holder.tvLength.append(mContext.getString(R.string.no_time_limit));
            } else {
                holder.tvLength.setText(mContext.getString(R.string.time_length,
                        examItem.getControlParams().getExamDuration()));
            }
        }
        // Without base info the row stops after the time fields; title, scores, status and the
        // click listener are cleared.
        if (examItem.getBaseInfo() == null) {
            holder.tvTitle.setText("");
            holder.tvScore.setText("");
            holder.tvTimesCount.setText("");
            holder.tvPerson.setText("");
            holder.vDivider.setVisibility(View.GONE);
            holder.tvTitleScore.setVisibility(View.GONE);
            holder.llScore.setVisibility(View.GONE);
            holder.ivStatus.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        String isImportant;
        if (examItem.getBaseInfo().isImportant()) {
            isImportant = mContext.getString(R.string.important);
        } else {
            isImportant = "";
        }
        String isMakeUp;
        // Only the exact tags value "makeUp" adds the make-up tag.
        if ("makeUp".equals(examItem.getBaseInfo().getTags())) {
            isMakeUp = mContext.getString(R.string.make_up);
        } else {
            isMakeUp = "";
        }
        // The title is the important tag, then the make-up tag, then the name; each tag that is
        // present gets a rounded badge span over exactly its characters. With a two-character
        // important tag and no make-up tag, the badge covers 0 to 2 and the make-up span is
        // skipped.
        SpannableString spannableString = new SpannableString(isImportant + isMakeUp + examItem.getBaseInfo().getName());

        if (!TextUtils.isEmpty(isImportant))
            spannableString.setSpan(new RoundBackgroundColorSpan(mContext.getResources().getColor(R.color.color_FF7A5D), mContext.getResources().getColor(R.color.color_FF553C), mContext.getResources().getColor(R.color.white),
                            mContext.getResources().getDimension(R.dimen.webdemen_12)),
                    0, isImportant.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The make-up badge starts where the important tag ends, which is 0 when there is no
        // important tag.
        if (!TextUtils.isEmpty(isMakeUp))
            spannableString.setSpan(new RoundBackgroundColorSpan(mContext.getResources().getColor(R.color.color_FF7A5D), mContext.getResources().getColor(R.color.color_FF553C), mContext.getResources().getColor(R.color.white),
                            mContext.getResources().getDimension(R.dimen.webdemen_12)),
                    isImportant.length(), isImportant.length() + isMakeUp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvTitle.setText(spannableString);

        holder.tvScore.setText(mContext.getString(R.string.pass_score,
                ExamUtil.getScoreString(examItem.getBaseInfo().getPassScroe()), ExamUtil.getScoreString(examItem.getBaseInfo().getScore())));

        // An allowed-times value of 0 shows no limit; otherwise, including when control params are
        // missing, the base info's times value is shown.
        if (examItem.getControlParams() != null && examItem.getControlParams().getAllowTimes() == 0) {
            holder.tvTimesCount.setText(mContext.getString(R.string.times_remain_s, mContext.getString(R.string.no_limit)));
        } else {
            holder.tvTimesCount.setText(mContext.getString(R.string.times_remain_s,
                    examItem.getBaseInfo().getTimes() + ""));
        }

        holder.tvPerson.setText(mContext.getString(R.string.assigned_from, examItem.getBaseInfo().getAssignor()));
        // Ready and ongoing exams hide the whole score section; the other listed statuses decide
        // it from the attempt records.
        switch (examItem.getBaseInfo().getStatus()) {
            case ExamConstant.STATUS_READY:
            case ExamConstant.STATUS_ONGOING:
                holder.vDivider.setVisibility(View.GONE);
                holder.tvTitleScore.setVisibility(View.GONE);
                holder.llScore.setVisibility(View.GONE);
                holder.ivStatus.setVisibility(View.GONE);
                break;
            case ExamConstant.STATUS_COMPLETE:
                //最高分
                int index = getMaxScoreIndex(examItem.getExamRecordList());
                // A negative index means there are no records, so the score section is hidden.
                if (index >= 0) {
                    holder.vDivider.setVisibility(View.VISIBLE);
                    holder.tvTitleScore.setVisibility(View.VISIBLE);
                    holder.llScore.setVisibility(View.VISIBLE);
                    holder.tvExamScore.setVisibility(View.VISIBLE);
                    holder.tvExamDateTime.setText(TimeUtil.getYearMonthDateHourMinute(examItem.getExamRecordList().get(index).getSubmitTime()));
                    ExamListResult.ControlParams controlParams = examItem.getControlParams();
                    // With score view set to none or tag, the score is masked as "*" in grey. With
                    // any other setting, or no control params, the real score over the full score
                    // is shown in bold, green when at or above the pass score and red below it.
                    if (controlParams != null && (controlParams.getAllowViewScore() == ExamConstant.SCORE_SHOW_NONE || controlParams.getAllowViewScore() == ExamConstant.SCORE_SHOW_TAG)) {
                        holder.tvExamScore.setText(mContext.getString(R.string.s_score_total, "*"));
                        holder.tvExamScore.setTextColor(mContext.getResources().getColor(R.color.color_858585));
                        holder.tvExamScore.getPaint().setFakeBoldText(false);
                    } else {
                        holder.tvExamScore.setText(mContext.getString(R.string.s_score_total,
                                ExamUtil.getScoreString(examItem.getExamRecordList().get(index).getScore()) + "/" + ExamUtil.getScoreString(examItem.getBaseInfo().getScore())));
                        holder.tvExamScore.getPaint().setFakeBoldText(true);
                        if (examItem.getExamRecordList().get(index).getScore() >= examItem.getBaseInfo().getPassScroe()) {
                            holder.tvExamScore.setTextColor(mContext.getResources().getColor(R.color.color_14BE6E));
                        } else {
                            holder.tvExamScore.setTextColor(mContext.getResources().getColor(R.color.color_FF4B4B));
                        }
                    }
                    holder.tvExamStatus.setVisibility(View.GONE);
                    // The pass or fail icon shows only for the all and tag settings, so the tag
                    // setting shows the verdict while masking the number.
                    if (controlParams != null && (controlParams.getAllowViewScore() == ExamConstant.SCORE_SHOW_ALL || controlParams.getAllowViewScore() == ExamConstant.SCORE_SHOW_TAG)) {
                        holder.ivStatus.setVisibility(View.VISIBLE);
                        if (examItem.getExamRecordList().get(index).getScore() >= examItem.getBaseInfo().getPassScroe()) {
                            holder.ivStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_pass_green));
                        } else {
                            holder.ivStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_fail_red));
                        }
                    } else {
                        holder.ivStatus.setVisibility(View.GONE);
                    }
                } else {
                    holder.vDivider.setVisibility(View.GONE);
                    holder.tvTitleScore.setVisibility(View.GONE);
                    holder.llScore.setVisibility(View.GONE);
                    holder.ivStatus.setVisibility(View.GONE);
                }
                break;
            case ExamConstant.STATUS_REVIEWING:
                //最新分
                index = getMostRecentIndex(examItem.getExamRecordList());
                // Under review, the latest attempt's submit time is shown with the status text in
                // place of a score, and no pass icon.
                if (index >= 0) {
                    holder.vDivider.setVisibility(View.VISIBLE);
                    holder.tvTitleScore.setVisibility(View.VISIBLE);
                    holder.llScore.setVisibility(View.VISIBLE);
                    holder.tvExamDateTime.setText(TimeUtil.getYearMonthDateHourMinute(examItem.getExamRecordList().get(index).getSubmitTime()));
                    holder.tvExamScore.setVisibility(View.GONE);
                    holder.tvExamStatus.setVisibility(View.VISIBLE);
                    holder.ivStatus.setVisibility(View.GONE);
                } else {
                    holder.vDivider.setVisibility(View.GONE);
                    holder.tvTitleScore.setVisibility(View.GONE);
                    holder.llScore.setVisibility(View.GONE);
                    holder.ivStatus.setVisibility(View.GONE);
                }
                break;
            case ExamConstant.STATUS_ABSENT:
                //缺考
                holder.vDivider.setVisibility(View.GONE);
                holder.tvTitleScore.setVisibility(View.GONE);
                holder.llScore.setVisibility(View.GONE);
                // Absent exams keep the score section hidden but show the absent icon.
                holder.ivStatus.setVisibility(View.VISIBLE);
                holder.ivStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_absent));

                break;
        }
        // 4: exam task type
        holder.itemView.setOnClickListener(v -> {
            // Logs the tap with the current tab, then opens the exam by its id; both read
            // getBaseInfo, which was non-null when the row was bound because rows without it
            // returned earlier.
            BusinessLogReport.reportTaskTypeToTask(mContext, examItem.getBaseInfo().getId(), BusinessLogReport.TaskType.EXAM, -1, mTab);
            KnowledgeUtil.jumpToTypeParent(mContext, 4, examItem.getBaseInfo().getId());
        });
    }

    /**
     * Returns the index of the latest submit time, or -1 for a null or empty list. The strict
     * comparison keeps the earliest of tied records, and since maxTime starts at -1, a record with
     * a submit time of -1 or less is never picked.
     */
    private int getMostRecentIndex(List<ExamListResult.ExamRecord> records) {
        int index = -1;
        if (records != null) {
            long maxTime = -1;
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getSubmitTime() > maxTime) {
                    maxTime = records.get(i).getSubmitTime();
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * Returns the index of the highest score, breaking a tie by the later submit time, or -1 for a
     * null or empty list. For scores 80, 90, 90 submitted at 100, 50, 200: index 0 is taken first,
     * 90 beats 80 at index 1, and the equal 90 at index 2 wins with 200 over 50, so 2 is returned.
     */
    private int getMaxScoreIndex(List<ExamListResult.ExamRecord> records) {
        int index = -1;
        if (records != null) {
            long maxTime = -1;
            float maxScore = -1;
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getScore() > maxScore) {
                    maxScore = records.get(i).getScore();
                    maxTime = records.get(i).getSubmitTime();
                    index = i;
                } else if (records.get(i).getScore() == maxScore) {
                    if (records.get(i).getSubmitTime() > maxTime) {
                        maxTime = records.get(i).getSubmitTime();
                        index = i;
                    }
                }
            }
        }
        return index;
    }

    /**
     * One extra row in every state: the margin after the data, the lone no-data row when empty, or
     * one more loading row than there are items while loading.
     */
    @Override
    public int getItemCount() {
        return mList.size() + 1;
    }

    /**
     * One holder class serves all four layouts; views missing from the inflated layout stay null,
     * and binding touches only those of the row's type.
     */
    public class ExamVh extends RecyclerView.ViewHolder {

        private ImageView ivNone;
        private TextView tvNone;
        private TextView tvOngoing, tvTitle, tvDuration, tvLength, tvScore, tvTimesCount, tvPerson;

        private View vDivider;
        private TextView tvTitleScore;
        private LinearLayout llScore;
        private TextView tvExamDateTime, tvExamStatus, tvExamScore;
        private ImageView ivStatus;

        public ExamVh(@NonNull View itemView) {
            super(itemView);
            ivNone = itemView.findViewById(R.id.iv_none);
            tvNone = itemView.findViewById(R.id.tv_none);
            tvOngoing = itemView.findViewById(R.id.tv_ongoing);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            tvLength = itemView.findViewById(R.id.tv_length);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvTimesCount = itemView.findViewById(R.id.tv_times_count);
            tvPerson = itemView.findViewById(R.id.tv_person);
            vDivider = itemView.findViewById(R.id.v_divider);
            tvTitleScore = itemView.findViewById(R.id.tv_title_score);
            llScore = itemView.findViewById(R.id.ll_score);
            tvExamDateTime = itemView.findViewById(R.id.tv_exam_date_time);
            tvExamStatus = itemView.findViewById(R.id.tv_exam_status);
            tvExamScore = itemView.findViewById(R.id.tv_exam_score);
            ivStatus = itemView.findViewById(R.id.iv_status);
        }
    }
}
