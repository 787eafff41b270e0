/*
 * Binds a list of courses open for applying, using four row kinds: a loading row until
 * finishLoading is called, one empty-state row when there are no courses, a card per course, and a
 * trailing footer margin. Each card sets its tutor, time and location views by how many class
 * stages the course has and by its task type. It then puts a blue prefix before the title for task
 * types 8, 1 and 2. A course with several stages gets one inflated time-and-location row per stage
 * inside a container.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.zalmevik.hiclass.model.ApplyTrainingArrangementsResult;
import com.zalmevik.hiclass.util.ExamUtil;

import java.util.ArrayList;

public class TrainingScheduleToApplyAdapter extends RecyclerView.Adapter<TrainingScheduleToApplyAdapter.ScheduleToApplyVH> {
    private static final int TYPE_NO_DATA = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_MARGIN = -1;
    private static final int TYPE_LOADING = -2;

    private Context mContext;
    /**
     * Held by reference; a caller changing it must notify the adapter.
     */
    private ArrayList<ApplyTrainingArrangementsResult.Course> mList;
    /**
     * True until finishLoading, so the first layout shows only the loading row.
     */
    private boolean mLoading = true;

    public TrainingScheduleToApplyAdapter(ArrayList<ApplyTrainingArrangementsResult.Course> list) {
        this.mList = list;
    }

    /**
     * Clears loading and rebinds everything so the item, empty and footer types replace the
     * loading row.
     */
    public void finishLoading() {
        mLoading = false;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ScheduleToApplyVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Taken once from the first parent and then used while binding, which runs only after a
        // holder exists.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        int layoutId;
        switch (viewType) {
            case TYPE_LOADING:
                layoutId = R.layout.item_loading_view;
                break;
            case TYPE_ITEM:
                layoutId = R.layout.item_training_course_time_location_tutor;
                break;
            case TYPE_NO_DATA:
                layoutId = R.layout.item_no_data;
                break;
            case TYPE_MARGIN:
            default:
                layoutId = R.layout.item_footer_margin;
                break;
        }
        return new ScheduleToApplyVH(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleToApplyVH holder, int position) {
        int viewType = getItemViewType(position);
        // Loading and footer rows have nothing to bind; the empty-state row gets a fixed image and
        // text.
        if (viewType == TYPE_LOADING || viewType == TYPE_MARGIN) {
            return;
        }
        if (viewType == TYPE_NO_DATA) {
            Glide.with(holder.ivNone).load(R.drawable.ic_no_exam).into(holder.ivNone);
            holder.tvNone.setText(R.string.no_arrangements_for_now);
            return;
        }

        ApplyTrainingArrangementsResult.Course course = mList.get(position);
        // The tutor text is always set; the branches below decide whether it is visible.
        holder.tvTutor.setText(mContext.getString(R.string.instructor_s, course.getLecturerName()));
        // Without stages, all time and location views are hidden. The tutor is shown only for
        // task type 8, as in the branches with stages.
        if (course.getClassStages() == null || course.getClassStages().isEmpty()) {
            if (course.getTaskType() == 8) {
                holder.tvTutor.setVisibility(View.VISIBLE);
            } else {
                holder.tvTutor.setVisibility(View.GONE);
            }
            holder.tvDateTime.setVisibility(View.GONE);
            holder.tvLocation.setVisibility(View.GONE);
            holder.vDivider.setVisibility(View.GONE);
            holder.tvTimeToChoose.setVisibility(View.GONE);
            holder.llTimeLocationContent.setVisibility(View.GONE);
        } else {
            // With one stage, its time shows directly on the card, and location and tutor show
            // only for task type 8; the location text is filled even when hidden.
            if (course.getClassStages().size() == 1) {
                if (course.getTaskType() == 8) {
                    holder.tvDateTime.setVisibility(View.VISIBLE);
                    holder.tvLocation.setVisibility(View.VISIBLE);
                    holder.tvTutor.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDateTime.setVisibility(View.VISIBLE);
                    holder.tvLocation.setVisibility(View.GONE);
                    holder.tvTutor.setVisibility(View.GONE);
                }
                holder.vDivider.setVisibility(View.GONE);
                holder.tvTimeToChoose.setVisibility(View.GONE);
                holder.llTimeLocationContent.setVisibility(View.GONE);
                holder.tvDateTime.setText(ExamUtil.getTimeDuration(mContext, course.getClassStages().get(0).getStartTime(), course.getClassStages().get(0).getEndTime()));
                holder.tvLocation.setText(mContext.getString(R.string.location_s, course.getClassStages().get(0).getPlace()));
            } else {
                // With several stages, the single time and location views are hidden and each
                // stage gets its own row in the container.
                if (course.getTaskType() == 8) {
                    holder.tvTutor.setVisibility(View.VISIBLE);
                } else {
                    holder.tvTutor.setVisibility(View.GONE);
                }
                holder.tvDateTime.setVisibility(View.GONE);
                holder.tvLocation.setVisibility(View.GONE);
                holder.vDivider.setVisibility(View.VISIBLE);
                holder.tvTimeToChoose.setVisibility(View.VISIBLE);
                holder.llTimeLocationContent.setVisibility(View.VISIBLE);

                // The container is cleared first because the holder may have shown another course.
                // Example: a card that showed three stages and is rebound to a course with two
                // ends with exactly two rows.
                holder.llTimeLocationContent.removeAllViews();
                for (ApplyTrainingArrangementsResult.CourseExtra item : course.getClassStages()) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_training_time_location, holder.llTimeLocationContent, false);
                    holder.llTimeLocationContent.addView(itemView);
                    TextView itemDateTime = itemView.findViewById(R.id.tv_date_time);
                    TextView itemLocation = itemView.findViewById(R.id.tv_location);
                    // Each row's location follows the same task type 8 rule as the single-stage
                    // case.
                    if (course.getTaskType() == 8) {
                        itemLocation.setVisibility(View.VISIBLE);
                    } else {
                        itemLocation.setVisibility(View.GONE);
                    }
                    itemDateTime.setText(ExamUtil.getTimeDuration(mContext, item.getStartTime(), item.getEndTime()));
                    itemLocation.setText(mContext.getString(R.string.location_s, item.getPlace()));
                }
            }
        }

        // Runs after the stage branches, so for task types 1 and 2 it overrides them and hides
        // tutor and location. Type 8 keeps them, and any other type gets no prefix.
        String prefix = "";
        switch (course.getTaskType()) {
            case 8:
                prefix = mContext.getString(R.string.course_offline);
                break;
            case 1:
            case 2:
                prefix = mContext.getString(R.string.course_online);
                holder.tvTutor.setVisibility(View.GONE);
                holder.tvLocation.setVisibility(View.GONE);
                break;
        }
        SpannableString spannableString = new SpannableString(prefix + course.getResClassName());
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_4A90E2));
        // With an empty prefix the span covers 0 to 0, so no character turns blue.
        spannableString.setSpan(blueSpan, 0, prefix.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.tvTitle.setText(spannableString);
    }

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

    /**
     * Adds one slot for the footer, the empty-state row or the loading row.
     */
    @Override
    public int getItemCount() {
        return 1 + mList.size();
    }

    /**
     * Holds lookups for every layout; fields absent from the inflated layout are null, and only
     * those of the matching type are used.
     */
    class ScheduleToApplyVH extends RecyclerView.ViewHolder {
        private ImageView ivNone;
        private TextView tvNone;
        private TextView tvTitle;
        private TextView tvDateTime;
        private TextView tvLocation;
        private TextView tvTutor;
        private View vDivider;
        private TextView tvTimeToChoose;
        private LinearLayout llTimeLocationContent;

        ScheduleToApplyVH(@NonNull View itemView) {
            super(itemView);
            ivNone = itemView.findViewById(R.id.iv_none);
            tvNone = itemView.findViewById(R.id.tv_none);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDateTime = itemView.findViewById(R.id.tv_date_time);
            tvLocation = itemView.findViewById(R.id.tv_location);
            tvTutor = itemView.findViewById(R.id.tv_tutor);
            vDivider = itemView.findViewById(R.id.v_divider);
            tvTimeToChoose = itemView.findViewById(R.id.tv_time_to_choose);
            llTimeLocationContent = itemView.findViewById(R.id.ll_time_location_content);
        }
    }
}
