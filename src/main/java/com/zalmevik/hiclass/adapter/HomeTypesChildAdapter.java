/*
 * Binds the child items of one home-screen section into a RecyclerView, using a single layout for
 * the whole adapter that is chosen by the view type given at construction. onCreateViewHolder
 * inflates one of seven layouts with its matching holder. onBindViewHolder tells the holders apart
 * by class, sets each title, and loads each picture with Glide. It also handles the rank badge,
 * the score line of list rows and a name-based fallback head. Every row opens its target through
 * UtilTools.jumpPageFromHome when tapped, and setData swaps the child list.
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
import com.zalmevik.hiclass.model.HomeTypesDataModel;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.ImageUtil;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.utils.FilletTransformation;

import java.util.List;

public class HomeTypesChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The items shown, one per row; a null list gives a count of zero.
     */
    private List<HomeTypesDataModel. HomeTypesCotentModel> mChildList;
    private Context mContext;
    private int mPosition;
    /**
     * The section layout type fixed at construction; this value, not the viewType argument of
     * onCreateViewHolder, selects the layout.
     */
    private int mViewType;

    public HomeTypesChildAdapter(Context context, List<HomeTypesDataModel.HomeTypesCotentModel> mChildList, int position, int viewType) {
        this.mContext = context;
        this.mChildList = mChildList;
        this.mPosition = position;
        this.mViewType = viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder childViewHolder = null;
        // Because the switch reads mViewType, every holder this adapter creates has the same
        // class. For example, Const.LocalViewType.RANK gives item_rank rows, each with a
        // RankChildViewHolder.
        switch (mViewType) {
            case Const.LocalViewType.TWO_IMG:
                View childView1 = LayoutInflater.from(mContext).inflate(R.layout.item_two_img, parent, false);
                childViewHolder = new TwoImgChildViewHolder(childView1);
                break;
            case Const.LocalViewType.LIST:
                View childView2 = LayoutInflater.from(mContext).inflate(R.layout.item_vertical_list, parent, false);
                childViewHolder = new ListViewChildViewHolder(childView2);
                break;
            case Const.LocalViewType.THREE_IMG:
                View childView3 = LayoutInflater.from(mContext).inflate(R.layout.item_three_img, parent, false);
                childViewHolder = new ThreeImgChildViewHolder(childView3);
                break;
            case Const.LocalViewType.ONE_IMG:
                View childView4 = LayoutInflater.from(mContext).inflate(R.layout.item_one_img, parent, false);
                childViewHolder = new OneImgChildViewHolder(childView4);
                break;
            case Const.LocalViewType.HORIZONTAL_LIST:
                View childView5 = LayoutInflater.from(mContext).inflate(R.layout.item_horizontal, parent, false);
                childViewHolder = new HorizontalChildViewHolder(childView5);
                break;
            case Const.LocalViewType.RANK:
                View childView6 = LayoutInflater.from(mContext).inflate(R.layout.item_rank, parent, false);
                childViewHolder = new RankChildViewHolder(childView6);
                break;
            case Const.LocalViewType.LABEL5:
                View childView8 = LayoutInflater.from(mContext).inflate(R.layout.item_label5, parent, false);
                childViewHolder = new Label5ChildViewHolder(childView8);
                break;
        }
        return childViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Options are rebuilt on each bind with radius-4 corners, the placeholder shape for
        // loading and error, and the memory cache skipped. The rank and type-14 branches change
        // the error image on this object, and rebuilding keeps that change from carrying over to
        // the next bound row.
        FilletTransformation roundedCorners = new FilletTransformation(4);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.shape_placeholder_bg)
                .error(R.drawable.shape_placeholder_bg)
                .skipMemoryCache(true)
                .transform(roundedCorners);

        // Each branch matches the holder class created for the section layout. Each one sets the
        // title from the item's name and loads the item's picture path, but only while the context
        // is an Activity that is not finishing.
        if (holder instanceof OneImgChildViewHolder) {
            OneImgChildViewHolder viewHolder = (OneImgChildViewHolder) holder;
            viewHolder.tvTitle.setText(mChildList.get(position).getName());
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                Glide.with(mContext)
                        .load(mChildList.get(position).getPicPath())
                        .apply(options)
                        .into(viewHolder.ivIcon);
            }
        } else if (holder instanceof TwoImgChildViewHolder) {
            TwoImgChildViewHolder viewHolder = (TwoImgChildViewHolder) holder;
            viewHolder.tvTitle.setText(mChildList.get(position).getName());
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                Glide.with(mContext)
                        .load(mChildList.get(position).getPicPath())
                        .apply(options)
                        .into(viewHolder.ivIcon);
            }
        } else if (holder instanceof ThreeImgChildViewHolder) {
            ThreeImgChildViewHolder viewHolder = (ThreeImgChildViewHolder) holder;
            viewHolder.tvTitle.setText(mChildList.get(position).getName());
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                Glide.with(mContext)
                        .load(mChildList.get(position).getPicPath())
                        .apply(options)
                        .into(viewHolder.ivIcon);
            }

        } else if (holder instanceof HorizontalChildViewHolder) {
            HorizontalChildViewHolder viewHolder = (HorizontalChildViewHolder) holder;
            String title = mChildList.get(position).getName();
            viewHolder.tvTitle.setText(title);
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                // resource type 14: show a name-based default head on error
                if (mChildList.get(position).getResourceType() == 14) {
                    // The error image is changed on the same options object before it is applied,
                    // so a failed load for this row shows a head built from the title instead of
                    // the placeholder shape.
                    options.error(ImageUtil.getNameDefaultHead(title));

                }
                Glide.with(mContext)
                        .load(mChildList.get(position).getPicPath())
                        .apply(options)
                        .into(viewHolder.ivIcon);
            }

        } else if (holder instanceof ListViewChildViewHolder) {
            ListViewChildViewHolder viewHolder = (ListViewChildViewHolder) holder;
            viewHolder.tvTitle.setText(mChildList.get(position).getName());
            // Course info can be absent for an item, and that decides whether the score line is
            // filled.
            HomeTypesDataModel.CourseInfo courseInfo = mChildList.get(position).getCourseInfo();
            // The score line is set only when course info exists and is cleared otherwise. The
            // video and cover icons are always hidden in this layout. The studied count is
            // prefixed with three spaces.
            if (courseInfo != null) {
                viewHolder.ivIconVideo.setVisibility(View.GONE);
                viewHolder.ivIconCover.setVisibility(View.GONE);

                // The second placeholder takes getStudiedNum. For example, a score of 4 with 35
                // studied passes "4" and "   35" to the string resource.
                viewHolder.tvSecondTitle.setText( mContext.getString(R.string.score_learners_num, String.valueOf(courseInfo.getScore()), "   " + courseInfo.getStudiedNum()));
            } else {
                viewHolder.tvSecondTitle.setText("");
            }

            // The picture loads in both cases, whether or not course info is present.
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                Glide.with(mContext)
                        .load(mChildList.get(position).getPicPath())
                        .apply(options)
                        .into(viewHolder.ivIcon);
            }

        } else if (holder instanceof Label5ChildViewHolder) {
            Label5ChildViewHolder viewHolder = (Label5ChildViewHolder) holder;
            viewHolder.tvTitle.setText(mChildList.get(position).getName());
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                Glide.with(mContext)
                        .load(mChildList.get(position).getPicPath())
                        .apply(options)
                        .into(viewHolder.ivIcon);
            }
        } else if (holder instanceof RankChildViewHolder) {

            RankChildViewHolder viewHolder = (RankChildViewHolder) holder;
            String title = mChildList.get(position).getName();
            viewHolder.tvTitle.setText(title);
            // Only the first three positions get a numbered badge. Position 0 shows "1" on the
            // rank1 background, 1 shows "2" on rank2, and 2 shows "3" on rank3.
            if (position <= 2) {
                viewHolder.tvRankMark.setVisibility(View.VISIBLE);
                viewHolder.tvRankMark.setText(String.valueOf(position + 1));
                if (position == 0) {
                    viewHolder.tvRankMark.setBackgroundResource(R.drawable.shape_rank1_background);
                } else if (position == 1) {
                    viewHolder.tvRankMark.setBackgroundResource(R.drawable.shape_rank2_background);
                } else {
                    viewHolder.tvRankMark.setBackgroundResource(R.drawable.shape_rank3_background);
                }
            } else {
                // Later rows hide the badge and clear its background with resource 0, so a
                // recycled holder that showed a medal does not keep it.
                viewHolder.tvRankMark.setVisibility(View.GONE);
                viewHolder.tvRankMark.setBackgroundResource(0);
            }
            // Rank rows always use the name-based head as their error image, whatever their
            // resource type.
            options.error(ImageUtil.getNameDefaultHead(title));
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                Glide.with(mContext)
                        .load(mChildList.get(position).getPicPath())
                        .apply(options)
                        .into(viewHolder.ivIcon);
            }
        }
        // The tap handler is replaced on every bind and reads the item at the bound position when
        // the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               HomeTypesDataModel.HomeTypesCotentModel typesCotentModel = mChildList.get(position);
                // Arguments, in order: resource type; course file type, or "" when there is no
                // course info; resource id; link url; an empty string; name; directory type
                // filter; null; and -1.
                UtilTools.jumpPageFromHome(mContext,
                        String.valueOf(typesCotentModel.getResourceType()),
                        typesCotentModel.getCourseInfo() != null?String.valueOf(typesCotentModel.getCourseInfo().getFileType()):"",
                        String.valueOf(typesCotentModel.getResourceId()),
                        typesCotentModel.getLinkUrl(), "",
                        typesCotentModel.getName(), typesCotentModel.getDirTypeFilter(),null,-1);

            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning false leaves the long press not consumed.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return mChildList == null ? 0 : mChildList.size();
    }

    /**
     * Only replaces the list reference; the caller must refresh the adapter, for example with
     * notifyDataSetChanged, for the new items to appear.
     */
    public void setData(List<HomeTypesDataModel.HomeTypesCotentModel> mChildList) {
        this.mChildList = mChildList;
    }

    /**
     * Title and image views of a one-image section row.
     */
    public static class OneImgChildViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivIcon;

        public OneImgChildViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Title and image views of a two-image section row.
     */
    public static class TwoImgChildViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivIcon;


        public TwoImgChildViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Title and image views of a three-image section row.
     */
    public static class ThreeImgChildViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivIcon;

        public ThreeImgChildViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Title and image views of a horizontal-list row, whose image can fall back to a name-based
     * head.
     */
    public static class HorizontalChildViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivIcon;


        public HorizontalChildViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Title and image views of a label-style row.
     */
    public static class Label5ChildViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivIcon;

        public Label5ChildViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Rank rows add the badge view that carries the 1 to 3 position number.
     */
    public static class RankChildViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivIcon;
        private TextView tvRankMark;

        public RankChildViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvRankMark = itemView.findViewById(R.id.tv_rank_mark);
        }
    }

    /**
     * List rows cache the title, score line, image, badge and the video and cover icons; the
     * binder fills the score line and hides the two icons.
     */
    public static class ListViewChildViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvSecondTitle;
        private ImageView ivIcon;

        private TextView tvRankMark;
        private ImageView ivIconVideo;
        private ImageView ivIconCover;

        public ListViewChildViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSecondTitle = itemView.findViewById(R.id.tv_second_title);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvRankMark = itemView.findViewById(R.id.tv_rank_mark);
            ivIconVideo = itemView.findViewById(R.id.iv_icon_video);
            ivIconCover = itemView.findViewById(R.id.iv_icon_cover);
        }
    }

}
