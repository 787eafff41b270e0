/*
 * Shows a paged list of apply entries for one status, with pull-to-refresh and load-more.
 * getInstance keeps the status both in a field and in the arguments, and onCreateView prefers the
 * argument. Each resume and each refresh resets to page 0, while load-more raises the page, and
 * both go through loadData. Its callback merges results into the list the adapter was built on,
 * and showData then ends the refresh and load-more animations.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.ApplyAdapter;
import com.zalmevik.hiclass.model.ApplyDetailResult;
import com.zalmevik.hiclass.model.ApplyListResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class ApplyListFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {

    private ApplyAdapter mAdapter;
    private RecyclerView mRvContent;
    private SmartRefreshLayout mRefreshLayout;
    private int mStatus;
    /**
     * The same instance is handed to ApplyAdapter, so loadData changes it in place and the adapter
     * sees the new rows without being rebuilt.
     */
    private ArrayList<ApplyDetailResult.Apply> mList = new ArrayList<>();
    /**
     * Zero-based page sent to the server; a successful reply for page 0 clears the list first.
     */
    private int mPage = 0;
    private String mTab = "";

    public static ApplyListFragment getInstance(int status, String tab) {
        ApplyListFragment fragment = new ApplyListFragment();
        fragment.mStatus = status;
        fragment.mTab = tab;
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The argument wins; the field value from getInstance is only the fallback when the
            // key is absent.
            mStatus = getArguments().getInt("status", mStatus);
        }
        View view = inflater.inflate(R.layout.fragment_list, container,  false);

        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRvContent = view.findViewById(R.id.rv_content);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        mAdapter = new ApplyAdapter(mList);
        mAdapter.setTab(mTab);

        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvContent.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 0 each time the fragment resumes, so coming back to this screen shows
        // fresh data.
        onRefresh(mRefreshLayout);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.resetNoMoreData();
        mPage = 0;
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number is raised before the request, because loadData sends mPage.
        mPage++;
        loadData();
    }

    private void loadData() {
        // Captured so the callback knows which page it answers, since mPage may change while the
        // request is in flight.
        final int page = mPage;
        RequestUtil.getInstance().getApplyList((Activity) this.getContext(), mStatus, page, new RequestUtil.RequestCallback<ApplyListResult.Data>() {
            @Override
            public void success(ApplyListResult.Data data) {
                // A reply for a page above the current one is stale: for example, load-more sends
                // page 2 and a refresh then sets mPage to 0, so the page 2 reply is dropped.
                if (page > mPage) {
                    return;
                }
                if(page == 0){
                    mList.clear();
                }
                if(data.getList() != null) {
                    mList.addAll(data.getList());
                }
                // Once the list holds as many entries as the server total, for example 25 of 25,
                // load-more is switched off until the next refresh resets it.
                if (mList.size() >= data.getTotal() && mRefreshLayout != null) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                showData();
            }

            @Override
            public void fail(int code, String msg) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; page 0 is never lowered, and a failure for an older page leaves
                // mPage alone.
                if (page > 0 && page == mPage) {
                    mPage--;
                }
                showData();
            }
        });
    }

    private void showData(){
        // mRefreshLayout is null only before onCreateView has run.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            mAdapter.finishLoading();
        }
    }

}
