/*
 * Shows a paged list of offline calendar entries for one teacher id in a pull-to-refresh
 * RecyclerView. onRefresh and onLoadMore only set the page counter and then call getData.
 * getData's callback merges each page into mList. showData then stops the refresh animation and
 * redraws.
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
import com.zalmevik.hiclass.adapter.TeacherCalendarAdapter;
import com.zalmevik.hiclass.model.TeacherOfflineCalendarListResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TeacherCalendarFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {


    /**
     * The same instance is passed to the adapter, so it is cleared and appended to in place, never
     * reassigned.
     */
    private List<TeacherOfflineCalendarListResult.CalendarTrain> mList;
    private RecyclerView mRvContent;
    private SmartRefreshLayout mRefreshLayout;
    private TeacherCalendarAdapter mAdapter;
    private String mId;
    /**
     * Zero-based page index sent with each request; page 0 means the list is rebuilt rather than
     * extended.
     */
    private int mPage;

    /**
     * The id is also kept in the fragment arguments, so an instance the system recreates with the
     * no-arg constructor gets it back in onCreateView.
     */
    public static TeacherCalendarFragment getInstance(String id) {
        TeacherCalendarFragment instance = new TeacherCalendarFragment();
        instance.mId = id;
        Bundle args = new Bundle();
        args.putString("id", id);
        instance.setArguments(args);
        return instance;
    }

    public TeacherCalendarFragment() {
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
        mAdapter = new TeacherCalendarAdapter(mList);
        mRvContent.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // Loads the first page every time the view is created, without waiting for a pull gesture.
        onRefresh(mRefreshLayout);
        return view;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPage = 0;
        // Clears any earlier no-more-data state so load-more works again after a refresh.
        refreshLayout.resetNoMoreData();
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advanced before the request; fail rolls it back so the same page is asked for again on
        // the next load-more.
        mPage++;
        getData();
    }

    private void getData() {
        // Asks for page mPage with 20 items per page; the host context is passed on as an
        // Activity.
        RequestUtil.getInstance().getTeacherOfflineCalendarList((Activity) getContext(), mId, mPage, 20, new RequestUtil.RequestCallback<TeacherOfflineCalendarListResult.Data>() {
            @Override
            public void success(TeacherOfflineCalendarListResult.Data data) {
                if (mPage == 0) {
                    mList.clear();
                }
                mList.addAll(data.getList());
                // With a total of 45, pages 0, 1 and 2 bring the list to 20, 40 and 45; at 45 the
                // footer switches to no-more-data.
                if (mList.size() >= data.getTotal()) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                showData();
            }

            @Override
            public void fail(int code, String message) {
                // Undoes the increment from onLoadMore; a failed refresh keeps the index at 0.
                if (mPage > 0) {
                    mPage--;
                }
                showData();
            }
        });
    }

    private void showData() {
        // Both finish calls are made because showData ends the refresh path and the load-more path
        // alike.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        mAdapter.notifyDataSetChanged();
    }
}
