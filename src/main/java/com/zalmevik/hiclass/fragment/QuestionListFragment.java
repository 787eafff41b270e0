/*
 * Shows one status's questions in a pull-to-refresh list, loading pages through RequestUtil into
 * mList, which QuestionAdapter displays. onRefresh resets to page 0 and runs on every resume as
 * well as on pull, while onLoadMore advances mPage. loadData captures the page it asked for so
 * that replies can be matched against mPage, which both paths share. showData ends the refresh and
 * load-more states after each reply.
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
import com.zalmevik.hiclass.adapter.QuestionAdapter;
import com.zalmevik.hiclass.model.QuestionListResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class QuestionListFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {
    private RecyclerView mRvContent;
    private SmartRefreshLayout mRefreshLayout;
    private QuestionAdapter mAdapter;

    private ArrayList<QuestionListResult.Question> mList = new ArrayList<>();
    private String mTab = "";
    private int mStatus;
    private int mPage = 0;

    /**
     * Status and tab are set on the fields directly; the status is also kept in the arguments.
     */
    public static QuestionListFragment getInstance(int status, String tab) {
        QuestionListFragment fragment = new QuestionListFragment();
        fragment.mStatus = status;
        fragment.mTab = tab;
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Reading the arguments restores the status when the system recreates the fragment
            // without going through getInstance, where the field would otherwise fall back to 0.
            mStatus = getArguments().getInt("status", mStatus);
        }
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRvContent = view.findViewById(R.id.rv_content);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        mAdapter = new QuestionAdapter(mList);
        mAdapter.setStatus(mStatus);
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvContent.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh(mRefreshLayout);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPage = 0;
        // Clears the no-more-data state so that load-more works again after the list had reached
        // its total.
        refreshLayout.resetNoMoreData();
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPage++;
        loadData();
    }

    private void loadData() {
        final int page = mPage;
        RequestUtil.getInstance().getQuestionList((Activity) getContext(), mStatus, page, new RequestUtil.RequestCallback<QuestionListResult.Data>() {
            @Override
            public void success(QuestionListResult.Data data) {
                // A load-more reply that a refresh has overtaken is dropped.
                if (page > mPage) {
                    return;
                }
                // Page 0 replaces the list; later pages append to it.
                if (page == 0) {
                    mList.clear();
                }
                if (data.getQuestionList() != null) {
                    mList.addAll(data.getQuestionList());
                }
                // Once the list holds the total the server reports, for example 25 of 25,
                // load-more is switched off until the next refresh.
                if (mList.size() >= data.getTotal()) {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                showData();
            }

            @Override
            public void fail(int code, String msg) {
                // A failed load-more steps mPage back so the next load-more asks for the same page
                // again, unless a newer request has already moved mPage.
                if (page > 0 && mPage == page) {
                    mPage = page - 1;
                }
                showData();
            }
        });
    }

    private void showData() {
        // The layout is null before onCreateView. Both finish calls run on every reply, whichever
        // action started it.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            mAdapter.finishLoading();
        }
    }
}
