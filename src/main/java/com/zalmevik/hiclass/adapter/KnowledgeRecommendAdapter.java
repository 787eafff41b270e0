/*
 * Shows recommended courses as rows with a cover image, a course name, and one line that combines
 * score and learner count through the score_learn_count format string. The context is saved from
 * the first parent in onCreateViewHolder and used while binding. A tap sends the item's type, id
 * and resource type to KnowledgeUtil.jumpToTypeCourseKnowledge.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.KnowledgeUtil;

import java.util.ArrayList;

public class KnowledgeRecommendAdapter extends RecyclerView.Adapter<KnowledgeRecommendAdapter.CourseVh> {
    /**
     * Caller's list, held by reference and read by position on every bind.
     */
    private ArrayList<CourseDetailModel.Recommend> mList;
    private Context mContext;

    public KnowledgeRecommendAdapter(ArrayList<CourseDetailModel.Recommend> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public CourseVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved once so binds and click listeners can reach resources and start navigation.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_contribute, parent, false);
        return new CourseVh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseVh holder, int position) {
        final CourseDetailModel.CourseInfo courseKLDInfo = mList.get(position).getCourseKLDInfo();
        // Unlike the knowledge list rows, this load uses no placeholder, error image or transform.
        Glide.with(holder.ivHead).load(courseKLDInfo.getCoverPic()).into(holder.ivHead);
        holder.tvTitle.setText(courseKLDInfo.getCourseKLDName());
        // Both numbers are turned into strings before formatting. The learner count is shown raw,
        // without the ten-thousand scaling the knowledge list adapters use.
        holder.tvScoreLearnCount.setText(mContext.getString(R.string.score_learn_count,
                courseKLDInfo.getScore() + "", courseKLDInfo.getLearnersNum() + ""));
        // Set again on every bind so a recycled row navigates to the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KnowledgeUtil.jumpToTypeCourseKnowledge(mContext, courseKLDInfo.getCourseKLDType(),
                        courseKLDInfo.getCourseKLDId(), courseKLDInfo.getResourceType());

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up this row's three views once, when it is inflated.
     */
    public class CourseVh extends RecyclerView.ViewHolder {
        private ImageView ivHead;
        private TextView tvTitle, tvScoreLearnCount;

        public CourseVh(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvScoreLearnCount = itemView.findViewById(R.id.tv_score_learn_count);
        }
    }

}
