/*
 * Turns search history strings into tag views for a TagFlowLayout. A new tag view is inflated on
 * every getView call, with its text set to the search key.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.view.FlowLayout;
import com.zalmevik.hiclass.view.TagAdapter;
import com.zalmevik.hiclass.view.TagFlowLayout;

import java.util.List;

public class SearchHistoryTagAdapter extends TagAdapter<String> {
    private Context mContext;
    private TagFlowLayout mTagFlowLayout;

    public SearchHistoryTagAdapter(List<String> searchKeys, Context context, TagFlowLayout tagFlowLayout) {
        super(searchKeys);
        mContext = context;
        mTagFlowLayout = tagFlowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, String searchKey) {
        // The stored TagFlowLayout, not the parent argument, supplies the layout params.
        // attachToRoot is false, so the flow layout itself adds the returned view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tag_layout, mTagFlowLayout, false);
        TextView tvTag = view.findViewById(R.id.tv_tag);
        tvTag.setText(searchKey);
        return view;
    }
}
