/*
 * Binds homework job rows into a ListView, choosing the status label, badge and time line from
 * each row's job status. The constructor takes the job list and the shared work info from one
 * result object. getView reuses row views through a tag-held view holder, so every branch must set
 * each view it depends on. Rows whose status is 1 are disabled through isEnabled, and the title is
 * filled for every status.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.HomeworkListResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeworkListAdapter extends BaseAdapter {
    public static final int JOB_DISQUALIFIED = 0;
    public static final int JOB_REJECTED = 1;
    public static final int JOB_TIME_OUT = 1;
    public static final long JOB_ESSENCE = 1;
    private Context mContext;
    /**
     * Holds the shared work info that supplies the deadline for statuses 1 and 2; it also gates
     * the time line for statuses 3 to 5.
     */
    private HomeworkListResult.Data mData;
    /**
     * Taken once in the constructor; getCount, getItem and getView all read this same list, so
     * data must be non-null or construction throws.
     */
    private List<HomeworkListResult.JobRet> mDatalist;
    /**
     * Formats timestamps as month-day hour:minute in the device locale; one instance is reused for
     * every row on the UI thread.
     */
    private SimpleDateFormat mSimpleDateFormat;

    public HomeworkListAdapter(Context context, HomeworkListResult.Data data) {
        mContext = context;
        mData = data;
        mDatalist = mData.getJobRetList();
        mSimpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    }

    @Override
    public int getCount() {
        return mDatalist.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Status 1 rows report disabled, so the ListView does not deliver item clicks for them;
        // other statuses stay clickable.
        return mDatalist.get(position).getJobStatus() != 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeworkDetailViewHolder viewHolder = null;
        // A new row is inflated only when no recycled view is offered, and the holder is stored as
        // the tag so later calls skip the view lookups.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_homework_list, parent, false);
            viewHolder = new HomeworkDetailViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HomeworkDetailViewHolder) convertView.getTag();
        }
        HomeworkListResult.JobRet jobRet = mDatalist.get(position);
        int jobStatus = jobRet.getJobStatus();
        StringBuilder sb = new StringBuilder();
        // A recycled row may still carry the orange color from a rejected or timed-out row, so the
        // layout's own colors are restored first.
        viewHolder.tvUpdateTime.setTextColor(viewHolder.defaultTimeColors);
        // The status label is shown again here because the fallthrough branch for unknown statuses
        // hides it on the same recycled view.
        viewHolder.tvHomeworkStatus.setVisibility(View.VISIBLE);
        if (jobStatus == 1) {
            viewHolder.tvHomeworkStatus.setText(mContext.getResources().getString(R.string.job_unstarted));
            viewHolder.flStatusTag.setVisibility(View.GONE);
            viewHolder.tvHomeworkStatus.setBackgroundResource(R.drawable.bg_job_status_unstart);
            if (null != mData.getWorkInfo()) {
                sb.append(mContext.getResources().getString(R.string.deadline_time));
                // An end time of 0 shows the limit_time text instead of a date; otherwise the
                // value is taken as seconds and multiplied by 1000 to get Date milliseconds.
                if (mData.getWorkInfo().getEndTime() == 0) {
                    sb.append(mContext.getResources().getString(R.string.limit_time));
                } else {
                    sb.append(mSimpleDateFormat.format(new Date(mData.getWorkInfo().getEndTime() * 1000L)));
                }
                viewHolder.tvUpdateTime.setText(sb.toString());
            }
        } else if (jobStatus == 2) {
            viewHolder.tvHomeworkStatus.setText(mContext.getResources().getString(R.string.job_doing));
            viewHolder.flStatusTag.setVisibility(View.GONE);
            viewHolder.tvHomeworkStatus.setBackgroundResource(R.drawable.bg_job_status_progress);
            if (null != mData.getWorkInfo()) {
                sb.append(mContext.getResources().getString(R.string.deadline_time));
                if (mData.getWorkInfo().getEndTime() == 0) {
                    sb.append(mContext.getResources().getString(R.string.limit_time));
                } else {
                    sb.append(mSimpleDateFormat.format(new Date(mData.getWorkInfo().getEndTime() * 1000L)));
                }
                viewHolder.tvUpdateTime.setText(sb.toString());
            }
            // These overrides run after the deadline text, so they replace it; if a job is both
            // rejected and timed out, the timeout text is set last and wins.
            if (jobRet.isRejected()) {
                viewHolder.tvUpdateTime.setText(mContext.getResources().getString(R.string.job_rejected));
                viewHolder.tvUpdateTime.setTextColor(mContext.getResources().getColor(R.color.color_FF8500));
            }
            if (jobRet.isTimeout()) {
                viewHolder.tvUpdateTime.setText(mContext.getResources().getString(R.string.job_timeout));
                viewHolder.tvUpdateTime.setTextColor(mContext.getResources().getColor(R.color.color_FF8500));
            }
        } else if (jobStatus == 3) {
            viewHolder.tvHomeworkStatus.setText(mContext.getResources().getString(R.string.job_unreview));
            viewHolder.flStatusTag.setVisibility(View.GONE);
            viewHolder.tvHomeworkStatus.setBackgroundResource(R.drawable.bg_job_status_unreview);
            // Statuses 3 to 5 show the row's own commit time rather than the deadline, yet still
            // only when shared work info is present.
            if (null != mData.getWorkInfo()) {
                sb.append(mContext.getResources().getString(R.string.summit_time))
                        .append(mSimpleDateFormat.format(new Date(mDatalist.get(position).getCommitTime() * 1000L)));
                viewHolder.tvUpdateTime.setText(sb.toString());
            }
        } else if (jobStatus == 4) {
            viewHolder.tvHomeworkStatus.setText(mContext.getResources().getString(R.string.job_reviewing));
            viewHolder.flStatusTag.setVisibility(View.GONE);
            viewHolder.tvHomeworkStatus.setBackgroundResource(R.drawable.bg_job_status_reviewing);
            if (null != mData.getWorkInfo()) {
                sb.append(mContext.getResources().getString(R.string.summit_time))
                        .append(mSimpleDateFormat.format(new Date(mDatalist.get(position).getCommitTime() * 1000L)));
                viewHolder.tvUpdateTime.setText(sb.toString());
            }
        } else if (jobStatus == 5) {
            viewHolder.tvHomeworkStatus.setText(mContext.getResources().getString(R.string.job_finish));
            viewHolder.tvHomeworkStatus.setBackgroundResource(R.drawable.bg_job_status_finished);
            if (null != mData.getWorkInfo()) {
                sb.append(mContext.getResources().getString(R.string.summit_time))
                        .append(mSimpleDateFormat.format(new Date(mDatalist.get(position).getCommitTime() * 1000L)));
                viewHolder.tvUpdateTime.setText(sb.toString());
            }
            // The badge checks run in order: essence first, then not passed, then score type 2,
            // then full marks, and only otherwise the numeric score.
            float score = jobRet.getScore();
            if (jobRet.isEssence()) {
                viewHolder.flStatusTag.setVisibility(View.VISIBLE);
                viewHolder.tvJobScore.setVisibility(View.GONE);
                viewHolder.ivStatusTag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_marrow_tag));
            } else if (!jobRet.isPassed()) {
                viewHolder.flStatusTag.setVisibility(View.VISIBLE);
                viewHolder.tvJobScore.setVisibility(View.GONE);
                viewHolder.ivStatusTag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_disqualified_tag));
            } else if (jobRet.getScoreType() == 2) {
                viewHolder.flStatusTag.setVisibility(View.VISIBLE);
                viewHolder.tvJobScore.setVisibility(View.GONE);
                viewHolder.ivStatusTag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_job_score));
            } else if (Math.abs(score - jobRet.getMaxScore()) < 0.01) {
                viewHolder.flStatusTag.setVisibility(View.VISIBLE);
                viewHolder.tvJobScore.setVisibility(View.GONE);
                viewHolder.ivStatusTag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_full_marks));
            } else {
                viewHolder.flStatusTag.setVisibility(View.VISIBLE);
                viewHolder.tvJobScore.setVisibility(View.VISIBLE);
                viewHolder.ivStatusTag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_job_score));
                // The cast truncates, so 87.6 shows "87". A negative score clears the text.
                if (score >= 0) {
                    viewHolder.tvJobScore.setText(String.valueOf((int)score));
                } else {
                    viewHolder.tvJobScore.setText("");
                }
            }
        } else {
            // Any status outside 1 to 5 hides the label and leaves the time and tag views as the
            // reused row last set them.
            viewHolder.tvHomeworkStatus.setVisibility(View.GONE);
        }
        viewHolder.tvHomeworkTitle.setText(mDatalist.get(position).getName());
        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row so getView avoids repeated lookups.
     */
    private class HomeworkDetailViewHolder {
        TextView tvHomeworkStatus;
        TextView tvHomeworkTitle;
        FrameLayout flStatusTag;
        ImageView ivStatusTag;
        TextView tvJobScore;
        TextView tvUpdateTime;
        ColorStateList defaultTimeColors;

        public HomeworkDetailViewHolder(View view) {
            tvHomeworkStatus = view.findViewById(R.id.tv_homework_status);
            tvHomeworkTitle = view.findViewById(R.id.tv_homework_title);
            tvUpdateTime = view.findViewById(R.id.tv_update_time);
            flStatusTag = view.findViewById(R.id.fl_status_tag);
            ivStatusTag = view.findViewById(R.id.iv_status_tag);
            tvJobScore = view.findViewById(R.id.tv_job_score);
            // Captured from the freshly inflated layout so getView can restore the default time
            // color after an orange override.
            defaultTimeColors = tvUpdateTime.getTextColors();
        }
    }
}
