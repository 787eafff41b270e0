/*
 * Binds home-screen course items into a RecyclerView. Each item's course info supplies a title, a
 * score and learners line, a "newest" badge, video and cover icons, and a rounded cover image
 * loaded with Glide. Click handling is attached only when a listener has been set. A tap reports
 * the row to the listener and then opens the course page through UtilTools.jumpPageFromHome, while
 * a long press only reports to the listener. The list passed to the constructor is read directly
 * on every bind and every click.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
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
import com.zalmevik.hiclass.model.CourseListModel;
import com.zalmevik.hiclass.util.GsonUtil;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.utils.FilletTransformation;

import java.util.List;

public class HomeCatagoryListAdapter extends RecyclerView.Adapter<HomeCatagoryListAdapter.ViewHolder> {

    private List<CourseListModel.CourseInfoHome> mList;
    private Context mContext;
    private OnItemClikListener mOnItemClikListener;
    /**
     * Holds the item from the most recent bind and is overwritten on each call to
     * onBindViewHolder.
     */
    private CourseListModel.CourseInfoHome data;

    public HomeCatagoryListAdapter(Context context, List<CourseListModel.CourseInfoHome> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_course_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        data = mList.get(position);
        // Options are built fresh on each bind. They round the corners with radius 4, show the
        // placeholder shape both while loading and on error, and skip the memory cache so that no
        // cover is served from memory.
        FilletTransformation roundedCorners = new FilletTransformation(4);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.shape_placeholder_bg)
                .skipMemoryCache(true)
                .transform(roundedCorners)
                .error(R.drawable.shape_placeholder_bg);
        // An item with no course info gets no text, badge or image update, so its holder keeps
        // whatever it showed before.
        if (data.getCourseKLD() != null) {
            CourseDetailModel.CourseInfo courseInfo = data.getCourseKLD();
            // isNew 0：不展示“最新”的角标，其他：展示
            if (courseInfo.getIsNew() == 0) {
                holder.tvRankMark.setVisibility(View.GONE);
            } else {
                holder.tvRankMark.setVisibility(View.VISIBLE);
            }
           // Resource types 1 and 2 both show the video and cover icons; any other value, such as
           // 0 or 3, hides both.
           if(courseInfo.getResourceType() == 1) {
                holder.ivIconVideo.setVisibility(View.VISIBLE);
                holder.ivIconCover.setVisibility(View.VISIBLE);
           } else if(courseInfo.getResourceType() == 2){
               holder.ivIconVideo.setVisibility(View.VISIBLE);
               holder.ivIconCover.setVisibility(View.VISIBLE);
            } else {
               holder.ivIconVideo.setVisibility(View.GONE);
               holder.ivIconCover.setVisibility(View.GONE);
            }
            holder.tvTitle.setText(courseInfo.getCourseKLDName());
            // The score and the learner count fill the string resource's two placeholders, and the
            // count gets three leading spaces. For example, a score of 4.5 with 120 learners
            // passes "4.5" and "   120".
            holder.tvSecondTitle.setText( mContext.getString(R.string.score_learners_num, String.valueOf(courseInfo.getScore()), "   " + courseInfo.getLearnersNum()));
            // Covers load only when the context is an Activity that is not finishing; with any
            // other context the image is never requested.
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                Glide.with(mContext)
                        .load(courseInfo.getCoverPic())
                        .apply(options)
                        .into(holder.ivIcon);
            }
        }

        // Handlers are attached at bind time, so setItemClikListener must be called before rows
        // are bound for those rows to respond.
        if (mOnItemClikListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the holder's current layout position, while the course
                    // opened below is looked up by the position given to this bind.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClikListener.onItemClik(holder.itemView, layoutPosition);
                    if (mList.get(position).getCourseKLD() != null) {
                        CourseDetailModel.CourseInfo course = mList.get(position).getCourseKLD();
                        // Writes the whole course object as JSON to the log at error level before
                        // navigating.
                        Log.e("HomeCatagoryListAdapter", GsonUtil.getInstance().toJson(course));
                        // Type, resource type and id are passed as strings; the five middle
                        // arguments are null and the last is -1.
                        UtilTools.jumpPageFromHome(mContext,
                                String.valueOf(course.getCourseKLDType()),
                                String.valueOf(course.getResourceType()),
                                String.valueOf(course.getCourseKLDId()),
                                null, null,
                                null, null, null, -1);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClikListener.onItemLongClik(holder.itemView, position);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the title, score line, cover, badge and icon views of one course row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvSecondTitle;
        private ImageView ivIcon;

        private TextView tvRankMark;
        private ImageView ivIconVideo;
        private ImageView ivIconCover;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvSecondTitle = view.findViewById(R.id.tv_second_title);
            ivIcon = view.findViewById(R.id.iv_icon);
            tvRankMark = view.findViewById(R.id.tv_rank_mark);
            ivIconVideo = view.findViewById(R.id.iv_icon_video);
            ivIconCover = view.findViewById(R.id.iv_icon_cover);
        }

    }


    /**
     * Callback for taps and long presses on a row, each given the row view and its layout
     * position.
     */
    public interface OnItemClikListener {
        void onItemClik(View view, int position);

        void onItemLongClik(View view, int position);
    }

    public void setItemClikListener(OnItemClikListener listener) {
        this.mOnItemClikListener = listener;
    }
}
