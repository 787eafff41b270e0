/*
 * Shows the stages of one training plan in a pull-to-refresh list, with an empty-state icon and
 * text when there is nothing to show. The host sets the training id with setTrainId, and the way
 * and post ids with setWayandPostId; those two ids are only stored until the next successful load
 * passes them to the adapter. Loads start from setTrainId, onResume and pull-to-refresh. Each
 * result expands only its first stage and sends that stage's sync progress to an optional
 * SyncProgressInterface listener.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.TrainingDetailAdapter;
import com.zalmevik.hiclass.model.TrainingDetailListResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class LearningPlanFragment extends Fragment implements OnRefreshListener {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvContent;
    private ArrayList<BaseNode> mList = new ArrayList<>();
    private TrainingDetailAdapter mAdapter;
    private LinearLayoutManager mLlManager = new LinearLayoutManager(getActivity());
    private TextView mTvNone;
    private ImageView mIvNone;
    /**
     * A value of 0 or below means no training is chosen yet; loadData then skips the request and
     * only runs showData.
     */
    private long mTrainId = 0;
    private long mWayId = -1;
    private long mPostId = -1;
    private SyncProgressInterface mInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_no_data, container, false);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRvContent = view.findViewById(R.id.rv_content);
        mIvNone = view.findViewById(R.id.iv_none);
        mTvNone = view.findViewById(R.id.tv_none);
        mTvNone.setText(R.string.no_content);
        mLlManager = new LinearLayoutManager(getActivity());
        mRvContent.setLayoutManager(mLlManager);
        mAdapter = new TrainingDetailAdapter(false);
        mRvContent.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is offered, because loadData fetches the whole stage list in one
        // request with no page index.
        mRefreshLayout.setEnableLoadMore(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * If the host calls this before onCreateView, the adapter is still null and nothing is
     * requested; the load in onResume then uses the stored id.
     */
    public void setTrainId(long trainId) {
        mTrainId = trainId;
        loadData();
    }

    /**
     * These ids reach the adapter only through setDataAndStatus after a successful load, so set
     * them before setTrainId or a refresh.
     */
    public void setWayandPostId(long wayId, long postId) {
        mWayId = wayId;
        mPostId = postId;
    }

    private void loadData() {
        // Both early exits still go through showData, which null-checks each view, so a call made
        // before the view exists changes nothing on screen.
        if (mAdapter == null) {
            showData();
            return;
        }
        if (mTrainId <= 0) {
            showData();
            return;
        }
        //获取历程
        RequestUtil.getInstance().getTrainingDetailList((Activity) getContext(), mTrainId,
                new RequestUtil.RequestCallback<List<TrainingDetailListResult.Data>>() {
                    @Override
                    public void success(List<TrainingDetailListResult.Data> data) {
                        mList.clear();
                        // Only index 0 is expanded; for example, three returned stages come out as
                        // expanded, collapsed, collapsed.
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).setExpanded(i == 0);
                        }
                        mList.addAll(data);
                        // The terminated flag and the sync progress both come from the first
                        // stage. On an empty result the flag stays false and the listener is not
                        // called.
                        boolean isTerminated = false;
                        if(data.size()>0){
                            isTerminated = data.get(0).isTerminated();
                            TrainingDetailListResult.Data item = data.get(0);
                            if (mInterface != null && item != null) {
                                int syncProgress = item.getSyncProgress();
                                mInterface.passValue(syncProgress);
                            }
                        }
                        mAdapter.setNewData(mList);
                        mAdapter.setDataAndStatus(mTrainId, mWayId, mPostId, 1, isTerminated);

                        showData();
                    }

                    @Override
                    public void fail(int code, String message) {
                        // Clearing the list on failure makes showData hide the RecyclerView and
                        // show the no-training message.
                        mList.clear();
                        showData();
                    }
                });
    }

    private void showData() {
        // Stops the refresh spinner whether the load came from a pull, onResume or setTrainId.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mRvContent != null) {
            mRvContent.scheduleLayoutAnimation();
        }
        if (mList == null || mList.size() <= 0) {
            if (mRvContent != null &&
                    mIvNone != null) {
                mRvContent.setVisibility(View.GONE);
                mIvNone.setVisibility(View.VISIBLE);
                mTvNone.setVisibility(View.VISIBLE);
                // Replaces the no_content text set in onCreateView with no_training whenever the
                // list is empty.
                mTvNone.setText(R.string.no_training);
            }
        } else {
            if (mRvContent != null &&
                    mIvNone != null) {
                mRvContent.setVisibility(View.VISIBLE);
                mIvNone.setVisibility(View.GONE);
                mTvNone.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (mAdapter == null) {
            return;
        }
        refreshLayout.resetNoMoreData();
        loadData();
    }

    /**
     * Receives the first stage's sync progress after every successful load that returns at least
     * one stage.
     */
    public interface SyncProgressInterface {
        void passValue(int value);
    }

    public void setSyncProgressInterface(SyncProgressInterface inter) {
        mInterface = inter;
    }
}
