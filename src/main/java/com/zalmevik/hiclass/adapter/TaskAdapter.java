/*
 * Feeds a RecyclerView of task-center tasks and gives each position one of four row kinds: a
 * loading placeholder, a no-data placeholder, a task card or a footer margin. getItemViewType
 * picks the kind from the loading flag, the list size and each task's own type, and
 * onCreateViewHolder and onBindViewHolder both switch on that result. The count is always one more
 * than the list, so the extra last position becomes the footer margin, or the no-data row when the
 * list is empty. Until finishLoading is called, every position reports the loading type.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.zalmevik.hiclass.constant.TaskCenterConstant;
import com.zalmevik.hiclass.model.TaskCenterResult;
import com.zalmevik.hiclass.util.PageNavigationUtil;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskVh> {
  private List<TaskCenterResult.Task> mList;
  /**
   * Status given by the owner; it is written into a task just before navigating, when that task's
   * row is tapped.
   */
  private int mStatus;
  private Context mContext;
  /**
   * Tag backgrounds, one per task kind, loaded from the first context seen in onCreateViewHolder
   * and then reused for every bound row.
   */
  private Drawable mBgSkyBlue;
  private Drawable mBgOrange;
  private Drawable mBgCornBlue;
  private Drawable mBgGreen;

  /**
   * These types share one int space with the TaskCenterConstant task types, which serve directly
   * as view types. If a task type equalled 0, -1 or -2, the duplicate case labels in
   * onCreateViewHolder would not compile.
   */
  private static final int TYPE_NO_DATA = 0;
  private static final int TYPE_MARGIN = -1;
  private static final int TYPE_LOADING = -2;

  /**
   * Starts true, so the list shows only loading rows until finishLoading is called after the data
   * arrives.
   */
  private boolean mLoading = true;

  public void finishLoading() {
    mLoading = false;
    // A full refresh is needed because the view type of every position changes once loading ends.
    notifyDataSetChanged();
  }

  public TaskAdapter(List<TaskCenterResult.Task> list, int status) {
    mList = list;
    mStatus = status;
  }

  @Override
  public TaskVh onCreateViewHolder(ViewGroup parent, int viewType) {
    // The constructor receives no context, so it is taken from the first parent, and the drawables
    // that depend on it are loaded in the same step.
    if (mContext == null) {
      mContext = parent.getContext();
      mBgSkyBlue = mContext.getResources().getDrawable(R.drawable.bg_exam_tag_blue);
      mBgOrange = mContext.getResources().getDrawable(R.drawable.bg_exam_tag_orange);
      mBgCornBlue = mContext.getResources().getDrawable(R.drawable.bg_exam_tag_pei_blue);
      mBgGreen = mContext.getResources().getDrawable(R.drawable.bg_exam_tag_green);
    }
    int layout;
    switch (viewType) {
      case TYPE_LOADING:
        layout = R.layout.item_loading_view;
        break;
      case TYPE_NO_DATA:
        layout = R.layout.item_no_data;
        break;
      // task types
      case TaskCenterConstant.TYPE_EXAM:
      case TaskCenterConstant.TYPE_TRAINING:
      case TaskCenterConstant.TYPE_QUIZ:
      case TaskCenterConstant.TYPE_APPLY:
        layout = R.layout.item_task_item;
        break;
      // TYPE_MARGIN lands here and gets the empty footer layout.
      default:
        layout = R.layout.item_footer_margin;
        break;
    }
    return new TaskVh(LayoutInflater.from(mContext).inflate(layout, parent, false));
  }

  @Override
  public void onBindViewHolder(TaskVh holder, int position) {
    int viewType = getItemViewType(position);
    // Placeholder rows carry no task, so they return before mList.get, which would be out of range
    // for the footer position or an empty list.
    if (viewType == TYPE_NO_DATA) {
      Glide.with(holder.ivNone).load(R.drawable.ic_no_task).into(holder.ivNone);
      holder.tvNone.setText(R.string.no_task);
      return;
    } else if (viewType == TYPE_MARGIN || viewType == TYPE_LOADING) {
      return;
    }
    TaskCenterResult.Task task = mList.get(position);
    holder.tvDateTime.setTextColor(task.getDateColor(mContext));
    holder.tvTitle.setText(task.getTitle(mContext));
    holder.tvDateTime.setText(task.getShowingDataTime(mContext));
    // The cases set each optional view's visibility explicitly, because holders are recycled
    // across task kinds and would otherwise keep the layout of the kind they last showed.
    switch (viewType) {
      case TaskCenterConstant.TYPE_EXAM:
        holder.tvTag.setText(R.string.exam);
        holder.tvTag.setBackground(mBgSkyBlue);
        holder.vDivider.setVisibility(View.VISIBLE);
        holder.tvTopLeft.setVisibility(View.VISIBLE);
        holder.tvTopLeft.setText(task.getTopLeft(mContext));
        holder.tvTopRight.setVisibility(View.VISIBLE);
        holder.tvTopRight.setText(task.getTopRight(mContext));
        holder.tvBottomLeft.setVisibility(View.VISIBLE);
        holder.tvBottomLeft.setText(task.getBottomLeft(mContext));
        holder.pbBottomRight.setVisibility(View.GONE);
        holder.tvBottomRight.setVisibility(View.VISIBLE);
        holder.tvBottomRight.setText(task.getBottomRight(mContext));
        holder.tvScore.setVisibility(View.GONE);
        break;
      case TaskCenterConstant.TYPE_QUIZ:
        holder.tvTag.setText(R.string.quiz);
        holder.tvTag.setBackground(mBgOrange);
        holder.vDivider.setVisibility(View.GONE);
        holder.tvTopLeft.setVisibility(View.GONE);
        holder.tvTopRight.setVisibility(View.GONE);
        holder.tvBottomLeft.setVisibility(View.GONE);
        holder.tvBottomRight.setVisibility(View.GONE);
        holder.pbBottomRight.setVisibility(View.GONE);
        holder.tvScore.setVisibility(View.GONE);
        break;
      case TaskCenterConstant.TYPE_TRAINING:
        // The colour is chosen from the date text set just above. Text containing the
        // training-time string turns grey, text equal to the complete-asap string turns orange,
        // and anything else keeps the task's own date colour.
        if (holder.tvDateTime.getText().toString().contains(mContext.getString(R.string.tv_train_time))) {
          holder.tvDateTime.setTextColor(mContext.getResources().getColor(R.color.color_858585));
        } else if (mContext.getString(R.string.complete_asap).equals(holder.tvDateTime.getText().toString())) {
          holder.tvDateTime.setTextColor(mContext.getResources().getColor(R.color.color_FF8500));
        } else {
          holder.tvDateTime.setTextColor(task.getDateColor(mContext));
        }
        holder.tvTag.setBackground(mBgCornBlue);
        holder.tvTag.setText(R.string.train);
        holder.vDivider.setVisibility(View.VISIBLE);
        holder.tvTopLeft.setVisibility(View.VISIBLE);
        holder.tvTopLeft.setText(task.getTopLeft(mContext));
        holder.tvBottomLeft.setVisibility(View.VISIBLE);
        holder.tvBottomLeft.setText(task.getBottomLeft(mContext));
        // Train type 1 shows a progress bar fed with the progress cast to int, and hides the score
        // and bottom-right text. Types 2 and 3 hide the bar and show a coloured score and the
        // bottom-right text instead.
        switch (task.getTrainType()) {
          case 1:
            holder.tvTopRight.setVisibility(View.VISIBLE);
            holder.tvTopRight.setText(task.getTopRight(mContext));
            holder.pbBottomRight.setVisibility(View.VISIBLE);
            holder.pbBottomRight.setProgress((int) task.getTrainProgress());
            holder.tvBottomRight.setVisibility(View.GONE);
            holder.tvScore.setVisibility(View.GONE);
            break;
          case 2:
          case 3:
            holder.pbBottomRight.setVisibility(View.GONE);
            holder.tvTopRight.setVisibility(View.VISIBLE);
            holder.tvBottomRight.setVisibility(View.VISIBLE);
            holder.tvScore.setVisibility(View.VISIBLE);
            holder.tvTopRight.setText(task.getTopRight(mContext));
            holder.tvScore.setTextColor(task.getScoreColor(mContext));
            holder.tvScore.setText(task.getScore(mContext));
            holder.tvBottomRight.setText(task.getBottomRight(mContext));
            break;
        }
        break;
      case TaskCenterConstant.TYPE_APPLY:
        holder.tvTag.setText(R.string.apply);
        holder.tvTag.setBackground(mBgGreen);
        holder.vDivider.setVisibility(View.VISIBLE);
        holder.tvTopLeft.setVisibility(View.VISIBLE);
        holder.tvTopRight.setVisibility(View.VISIBLE);
        holder.tvTopLeft.setText(task.getTopLeft(mContext));
        holder.tvTopRight.setText(task.getTopRight(mContext));
        holder.tvBottomLeft.setVisibility(View.GONE);
        holder.tvBottomRight.setVisibility(View.GONE);
        holder.pbBottomRight.setVisibility(View.GONE);
        holder.tvScore.setVisibility(View.GONE);
        break;
    }

    // The adapter's status is written into the task before the jump, so PageNavigationUtil
    // receives the task carrying the status this adapter was built with.
    holder.itemView.setOnClickListener(v -> {
      task.setTaskStatus(mStatus);
      PageNavigationUtil.jumpToFromTask(mContext, task);
    });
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
    return mList.get(position).getTaskType();
  }

  @Override
  public int getItemCount() {
    return mList.size() + 1;
  }

  /**
   * One holder class serves every layout. findViewById returns null for ids that the inflated
   * layout lacks, so only the fields that match a row's view type hold views.
   */
  public class TaskVh extends RecyclerView.ViewHolder {
    private ImageView ivNone;
    private TextView tvNone;
    private TextView tvTag;
    private TextView tvTitle;
    private TextView tvDateTime;
    private View vDivider;
    private TextView tvTopLeft;
    private TextView tvBottomLeft;
    private TextView tvTopRight;
    private ProgressBar pbBottomRight;
    private TextView tvBottomRight;
    private TextView tvScore;

    public TaskVh(@NonNull View itemView) {
      super(itemView);

      vDivider = itemView.findViewById(R.id.v_divider);
      ivNone = itemView.findViewById(R.id.iv_none);
      tvNone = itemView.findViewById(R.id.tv_none);
      tvTag = itemView.findViewById(R.id.tv_tag);
      tvTitle = itemView.findViewById(R.id.tv_title);
      tvDateTime = itemView.findViewById(R.id.tv_date_time);
      tvTopLeft = itemView.findViewById(R.id.tv_top_left);
      tvBottomLeft = itemView.findViewById(R.id.tv_bottom_left);
      tvTopRight = itemView.findViewById(R.id.tv_top_right);
      pbBottomRight = itemView.findViewById(R.id.pb_bottom_right);
      tvBottomRight = itemView.findViewById(R.id.tv_bottom_right);
      tvScore = itemView.findViewById(R.id.tv_score);
    }
  }
}
