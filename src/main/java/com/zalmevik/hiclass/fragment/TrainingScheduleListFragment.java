/*
 * Displays a training schedule list that it does not load itself. The list and click listener come
 * from getInstance, and a pull-to-refresh is passed on to the TrainingScheduleActivity host.
 * showData redraws the list or an empty-state view, but only while the fragment is resumed. It
 * then scrolls to today's date row.
 */
package com.zalmevik.hiclass.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.TrainingScheduleActivity;
import com.zalmevik.hiclass.adapter.TrainingScheduleAdapter;
import com.zalmevik.hiclass.model.ScheduleResult;
import com.zalmevik.hiclass.view.ScrollToTopLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class TrainingScheduleListFragment extends Fragment implements OnRefreshListener {

    private TrainingScheduleAdapter mAdapter;
    private RecyclerView mRvContent;
    private SmartRefreshLayout mRefreshLayout;
    private ArrayList<ScheduleResult.Task> mList;
    private TrainingScheduleAdapter.ScheduleClickListener mListener;
    private long mTrainId;
    private int mType;
    /**
     * True only between onResume and onPause; showData does nothing while false, and onResume
     * redraws as soon as it becomes true.
     */
    private boolean mVisible = false;
    private ScrollToTopLayoutManager mLayoutManager;
    private Handler mHandler = new Handler();
    private ImageView mIvNone;
    private TextView mTvNone;

    /**
     * The list is stored by reference and not in arguments, so changes made to it elsewhere appear
     * on the next showData.
     */
    public static TrainingScheduleListFragment getInstance(long trainId, int type,
        ArrayList<ScheduleResult.Task> list, TrainingScheduleAdapter.ScheduleClickListener listener) {
        TrainingScheduleListFragment instance = new TrainingScheduleListFragment();
        instance.mTrainId = trainId;
        instance.mType = type;
        instance.mList = list;
        instance.mListener = listener;
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_no_data, container, false);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRvContent = view.findViewById(R.id.rv_content);
        mIvNone = view.findViewById(R.id.iv_none);
        mTvNone = view.findViewById(R.id.tv_none);
        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is offered; load-more is switched off.
        mRefreshLayout.setEnableLoadMore(false);
        mAdapter = new TrainingScheduleAdapter(mList, mTrainId, mType, mListener);
        mLayoutManager = new ScrollToTopLayoutManager(getContext());
        mRvContent.setLayoutManager(mLayoutManager);
        mRvContent.setAdapter(mAdapter);
        return view;
    }

    public void showData() {
        if (!mVisible) {
            return;
        }
        // A null list goes to the else branch, not to the empty-state view.
        if (mList != null && mList.isEmpty()) {
            mRvContent.setVisibility(View.GONE);
            mIvNone.setVisibility(View.VISIBLE);
            mTvNone.setVisibility(View.VISIBLE);
            mTvNone.setText(getResources().getString(R.string.no_training));
        } else {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mRvContent.setVisibility(View.VISIBLE);
            // Runs 500 ms later and scrolls to the first row that is both a date item and today;
            // if no row matches, the position is left unchanged.
            mHandler.postDelayed(() -> {
                for (int i = 0; mList != null && i < mList.size(); ++i) {
                    if (mList.get(i).isDateItem() && mList.get(i).isToday()) {
                        mRvContent.smoothScrollToPosition(i);
                        break;
                    }
                }
            }, 500);
            mIvNone.setVisibility(View.GONE);
            mTvNone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.resetNoMoreData();
        // Fetching is left to the host activity, which is given the refresh layout; with any other
        // host no request is made.
        if (getActivity() instanceof TrainingScheduleActivity) {
            ((TrainingScheduleActivity) getActivity()).getData(refreshLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mVisible = true;
        showData();
    }

    @Override
    public void onPause() {
        // Cleared before super so that showData calls arriving after this point are ignored.
        mVisible = false;
        super.onPause();
    }
}
