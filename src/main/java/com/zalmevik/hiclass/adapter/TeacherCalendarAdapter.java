/*
 * Lists a teacher's offline trainings in a RecyclerView. Each card shows a category tag before the
 * training name, followed by one nested row per class. getItemViewType returns the no-data, item
 * or margin type, onCreateViewHolder inflates a layout for it, and onBindViewHolder fills item
 * cards and rebuilds their class rows on every bind. The count is the list size plus one, and that
 * extra position is the footer margin, or the no-data row when the list is empty.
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
import com.zalmevik.hiclass.model.TeacherOfflineCalendarListResult;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.view.RoundBackgroundColorSpan;

import java.util.List;

public class TeacherCalendarAdapter extends RecyclerView.Adapter<TeacherCalendarAdapter.TeacherCalendarVH> {
  private static final int TYPE_NO_DATA = 0;
  private static final int TYPE_HOUR = 1;
  private static final int TYPE_ITEM = 2;
  private static final int TYPE_MARGIN = 3;
  private List<TeacherOfflineCalendarListResult.CalendarTrain> mList;
  private Context mContext;


  public TeacherCalendarAdapter(List<TeacherOfflineCalendarListResult.CalendarTrain> list) {
    mList = list;
  }

  @NonNull
  @Override
  public TeacherCalendarVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The constructor receives no context, so it is taken from the first parent; the bind code
    // later reads strings, colours, dimensions and layouts through it.
    if (mContext == null) {
      mContext = parent.getContext();
    }

    int layout;
    switch (viewType) {
      case TYPE_NO_DATA:
        layout = R.layout.item_no_data;
        break;
      case TYPE_HOUR:
        layout = R.layout.item_teacher_calendar_hour;
        break;
      case TYPE_ITEM:
        layout = R.layout.item_teacher_calendar_train_item;
        break;
      default:
        layout = R.layout.item_footer_margin;
        break;
    }

    return new TeacherCalendarVH(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull TeacherCalendarVH holder, int position) {
    int viewType = getItemViewType(position);
    if (viewType == TYPE_NO_DATA) {
      Glide.with(holder.ivNone).load(R.drawable.ic_no_task).into(holder.ivNone);
      holder.tvNone.setText(R.string.no_content);
      return;
    } else if (viewType == TYPE_MARGIN) {
      return;
    }

    TeacherOfflineCalendarListResult.CalendarTrain trainInfo = mList.get(position);

    String categoryTitle = ExamUtil.getTrainingCategory(mContext, trainInfo.getTrainCategory());
    // The category label goes in front of the name, and the span covers exactly its characters. A
    // two-character label gets the rounded background on indices 0 and 1, and the name after it
    // stays unstyled. When the label is empty, no span is set and only the name shows.
    SpannableString ss = new SpannableString(categoryTitle + trainInfo.getTrainName());
    if (!TextUtils.isEmpty(categoryTitle)) {
      ss.setSpan(new RoundBackgroundColorSpan(
              ExamUtil.getTrainingCategoryStartColor(mContext, trainInfo.getTrainCategory()),
              ExamUtil.getTrainingCategoryEndColor(mContext, trainInfo.getTrainCategory()),
              mContext.getResources().getColor(R.color.white),
              mContext.getResources().getDimension(R.dimen.webdemen_12)),
              0, 0 + categoryTitle.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    holder.tvTrainingTitle.setText(ss);
    // A recycled holder still contains the class rows of the training it showed before, so they
    // are cleared before new ones are added.
    holder.llContent.removeAllViews();
    if (trainInfo.getClasses() != null) {
      for (TeacherOfflineCalendarListResult.CalendarCourse classInfo : trainInfo.getClasses()) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_calendar_train_class, holder.llContent, false);
        // The holder class is reused to look up the class row's views. tvTrainingTitle and tvTitle
        // both read R.id.tv_title, so here tvTitle is the class row's title view.
        TeacherCalendarVH childHolder = new TeacherCalendarVH(itemView);
        childHolder.tvTitle.setText(classInfo.getResClassName());
        // The end-minus-start difference is divided by 60 and passed on as minutes, so a
        // difference of 5400 gives 90.
        childHolder.tvTime.setText(mContext.getString(R.string.class_hour_s,
                TimeUtil.getTimeLengthWordsFromMinutes(
                        (classInfo.getClassEndTime() - classInfo.getClassStartTime()) / 60)));
        childHolder.tvDateTime.setText(mContext.getString(R.string.time_s,
                ExamUtil.getDuration(mContext, classInfo.getClassStartTime(),
                        classInfo.getClassEndTime(), true)));
        childHolder.tvLocation.setText(mContext.getString(R.string.location_s, classInfo.getClassPlace()));
        holder.llContent.addView(itemView);
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    // With an empty list, position 0 (the only position) is the no-data row. Otherwise positions
    // below the size are trainings and the last position is the margin.
    if (mList.isEmpty()) {
      return TYPE_NO_DATA;
    }
    if (position >= mList.size()) {
      return TYPE_MARGIN;
    }
    return TYPE_ITEM;
  }

  @Override
  public int getItemCount() {
    return mList.size() + 1;
  }

  class TeacherCalendarVH extends RecyclerView.ViewHolder {
    private ImageView ivNone;
    private TextView tvNone;
    private TextView tvTrainingTitle;
    private LinearLayout llContent;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvDateTime;
    private TextView tvLocation;

    TeacherCalendarVH(@NonNull View itemView) {
      super(itemView);

      ivNone = itemView.findViewById(R.id.iv_none);
      tvNone = itemView.findViewById(R.id.tv_none);
      tvTrainingTitle = itemView.findViewById(R.id.tv_title);
      llContent = itemView.findViewById(R.id.ll_content);

      tvTitle = itemView.findViewById(R.id.tv_title);
      tvTime = itemView.findViewById(R.id.tv_time);
      tvDateTime = itemView.findViewById(R.id.tv_date_time);
      tvLocation = itemView.findViewById(R.id.tv_location);
    }
  }
}
