/*
 * Shows a paged list of comments fetched by getUserComments, twenty at a time, in a RecyclerView
 * inside a pull-to-refresh layout. onRefresh resets mPage to 0 and onLoadMore advances it, and
 * both then call loadData. Its callback flattens each returned ObjectComment into mList as the
 * object info followed by that object's comments. The adapter reads mList directly, so every
 * change is published through showData, which also stops the refresh and load-more indicators.
 */
package com.zalmevik.hiclass.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.CommentMineAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.CommentsMineResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CommentsMineActivity extends BaseCompatActivity implements OnRefreshListener, OnLoadMoreListener {

    private CommonTitleWhiteView mCtContent;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvContent;
    private LinearLayoutManager mLlManager;
    private CommentMineAdapter mAdapter;

    /**
     * Holds object info entries and comment entries side by side. The adapter is given this same
     * instance, so it is filled in place and never replaced.
     */
    private List<Object> mList = new ArrayList<>();
    /**
     * Zero-based page index sent with each request. A value of 0 means the first page and makes a
     * successful load clear mList.
     */
    private int mPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_title_list);

        mCtContent = findViewById(R.id.ct_content);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRvContent = findViewById(R.id.rv_content);

        mCtContent.setTitle(R.string.my_comments);

        mLlManager = new LinearLayoutManager(this);
        mRvContent.setLayoutManager(mLlManager);
        mAdapter = new CommentMineAdapter(mList);
        mRvContent.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        loadData();
    }

    public void loadData() {
        RequestUtil.getInstance().getUserComments(this, mPage, 20,
                new RequestUtil.RequestCallback<List<CommentsMineResult.ObjectComment>>() {
                    @Override
                    public void success(List<CommentsMineResult.ObjectComment> data) {
                        // Only a first-page result replaces the list; later pages append. After a
                        // refresh mPage is 0, so old items are dropped, while page 2 is added
                        // after pages 0 and 1.
                        if (mPage == 0) {
                            mList.clear();
                        }
                        // A page shorter than the page size means there is nothing more to fetch.
                        // For example, 7 items on page 3 turns load-more off until onRefresh calls
                        // resetNoMoreData.
                        if (data.size() < 20 && mRefreshLayout != null) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        for (CommentsMineResult.ObjectComment objectComment : data) {
                            mList.add(objectComment.getObjectInfo());
                            mList.addAll(objectComment.getComments());
                        }
                        showData();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        // Still ends the refresh and load-more indicators, so they do not keep
                        // spinning after an error. A failed load-more steps the page back so the
                        // same page is asked for again next time.
                        if (mPage > 0) {
                            mPage--;
                        }
                        showData();
                    }
                });
    }

    private void showData() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Re-enables load-more, which a short page may have turned off, before starting again from
        // page 0.
        refreshLayout.resetNoMoreData();
        mPage = 0;
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        mPage++;
        loadData();
    }
}
