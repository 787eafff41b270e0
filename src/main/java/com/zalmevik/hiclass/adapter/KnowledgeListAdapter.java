/*
 * Fills search-result rows for knowledge items. The layout id and list go to BaseRecyclerAdapter,
 * and convert fills a single row from a single Content. Besides the cover, title, score and
 * learner count, convert picks which badges to show. A new item shows a rank mark, and otherwise a
 * package label appears for kldType 6. Resource types 1 and 2 get a video icon.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.SearchResultModel;
import com.zalmevik.hiclass.view.BaseRecyclerAdapter;
import com.zalmevik.hiclass.view.BaseViewHolder;

import java.util.List;

public class KnowledgeListAdapter extends BaseRecyclerAdapter<SearchResultModel.Content> {
    /**
     * isNew value that marks an item as new.
     */
    public static final int VALUE_1 = 1;

    public KnowledgeListAdapter(Context mContext, List<SearchResultModel.Content> mList) {
        super(mContext, R.layout.item_knowledage_list_layout, mList);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchResultModel.Content data) {
        ImageView ivImage = holder.getView(R.id.iv_image);
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvScore = holder.getView(R.id.tv_score);
        TextView tvNum = holder.getView(R.id.tv_num);
        TextView tvCoursePackage = holder.getView(R.id.tv_course_package);
        TextView tvRankMark = holder.getView(R.id.tv_rank_mark);
        ImageView ivIconVideo = holder.getView(R.id.iv_icon_video);

        String coverPic = data.getCoverPic();
        String title = data.getTitle();
        float score = data.getScore();
        int learnersNum = data.getLearnersNum();
        int resourceType = data.getResourceType();

        Glide.with(mContext).load(coverPic).transform(new CenterCrop(), new RoundedCorners(mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_4)))
                .placeholder(R.drawable.shape_placeholder_bg).error(R.drawable.shape_placeholder_bg).into(ivImage);
        // A null or empty title is set as "", which clears any text left from an earlier use of
        // this row.
        title = TextUtils.isEmpty(title) ? "" : title;
        tvTitle.setText(title);
        tvScore.setText(score + mContext.getString(R.string.search_score));
        // learnersNum is an int. Values under 10000 print whole, for example "8000". Values of
        // 10000 or more become a float fraction of ten thousand plus a suffix, so 15000 prints
        // "1.5".
        float tenThousand = 10000f;
        String num;
        if (learnersNum < tenThousand) {
            num = learnersNum + "";
        } else {
            num = learnersNum / tenThousand + mContext.getString(R.string.ten_thousand);
        }
        tvNum.setText(num + mContext.getString(R.string.learners));

        // A new item always hides the package label, even when kldType is 6. Only items that are
        // not new check kldType.
        if (data.getIsNew() == VALUE_1) {
            tvRankMark.setVisibility(View.VISIBLE);
            tvCoursePackage.setVisibility(View.GONE);
        } else {
            tvRankMark.setVisibility(View.GONE);
            if (data.getKldType() == 6) {
                tvCoursePackage.setVisibility(View.VISIBLE);
            } else {
                tvCoursePackage.setVisibility(View.GONE);
            }
        }

        // The video icon shows only for resource types 1 and 2. Both branches set visibility so
        // recycled rows don't keep the icon.
        if (resourceType == 1 || resourceType == 2) {
            ivIconVideo.setVisibility(View.VISIBLE);
        } else {
            ivIconVideo.setVisibility(View.GONE);
        }

    }


}
