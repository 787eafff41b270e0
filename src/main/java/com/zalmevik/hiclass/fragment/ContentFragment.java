/*
 * Shows one home tab's columns in a RecyclerView, loading only once its view exists and
 * setUserVisibleHint has reported it visible. With no columns it asks the host activity, which
 * must be MainViewPagerActivity, to refresh the home data and builds the list from the reply.
 * Otherwise it builds from the columns given through setColumnList. Each build with columns also
 * requests in-progress tasks and, when there are any, inserts a to-do column at index 1 of the
 * list the adapter reads. The root view is built once and reused, and scrolling the list tells the
 * activity to stop the view pager from scrolling.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.MainViewPagerActivity;
import com.zalmevik.hiclass.adapter.HomeTypesAdapter;
import com.zalmevik.hiclass.model.HomeTypesDataModel;
import com.zalmevik.hiclass.model.TaskCenterResult;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.UtilTools;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class ContentFragment extends Fragment {
    private static final String TAG = "ContentFragment";

    /**
     * Set by setColumnList or by pullToRefresh; getToDoList removes and inserts the to-do column
     * in this same list.
     */
    private List<HomeTypesDataModel.HomeTypesColumnModel> mColumnList;
    private View mViewContent;
    private RecyclerView mRvMovieList;

    private RefreshLayout mRefreshLayout;
    private HomeTypesAdapter mAdapter;
    private View mRlNoNet;
    private Button mErrorNetBtn;
    private int mType = 0;
    /**
     * Handed to every new adapter, and to the current adapter as soon as it is set.
     */
    private long mTabId = 0L;

    private TextView mErrorNetText;
    private ImageView mErrorNetImg;

    /**
     * Both flags must be true before lazyLoad acts; isUIVisible is only ever set to true.
     */
    private boolean isViewCreated;
    private boolean isUIVisible;

    private void lazyLoad() {
        if (isViewCreated && isUIVisible) {
            // No columns means none were passed in, so the data comes from the activity's home
            // refresh instead.
            if (mColumnList == null || mColumnList.size() == 0) {
                pullToRefresh();
            } else {
                parsingMovieListJson();
            }
        }
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setColumnList(List<HomeTypesDataModel.HomeTypesColumnModel> columnList) {
        this.mColumnList = columnList;
    }

    public void setTabId(long tabId) {
        this.mTabId = tabId;
        if (mAdapter != null) {
            mAdapter.setTabId(mTabId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and its listeners are set up only on the first call; later calls reuse the same
        // view.
        if (mViewContent == null) {
            mViewContent = inflater.inflate(R.layout.fragment_content, container, false);

            mRefreshLayout = mViewContent.findViewById(R.id.refreshLayout);
            mRvMovieList = mViewContent.findViewById(R.id.rvMovieList);
            mRvMovieList.setNestedScrollingEnabled(false);
            mRvMovieList.requestFocus();

            mRlNoNet = mViewContent.findViewById(R.id.rl_no_net);
            mErrorNetBtn = mViewContent.findViewById(R.id.error_net_btn);
            mErrorNetText = mViewContent.findViewById(R.id.error_net_text);
            mErrorNetImg = mViewContent.findViewById(R.id.error_net_img);


            // The empty panel shows the no-data image and text, and its button retries through
            // pullToRefresh.
            mErrorNetImg.setBackgroundResource(R.drawable.ic_no_data);
            mErrorNetText.setText(R.string.error_no_data);

            mErrorNetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pullToRefresh();
                }
            });

            //初始化数据
            initData();
            // Set after initData so lazyLoad finds the refresh layout ready; this call covers
            // visibility that was reported before the view existed.
            isViewCreated = true;

            lazyLoad();

            mRvMovieList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Any scroll movement asks the activity to turn pager scrolling off.
                    resetViewPagerCanScroll(false);
                }
            });
            Log.d(TAG, "onCreateView mViewContent null");
        } else {
            Log.d(TAG, "onCreateView mViewContent not null");
        }
        // A reused view may still be attached to the container of an earlier call, and adding a
        // view that already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) mViewContent.getParent();
        if (parent != null) {
            parent.removeView(mViewContent);
        }
        Log.d(TAG, "onCreateView ");
        return mViewContent;
    }

    protected void initData() {
        mRefreshLayout.setEnableAutoLoadMore(true);
        //首页seg ui refresh view
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.resetNoMoreData();//重置加载更多为初始状态
                pullToRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more ends at once with no more data, since all columns arrive together from
                // the home refresh.
                refreshLayout.finishLoadMoreWithNoMoreData();//加载多少页，标记没有更多数据了。
            }
        });
    }

    private void pullToRefresh() {
        ((MainViewPagerActivity) getActivity()).pullRefreshHome(new HomeContainerTabFragment.PullRefreshListener() {
            @Override
            public void refreshDone(HomeTypesDataModel model) {
                // The columns taken from the reply replace mColumnList before the list is rebuilt.
                mColumnList = UtilTools.getHomeColumnList(model, -1);
                parsingMovieListJson();
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMoreWithNoMoreData();//加载多少页，标记没有更多数据了。
            }
        });
    }

    public void resetViewPagerCanScroll(boolean canScroll) {
        // getActivity is null when the fragment is detached, and then the activity is not told.
        if (getActivity() != null) {
            ((MainViewPagerActivity) getActivity()).resetViewPagerCanScroll(canScroll);
        }
        if (mRvMovieList != null) {

        }
    }

    private void parsingMovieListJson() {
        // Each call builds a new layout manager and a new adapter over the current mColumnList and
        // reapplies the tab id.
        mRvMovieList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mAdapter = new HomeTypesAdapter(getActivity(), mColumnList, this);
        mAdapter.setTabId(mTabId);
        mRvMovieList.setAdapter(mAdapter);

        if (mColumnList == null || mColumnList.size() == 0) {
            mRvMovieList.setVisibility(View.GONE);
            mRlNoNet.setVisibility(View.VISIBLE);
        } else {
            mRvMovieList.setVisibility(View.VISIBLE);
            mRlNoNet.setVisibility(View.GONE);
            // Requested only when there are columns, since the to-do column is inserted at index
            // 1.
            getToDoList();
        }
    }

    /***
     * 获取待办数据
     */
    private void getToDoList() {
        //- 删除之前添加的待办列表，避免重复添加
        for (int j = 0; j < mColumnList.size(); j++) {
            // REMAIN_TODO marks the to-do column that an earlier call inserted. The first one found is
            // removed before a new request.
            if (mColumnList.get(j).getColumnType() == Const.ColumnType.REMAIN_TODO) {
                // Stopping after the first removal keeps the loop index valid and removes at most
                // one to-do column before the new request.
                mColumnList.remove(j);
                break;
            }
        }
        RequestUtil.getInstance().getTaskCenterList((Activity) getContext(), 1, new RequestUtil.RequestCallback<TaskCenterResult.Data>() {
            @Override
            public void success(TaskCenterResult.Data data) {
                if (getActivity() != null && getActivity().isFinishing())
                    return;

                if (data != null) {
                    List<TaskCenterResult.Task> mTaskList = data.getInProgressList();
                    if (null != mTaskList && mTaskList.size() > 0) {
                        try {
                            HomeTypesDataModel.HomeTypesColumnModel toDoColumn = new HomeTypesDataModel.HomeTypesColumnModel();
                            toDoColumn.setColumnType(Const.ColumnType.REMAIN_TODO);
                            toDoColumn.setName(getResources().getString(R.string.to_dolist_name));
                            toDoColumn.setToDoList(mTaskList);
                            // Index 1 places the to-do column right after the first column; with a
                            // one-column list this appends at the end.
                            mColumnList.add(1, toDoColumn);
                            if (mAdapter != null) {
                                mAdapter.setTabId(mTabId);
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart ");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach ");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged " + hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint " + isVisibleToUser);
        // Only becoming visible is handled; each time the tab turns visible after its view exists,
        // lazyLoad rebuilds the list or refreshes it.
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        }
    }
}
