/*
 * Shows one type of exam list with pull-to-refresh and keeps each exam's ongoing flag current
 * while the page is visible. onResume marks the page visible and requests the list. The callback
 * replaces mList, which the adapter shares, then calls showData, and showData recomputes the flags
 * through updateOngoing. updateOngoing reschedules itself through mHandler every minute. onPause
 * removes the pending message, so the timer stops at pause and restarts from the next onResume.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.ExamAdapter;
import com.zalmevik.hiclass.constant.ExamConstant;
import com.zalmevik.hiclass.constant.HandlerConstant;
import com.zalmevik.hiclass.model.ExamListResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.UtilTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ExamListFragment extends Fragment implements OnRefreshListener {
    private int mType;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvContent;
    private ExamAdapter mAdapter;
    /**
     * True between onResume and onPause; showData ignores results that arrive outside that window.
     */
    private boolean mVisible = false;
    private ArrayList<ExamListResult.ExamItem> mList = new ArrayList<>();
    /**
     * Passed to the adapter in onCreateView. Unlike mType it is not put in the arguments, so an
     * instance the system recreates gets the empty default.
     */
    private String mTab = "";

    /**
     * Message UPDATE_ONGOING (2001) runs updateOngoing.
     */
    private Handler mHandler = new Handler(message -> {
        if (message.what == HandlerConstant.UPDATE_ONGOING) {
            updateOngoing();
            return true;
        }
        return false;
    });

    /**
     * Sets the fields directly and also stores type in the arguments, so an instance recreated by
     * the framework gets mType back in onCreateView.
     */
    public static ExamListFragment getInstance(int type, String tab) {
        ExamListFragment fragment = new ExamListFragment();
        fragment.mType = type;
        fragment.mTab = tab;
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            mType = getArguments().getInt("type", mType);
        }
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRvContent = view.findViewById(R.id.rv_content);
        mRefreshLayout.setOnRefreshListener(this);
        // Only refresh is used, because a single request returns the whole list with no page
        // parameters.
        mRefreshLayout.setEnableLoadMore(false);
        mAdapter = new ExamAdapter(mList);
        mAdapter.setTab(mTab);
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvContent.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mVisible = true;
        // Reloads on every resume, so the list and the ongoing flags are fresh each time the page
        // returns.
        onRefresh(mRefreshLayout);
    }

    @Override
    public void onPause() {
        mHandler.removeMessages(HandlerConstant.UPDATE_ONGOING);
        mVisible = false;
        super.onPause();
    }

    private void showData() {
        if (!mVisible) {
            return;
        }
        mAdapter.finishLoading();
        updateOngoing();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Ignores a refresh that arrives before onCreateView has built the adapter, because the
        // callback would otherwise use views that do not exist yet.
        if (mAdapter == null) {
            return;
        }
        refreshLayout.resetNoMoreData();

        RequestUtil.getInstance().getExamList((Activity) getContext(), mType, new RequestUtil.RequestCallback<List<ExamListResult.ExamItem>>() {
            @Override
            public void success(List<ExamListResult.ExamItem> resultList) {
                mRefreshLayout.finishRefresh();
                mList.clear();
                // mList is cleared before the check, so an empty response also empties the screen.
                // On failure mList is left as it was, but showData still runs so the flags are
                // recomputed against the current time.
                if (resultList.isEmpty()) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
                mList.addAll(resultList);
                showData();
            }

            @Override
            public void fail(int errCode, String errorInfo) {
                mRefreshLayout.finishRefresh();
                showData();
            }
        });
    }

    /**
     * Removes any pending message first so only one timer exists, even though both showData and
     * the handler call this method. An empty list returns before rescheduling, so the timer stays
     * stopped until a load brings items.
     */
    private void updateOngoing() {
        mHandler.removeMessages(HandlerConstant.UPDATE_ONGOING);
        if (mList.isEmpty()) {
            return;
        }
        // In seconds, to compare with joinStartTime and joinEndTime. In both, zero or below means
        // no limit.
        long time = UtilTools.getTimeInMillis() / 1000;
        for (ExamListResult.ExamItem item : mList) {
            item.setOngoing(false);
            if (item.getControlParams() == null || item.getBaseInfo() == null) {
                continue;
            }
            // Ongoing means exam status is 1, and the exam is not in the case of allowed attempts
            // greater than 0 with times at 0 and status other than STATUS_ONGOING, and now lies
            // inside the join window. Example: with start 1000, end 0 and time 1500 the window is
            // open; with time 900 the exam is not ongoing.
            if (item.getBaseInfo().getExamStatus() == 1
                    && !(item.getControlParams().getAllowTimes() > 0
                    && item.getBaseInfo().getTimes() == 0
                    && item.getBaseInfo().getStatus() != ExamConstant.STATUS_ONGOING)
                    && (item.getControlParams().getJoinStartTime() <= 0
                    || time >= item.getControlParams().getJoinStartTime())
                    && (item.getControlParams().getJoinEndTime() <= 0
                    || time <= item.getControlParams().getJoinEndTime())
            ) {
                item.setOngoing(true);
            }
        }
        mAdapter.notifyDataSetChanged();
        // 60,000 ms, so a flag changes within a minute of a start or end time passing.
        mHandler.sendEmptyMessageDelayed(HandlerConstant.UPDATE_ONGOING, 1000 * 60);
    }

}
