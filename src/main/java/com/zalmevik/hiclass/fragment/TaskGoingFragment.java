/*
 * Shows a list of tasks handed in from outside through setData, with refresh and load-more both
 * switched off, so the view only displays what it is given through a TaskAdapter built with 1 as
 * its second argument.
 */
package com.zalmevik.hiclass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.TaskAdapter;
import com.zalmevik.hiclass.model.TaskCenterResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TaskGoingFragment extends Fragment {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvContent;
    private List<TaskCenterResult.Task> mList = new ArrayList<>();
    /**
     * Built with the field list when the fragment is constructed, so setData can run before the
     * view exists.
     */
    private TaskAdapter mAdapter = new TaskAdapter(mList, 1);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRvContent = view.findViewById(R.id.rv_content);
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvContent.setAdapter(mAdapter);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        return view;
    }

    public void setData(List<TaskCenterResult.Task> list) {
        // Replaces the list's contents in place, then calls finishLoading on the adapter; a null
        // list makes addAll throw.
        mList.clear();
        mList.addAll(list);
        if (mAdapter != null) {
            mAdapter.finishLoading();
        }
    }
}
