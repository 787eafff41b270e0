package com.zalmevik.hiclass.view;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The footer row of a grid takes the whole width; every other row one span.
 */
public class FooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final BaseRecyclerAdapter mAdapter;
    private final int mSpanCount;

    public FooterSpanSizeLookup(BaseRecyclerAdapter adapter, int spanCount) {
        mAdapter = adapter;
        mSpanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return mAdapter.isFooter(position) ? mSpanCount : 1;
    }
}
