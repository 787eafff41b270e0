/*
 * Shows a paged list of training items of one type in a pull-to-refresh RecyclerView. The list is
 * reloaded from page 0 every time the fragment resumes. onRefresh and onLoadMore set the page
 * counter and call loadData. loadData's callback merges the page into the adapter's list and hands
 * off to showData.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.TrainingListAdapter;
import com.zalmevik.hiclass.model.TrainingListResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TrainingListFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {

    private int mType;
    private ArrayList<TrainingListResult.Item> mList;
    private RecyclerView mRvContent;
    private SmartRefreshLayout mRefreshLayout;
    private TrainingListAdapter mAdapter;
    private int mPage;

    /**
     * The type is also kept in the arguments, so an instance the system recreates with the no-arg
     * constructor reads it back in onCreateView.
     */
    public static TrainingListFragment getInstance(int type) {
        TrainingListFragment instance = new TrainingListFragment();
        instance.mType = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        instance.setArguments(args);
        return instance;
    }

    public TrainingListFragment() {
        mList = new ArrayList<>();
        mPage = 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            mType = getArguments().getInt("type", mType);
        }
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRvContent = view.findViewById(R.id.rv_content);
        mAdapter = new TrainingListAdapter(mList);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvContent.setAdapter(mAdapter);
        // Tags are shown only for type 0.
        mAdapter.setShowTag(mType == 0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, so coming back to the screen refetches and
        // replaces the list.
        onRefresh(mRefreshLayout);
    }

    private void loadData() {
        // No page size is sent here; only the type and page index go with the request.
        RequestUtil.getInstance().getTrainingList((Activity) getContext(), mType, mPage, new RequestUtil.RequestCallback<List<TrainingListResult.Item>>() {
            @Override
            public void success(List<TrainingListResult.Item> list) {
                if (mPage == 0) {
                    mList.clear();
                }
                // The end is found only through an empty page, as this response carries no total.
                // For example, with 25 items spread over two pages, load-more needs a third
                // request that returns nothing.
                if (list.isEmpty()) {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                mList.addAll(list);
                showData();
            }

            @Override
            public void fail(int code, String message) {
                // Undoes the onLoadMore increment so the failed page is asked for again; page 0
                // stays at 0.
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
        // The adapter is told loading has ended rather than being given an explicit
        // data-set-changed call here.
        mAdapter.finishLoading();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPage = 0;
        refreshLayout.resetNoMoreData();
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPage++;
        // The page is advanced before the request; fail restores it.
        loadData();
    }
}
