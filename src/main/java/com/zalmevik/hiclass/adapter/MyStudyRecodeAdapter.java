/*
 * Shows learning records in a RecyclerView: each row has a cover picture, a name, and a progress
 * bar with its percent text, where progress is learning duration against credit hours. Tapping a
 * row sends a business log report and then opens the matching course knowledge page through
 * KnowledgeUtil.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.MyResult;
import com.zalmevik.hiclass.util.KnowledgeUtil;

import java.util.List;

/**
 * 我的-学习记录适配器
 */

public class MyStudyRecodeAdapter extends RecyclerView.Adapter<MyStudyRecodeAdapter.MyStudyRecodeViewHolder> {

    /**
     * Held by reference; getItemCount reads its size on each call, so the caller must notify the
     * adapter after changing the list.
     */
    private List<MyResult.LearningRecordListBean> mList;
    private Context mContext;


    public MyStudyRecodeAdapter(List<MyResult.LearningRecordListBean> list) {
        mList = list;
    }

    @Override
    public MyStudyRecodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first parent's context is kept and reused for Glide and for the click handler in
        // every later bind.
        if(mContext == null){
            mContext = parent.getContext();
        }
        return new MyStudyRecodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_study_recode, parent, false));
    }

    @Override
    public void onBindViewHolder(MyStudyRecodeViewHolder holder, int position) {
        MyResult.LearningRecordListBean learningRecordListBean = mList.get(position);
        // With no cover URL, any pending load is cleared and the image emptied, so a recycled
        // holder does not show the previous record's picture.
        if (!TextUtils.isEmpty(learningRecordListBean.getCourseKLDInfo().getCoverPic())) {
            Glide.with(mContext).load(learningRecordListBean.getCourseKLDInfo().getCoverPic()).into(holder.mIvMyStudyRecodePic);
        } else {
            Glide.with(mContext).clear(holder.mIvMyStudyRecodePic);
            holder.mIvMyStudyRecodePic.setImageDrawable(null);
        }
        holder.mTvName.setText(learningRecordListBean.getCourseKLDInfo().getCourseKLDName());
        int creditHour = learningRecordListBean.getCreditHours();
        int learnningDuration = learningRecordListBean.getLearnningDuration();
        // Integer percent: for example, 45 of 60 credit hours gives 4500 / 60 = 75. A zero or
        // negative credit-hour value shows 100 and avoids dividing by zero.
        if (creditHour > 0) {
            holder.mPbStudyRecode.setProgress(learnningDuration * 100 / creditHour);
        } else {
            holder.mPbStudyRecode.setProgress(100);
        }
        // Reads the value back from the bar, so the text matches whatever the ProgressBar kept
        // after applying its own range.
        holder.mTvRate.setText(holder.mPbStudyRecode.getProgress() + "%");

        holder.itemView.setOnClickListener(v -> {
            long courseKLDId = learningRecordListBean.getCourseKLDInfo().getCourseKLDId();
            int type = learningRecordListBean.getCourseKLDInfo().getCourseKLDType();
            int resourcesType = learningRecordListBean.getCourseKLDInfo().getResourceType();
            BusinessLogReport.reportRecordToCourseKld(mContext, courseKLDId, resourcesType, type);
            KnowledgeUtil.jumpToTypeCourseKnowledge(mContext, type, courseKLDId, resourcesType);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the default, so every row uses the same view type and layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    class MyStudyRecodeViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvMyStudyRecodePic;
        private TextView mTvName;
        private ProgressBar mPbStudyRecode;
        private TextView mTvRate;

        public MyStudyRecodeViewHolder(View view) {
            super(view);
            mIvMyStudyRecodePic = view.findViewById(R.id.iv_my_study_recode);
            mTvName = view.findViewById(R.id.tv_my_study_recode_name);
            mPbStudyRecode = view.findViewById(R.id.study_recode_progressbar);
            mTvRate = view.findViewById(R.id.tv_complete_rate);
        }
    }
}
