/*
 * Shows a paged list of offline courses for one teacher id in a pull-to-refresh RecyclerView. It
 * also reports the total course count to an InstructorDetailsActivity host. onRefresh resets the
 * page counter and onLoadMore advances it. Each then calls getData, whose callback fills the list
 * shared with the adapter. showData ends the refresh animation and redraws.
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
import com.zalmevik.hiclass.activity.InstructorDetailsActivity;
import com.zalmevik.hiclass.adapter.TeacherClassAdapter;
import com.zalmevik.hiclass.model.TeacherOfflineClassListResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TeacherClassFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {


    /**
     * Handed to the adapter in onCreateView, so it must only be changed in place; a new list would
     * not be seen by the adapter.
     */
    private List<TeacherOfflineClassListResult.OfflineCourse> mList;
    private RecyclerView mRvContent;
    private SmartRefreshLayout mRefreshLayout;
    private TeacherClassAdapter mAdapter;
    private String mId;
    /**
     * Zero-based page index; page 0 replaces the list, higher pages append to it.
     */
    private int mPage;
    private InstructorDetailsActivity mActivity;

    /**
     * The activity and id are set in fields here; the id is also kept in the fragment arguments,
     * so an instance the system recreates with the no-arg constructor gets it back in onCreateView.
     */
    public static TeacherClassFragment getInstance(InstructorDetailsActivity activity, String id) {
        TeacherClassFragment instance = new TeacherClassFragment();
        instance.mActivity = activity;
        instance.mId = id;
        Bundle args = new Bundle();
        args.putString("id", id);
        instance.setArguments(args);
        return instance;
    }

    public TeacherClassFragment() {
        mList = new ArrayList<>();
        mId = "";
        mPage = 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            mId = getArguments().getString("id", mId);
        }
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRvContent = view.findViewById(R.id.rv_content);
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new TeacherClassAdapter(mList);
        mRvContent.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // Starts the first load as soon as the view exists, so the list fills without a pull.
        onRefresh(mRefreshLayout);
        return view;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPage = 0;
        // Re-enables load-more after a previous page set the no-more-data state.
        refreshLayout.resetNoMoreData();
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Moved forward before the request and moved back in fail, so a failed page is retried
        // rather than skipped.
        mPage++;
        getData();
    }

    private void getData() {
        // Requests 20 items per page for mId.
        RequestUtil.getInstance().getTeacherOfflineClassList((Activity) getContext(), mId, mPage, 20, new RequestUtil.RequestCallback<TeacherOfflineClassListResult.Data>() {
            @Override
            public void success(TeacherOfflineClassListResult.Data data) {
                if (mPage == 0) {
                    mList.clear();
                }
                mList.addAll(data.getList());
                // The server total is passed to the host on every successful page, including
                // refreshes, and only when the host is an InstructorDetailsActivity.
                if (getActivity() instanceof InstructorDetailsActivity) {
                    ((InstructorDetailsActivity) getActivity()).setCount(2, data.getTotal());
                }
                // Stops load-more once every item is held; for example, a total of 30 needs pages
                // 0 and 1, giving 20 then 30 items.
                if (mList.size() >= data.getTotal()) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                showData();
            }

            @Override
            public void fail(int code, String message) {
                // Page 0 is never decremented, so a failed first load leaves the index at 0.
                if (mPage > 0) {
                    mPage--;
                }
                showData();
            }
        });
    }

    private void showData() {
        // Ends whichever animation started the request, then redraws the whole list.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        mAdapter.notifyDataSetChanged();
    }
}
