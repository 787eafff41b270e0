/*
 * Lists courses as rows with a cover image, name, and a line of score and learner count. Tapping a
 * row opens that course through KnowledgeUtil, using its type, id and resource type. The context
 * taken from the first parent view is reused for inflating, formatting text and navigation.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.model.CourseListResult;
import com.zalmevik.hiclass.util.KnowledgeUtil;

import java.util.ArrayList;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.CourseVh> {

    private ArrayList<CourseListResult.CourseKLD> mList;
    private Context mContext;

    public CourseListAdapter(ArrayList<CourseListResult.CourseKLD> list) {
        mList = list;
    }

    @Override
    public CourseVh onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored once from the first parent and reused for every later row and for the click
        // handler.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        return new CourseVh(LayoutInflater.from(mContext).inflate(R.layout.item_contribute, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseVh holder, int position) {
        // Each entry wraps the course info shown in the row.
        CourseDetailModel.CourseInfo course = mList.get(position).getCourseKLD();
        Glide.with(holder.ivHead).load(course.getCoverPic()).into(holder.ivHead);
        holder.tvTitle.setText(course.getCourseKLDName());
        // Score and learner count become strings by concatenation with "" before going in as the
        // two format arguments of score_learn_count.
        holder.tvScoreLearnCount.setText(mContext.getString(R.string.score_learn_count, course.getScore() + "", course.getLearnersNum() + ""));
        // The handler captures this position's course, so a recycled row opens the course it
        // currently shows.
        holder.itemView.setOnClickListener(v -> {
            KnowledgeUtil.jumpToTypeCourseKnowledge(mContext, course.getCourseKLDType(),
                    course.getCourseKLDId(), course.getResourceType());
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class CourseVh extends RecyclerView.ViewHolder {
        private ImageView ivHead;
        private TextView tvTitle;
        private TextView tvScoreLearnCount;

        public CourseVh(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvScoreLearnCount = itemView.findViewById(R.id.tv_score_learn_count);
        }
    }
}
