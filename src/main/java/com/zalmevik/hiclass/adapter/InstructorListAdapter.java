/*
 * Binds instructor search results into a recycler list through the shared base adapter, which
 * inflates the given item layout and calls convert for each item. Each row loads a cover picture
 * with rounded corners and shows the title and department, with a fallback image derived from the
 * name when loading fails.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.SearchResultModel;
import com.zalmevik.hiclass.util.ImageUtil;
import com.zalmevik.hiclass.view.BaseRecyclerAdapter;
import com.zalmevik.hiclass.view.BaseViewHolder;

import java.util.List;

public class InstructorListAdapter extends BaseRecyclerAdapter<SearchResultModel.Content> {

    public InstructorListAdapter(Context context, List<SearchResultModel.Content> list) {
        super(context, R.layout.item_instructor_list_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchResultModel.Content item) {
        ImageView ivImage = holder.getView(R.id.iv_image);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvDepname = holder.getView(R.id.tv_depname);

        String coverPic = item.getCoverPic();
        String name = item.getTitle();
        String depname = item.getDept();
        // Center crop runs before rounding, so the corners are cut from the cropped bitmap that
        // fills the view; the placeholder shows while loading, and the name-based image shows on
        // failure.
        Glide.with(mContext)
                .load(coverPic)
                .transform(new CenterCrop(), new RoundedCorners(mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_4)))
                .placeholder(R.drawable.shape_placeholder_bg)
                .error(ImageUtil.getNameDefaultHead(name))
                .into(ivImage);

        // Null or empty title and department become empty text, so a reused row never keeps the
        // previous instructor's values.
        tvName.setText(TextUtils.isEmpty(name) ? "" : name);
        tvDepname.setText(TextUtils.isEmpty(depname) ? "" : depname);
    }

}
