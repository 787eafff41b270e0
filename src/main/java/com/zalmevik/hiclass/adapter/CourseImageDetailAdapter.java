/*
 * Shows a list of images, each loaded with Glide from a media URL, and can lay the same watermark
 * text over each image in three text views. Clicks on a row are passed with their position to an
 * optional listener. setWatermark changes the text for every row and redraws.
 */
package com.zalmevik.hiclass.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.listener.RecyclerViewItemClickListener;
import com.zalmevik.hiclass.model.CourseDetailModel;

import java.util.List;

public class CourseImageDetailAdapter extends RecyclerView.Adapter<CourseImageDetailAdapter.CourseImageDetailViewHolder> {
    private List<CourseDetailModel.MediaInfo> mList;

    private RecyclerViewItemClickListener mListener;

    /**
     * Empty by default, so rows hide the watermark views until setWatermark gives a text.
     */
    private String mWatermark = "";

    public CourseImageDetailAdapter(List<CourseDetailModel.MediaInfo> list) {
        mList = list;
    }

    public void setOnItemClickListener(RecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    public void setWatermark(String watermark) {
        mWatermark = watermark;
        // Rebinds every row so the new text shows on items already on screen.
        notifyDataSetChanged();
    }

    @Override
    public CourseImageDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseImageDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_view, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseImageDetailViewHolder holder, int position) {
        Glide.with(holder.ivContent).load(mList.get(position).getUrl()).into(holder.ivContent);

        // TextUtils.isEmpty is true for both null and "", so either one hides all three watermark
        // views.
        if (TextUtils.isEmpty(mWatermark)) {
            holder.tvWatermarkA.setVisibility(View.GONE);
            holder.tvWatermarkB.setVisibility(View.GONE);
            holder.tvWatermarkC.setVisibility(View.GONE);

        } else {
            holder.tvWatermarkA.setVisibility(View.VISIBLE);
            holder.tvWatermarkB.setVisibility(View.VISIBLE);
            holder.tvWatermarkC.setVisibility(View.VISIBLE);
            holder.tvWatermarkA.setText(mWatermark);
            holder.tvWatermarkB.setText(mWatermark);
            holder.tvWatermarkC.setText(mWatermark);
        }
        // Uses the position captured at bind time, and does nothing when no listener is set.
        holder.itemView.setOnClickListener((view) -> {
            if (mListener != null) {
                mListener.onClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class CourseImageDetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivContent;
        private TextView tvWatermarkA;
        private TextView tvWatermarkB;
        private TextView tvWatermarkC;

        CourseImageDetailViewHolder(View itemView) {
            super(itemView);
            ivContent = itemView.findViewById(R.id.iv_content);
            tvWatermarkA = itemView.findViewById(R.id.tv_watermark_a);
            tvWatermarkB = itemView.findViewById(R.id.tv_watermark_b);
            tvWatermarkC = itemView.findViewById(R.id.tv_watermark_c);
        }
    }
}
