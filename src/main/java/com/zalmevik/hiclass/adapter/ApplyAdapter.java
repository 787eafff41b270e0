/*
 * Shows a user's applications in a RecyclerView as loading, empty, item and footer rows. The row
 * type depends on the mLoading flag, which finishLoading clears, and on whether the list is empty.
 * getItemCount always reserves one extra slot, used either as the trailing footer margin or as the
 * single loading or no-data row. Each item row gets its status text and colours from one display
 * code computed by RegisterUtil. Tapping an item opens one of two detail screens, depending on
 * whether the item is a training.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.ApplyDetailActivity;
import com.zalmevik.hiclass.activity.OfflineTrainingDetailActivity;
import com.zalmevik.hiclass.constant.ApplyConstant;
import com.zalmevik.hiclass.constant.AdapterConstant;
import com.zalmevik.hiclass.model.ApplyDetailResult;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.util.RegisterUtil;

import java.util.ArrayList;

public class ApplyAdapter extends RecyclerView.Adapter<ApplyAdapter.ApplyVh> {

    private Context mContext;
    private ArrayList<ApplyDetailResult.Apply> mList;
    private String mTab = "";
    /**
     * Filled once from the first parent's resources in onCreateViewHolder, and zero until then;
     * onBindViewHolder reads them, which it can do because a holder is always created before it is
     * bound.
     */
    private int mBlue, mGreen, mGreyLight, mGreyDark, mRed, mYellow;
    /**
     * Starts true, so rows render as loading placeholders until finishLoading is called.
     */
    private boolean mLoading = true;

    public ApplyAdapter(ArrayList<ApplyDetailResult.Apply> list) {
        // Keeps the caller's list object itself, so later changes to that list show up once the
        // adapter is notified.
        mList = list;
    }

    /**
     * Rebinds every row, because the view type of each position changes once loading ends.
     */
    public void finishLoading() {
        mLoading = false;
        notifyDataSetChanged();
    }

    public void setTab(String tab) {
        mTab = tab;
    }

    @Override
    public int getItemViewType(int position) {
        // While loading, every position reports the loading type, so a list of n items gives n + 1
        // loading rows.
        if (mLoading) {
            return AdapterConstant.TYPE_LOADING;
        }
        // An empty list makes the count 1, and that single row becomes the no-data placeholder.
        if (mList.isEmpty()) {
            return AdapterConstant.TYPE_NO_DATA;
        }
        // The last position is always the footer: with 3 items the count is 4, positions 0 to 2
        // are items and position 3 is the margin.
        return (position < getItemCount() - 1) ? AdapterConstant.TYPE_ITEM : AdapterConstant.TYPE_MARGIN;
    }

    @NonNull
    @Override
    public ApplyAdapter.ApplyVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the first call stores the context and resolves the colours; later calls reuse them
        // and assume every parent shares that context.
        if (mContext == null) {
            mContext = parent.getContext();
            mBlue = mContext.getResources().getColor(R.color.color_00BED7);
            mGreen = mContext.getResources().getColor(R.color.color_14BE6E);
            mGreyLight = mContext.getResources().getColor(R.color.color_999999);
            mGreyDark = mContext.getResources().getColor(R.color.color_858585);
            mRed = mContext.getResources().getColor(R.color.color_FF4B4B);
            mYellow = mContext.getResources().getColor(R.color.color_FF8500);
        }
        int layout;
        switch (viewType) {
            case AdapterConstant.TYPE_LOADING:
                layout = R.layout.item_loading_view;
                break;
            case AdapterConstant.TYPE_NO_DATA:
                layout = R.layout.item_no_data;
                break;
            case AdapterConstant.TYPE_ITEM:
                layout = R.layout.item_apply;
                break;
            // Covers TYPE_MARGIN and any other type not listed above.
            default:
                layout = R.layout.item_footer_margin;
                break;
        }
        return new ApplyAdapter.ApplyVh(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public int getItemCount() {
        return mList.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull ApplyAdapter.ApplyVh holder, int position) {
        int type = getItemViewType(position);
        // Footer and loading layouts have nothing to bind.
        if (type == AdapterConstant.TYPE_MARGIN || type == AdapterConstant.TYPE_LOADING) {
            return;
        } else if (type == AdapterConstant.TYPE_NO_DATA) {
            Glide.with(holder.ivNone).load(R.drawable.ic_no_exam).into(holder.ivNone);
            holder.tvNone.setText(R.string.no_apply);
            return;
        }
        // Only TYPE_ITEM reaches this point, so the position is always below mList.size().
        ApplyDetailResult.Apply apply = mList.get(position);
        holder.tvTitle.setText(apply.getName());
        holder.tvDuration.setText(mContext.getString(R.string.apply_time_s,
                ExamUtil.getDuration(mContext, apply.getStartTime(), apply.getEndTime())));
        // Colours and visibility are set again on every bind because holders are recycled and the
        // status switch below changes them.
        holder.tvDuration.setTextColor(mGreyDark);
        holder.tvRegisteredCount.setText(mContext.getString(R.string.applied_count_s, apply.getRegisterApplyNum() + ""));
        // Restored to visible on every bind because the READY and FORMAL cases hide it.
        holder.tvRegisteredCount.setVisibility(View.VISIBLE);
        // An enrollment number of 0 or less shows the no-limit text; for example 30 is passed as
        // the number itself and 0 as the no-limit string.
        holder.tvEnrollCount.setText(mContext.getString(R.string.enroll_count_s,
                (apply.getEnrollmentNumber() <= 0 ? mContext.getString(R.string.no_enroll_limit) : apply.getEnrollmentNumber())));

        // The activity status, registration status, the user's own status, start time, capacity
        // and registered count are reduced to one display code; every case listed sets the status
        // text and colour and decides whether the reason line shows.
        switch (RegisterUtil.getRegisterStatus(apply.getStatus(), apply.getRegisterStatus(), apply.getUserRegisterStatus(),
                apply.getStartTime(), apply.getApplicationsNumber(), apply.getRegisterApplyNum())) {
            case ApplyConstant.STATUS_SHOW_PAUSE:
                holder.tvStatus.setText(R.string.apply_paused);
                holder.tvStatus.setTextColor(mGreyLight);
                holder.tvReason.setVisibility(View.GONE);
                break;
            case ApplyConstant.STATUS_SHOW_READY:
                holder.tvStatus.setText(R.string.job_unstarted);
                holder.tvStatus.setTextColor(mGreyLight);
                holder.tvRegisteredCount.setVisibility(View.GONE);
                holder.tvReason.setVisibility(View.GONE);
                break;
            case ApplyConstant.STATUS_SHOW_FULL:
                holder.tvStatus.setText(R.string.seats_remain_none);
                holder.tvStatus.setTextColor(mRed);
                holder.tvReason.setVisibility(View.GONE);
                break;
            case ApplyConstant.STATUS_SHOW_ONGOING:
                holder.tvStatus.setText(R.string.apply_ongoing);
                holder.tvStatus.setTextColor(mBlue);
                holder.tvReason.setVisibility(View.GONE);
                break;
            case ApplyConstant.STATUS_SHOW_AUDITING:
                holder.tvStatus.setText(R.string.approving);
                holder.tvStatus.setTextColor(mGreyLight);
                holder.tvReason.setVisibility(View.GONE);
                break;
            case ApplyConstant.STATUS_SHOW_FORMAL:
                holder.tvStatus.setText(R.string.success_to_apply);
                holder.tvStatus.setTextColor(mGreen);
                holder.tvRegisteredCount.setVisibility(View.GONE);
                holder.tvReason.setVisibility(View.GONE);
                break;
            case ApplyConstant.STATUS_SHOW_SUBSTITUTE:
                holder.tvStatus.setText(R.string.waiting);
                holder.tvStatus.setTextColor(mGreyLight);
                holder.tvReason.setVisibility(View.VISIBLE);
                holder.tvReason.setText(R.string.waiting_for_admin_to_add);
                holder.tvReason.setTextColor(mYellow);
                break;
            case ApplyConstant.STATUS_SHOW_ABANDON:
                holder.tvStatus.setText(R.string.abandon_check_in);
                holder.tvStatus.setTextColor(mYellow);
                holder.tvReason.setVisibility(View.GONE);
                break;
            case ApplyConstant.STATUS_SHOW_CANCEL:
                holder.tvStatus.setText(R.string.apply_canceled_by_admin);
                holder.tvStatus.setTextColor(mRed);
                String reason = apply.getExpelReason();
                // The reason line appears only when a non-empty expel reason came with the item.
                if (TextUtils.isEmpty(reason)) {
                    holder.tvReason.setVisibility(View.GONE);
                } else {
                    holder.tvReason.setVisibility(View.VISIBLE);
                    holder.tvReason.setText(reason);
                    holder.tvReason.setTextColor(mRed);
                }
                break;
            case ApplyConstant.STATUS_SHOW_FAIL:
                holder.tvStatus.setText(R.string.fail_to_apply);
                holder.tvStatus.setTextColor(mRed);
                String name = apply.getCurApproverName();
                // A null or empty approver name is passed as "" so the formatted text never
                // contains the word null.
                holder.tvReason.setText(mContext.getResources().getString(R.string.disapproved_by_s, TextUtils.isEmpty(name) ? "" : name));
                holder.tvReason.setTextColor(mRed);
                holder.tvReason.setVisibility(View.VISIBLE);
                break;
            case ApplyConstant.STATUS_SHOW_TERMINATED:
                holder.tvStatus.setText(R.string.terminated);
                holder.tvStatus.setTextColor(mGreyLight);
                holder.tvReason.setVisibility(View.VISIBLE);
                holder.tvReason.setText(R.string.apply_terminated_by_admin);
                holder.tvReason.setTextColor(mYellow);
                break;
            case ApplyConstant.STATUS_SHOW_OUTDATED:
                holder.tvStatus.setText(R.string.outdated);
                holder.tvStatus.setTextColor(mGreyLight);
                holder.tvReason.setVisibility(View.VISIBLE);
                holder.tvReason.setText(R.string.apply_outdated);
                holder.tvReason.setTextColor(mYellow);
                break;
        }
        // The listener captures this row's item and is replaced on every rebind; training items
        // open the offline training screen with the train id, the apply id and true, and all
        // others open the apply detail by id.
        holder.itemView.setOnClickListener(v -> {
            if (apply.isTrain()) {
                OfflineTrainingDetailActivity.start(mContext, apply.getTrainId(), apply.getId(), true);
            } else {
                ApplyDetailActivity.start(mContext, apply.getId());
            }
        });
    }

    /**
     * Looks up every view whatever layout was inflated; findViewById returns null for ids that
     * layout lacks, and bind only touches the views that belong to the row's type.
     */
    public class ApplyVh extends RecyclerView.ViewHolder {
        private ImageView ivNone;
        private TextView tvNone, tvTitle, tvStatus, tvDuration, tvRegisteredCount, tvEnrollCount, tvReason;

        public ApplyVh(@NonNull View itemView) {
            super(itemView);
            ivNone = itemView.findViewById(R.id.iv_none);
            tvNone = itemView.findViewById(R.id.tv_none);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            tvRegisteredCount = itemView.findViewById(R.id.tv_registered_count);
            tvEnrollCount = itemView.findViewById(R.id.tv_enroll_count);
            tvReason = itemView.findViewById(R.id.tv_reason);
        }
    }
}
