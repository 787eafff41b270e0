/*
 * Binds course knowledge entries into a RecyclerView row showing a new mark, media overlay icons,
 * title, score and learner count, and a rounded cover. onCreateViewHolder inflates one layout
 * type, and onBindViewHolder fills it from the item at the given position. Click and long-click
 * are forwarded to a listener with the item found at tap time, but only on rows bound after
 * setItemClikListener was called.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.utils.FilletTransformation;

import java.util.List;

public class KnowledgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CourseDetailModel.CourseInfo> mDatas;
    /**
     * Overwritten with the current item on every bind, so it holds only the last bound row's data.
     */
    private CourseDetailModel.CourseInfo mItemData;
    private OnItemClikListener mOnItemClikListener;

    public KnowledgeAdapter(Context context, List<CourseDetailModel.CourseInfo> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        View view = mInflater.inflate(R.layout.item_knowledge_course_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mItemData = mDatas.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // A fresh transformation and options are built per bind; skipMemoryCache makes Glide skip
        // its memory cache for covers, and the error image matches the placeholder.
        FilletTransformation mTransformation = new FilletTransformation(4);
        RequestOptions mRequestOptions = new RequestOptions()
                .placeholder(R.drawable.shape_placeholder_bg)
                .skipMemoryCache(true)
                .transform(mTransformation)
                .error(R.drawable.shape_placeholder_bg);
        // A null item leaves the recycled row showing whatever it was last bound with.
        if (null != mItemData) {
            // Only isNew equal to 0 hides the mark; any other value shows it.
            if (mItemData.getIsNew() == 0) {
                itemHolder.tvRankMark.setVisibility(View.GONE);
            } else {
                itemHolder.tvRankMark.setVisibility(View.VISIBLE);
            }
            // Resource types 1 and 2 both show the video and cover overlay icons; every other type
            // hides both.
            if (mItemData.getResourceType() == 1 || mItemData.getResourceType() == 2) {
                itemHolder.ivIconVideo.setVisibility(View.VISIBLE);
                itemHolder.ivIconCover.setVisibility(View.VISIBLE);
            } else {
                itemHolder.ivIconVideo.setVisibility(View.GONE);
                itemHolder.ivIconCover.setVisibility(View.GONE);
            }
            itemHolder.tvTitle.setText(mItemData.getCourseKLDName());
            // Fills the score_learners_num format with the score as text and the learner count
            // prefixed by three spaces to space the two values.
            itemHolder.tvSecondTitle.setText(mContext
                    .getString(R.string.score_learners_num, String.valueOf(mItemData.getScore()),
                            "   " + mItemData.getLearnersNum()));
            // The cover loads only while the hosting Activity is not finishing; a context that is
            // not an Activity skips the load.
            if (mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
                Glide.with(mContext)
                        .load(mItemData.getCoverPic())
                        .apply(mRequestOptions)
                        .into(itemHolder.ivIcon);
            }
            // Listeners are attached only when a listener exists at bind time, so rows bound
            // before setItemClikListener stay without one until they are bound again.
            if (mOnItemClikListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, so the item passed matches the row's
                        // current layout position even if items shifted after binding.
                        int position = holder.getLayoutPosition();
                        mOnItemClikListener.onItemClik(holder.itemView, mDatas.get(position));
                    }

                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnItemClikListener.onItemLongClik(
                                holder.itemView, mDatas.get(position));
                        // Returning true consumes the long press, so the view does not deliver
                        // the click afterwards.
                        return true;
                    }

                });

            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvRankMark;
        private TextView tvSecondTitle;
        private ImageView ivIconVideo;
        private ImageView ivIconCover;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSecondTitle = itemView.findViewById(R.id.tv_second_title);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvRankMark = itemView.findViewById(R.id.tv_rank_mark);
            ivIconVideo = itemView.findViewById(R.id.iv_icon_video);
            ivIconCover = itemView.findViewById(R.id.iv_icon_cover);
        }
    }

    /**
     * Call this before the list binds rows, since onBindViewHolder checks the field when attaching
     * click handlers.
     */
    public void setItemClikListener(OnItemClikListener itemClikListener) {
        mOnItemClikListener = itemClikListener;
    }

    public interface OnItemClikListener {
        void onItemClik(View view, CourseDetailModel.CourseInfo courseInfo);

        void onItemLongClik(View view, CourseDetailModel.CourseInfo courseInfo);
    }
}
