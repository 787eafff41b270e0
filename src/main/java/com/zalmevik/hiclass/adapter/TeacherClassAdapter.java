/*
 * Lists a teacher's offline classes in a RecyclerView, one card per class showing its name and
 * joined count; tapping a card opens OffClassDetailActivity with the class id. getItemViewType
 * gives the no-data, item or margin type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only item cards. The extra position from getItemCount is the footer
 * margin, or the no-data row when the list is empty.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.OffClassDetailActivity;
import com.zalmevik.hiclass.model.TeacherOfflineClassListResult;
import com.zalmevik.hiclass.view.RoundBackgroundColorSpan;

import java.util.List;

public class TeacherClassAdapter extends RecyclerView.Adapter<TeacherClassAdapter.TeacherClassVH> {
  private static final int TYPE_NO_DATA = 0;
  private static final int TYPE_ITEM = 2;
  private static final int TYPE_MARGIN = 3;
  private List<TeacherOfflineClassListResult.OfflineCourse> mList;
  private Context mContext;

  public TeacherClassAdapter(List<TeacherOfflineClassListResult.OfflineCourse> list) {
    mList = list;
  }

  @NonNull
  @Override
  public TeacherClassVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The constructor gets no context, so it is taken from the first parent and then used for
    // strings, colours, dimensions and the click target.
    if (mContext == null) {
      mContext = parent.getContext();
    }
    int layout;

    switch (viewType) {
      case TYPE_NO_DATA:
        layout = R.layout.item_no_data;
        break;
      case TYPE_ITEM:
        layout = R.layout.item_teacher_class_item;
        break;
      default:
        layout = R.layout.item_footer_margin;
        break;
    }

    return new TeacherClassVH(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull TeacherClassVH holder, int position) {
    int viewType = getItemViewType(position);
    // Placeholder rows return before mList.get, which would be out of range for the trailing
    // position or an empty list.
    if (viewType == TYPE_NO_DATA) {
      Glide.with(holder.ivNone).load(R.drawable.ic_no_task).into(holder.ivNone);
      holder.tvNone.setText(R.string.no_content);
      return;
    } else if (viewType == TYPE_MARGIN) {
      return;
    }

    TeacherOfflineClassListResult.OfflineCourse offlineCourse = mList.get(position);
    holder.tvTitle.setText(offlineCourse.getResClassName());
    // Authorised classes get a tag in front of the joined text. The span covers only the tag's
    // characters, from index 0 to its length, and is given two fixed colours, white and a size.
    if (offlineCourse.isAuth()) {
      String authorized = mContext.getString(R.string.authorized_course);
      SpannableString spannableString = new SpannableString(
              authorized + mContext.getString(R.string.joined_count_s, offlineCourse.getJoinNum() + ""));
      spannableString.setSpan(new RoundBackgroundColorSpan(
                      mContext.getResources().getColor(R.color.color_00E2D8),
                      mContext.getResources().getColor(R.color.color_00C5E0),
                      mContext.getResources().getColor(R.color.white),
                      mContext.getResources().getDimension(R.dimen.webdemen_12)),
              0, authorized.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      holder.tvInfo.setText(spannableString);
    } else {
      holder.tvInfo.setText(mContext.getString(R.string.joined_count_s, offlineCourse.getJoinNum() + ""));
    }

    // The listener is set only on item cards, so placeholder rows do nothing when tapped. The
    // lambda captures this bind's course, and a rebind replaces the listener.
    holder.itemView.setOnClickListener(v -> OffClassDetailActivity.start(mContext, offlineCourse.getResClassId()));
  }

  @Override
  public int getItemCount() {
    return mList.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    if (mList.isEmpty()) {
      return TYPE_NO_DATA;
    }
    if (position >= mList.size()) {
      return TYPE_MARGIN;
    }
    return TYPE_ITEM;
  }

  class TeacherClassVH extends RecyclerView.ViewHolder {
    private ImageView ivNone;
    private TextView tvNone;
    private TextView tvTitle;
    private TextView tvInfo;

    TeacherClassVH(@NonNull View itemView) {
      super(itemView);

      ivNone = itemView.findViewById(R.id.iv_none);
      tvNone = itemView.findViewById(R.id.tv_none);
      tvTitle = itemView.findViewById(R.id.tv_title);
      tvInfo = itemView.findViewById(R.id.tv_info);
    }
  }
}
