/*
 * Binds a list of CourseKLD entries into RecyclerView rows showing a rounded cover image, course
 * name, score, learner count and a package label. onCreateViewHolder saves the context from the
 * first parent it sees, and onBindViewHolder uses that context for resources and click handling.
 * Binding therefore depends on a row having been created first. Tapping a row passes the item's
 * type, id and resource type to KnowledgeUtil.jumpToTypeCourseKnowledge.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.model.CourseListResult;
import com.zalmevik.hiclass.util.KnowledgeUtil;

import java.util.ArrayList;

public class KnowledgeInstrListAdapter extends RecyclerView.Adapter<KnowledgeInstrListAdapter.CourseVh> {
    /**
     * Resource type for which onBindViewHolder shows the package label.
     */
    public static final int VALUE4 = 4;
    /**
     * Holds the caller's list by reference, so later changes to it show up only after the adapter
     * is notified.
     */
    private ArrayList<CourseListResult.CourseKLD> mList;
    private Context mContext;

    public KnowledgeInstrListAdapter(ArrayList<CourseListResult.CourseKLD> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public CourseVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved once from the first parent and reused by every later bind and click listener.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_knowledage_list_layout, parent, false);
        return new CourseVh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseVh holder, int position) {
        final CourseDetailModel.CourseInfo courseKLD = mList.get(position).getCourseKLD();
        // Tying the request to the ImageView lets Glide follow that view's lifecycle. CenterCrop
        // runs before RoundedCorners so the corners are cut from the cropped bitmap. The
        // placeholder covers both loading and failure.
        Glide.with(holder.ivImage).load(courseKLD.getCoverPic())
                .transform(new CenterCrop(),
                        new RoundedCorners(mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_4)))
                .placeholder(R.drawable.shape_placeholder_bg)
                .error(R.drawable.shape_placeholder_bg)
                .into(holder.ivImage);
        holder.tvTitle.setText(courseKLD.getCourseKLDName());
        holder.tvScore.setText(courseKLD.getScore() + mContext.getString(R.string.search_score));
        // Counts below 10000 show as they are, so 9999 stays "9999". Larger counts are divided by
        // 10000f and get the ten_thousand suffix, so 25000 becomes "2.5" plus the suffix.
        float tenThousand = 10000f;
        String num;
        if (courseKLD.getLearnersNum() < tenThousand) {
            num = courseKLD.getLearnersNum() + "";

        } else {
            num = courseKLD.getLearnersNum() / tenThousand + mContext.getString(R.string.ten_thousand);
        }
        holder.tvNum.setText(num + mContext.getString(R.string.learners));
        // Each bind replaces the listener on a recycled row with one that captures the current
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KnowledgeUtil.jumpToTypeCourseKnowledge(mContext, courseKLD.getCourseKLDType(),
                        courseKLD.getCourseKLDId(), courseKLD.getResourceType());

            }
        });
        // Both branches set visibility because rows are recycled. Otherwise a row could keep the
        // label it was given for an earlier item.
        if (courseKLD.getResourceType() == VALUE4) {
            holder.mTvCoursePackage.setVisibility(View.VISIBLE);
        } else {
            holder.mTvCoursePackage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the row's subviews once when it is inflated, so binding reuses them.
     */
    public class CourseVh extends RecyclerView.ViewHolder {
        private ImageView ivImage;
        private TextView tvTitle, tvScore, tvNum, mTvCoursePackage;

        public CourseVh(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvNum = itemView.findViewById(R.id.tv_num);
            mTvCoursePackage = itemView.findViewById(R.id.tv_course_package);
        }
    }

}
