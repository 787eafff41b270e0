/*
 * Turns a list of ranked people into RecyclerView rows, each showing an order number, a name, a
 * department, a score and an avatar. Rows at list positions 0 to 2 hide the numeric label and show
 * a medal image loaded with Glide, and they give the score its own colour. Every other row keeps
 * the plain number and grey score text. Avatars load with a rounded-corner transform and a
 * placeholder, and fall back to a name-based head when the name is not empty. Glide loads run only
 * while the context is an Activity that is not finishing.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.RankListResultModel;
import com.zalmevik.hiclass.util.ImageUtil;
import com.zalmevik.hiclass.utils.FilletTransformation;

import java.util.List;

public class CloumRankAdapter extends RecyclerView.Adapter<CloumRankAdapter.ViewHolder> {

    /**
     * The top three are picked by list index, not by getOrderNum, so the medal follows list order
     * whatever number the item carries.
     */
    private static final int POSITION_ZERO = 0;
    private static final int POSITION_ONE = 1;
    private static final int POSITION_TWO = 2;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The adapter keeps the caller's list reference, so getItemCount and every bind read whatever
     * the list holds at that moment.
     */
    private List<RankListResultModel.PersonInfo> mDatas;

    public CloumRankAdapter(Context context, List<RankListResultModel.PersonInfo> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        View view = mInflater.inflate(R.layout.item_rank_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.d("dccdcscsccd", position + "drawview");
        // For example, position 2 gives true and position 3 gives false.
        boolean isTopThree = (position == POSITION_ZERO || position == POSITION_ONE || position == POSITION_TWO);

        // Both the text and the image visibility are set on every bind because holders are
        // recycled; a reused top-three row would otherwise keep its medal.
        holder.mTvNum.setVisibility(isTopThree ? View.GONE : View.VISIBLE);

        // 设置名次
        holder.mIvNum.setVisibility(isTopThree ? View.VISIBLE : View.GONE);
        holder.mTvNum.setText("" + mDatas.get(position).getOrderNum());
        holder.mTvName.setText(mDatas.get(position).getName());
        holder.mTvPosition.setText(mDatas.get(position).getDept());
        holder.mTvGrade.setText(mDatas.get(position).getScore());
        // Grey is applied first so that a recycled top-three row loses its red or orange;
        // positions 0 to 2 overwrite it below.
        holder.mTvGrade.setTextColor(mContext.getResources().getColor(R.color.color_858585));
        // Medal loads are skipped unless the context is a live Activity; in that case even a
        // top-three row shows no medal and keeps grey text.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            if (position == POSITION_ZERO) {
                Glide.with(mContext).load(R.drawable.icon_rank_first).into(holder.mIvNum);
                holder.mTvGrade.setTextColor(mContext.getResources().getColor(R.color.color_FF4B4B));
            } else if (position == POSITION_ONE) {
                Glide.with(mContext).load(R.drawable.icon_rank_second).into(holder.mIvNum);
                holder.mTvGrade.setTextColor(mContext.getResources().getColor(R.color.color_FF8500));
            } else if (position == POSITION_TWO) {
                Glide.with(mContext).load(R.drawable.icon_rank_third).into(holder.mIvNum);
                holder.mTvGrade.setTextColor(mContext.getResources().getColor(R.color.color_F5A623));
            }
        }

        FilletTransformation filletTransformation = new FilletTransformation(4);
        RequestOptions options = new RequestOptions();
        options.error(R.drawable.icon_default_person);
        if (!TextUtils.isEmpty(mDatas.get(position).getName())) {
            int width = mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_50);
            int height = mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_50);
            // A second error() call on the same options replaces the generic default, so a named
            // person gets a head built from the name.
            options.error(ImageUtil.getNameDefaultHead(mDatas.get(position).getName()));
        }
        // skipMemoryCache(true) makes each bind load the avatar without Glide's memory cache, and
        // the transform rounds the corners using the value 4.
        options.placeholder(R.drawable.shape_placeholder_bg).skipMemoryCache(true)
                .transform(filletTransformation);

        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load(mDatas.get(position).getPic()).apply(options).into(holder.mIvIcon);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is exactly the list size, so an empty list shows no rows.
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvNum;
        ImageView mIvNum;
        TextView mTvName;
        TextView mTvPosition;
        TextView mTvGrade;
        ImageView mIvIcon;

        public ViewHolder(View view) {
            super(view);
            mTvNum = view.findViewById(R.id.tv_num);
            mIvNum = view.findViewById(R.id.iv_num);
            mTvName = view.findViewById(R.id.tv_name);
            mTvPosition = view.findViewById(R.id.tv_position);
            mTvGrade = view.findViewById(R.id.tv_grade);
            mIvIcon = view.findViewById(R.id.iv_icon);

        }
    }
}
