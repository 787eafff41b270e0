/*
 * Shows a paged list of live lessons for one status value, with pull-to-refresh and load-more.
 * mPage is the shared cursor: refresh resets it to 0, load-more advances it, and a failed request
 * moves it back. Every onResume runs a full refresh, so returning to the fragment reloads from the
 * first page.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.LiveAdapter;
import com.zalmevik.hiclass.model.LiveListResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class LiveListFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvContent;
    private ArrayList<LiveListResult.LiveLesson> mList = new ArrayList<>();
    private LiveAdapter mAdapter;
    /**
     * The page index sent with each request; 0 is the first page and the only one whose result
     * replaces the list.
     */
    private int mPage = 0;
    private String mTab = "";
    private int mStatus;

    public static LiveListFragment getInstance(int status) {
        LiveListFragment fragment = new LiveListFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        // Status is also kept in the arguments so that a recreated fragment can read it back in
        // onCreateView.
        fragment.mStatus = status;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mStatus = getArguments().getInt("status", mStatus);
        }
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRvContent = view.findViewById(R.id.rv_content);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // The adapter is built with mStatus, so the status must already be read from the arguments
        // above.
        mAdapter = new LiveAdapter(mList, mStatus);
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvContent.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so mRefreshLayout is already set when it is passed
        // here.
        onRefresh(mRefreshLayout);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refreshlayout.resetNoMoreData();
        mPage = 0;
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        mPage += 1;
        loadData();
    }

    private void loadData() {
        RequestUtil.getInstance().getLiveList((Activity) getContext(), mStatus, mPage,
                new RequestUtil.RequestCallback<LiveListResult.Data>() {
                    @Override
                    public void success(LiveListResult.Data data) {
                        if (data != null) {
                            // Only page 0 clears the list; later pages append to it.
                            if (mPage == 0) {
                                mList.clear();
                            }
                            if (data.getLiveLessonList() != null) {
                                mList.addAll(data.getLiveLessonList());
                            }
                            // Load-more is turned off once the gathered count reaches the server
                            // total. For example, with a total of 25 and 25 items held it stops,
                            // and the next refresh turns it back on through resetNoMoreData.
                            if (mList.size() >= data.getTotalCount() && mRefreshLayout != null) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                        showData();
                    }

                    @Override
                    public void fail(int code, String message) {
                        // Rolling the page back lets the next load-more ask for the same page
                        // again. For example, a failed page 2 returns mPage to 1, so the retry
                        // requests 2. Page 0 is never decremented.
                        if (mPage > 0) {
                            mPage -= 1;
                        }
                        showData();
                    }
                });
    }

    private void showData() {
        // Ends both the refresh and the load-more indicators, since either action can end up here.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            mAdapter.finishLoading();
        }
    }
}
